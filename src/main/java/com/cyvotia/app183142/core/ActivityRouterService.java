package com.cyvotia.app183142.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.feed.FeedLoader;
import com.cyvotia.app183142.history.HistoryEntry;
import com.cyvotia.app183142.history.NavigationHistory;
import com.cyvotia.app183142.messagepostage.MessagePostageActivity;
import com.cyvotia.app183142.phonegap.PhoneGapTabActivity;

/**
 * Routes section selections to feed, album, web or message-postage screens, recording them in a
 * NavigationHistory.
 */
public final class ActivityRouterService extends LifecycleService {
	
	private NavigationHistory actionStore;
	
	private HistoryEntry lastAction;
	
	protected final boolean initialize(Context context) {
		actionStore = new NavigationHistory();
		return true;
	}
	
	/**
	 * Performs the next pending action, if any, for the given activity.
	 * 
	 * @param activity the activity to perform the action from
	 * @return true if an action was performed
	 */
	public final boolean handleAction(BaseActivity activity){
		
		boolean handled = false;
		
		if(actionStore != null){
			//grab the action from the queue
			HistoryEntry action = actionStore.pop();
	        if(action != null){
	        	lastAction = action;
	            performAction(activity, action.key, action.label, action.index, false);
	            handled = true;
	        }
		}
		
        return handled;
	}	
	
	/**
	 * Takes the next pending action, if any, and records it as the last action.
	 * 
	 * @return true if there was a pending action
	 */
	public final boolean hasPendingAction() {
		if(actionStore != null){
			// Also consumes the entry without performing it, so a later handleAction will not see
			// it.
			HistoryEntry action = actionStore.pop();
	        if(action != null){
	        	lastAction = action;

	        	return true;
	        }
		}
		
		return false;
	}

	/**
	 * Public calls always record the action in history, except for sections -100 and -101.
	 */
	public final void performAction(BaseActivity activity, String key, String label, int index) {
		performAction(activity, key, label, index, true);
	}

	private final void performAction(BaseActivity activity, String key, String label, int index, boolean force) {
		
		// message postage (-101) and phonegap (-100) sections are not recorded
		if(force && index != -101 && index != -100) {
			lastAction = actionStore.push(key, label, index);
		}
		
		//select an action to perform
		switch (index) {
			case R.id.feedview:
				// force is true for a new selection and false for a replay from history.
				FeedLoader.getInstance().loadFeed(activity, key, label, force);
				return;
			case R.id.albumview:
				FeedLoader.loadAlbum(activity, key, label, force);
				return;
			case -100:
				Intent webIntent = new Intent(activity, PhoneGapTabActivity.class);
		    	webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    	
	        	Bundle extras = new Bundle();
	        	// The label travels as the "section" extra.
	        	extras.putString("section", label);
	        	webIntent.putExtras(extras);
		    	
		    	// The screen hands a section tapped in its drawer back as its result (ActivityAdListener).
		    	activity.startActivityForResult(webIntent, 0);
				return;	
			case -101:
				Intent messagepostage = new Intent(activity, MessagePostageActivity.class);
				messagepostage.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// key is passed as the URL extra.
				messagepostage.putExtra("com.cyvotia.app183142.UiExtra.URL", key);
				activity.startActivity(messagepostage);
				return;
			default:
				// Any other index is treated as a section id for the view switcher module.
				SystemManager.getInstance().getViewSwitcherModule().showView(index);
		}
	}

	public final HistoryEntry getLastAction() {
		return lastAction;
	}
}
