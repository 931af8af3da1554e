/*
 * Opens WebViewActivity for a tapped feed row, passing the adapter's name as url and the tapped
 * entry's url and title.
 */
package com.cyvotia.app183142.feed.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app183142.activity.WebViewActivity;
import com.cyvotia.app183142.feed.DefaultFeedAdapter;
import com.cyvotia.app183142.feed.components.Entity;

public final class FeedItemClickListener implements AdapterView.OnItemClickListener {

    private Context context;

	public FeedItemClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The list's adapter must be a DefaultFeedAdapter or this cast throws.
		final DefaultFeedAdapter adapter = (DefaultFeedAdapter) parent.getAdapter();
		final Intent intent = new Intent(this.context, WebViewActivity.class);

		intent.putExtra("url", adapter.getName());

		final Entity currentItem = adapter.getFeed().get(position);
		// With no entry at that position, the activity still starts but receives only the url
		// extra.
		if (currentItem != null) {
			intent.putExtra("entry_url", currentItem.getUrl());
			intent.putExtra("caption", currentItem.getTitle());
		}
		this.context.startActivity(intent);
	}
}
