/*
 * Thread-safe first-in, first-out queue of sessions. enqueue adds at the tail and dequeue takes
 * from the head. restore lists the matching files in the app's files directory, reads each into a
 * new Session named after the file and appends it.
 */
package com.cyvotia.app183142.session;

import android.content.Context;

import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionQueue
{
    private Queue sessions = new ConcurrentLinkedQueue();

    public final synchronized void enqueue(Session session)
    {
        sessions.add(session);
    }

    public final synchronized Session dequeue()
    {
        // Returns null when the queue is empty.
        return (Session) sessions.poll();
    }

    public final synchronized void restore(Context context)
    {
        File[] files = context.getFilesDir().listFiles(new SessionFileFilter());
        // listFiles returns null when the directory can't be listed; in that case nothing is
        // restored.
        if(files != null) {
            for(File f : files) {
                try {
                    // Restoring session from file if any exist (and not 'download')
                    Session restoredSession = new Session(f.getName());
                    StatsService.getStatsTracker().info("Restoring session from file [" + f.getName() + "]");
                    restoredSession.read(context);
                    sessions.add(restoredSession);
                } catch(Exception e) {
                    // A file that fails to read is reported and skipped, and the remaining files
                    // still load.
                    ErrorReporter.report(e);
                }
            }
        }
    }

    /**
     * Not synchronized; it relies on the concurrent queue for a consistent read.
     */
    public final boolean isEmpty()
    {
        return sessions.isEmpty();
    }
}
