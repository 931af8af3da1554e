/*
 * Responds to a refresh message by redrawing the adapter's list when it is enabled. Otherwise it
 * marks the adapter paused, so FeedScrollListener applies the deferred refresh once scrolling
 * returns to idle.
 */
package com.cyvotia.app183142.feed.handlers;

import android.os.Message;

import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.feed.FeedAdapter;
import com.cyvotia.app183142.handler.MessageHandler;

public final class AdapterRefreshHandler implements MessageHandler {

    public final void handleMessage(BaseActivity activity, Message message) {
        if (adapter.isEnabled()) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.pause();
        }
    }

    public AdapterRefreshHandler(FeedAdapter adapter) {
        this.adapter = adapter;
    }

    private FeedAdapter adapter;
}
