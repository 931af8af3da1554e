/*
 * Routes Android Message objects to handlers by their what code. initialize builds one list
 * adapter and one gallery adapter, then registers seven handlers: a load handler and a refresh
 * handler for each adapter, plus error, toast and no-internet handlers. dispatchMessage looks up
 * message.what and passes the activity and message to the handler it finds. Unknown codes, or a
 * call before start, return false.
 */
package com.cyvotia.app183142.core;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.feed.DefaultFeedAdapter;
import com.cyvotia.app183142.feed.handlers.AdapterRefreshHandler;
import com.cyvotia.app183142.feed.handlers.ErrorHandler;
import com.cyvotia.app183142.feed.handlers.FeedLoadedHandler;
import com.cyvotia.app183142.feed.handlers.NoInternetHandler;
import com.cyvotia.app183142.feed.handlers.ToastHandler;
import com.cyvotia.app183142.gallery.ThumbnailGalleryAdapter;
import com.cyvotia.app183142.gallery.callbacks.ContextMessageCallback;
import com.cyvotia.app183142.image.callback.ActivityImageCallback;
import com.cyvotia.app183142.handler.MessageHandler;

import java.util.Map;
import java.util.TreeMap;

public final class FeedRouterService extends LifecycleService {
	
	private Map actionHandlers;
	
	protected final boolean initialize(Context context) {
		
		actionHandlers = new TreeMap();
		
		ActivityImageCallback listCallback = new ActivityImageCallback(context);
		ContextMessageCallback galleryCallback = new ContextMessageCallback(context);
		
		DefaultFeedAdapter feedAdapter = new DefaultFeedAdapter(context, listCallback);
		ThumbnailGalleryAdapter galleryAdapter = new ThumbnailGalleryAdapter(context, galleryCallback);
		
		//setup our handlers, keyed by message code
		actionHandlers.put(10001, new FeedLoadedHandler(feedAdapter, R.id.feedview));
		// No handler is registered for 10002, so such a message is not dispatched.
		actionHandlers.put(10003, new FeedLoadedHandler(galleryAdapter, R.id.albumview));
		// The refresh handlers get the same adapter instances as the load handlers, so a refresh
		// acts on the adapter the load filled.
		actionHandlers.put(10004, new AdapterRefreshHandler(feedAdapter));
		actionHandlers.put(10005, new AdapterRefreshHandler(galleryAdapter));
		actionHandlers.put(10006, new ErrorHandler());
		actionHandlers.put(10007, new ToastHandler());
		actionHandlers.put(10008, new NoInternetHandler());
		
		return true;
	}
	
	public final boolean dispatchMessage(BaseActivity activity, Message message) {
		
		boolean dispatched = false;
		// Before initialize the map is null, and every message returns false.
		if(actionHandlers != null){
			// message.what is boxed to an Integer and matched against the Integer keys put above.
			MessageHandler messageHandler = (MessageHandler) actionHandlers.get(message.what);
			if(messageHandler != null){
				dispatched = true;
				messageHandler.handleMessage(activity, message);
			}
		}
		
		return dispatched;
	}

}
