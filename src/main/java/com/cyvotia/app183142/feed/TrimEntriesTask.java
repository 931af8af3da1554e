package com.cyvotia.app183142.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;

/**
 * Purges hidden and orphaned entries off the main thread; DatabaseManager starts it after each
 * open of the database.
 */
public final class TrimEntriesTask extends AsyncTask<Context, Void, Integer> {

    @Override
    protected final Integer doInBackground(Context... contexts) {
        int purged = 0;
        try {
            purged = new EntryTrimmer(contexts[0]).trim();
            StatsService.getStatsTracker().info("TrimEntriesTask purged " + purged + " entries");
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return Integer.valueOf(purged);
    }
}
