package com.cyvotia.app183142.feed;

import android.widget.AbsListView;

public final class FeedScrollListener implements android.widget.AbsListView.OnScrollListener {
    private FeedAdapter adapter;

    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {

    }

    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Any scroll state other than idle disables the adapter. On return to idle, a refresh
        // deferred while paused is applied once.
        if (scrollState != SCROLL_STATE_IDLE) {
            adapter.setEnabled(false);
        } else {
            adapter.setEnabled(true);
            if (adapter.isPaused()) {
                adapter.resume();
                adapter.notifyDataSetChanged();
            }
        }

    }

    public FeedScrollListener(FeedAdapter adapter) {
        this.adapter = adapter;
    }
}
