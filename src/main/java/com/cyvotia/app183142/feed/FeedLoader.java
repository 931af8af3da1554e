/*
 * Coordinates feed loading for the UI and saves downloaded feeds. loadFeed and loadAlbum switch
 * the screen to the loader view and hand a FeedLoadCallback to the feed manager, which reports
 * back as messages to the activity. downloadFeed runs directly from fetchFeed or on an AsyncTask
 * from refreshFeed. It loads the feed, stores new feeds and their entries through ORMLite, then
 * rereads the stored entries. A single shared instance holds the one load that loadFeed can
 * cancel.
 */
package com.cyvotia.app183142.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.cache.ErrorMessages;
import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.feed.loading.FeedLoadCallback;
import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.feed.components.Feed;
import com.cyvotia.app183142.feed.components.FeedEntity;
import com.cyvotia.app183142.feed.parse.FeedResult;
import com.cyvotia.app183142.loader.SimpleStringSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public final class FeedLoader {

    private static final FeedLoader instance = new FeedLoader();
    /**
     * The latest load started by loadFeed; loadAlbum never stores its callback here.
     */
    private FeedLoadCallback currentLoad;

    public static final FeedLoader getInstance() {
        return instance;
    }

    public final FeedLoadCallback loadFeed(BaseActivity activity, String url, String section, boolean showErrorOnFail) {
        StatsService.getStatsTracker().info((new StringBuilder()).append("Loading feed [").append(url).append("]").toString());
        View sliderText = activity.findViewById(R.id.slider_text);
        ((TextView) sliderText).setText("Loading...");
        View refresh = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
        // A new load cancels the previous callback, so that callback's later progress and messages
        // are dropped. It also shuts down the feed manager before the new request.
        if (currentLoad != null) {
            currentLoad.cancel();
            SystemManager.getInstance().getFeedModule().getFeedManager().shutdown();
        }
        SystemManager.getInstance().getViewSwitcherModule().showView(R.id.loaderview);
        // 10001 and 10006 are the success and error message codes this callback posts for the feed
        // list view.
        currentLoad = new FeedLoadCallback(
                activity,
                url,
                section,
                R.id.feedview,
                10001,
                10006, showErrorOnFail);
        SystemManager.getInstance().getFeedModule().getFeedManager().loadFeed(url, currentLoad);
        return currentLoad;
    }

    public static void loadAlbum(BaseActivity activity, String url, String section, boolean showErrorOnFail) {
        StatsService.getStatsTracker().info((new StringBuilder()).append("Loading album [").append(url).append("]").toString());
        TextView sliderText = (TextView) activity.findViewById(R.id.slider_text);
        sliderText.setText("Loading...");
        SystemManager.getInstance().getViewSwitcherModule().showView(R.id.loaderview);
        // Unlike loadFeed, this leaves the slider progress and refresh controls alone and does not
        // cancel an earlier load.
        FeedLoadCallback feedLoadCallback = new FeedLoadCallback(activity, url, section, R.id.albumview, 10003, 10006, showErrorOnFail);
        SystemManager.getInstance().getFeedModule().getFeedManager().loadFeed(url, feedLoadCallback);
    }

    public static Feed findFeedByUrl(String url) throws SQLException {
        Dao feedDao = getFeedDao();
        // queryForFirst returns null when no stored feed has this url.
        return (Feed)feedDao.queryForFirst(feedDao.queryBuilder().where().eq("url", url).prepare());
    }

    public static Entity findEntityByUrl(String url) throws SQLException {
        Dao dao = SystemManager.getInstance().getDatabaseModule().getHelper().getDao(Entity.class);
        return (Entity)dao.queryForFirst(dao.queryBuilder().where().eq("url", url).prepare());
    }

    private static Dao getFeedDao() throws SQLException {
        return SystemManager.getInstance().getDatabaseModule().getHelper().getDao(Feed.class);
    }

    /**
     * Loads the entities linked to the feed through a sub query on feed_entity,
     * skipping entities whose status is 1, newest pubdate first.
     */
    public static List queryEntries(Feed feed) throws SQLException {
        OrmLiteSqliteOpenHelper dbHelper = SystemManager.getInstance().getDatabaseModule().getHelper();
        Dao entityDao = dbHelper.getDao(Entity.class);
        QueryBuilder innerQuery = dbHelper.getDao(FeedEntity.class).queryBuilder();
        // Only entity_id is selected, so the sub query yields a list of ids to match against the
        // entity url column.
        innerQuery.selectColumns(new String[] { "entity_id" });
        Where where = innerQuery.where();
        where.eq("feed_id", feed.getId());
        QueryBuilder outerQuery = entityDao.queryBuilder();
        Where outerWhere = outerQuery.where();
        outerWhere.in("url", innerQuery);
        outerWhere.and();
        outerWhere.ne("status", Integer.valueOf(1));
        outerQuery.orderBy("pubdate", false);
        // Entries with the same pubdate fall back to the oldest dateCreated first.
        outerQuery.orderBy("dateCreated", true);
        return entityDao.query(outerQuery.prepare());
    }

    /**
     * Runs downloadFeed on a FeedDownloadTask, so onProgress or onError fire on the background
     * thread and onResult fires later from onPostExecute.
     */
    public final void refreshFeed(Context context, String feedUrl, ResultCallback mainCallback) {
        (new FeedDownloadTask(this, context, mainCallback)).execute(new String[] {
                feedUrl
        });
    }

    /**
     * Synchronous variant: downloading and saving run on the caller's thread.
     */
    public final FeedResult fetchFeed(Context context, String feedUrl, ResultCallback callback) {
        return FeedLoader.downloadFeed(context, feedUrl, callback);
    }

    static FeedResult downloadFeed(Context context, String feedUrl, ResultCallback mainCallback) {
        FeedResult result = null;
        Feed feed = null;
        Feed currentFeed = null;
        try {
            currentFeed = findFeedByUrl(feedUrl);
            SimpleStringSource source = new SimpleStringSource(feedUrl);
            result = (FeedResult)SystemManager.getInstance().getFeedModule().getFeedLoader()
                    .load(source, mainCallback);
            // Success needs bit 0x01000000 set and bit 0x10000000 clear: flags 0x01000000 pass,
            // while 0x11000000 or 0x10000001 fall to the error branch.
            if ((result.getFlags() & 0x11000000) == 0x1000000) {
                if (mainCallback != null)
                    mainCallback.onMessage("Saving...");
                feed = result.getFeed();
                if (feed != null) {
                    // A feed not yet stored is created from the parsed one; an existing row is
                    // kept and only receives the new entries.
                    if (currentFeed == null) {
                        currentFeed = feed;
                        SystemManager.getInstance().getDatabaseModule().getHelper().getDao(Feed.class).create(feed);
                    }
                    List allEntries = feed.getEntries();
                    DatabaseFeedStore feedStore = new DatabaseFeedStore(context, currentFeed);
                    feedStore.saveEntries(allEntries, mainCallback);
                }
                if (currentFeed != null) {
                    // Entries are reread from the database, so the feed carries the stored list as
                    // filtered and ordered by queryEntries, not only the parsed entries.
                    currentFeed.setEntries(queryEntries(currentFeed));
                    currentFeed.setLastUpdated(new Date());
                    getFeedDao().update(currentFeed);
                }
                // currentFeed can be null here when the parse gave no feed and none was stored.
                if (mainCallback != null)
                    mainCallback.onProgress(currentFeed, Integer.valueOf(result.getFlags()));
            } else if (mainCallback != null) {
                Exception e = new Exception((new StringBuilder()).append("Feed download failed with result [").append(ErrorMessages.describe(result.getFlags())).append("]").toString());
                mainCallback.onError(e, Integer.valueOf(result.getFlags()));
            }
        } catch (SQLException e) {

            // An SQL failure is reported and passed to the callback with its own fixed status,
            // whether it came before or after the load.
            ErrorReporter.report(e);
            if (mainCallback != null) {
                mainCallback.onError(e, Integer.valueOf(268439569));
            }
        }
        // A loaded result carries currentFeed, the stored row, not the parsed feed. If the lookup
        // failed before any load, a new result with flags 0x10000001 is returned, which fails the
        // success check.
        if (result != null) {
            result.setFeed(currentFeed);
        } else {
            result = new FeedResult();
            result.setFlags(0x10000001);
        }
        return result;
    }
}
