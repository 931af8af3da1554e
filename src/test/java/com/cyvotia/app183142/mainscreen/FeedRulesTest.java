/*
 * Tests for the rules under the main screen, run without starting the site server. They cover
 * FeedFormat's parsing of RSS and Atom into Feed and Entity, SqliteScriptRunner's dependency
 * checks on in-memory databases, the status codes and fallback behaviour of the downloaders, how
 * NavigationHistory pops, and ImageCache's reaping, which runs on the main looper. The feed files
 * are read from the default site with the host placeholder replaced, so the parsed URLs use HOST.
 * stopModules shuts down whatever SystemManager modules a test started.
 */
package com.cyvotia.app183142.mainscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import backend.ReplacementServer;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.callbacks.MessageSink;
import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.feed.components.Feed;
import com.cyvotia.app183142.feed.format.FeedFormat;
import com.cyvotia.app183142.history.HistoryEntry;
import com.cyvotia.app183142.history.NavigationHistory;
import com.cyvotia.app183142.image.cache.ImageCache;
import com.cyvotia.app183142.image.cache.ImageCacheRef;
import com.cyvotia.app183142.net.BaseDownloader;
import com.cyvotia.app183142.net.DownloadResult;
import com.cyvotia.app183142.net.FallbackDownloader;
import com.cyvotia.app183142.net.HttpDownloader;
import com.cyvotia.app183142.net.UrlDownloader;
import com.cyvotia.app183142.script.SqliteScriptRunner;
import com.cyvotia.app183142.script.StatementParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules the main screen rests on: feed formats, the downloaders, the schema scripts, the history
 * and the image cache's reaping.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest
{
	/**
	 * This is substituted for the site's host placeholder in parse(); no server is started here.
	 */
	private static final String HOST = "http://localhost:8383";

	@After
	public void stopModules()
	{
		SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
	}

	@Test
	public void rssAndAtomElementsFillTheSameEntityFields() throws Exception
	{
		// news.rss holds three items: item 0 carries an audio enclosure, item 1 a video, and item
		// 2 a location.
		Feed rss = parse("news.rss");
		assertEquals(HOST + "/feeds/news.rss", rss.getUrl());
		assertEquals("Sample News", rss.getTitle());
		assertEquals(HOST + "/pages/index.html", rss.getBaseUrl());
		Entity audio = rss.get(0);
		assertEquals(HOST + "/pages/index.html?item=1", audio.getUrl());
		// For RSS, the entry's URL and its link are the same value.
		assertEquals(audio.getUrl(), audio.getLink());
		assertEquals("Morning audio briefing", audio.getTitle());
		assertEquals("A short audio briefing to start the day.", audio.getSummary());
		assertTrue(audio.getContent().startsWith("<p>Press <b>Listen</b>"));
		assertEquals("Alice Example", audio.getAuthorName());
		assertEquals(Instant.parse("2025-06-02T09:30:00Z"), audio.getPubdate().toInstant());
		assertEquals(HOST + "/media/sample.wav", audio.getPlayableAudioUrl());
		assertNull(audio.getPlayableVideoUrl());
		assertEquals(HOST + "/images/thumb-red.png", audio.getImageUrl());
		assertEquals(HOST + "/media/sample.mp4", rss.get(1).getPlayableVideoUrl());
		assertEquals("48.8584", rss.get(2).getGeoPointLat());
		assertEquals("2.2945", rss.get(2).getGeoPointLong());
		assertNull(audio.getGeoPointLat());

		Feed atom = parse("album.atom");
		assertEquals("Sample Album", atom.getTitle());
		assertEquals(HOST + "/pages/index.html", atom.getBaseUrl());
		Entity red = atom.get(0);
		// For the album feed, an entry's URL is its image address, and its link repeats it.
		assertEquals(HOST + "/images/photo-red.png", red.getUrl());
		assertEquals(red.getUrl(), red.getLink());
		assertEquals("Red", red.getTitle());
		assertEquals("A red square.", red.getSummary());
		assertTrue(red.getContent().startsWith("<p><img src="));
		assertEquals("Erin Example", red.getAuthorName());
		assertEquals(Instant.parse("2025-06-02T10:00:00Z"), red.getPubdate().toInstant());
		assertEquals(HOST + "/images/photo-red.png", red.getImageUrl());
		assertEquals(3, atom.getEntries().size());

		// A minimal Atom entry with an id, a title and an updated time, and nothing else.
		Feed bare = new FeedFormat().parse(HOST + "/bare.xml", new ByteArrayInputStream(("<feed xmlns=\"http://www.w3.org/2005/Atom\">"
				+ "<entry><id>urn:one</id><title>One</title><updated>2025-06-01T08:00:00+02:00</updated></entry></feed>").getBytes()));
		// With no link, the id becomes the entry's URL.
		assertEquals("urn:one", bare.get(0).getUrl());
		// The +02:00 offset is applied: 08:00 at +02:00 is 06:00 UTC.
		assertEquals(Instant.parse("2025-06-01T06:00:00Z"), bare.get(0).getPubdate().toInstant());
		// Missing content parses as an empty string, not null.
		assertEquals("", bare.get(0).getContent());
		// With no page link in the feed, the base URL falls back to the feed's own URL.
		assertEquals(HOST + "/bare.xml", bare.getBaseUrl());
	}

	@Test
	public void updateScriptAddsAColumnOnlyWhereItsCheckFindsItMissing() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// A null path gives an in-memory database; it starts with only url and title columns.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE entity (url VARCHAR PRIMARY KEY, title VARCHAR)");

		// six unconditional statements and the two column additions
		assertEquals(8, new SqliteScriptRunner(db, "db_update.xml").runXmlScript(app));
		// The update adds both missing columns; its dependency checks are not included in the
		// count of 8.
		assertTrue(columns(db).containsAll(Arrays.asList("status", "dateCreated")));

		// on the schema db_create.xml builds, both checks find their column and nothing is tried
		SQLiteDatabase fresh = SQLiteDatabase.create(null);
		assertEquals(6, new SqliteScriptRunner(fresh, "db_create.xml").runXmlScript(app));
		// The log is cleared so that only the second run's messages are counted.
		ShadowLog.reset();
		assertEquals(6, new SqliteScriptRunner(fresh, "db_update.xml").runXmlScript(app));
		// Each of the two column additions is logged as skipped because its check found the column
		// present.
		assertEquals(2, ShadowLog.getLogsForTag("CyvoTia").stream()
				.filter(log -> log.msg.endsWith("will not be executed due to a failed dependency.")).count());
		assertFalse(ShadowLog.getLogsForTag("CyvoTia").stream().anyMatch(log -> log.msg.startsWith("Script error")));
		// This is the full column count of the entity table once db_create.xml has run.
		assertEquals(14, columns(fresh).size());

		// A dependency with an unknown type or condition holds its statement back; one with an
		// unknown mode is queried in the default select mode. The statements after them still run.
		StatementParser statements = new StatementParser();
		SAXParserFactory sax = SAXParserFactory.newInstance();
		sax.setNamespaceAware(true);
		sax.newSAXParser().parse(new ByteArrayInputStream(("<statements>"
				+ "<statement id=\"typed\" dependent=\"true\" mode=\"select\" type=\"text\" condition=\"exists\" result=\"true\">SELECT 1</statement>"
				+ "<statement id=\"conditioned\" dependent=\"true\" mode=\"select\" type=\"bool\" condition=\"present\" result=\"true\">SELECT 1</statement>"
				+ "<statement id=\"moded\" dependent=\"true\" mode=\"query\" type=\"bool\" condition=\"exists\" result=\"true\">SELECT 1</statement>"
				+ "<statement id=\"a\" depends=\"typed\" mode=\"update\">CREATE TABLE a (x)</statement>"
				+ "<statement id=\"b\" depends=\"conditioned\" mode=\"update\">CREATE TABLE b (x)</statement>"
				+ "<statement id=\"c\" depends=\"moded\" mode=\"update\">CREATE TABLE c (x)</statement>"
				+ "<statement id=\"d\" mode=\"update\">CREATE TABLE d (x)</statement></statements>").getBytes()), statements);
		SQLiteDatabase other = SQLiteDatabase.create(null);
		// The statements are passed in directly. Of a to d, only c and d run, so the count is 2;
		// as above, the three dependency queries are not counted.
		assertEquals(2, new SqliteScriptRunner(other, "unused.xml").executeStatements(statements.getStatements()));
		assertEquals(Arrays.asList("c", "d"), names(other, "SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('a', 'b', 'c', 'd') ORDER BY name"));
	}

	@Test
	public void downloadersReportABadAddressDropABrokenOffStartAndGiveUpOnASilentServer() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// The space in the path makes the address invalid, and the downloader reports it with this
		// status, not an exception.
		assertEquals(0x10001001, new HttpDownloader(app).fetch(HOST + "/feeds/news 2.rss", null).status);

		File feed = new File(ReplacementServer.defaultSite(), "feeds/news.rss");
		BaseDownloader brokenOff = new BaseDownloader(app)
		{
			public DownloadResult fetch(String url, MessageSink sink)
			{
				DownloadResult res = new DownloadResult();
				res.status = 0x01000001;
				// The stream yields the four bytes of <rss and then throws on the next read, like
				// a connection cut mid-download.
				res.stream = new SequenceInputStream(new ByteArrayInputStream("<rss".getBytes()), new InputStream()
				{
					public int read() throws IOException
					{
						throw new IOException("connection reset");
					}
				});
				return res;
			}

			public void setup(Context c)
			{
			}

			public void teardown(Context c)
			{
			}
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The fallback returns the first downloader's status, yet out holds the whole file,
		// fetched again through UrlDownloader from the file: URI, with no leftover partial bytes.
		assertEquals(0x01000001, new FallbackDownloader(brokenOff, new UrlDownloader(app)).download(feed.toURI().toString(), out, null));
		assertArrayEquals(Files.readAllBytes(feed.toPath()), out.toByteArray());

		// Port 0 picks a free port. The socket never accepts, so a request can connect through the
		// backlog but never gets an answer.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			UrlDownloader url = new UrlDownloader(app);
			ReflectionHelpers.setField(url, "readTimeout", 500);
			// The fetch runs on its own thread so that get's 10-second limit keeps a stuck read
			// from hanging the test.
			Future<DownloadResult> answer = Executors.newSingleThreadExecutor().submit(() -> url.fetch("http://localhost:" + silent.getLocalPort() + "/", null));
			assertEquals(0x10000011, answer.get(10, TimeUnit.SECONDS).status);
		}
	}

	@Test
	public void popDropsTheCurrentSectionAndReturnsThePreviousOne()
	{
		NavigationHistory history = new NavigationHistory();
		// Popping an empty history returns null.
		assertNull(history.pop());
		HistoryEntry news = history.push("news", "News", 1);
		assertEquals("News", news.label);
		history.push("album", "Album", 2);
		history.push("other", "Other", 3);

		// The pop drops other, the current section, and returns album, the one before it.
		assertEquals("album", history.pop().key);
		assertEquals(1, history.pop().index);
		// Once only news remains there is no previous section, so pop returns null, and it keeps
		// doing so.
		assertNull(history.pop());
		assertNull(history.pop());
	}

	@Test
	public void reapRemovesEntriesIdlePastTheTtlThenTheLeastRecentlyUsedOverTheByteCap() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// The cache belongs to the image module, which is started after the config and
		// platform-compat modules.
		SystemManager.getInstance().getConfigModule().start(app);
		SystemManager.getInstance().getPlatformCompatModule().start(app);
		SystemManager.getInstance().getImageModule().start(app);
		ImageCache cache = SystemManager.getInstance().getImageModule().getImageCache();
		// With a cap of -1, only the TTL removes entries in this first phase.
		cache.setMaxCapacityBytes(-1);
		cache.setDefaultTTL(300);
		File idle = stored(cache, "idle");
		stored(cache, "used");
		// Both entries are older than the 300 TTL after this real-time wait, but touching used
		// renews its access time, so only idle is reaped and its file is deleted.
		Thread.sleep(400);
		cache.get(HOST + "/used");
		// One cycle of main-looper time is enough for a single reap to run.
		reapAfter(cache, 1000);
		assertEquals(Arrays.asList(HOST + "/used"), Arrays.asList(cache.keys().toArray()));
		assertFalse(idle.exists());

		// A TTL of -1 leaves only the byte cap to remove entries.
		cache.setDefaultTTL(-1);
		File kept = stored(cache, "a");
		stored(cache, "b");
		stored(cache, "c");
		cache.get(HOST + "/a");
		// "used" was touched longest ago, then "b"; the cap leaves room for two 100-byte files
		cache.setMaxCapacityBytes(250);
		reapAfter(cache, 1000);
		// The surviving keys are listed from least to most recently used: c was stored after b,
		// and a was touched last.
		assertEquals(Arrays.asList(HOST + "/c", HOST + "/a"), Arrays.asList(cache.keys().toArray()));
		assertTrue(kept.exists());

		// zero or less turns the cycle off
		cache.setMaxCapacityBytes(1);
		// Even with a 1-byte cap that would remove everything, five minutes of looper time reap
		// nothing.
		cache.setReapCycle(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(2, cache.keys().size());
	}

	private static File stored(ImageCache cache, String name) throws Exception
	{
		// get() hands back a cache reference for a URL that was never fetched. Its file is then
		// filled with 100 bytes, which is the size the byte cap counts.
		ImageCacheRef ref = (ImageCacheRef) cache.get(HOST + "/" + name);
		File file = ref.getFile(RuntimeEnvironment.getApplication());
		Files.write(file.toPath(), new byte[100]);
		return file;
	}

	private static void reapAfter(ImageCache cache, long cycle)
	{
		// The cycle is set and the looper is advanced by exactly that much, so one reap falls due.
		cache.setReapCycle(cycle);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(cycle));
	}

	private static java.util.List<String> columns(SQLiteDatabase db)
	{
		return names(db, "PRAGMA table_info(entity)");
	}

	/** The "name" column of each row the query gives. */
	private static java.util.List<String> names(SQLiteDatabase db, String query)
	{
		java.util.List<String> names = new java.util.ArrayList<>();
		try (Cursor cursor = db.rawQuery(query, null))
		{
			while (cursor.moveToNext())
				names.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		return names;
	}

	private static Feed parse(String name) throws Exception
	{
		byte[] text = Files.readAllBytes(new File(ReplacementServer.defaultSite(), "feeds/" + name).toPath());
		// The placeholder is swapped for HOST before parsing, and the feed's own URL is passed in,
		// so that relative and base URLs resolve against HOST.
		String feed = new String(text, "UTF-8").replace(ReplacementServer.HOST_PLACEHOLDER, HOST);
		return new FeedFormat().parse(HOST + "/feeds/" + name, new ByteArrayInputStream(feed.getBytes("UTF-8")));
	}
}
