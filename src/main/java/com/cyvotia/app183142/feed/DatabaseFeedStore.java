package com.cyvotia.app183142.feed;

import android.content.Context;

import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.db.DatabaseHelperHolder;
import com.cyvotia.app183142.db.Identifiable;
import com.cyvotia.app183142.db.LocalSync;
import com.cyvotia.app183142.db.SyncResult;
import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.feed.components.Feed;
import com.cyvotia.app183142.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Stores downloaded entries against a stored feed. New entries are created and linked, known ones
 * are updated (keeping their creation date and status), and entries the download no longer holds
 * lose their link to this feed; TrimEntriesTask later purges the entities left unlinked.
 */
public final class DatabaseFeedStore extends LocalSync {
    private final Feed feed;
    private final Dao entityDao;
    private final Dao feedEntityDao;
    /**
     * The first database error met during a sync; saveEntries throws it once the sync is over.
     */
    private SQLException error;

    public DatabaseFeedStore(Context context, Feed feed) throws SQLException {
        OrmLiteSqliteOpenHelper helper = DatabaseHelperHolder.getInstance().getHelper(context);
        this.feed = feed;
        this.entityDao = helper.getDao(Entity.class);
        this.feedEntityDao = helper.getDao(FeedEntity.class);
    }

    /**
     * @param entries the parsed entities of the feed
     * @param callback receives the sync's progress messages, may be null
     */
    public final void saveEntries(List entries, ResultCallback callback) throws SQLException {
        error = null;
        SyncResult result = sync(entries, callback);
        if (error != null) {
            throw error;
        }
        StatsService.getStatsTracker().info("Feed [" + feed.getUrl() + "] saved: " + result.inserted + " new, "
                + result.updated + " updated, " + result.deleted + " unlinked");
    }

    /**
     * The urls of the entities linked to this feed.
     */
    @Override
    public final Collection getLocalItems() {
        List urls = new ArrayList();
        try {
            QueryBuilder query = feedEntityDao.queryBuilder();
            query.selectColumns(new String[] { "entity_id" });
            query.where().eq("feed_id", new SelectArg(feed.getId()));
            for (Iterator it = feedEntityDao.query(query.prepare()).iterator(); it.hasNext();) {
                urls.add(((FeedEntity) it.next()).getEntity().getUrl());
            }
        } catch (SQLException e) {
            keep(e);
        }
        return urls;
    }

    /**
     * The urls among the items that are already stored, whichever feed they are linked to.
     */
    @Override
    public final Collection getExistingIds(Collection items) {
        List ids = new ArrayList();
        try {
            for (Iterator it = items.iterator(); it.hasNext();) {
                Object id = ((Identifiable) it.next()).getIdentifier();
                if (entityDao.idExists(id)) {
                    ids.add(id);
                }
            }
        } catch (SQLException e) {
            keep(e);
        }
        return ids;
    }

    @Override
    public final int insert(Collection items) {
        int count = 0;
        try {
            for (Iterator it = items.iterator(); it.hasNext();) {
                Entity entity = (Entity) it.next();
                entity.setDateCreated(new Date());
                // A url repeated within one download arrives here twice, so the second one updates.
                entityDao.createOrUpdate(entity);
                link(entity);
                count++;
            }
        } catch (SQLException e) {
            keep(e);
        }
        return count;
    }

    @Override
    public final int update(Collection items) {
        int count = 0;
        try {
            for (Iterator it = items.iterator(); it.hasNext();) {
                Entity entity = (Entity) it.next();
                Entity stored = (Entity) entityDao.queryForId(entity.getUrl());
                if (stored != null) {
                    entity.setDateCreated(stored.getDateCreated());
                    entity.setStatus(stored.getStatus());
                }
                count += entityDao.update(entity);
                link(entity);
            }
        } catch (SQLException e) {
            keep(e);
        }
        return count;
    }

    /**
     * items are the urls from getLocalItems that the download no longer holds.
     */
    @Override
    public final int delete(Collection items) {
        int count = 0;
        try {
            for (Iterator it = items.iterator(); it.hasNext();) {
                DeleteBuilder delete = feedEntityDao.deleteBuilder();
                delete.where().eq("feed_id", new SelectArg(feed.getId())).and().eq("entity_id", new SelectArg(it.next()));
                count += feedEntityDao.delete(delete.prepare());
            }
        } catch (SQLException e) {
            keep(e);
        }
        return count;
    }

    /**
     * Links the entity to this feed unless a link exists already.
     */
    private void link(Entity entity) throws SQLException {
        QueryBuilder query = feedEntityDao.queryBuilder();
        query.where().eq("feed_id", new SelectArg(feed.getId())).and().eq("entity_id", new SelectArg(entity.getUrl()));
        if (feedEntityDao.queryForFirst(query.prepare()) == null) {
            feedEntityDao.create(new FeedEntity(feed, entity));
        }
    }

    private void keep(SQLException e) {
        if (error == null) {
            error = e;
        }
    }
}
