/*
 * Deletes stored entries that are hidden or have lost every feed link. trim collects the matching
 * urls with one query and returns 0 without opening a transaction when none match. Otherwise it
 * hands the url set to FeedEntryPurger and returns the purger's count.
 */
package com.cyvotia.app183142.feed;

import android.content.Context;

import com.cyvotia.app183142.db.DatabaseHelperHolder;
import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Finds the stored entries that are hidden (status 1) or linked to no feed, and purges them with
 * FeedEntryPurger in one transaction.
 */
final class EntryTrimmer {
    final Dao entityDao;
    final Dao feedEntityDao;

    EntryTrimmer(Context context) throws SQLException {
        OrmLiteSqliteOpenHelper helper = DatabaseHelperHolder.getInstance().getHelper(context);
        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);
    }

    /**
     * Returns the number of entities removed.
     */
    final int trim() throws SQLException {
        // A subquery of every linked entity id; "url notIn" it selects entries with no feed link
        // at all.
        QueryBuilder linked = feedEntityDao.queryBuilder();
        linked.selectColumns(new String[] { "entity_id" });
        QueryBuilder query = entityDao.queryBuilder();
        query.selectColumns(new String[] { "url" });
        // Either condition is enough: an entry still linked to two feeds but with status 1
        // matches.
        query.where().eq("status", new SelectArg(Integer.valueOf(1))).or().notIn("url", linked);
        Set ids = new HashSet();
        for (Iterator it = entityDao.query(query.prepare()).iterator(); it.hasNext();) {
            ids.add(((Entity) it.next()).getUrl());
        }
        if (ids.isEmpty()) {
            return 0;
        }
        // If the purger throws, callInTransaction rolls back and the SQLException reaches the
        // caller.
        return ((Integer) TransactionManager.callInTransaction(entityDao.getConnectionSource(), new FeedEntryPurger(this, ids))).intValue();
    }
}
