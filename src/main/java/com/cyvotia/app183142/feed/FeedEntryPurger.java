/*
 * Purges a set of entry ids through the trimmer's two DAOs. For each id it logs the id, removes
 * the feed_entity links whose entity_id matches, then removes the entity whose url matches.
 */
package com.cyvotia.app183142.feed;

import com.cyvotia.app183142.core.StatsService;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Deletes the given entry ids from the feed/entity links and from the entity table,
 * returning the number of entities removed.
 */
final class FeedEntryPurger implements Callable {
    final Set entryIds;
    final EntryTrimmer trimmer;

    FeedEntryPurger(EntryTrimmer trimmer, Set entryIds) {
        this.trimmer = trimmer;
        this.entryIds = entryIds;
    }

    public final Object call() throws SQLException {
        int totalUpdateCount = 0;
        Iterator iterator = entryIds.iterator();
        String id;
        // The entity delete sits in the loop's update clause, so for each id it runs after the
        // link delete in the body; only entity deletes add to the total.
        for(;iterator.hasNext(); totalUpdateCount += trimmer.entityDao.delete((PreparedDelete) trimmer.entityDao.deleteBuilder().where().eq("url", id).prepare())) {
            id = (String)iterator.next();
            StatsService.getStatsTracker().info((new StringBuilder()).append("FeedEntryPurger purging entry ").append(id).toString());
            trimmer.feedEntityDao.delete((PreparedDelete) trimmer.feedEntityDao.deleteBuilder().where().eq("entity_id", id).prepare());
        }

        // An empty set returns 0.
        return Integer.valueOf(totalUpdateCount);
    }
}
