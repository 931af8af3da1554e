/*
 * Finishes a load. From the message bundle it takes the feed url and the ids of the list view and
 * section view, then ends the loading state in the section's slider. It fetches the feed from the
 * feed manager and fills the shared adapter before attaching it to the list.
 */
package com.cyvotia.app183142.feed.handlers;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.feed.FeedAdapter;
import com.cyvotia.app183142.feed.FeedScrollListener;
import com.cyvotia.app183142.feed.components.Feed;
import com.cyvotia.app183142.handler.MessageHandler;

import java.util.List;

public final class FeedLoadedHandler implements MessageHandler {

    public final void handleMessage(BaseActivity activity, Message message) {
        Bundle bundle = message.getData();
        String url = bundle.getString("url");
        // view is the list to fill, and section_view is the container whose slider controls
        // change; FeedLoadCallback always sets it to R.id.slider.
        int viewId = bundle.getInt("view");
        int sectionViewId = bundle.getInt("section_view");
        StatsService.getStatsTracker().info((new StringBuilder()).append("Feed [").append(url).append("] loaded").toString());
        AbsListView absListView = (AbsListView) activity.findViewById(viewId);
        View sectionView = activity.findViewById(sectionViewId);
        View sliderRefresh = sectionView.findViewById(R.id.slider_refresh);
    	// The controls are looked up inside the section view and skipped when absent.
    	if (sliderRefresh != null) sliderRefresh.setVisibility(View.VISIBLE);

        View sliderProgress = sectionView.findViewById(R.id.slider_progress);
    	if (sliderProgress != null) sliderProgress.setVisibility(View.GONE);
        // The feed is fetched by url from the feed manager, not carried in the message.
        Feed feed = SystemManager.getInstance().getFeedModule().getFeedManager().getFeed(url);
        // Each message installs a fresh listener on the list, replacing any earlier one, and wires
        // it to the same adapter.
        scrollListener = new FeedScrollListener(adapter);
        absListView.setOnScrollListener(scrollListener);
        if (feed != null) {
            adapter.setFeed(feed);
            adapter.setName(url);
            List entryList = feed.getEntries();
            // An empty or null entry list is only logged; the adapter still receives it.
            if (entryList == null || entryList.size() == 0) {
                StatsService.getStatsTracker().error((new StringBuilder()).append("No entries for feed [").append(url).append("]").toString());
            }

            adapter.setEntries(entryList);
            adapter.reset();
            adapter.notifyDataSetChanged();
            ((AdapterView) absListView).setAdapter(adapter);
            // A negative loaderId suppresses the view switch in both branches. Otherwise success
            // shows the view with that id, and a missing feed shows the error view.
            if (loaderId >= 0)
                SystemManager.getInstance().getViewSwitcherModule().showView(loaderId);
        } else {
            StatsService.getStatsTracker().warn((new StringBuilder()).append("No reference for feed [").append(url).append("]").toString());
            if (loaderId >= 0)
                SystemManager.getInstance().getViewSwitcherModule().showView(R.id.errorview);
        }

    }

    private FeedAdapter adapter;
    private int loaderId;
    private FeedScrollListener scrollListener;

    public FeedLoadedHandler(FeedAdapter adapter, int loaderId) {
        this.adapter = adapter;
        this.loaderId = loaderId;
    }
}
