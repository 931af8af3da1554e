/*
 * Runs one feed download on an AsyncTask: doInBackground passes the first string parameter to
 * FeedLoader.downloadFeed, keeps the FeedResult in a field and returns its feed. onPostExecute
 * then hands that feed and the stored result's flags to the callback, when one was given.
 */
package com.cyvotia.app183142.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.feed.components.Feed;
import com.cyvotia.app183142.feed.parse.FeedResult;

final class FeedDownloadTask extends AsyncTask {

    protected final Object doInBackground(Object[] params) {
        String feedUrl = ((String[]) params)[0];
        result = FeedLoader.downloadFeed(context, feedUrl, callback);
        return result.getFeed();
    }

    protected final void onPostExecute(Object obj) {
        Feed feed = (Feed) obj;
        if (callback != null) {
            callback.onResult(feed, Integer.valueOf(result.getFlags()));
        }
    }

    private FeedResult result;
    final FeedLoader owner;
    private ResultCallback callback;
    private Context context;

    public FeedDownloadTask(FeedLoader owner, Context context, ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
        this.context = context;
    }
}
