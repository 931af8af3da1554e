/*
 * Cache entry that holds one parsed feed and fills it either from a file on disk or from the feed
 * loader of the owning FeedCache. checkCache parses the local file and turns the outcome into an
 * int flag, covering an empty feed, a stale file and each kind of parse failure. fetchFromProvider
 * does the same for a fresh load. setFeedCache must run before either of them, because both reach
 * the loader through feedCache.
 */
package com.cyvotia.app183142.feed.cache;

import android.content.Context;

import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.cache.remote.RemoteCachePersistable;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.feed.components.Feed;
import com.cyvotia.app183142.feed.parse.FeedLoader;
import com.cyvotia.app183142.feed.parse.FeedResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable {

	private Feed feed;
	private FeedCache feedCache;

	public final Feed getFeed() {
		return feed;
	}

	@Override
	public final boolean isLoaded() {
		return feed != null;
	}

	@Override
	public final boolean onRemove(final Context context, final boolean success) {
		// Dropping the feed first makes isLoaded report false before the parent removal logic
		// runs.
		feed = null;
		return super.onRemove(context, success);
	}

	@Override
	public final boolean write(final Context context) {
		// Reports success without writing anything.
		return true;
	}

	@Override
	protected final int checkCache(final Context context) {
		int flags = 0;
		final File file = getFile(context);
		StatsService.getStatsTracker().info("Loading feed from [" + file.getAbsolutePath() + "]");
		if (file.exists()) {
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(file);
				// If parse throws, feed keeps whatever it held before this call.
				feed = feedCache.getFeedLoader().getParser().parse(url, inputStream);
				if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
					flags = 16777233;

					// A value of zero or below turns the age check off, and so does the -1 default
					// when the key is unset. Example: a max life of 60000 ms and a file modified
					// 90000 ms ago give diff 90000, so the flag becomes 256 even though feed stays
					// set.
					final long maxLife = SystemManager.getInstance().getConfigModule().getConfigProvider()
							.getLong("feed.max.life", -1);
					if (maxLife > 0) {
						final long lastMod = file.lastModified();
						final long diff = System.currentTimeMillis() - lastMod;
						if (diff > maxLife) {
							// cached copy is older than the configured maximum life
							flags = 256;
						}
					}
				} else {
					flags = 268435457;
				}
			} catch (FileNotFoundException e) {
				ErrorReporter.report(e);
				flags = 268435457;
			} catch (SAXException e) {
				ErrorReporter.report(e);
				flags = 268435729;
			} catch (DOMException e) {
				ErrorReporter.report(e);
				flags = 268435729;
			} catch (ParserConfigurationException e) {
				ErrorReporter.report(e);
				flags = 268439569;
			} catch (IOException e) {
				ErrorReporter.report(e);
				flags = 268435473;
			} catch (Exception e) {
				ErrorReporter.report(e);
				flags = 268435712;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						ErrorReporter.report(e);
					}
				}
			}
		} else {
			flags = 268435457;
			StatsService.getStatsTracker().info("File [" + file.getAbsolutePath() + "] does not exist");
		}

		return flags;
	}

	@Override
	protected final int fetchFromProvider(final Context context, final ResultCallback resultCallback) {
		int flags;
		final FeedLoader feedLoader = feedCache.getFeedLoader();
		if (feedLoader != null) {
			final FeedResult result = (FeedResult) feedLoader.load(this, resultCallback);
			flags = result.getFlags();
			// When the loader returned a feed, its flags are replaced by a value chosen on whether
			// the feed has entries; otherwise the loader's own flags are returned.
			if (result.getFeed() != null) {
				feed = result.getFeed();
				flags = feed != null && feed.getEntries() != null && feed.getEntries().size() > 0
						? 16777217 : 268435729;
			}
		} else {
			flags = 268435713;
		}
		return flags;
	}

	protected final void setFeedCache(FeedCache feedCache) {
	    this.feedCache = feedCache;
	}
}
