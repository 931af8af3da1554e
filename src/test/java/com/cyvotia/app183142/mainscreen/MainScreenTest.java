/*
 * Robolectric tests that drive the app's main screen from its launcher intent, against a
 * ReplacementServer on port 8383 serving a per-test copy of the sample site that tests rewrite
 * with edit() or delete outright. Set-up first clears any app modules left by an earlier test,
 * copies the site into a temporary folder and starts the server. Tear-down takes down every screen
 * opened through open(), newest first, then stops the app modules and the server. launch() and
 * follow() open each activity the app starts in turn until MainActivity has a feed adapter, and
 * await() polls a condition while Device.settle lets background work and the main looper advance.
 * Tests share the SystemManager singleton, so they reach its modules for history, config, database
 * and image cache.
 */
package com.cyvotia.app183142.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import backend.ReplacementServer;

import com.cyvotia.app183142.Device;
import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.AlbumImageActivity;
import com.cyvotia.app183142.activity.MainActivity;
import com.cyvotia.app183142.activity.WebViewActivity;
import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.config.ModuleConfig;
import com.cyvotia.app183142.feed.FeedLoader;
import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.image.cache.ImageCache;
import com.cyvotia.app183142.image.cache.ImageCacheRef;
import com.cyvotia.app183142.messagepostage.MessagePostageActivity;
import com.cyvotia.app183142.ui.SafeBitmapDrawable;
import com.cyvotia.app183142.util.Md5Utils;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen's jobs, from the launcher intent on, against the replacement server serving a
 * copy of the sample site that a test may change. Native graphics, so bitmaps behave as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest
{
	/**
	 * Must match the port passed to start at set-up, since expected URLs in the assertions are
	 * built from it.
	 */
	private static final String HOST = "http://localhost:8383";
	/**
	 * Format arguments are title, link path and day prefix; the trailing reopened item tag means
	 * replacing the first item tag puts a new item ahead of the old first one. For example ("Fresh
	 * one", "f1", "Tue, 03") gives a link of HOST/f1 dated 3 June, newer than the 2 June sample
	 * entries, so it lists first.
	 */
	private static final String NEW_ITEM = "<item><title>%s</title><link>" + HOST + "/%s</link>"
			+ "<pubDate>%s Jun 2025 09:30:00 +0000</pubDate></item>\n    <item>";

	/**
	 * Each test gets its own folder, removed afterwards, so one test's edits to the site never
	 * reach the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The served copy of the sample site; changes here are seen on the server's next request.
	 */
	private File site;
	private ReplacementServer server;
	/**
	 * Controllers in the order their screens were opened, so tear-down can walk them backwards.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@Before
	public void startServer() throws Exception
	{
		// The SystemManager singleton outlives a test in the same JVM, so it is reset before
		// anything starts.
		stopApp();
		Path from = ReplacementServer.defaultSite().toPath();
		site = tmp.newFolder("site");
		// Files.walk visits a directory before its contents, so each folder exists before files
		// inside it are copied; the root is skipped because newFolder already made it.
		try (Stream<Path> paths = Files.walk(from))
		{
			for (Path p : (Iterable<Path>) paths::iterator)
				if (!p.equals(from))
					Files.copy(p, site.toPath().resolve(from.relativize(p).toString()));
		}
		server = new ReplacementServer(site).start(8383);
	}

	@After
	public void stopServer()
	{
		// Screens go down first, while the server still answers, then the app modules, then the
		// server.
		destroyScreens();
		server.stop();
	}

	@Test
	public void mainScreenShowsHeaderSectionsAndThePrimaryFeedWithRowColoursThumbnailsAndIcons() throws Exception
	{
		MainActivity main = launch();

		TextView title = (TextView) main.findViewById(R.id.titletext);
		assertEquals("CyvoTia Sample", title.getText().toString());
		// Color.rgb(0, 51, 102) is the packed colour 0xFF003366.
		assertEquals(Color.rgb(0, 51, 102), ((ColorDrawable) title.getBackground()).getColor());
		// With no header image configured the title text is shown instead; the next test flips the
		// setting.
		assertEquals(View.GONE, main.findViewById(R.id.titleimage).getVisibility());

		ListView sections = (ListView) main.findViewById(R.id.section_list);
		String[] names = { "News", "Album", "About", "Contact us" };
		assertEquals(names.length, sections.getAdapter().getCount());
		for (int i = 0; i < names.length; i++)
		{
			// A null convertView makes the adapter inflate a fresh row for each position.
			View row = sections.getAdapter().getView(i, null, sections);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.sectionName)).getText().toString());
			assertNotNull(names[i], ((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable());
		}
		// A module without an icon, in a recycled row that showed one, shows none.
		((ModuleConfig) sections.getAdapter().getItem(1)).setIcon(null);
		// The row built for position 0, which has an icon, is handed back as the convertView for
		// position 1, whose icon was just cleared, so a stale drawable would fail the assertion.
		View recycled = sections.getAdapter().getView(1, sections.getAdapter().getView(0, null, sections), sections);
		assertNull(((ImageView) recycled.findViewById(R.id.sectionIcon)).getDrawable());

		ListView feed = (ListView) main.findViewById(R.id.feedview);
		// The sample news feed has four items.
		assertEquals(4, feed.getAdapter().getCount());
		View row = feed.getAdapter().getView(0, null, feed);
		TextView rowTitle = (TextView) row.findViewById(R.id.feed_row_title);
		TextView author = (TextView) row.findViewById(R.id.feed_row_author);
		assertEquals("Morning audio briefing", rowTitle.getText().toString());
		assertEquals(Color.rgb(0, 51, 102), rowTitle.getCurrentTextColor());
		assertEquals("Alice Example", author.getText().toString());
		assertEquals(Color.rgb(68, 68, 68), author.getCurrentTextColor());
		assertEquals("A short audio briefing to start the day.", text(row, R.id.feed_row_summary));
		// The expected text is formatted in the JVM's default zone and locale, so 09:30 UTC is
		// compared as local time wherever the test runs.
		assertEquals(new SimpleDateFormat("MM/dd h:mm a").format(Date.from(Instant.parse("2025-06-02T09:30:00Z"))),
				text(row, R.id.feed_row_date));
		// Columns are row positions: row 0 carries audio, row 1 video, row 2 a location and row 3
		// none.
		int[] audio = { View.VISIBLE, View.GONE, View.GONE, View.GONE };
		int[] video = { View.GONE, View.VISIBLE, View.GONE, View.GONE };
		int[] geo = { View.GONE, View.GONE, View.VISIBLE, View.GONE };
		for (int i = 0; i < 4; i++)
		{
			row = feed.getAdapter().getView(i, null, feed);
			assertEquals(audio[i], row.findViewById(R.id.feed_row_audio).getVisibility());
			assertEquals(video[i], row.findViewById(R.id.feed_row_movie).getVisibility());
			assertEquals(geo[i], row.findViewById(R.id.feed_row_geo).getVisibility());
		}
		// Thumbnails load asynchronously into the laid-out child, not into rows built by getView
		// above.
		await("row thumbnail", () -> showsImage((ImageView) feed.getChildAt(0).findViewById(R.id.feed_row_thumbnail)));

		assertEquals("News", text(main, R.id.slider_text));
		assertEquals(View.GONE, main.findViewById(R.id.slider_progress).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.slider_refresh).getVisibility());
	}

	@Test
	public void headerImageTakesThePlaceOfTheTitleWhenConfigured() throws Exception
	{
		// The splash screen is opened alone so the config can change before MainActivity is
		// created and reads it.
		Device.grantPermissions();
		Activity splash = open(launcherIntent());
		SystemManager.getInstance().getConfigModule().getConfig().getHeaderStyle().setShowHeaderImage(true);
		MainActivity main = follow(shadowOf(splash.getApplication()).getNextStartedActivity());

		assertEquals(View.GONE, main.findViewById(R.id.titletext).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.titleimage).getVisibility());
		assertNotNull(((ImageView) main.findViewById(R.id.titleimage)).getDrawable());
	}

	@Test
	public void sectionClickClosesTheDrawerAndRoutesEachModuleType() throws Exception
	{
		MainActivity main = launch();
		SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.slider);
		// Opened first so the assertion after the click shows the click closed it.
		drawer.open();
		// Collects every text the slider label takes, in order, to check the loading sequence.
		List<String> status = new ArrayList<>();
		((TextView) main.findViewById(R.id.slider_text)).addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void afterTextChanged(Editable s)
			{
				status.add(s.toString());
			}
		});

		clickSection(main, 1);
		assertFalse(drawer.isOpened());
		// Checked right after the click, before the album arrives, so the loader view must show
		// synchronously.
		assertTrue(shows(main, R.id.loaderview));
		GridView grid = (GridView) main.findViewById(R.id.albumview);
		// The sample album has three images.
		await("album grid", () -> shows(main, R.id.albumview) && grid.getChildCount() == 3);
		for (int i = 0; i < 3; i++)
		{
			ImageView cell = (ImageView) grid.getChildAt(i);
			await("album thumbnail " + i, () -> showsImage(cell));
		}
		assertEquals("Loading...", status.get(0));
		// At least one progress step must appear between the first and last label texts.
		assertTrue(status.toString(), status.stream().anyMatch(s -> s.matches("Downloading \\d+%")));
		assertEquals("Album", status.get(status.size() - 1));
		assertEquals("Album", SystemManager.getInstance().getActivityRouterModule().getLastAction().label);

		clickSection(main, 2);
		// The About section starts an activity and passes its name in the "section" extra.
		assertEquals("About", nextStarted().getStringExtra("section"));
		clickSection(main, 3);
		Intent message = nextStarted();
		assertEquals(MessagePostageActivity.class.getName(), message.getComponent().getClassName());
		assertEquals(HOST + "/message", message.getStringExtra("com.cyvotia.app183142.UiExtra.URL"));
		// Web and message sections are not recorded in the history.
		assertEquals("Album", SystemManager.getInstance().getActivityRouterModule().getLastAction().label);
	}

	@Test
	public void rowAndCellTapsOpenTheEntryAndTheFullImageOrItsFailureView() throws Exception
	{
		// Appends a fourth album entry whose image file the site lacks, so its full view must
		// fail.
		edit("feeds/album.atom", s -> s.replace("</feed>", "<entry><title>Gone</title>"
				+ "<link rel=\"enclosure\" type=\"image/png\" href=\"${host}/images/gone.png\"/>"
				+ "<published>2025-05-01T10:00:00Z</published></entry></feed>"));
		MainActivity main = launch();
		ListView feed = (ListView) main.findViewById(R.id.feedview);
		// Position 1 is the second row, the video item.
		feed.performItemClick(feed.getChildAt(1), 1, 1);
		Intent entry = nextStarted();
		assertEquals(WebViewActivity.class.getName(), entry.getComponent().getClassName());
		assertEquals(HOST + "/feeds/news.rss", entry.getStringExtra("url"));
		assertEquals(HOST + "/pages/index.html?item=2", entry.getStringExtra("entry_url"));
		assertEquals("Behind the scenes video", entry.getStringExtra("caption"));

		clickSection(main, 1);
		GridView grid = (GridView) main.findViewById(R.id.albumview);
		// Three sample cells plus the appended entry.
		await("album grid", () -> grid.getChildCount() == 4);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity image = open(nextStarted());
		ViewFlipper flipper = (ViewFlipper) image.findViewById(R.id.album_content_flipper);
		// Child 1 of the flipper is the loaded image and child 2 the failure view.
		await("full image", () -> flipper.getDisplayedChild() == 1);
		assertEquals(AlbumImageActivity.class, image.getClass());
		assertNotNull(((ImageView) image.findViewById(R.id.album_image)).getDrawable());
		assertEquals("Red", text(image, R.id.album_caption));
		// Back finishes only the image screen; the main screen stays on the album.
		image.onBackPressed();
		assertTrue(image.isFinishing());
		assertTrue(shows(main, R.id.albumview));

		// Cell 3 is the entry whose image is missing.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Activity missing = open(nextStarted());
		ViewFlipper failed = (ViewFlipper) missing.findViewById(R.id.album_content_flipper);
		await("failure child", () -> failed.getDisplayedChild() == 2);
	}

	@Test
	public void refreshFromTheMenuOrTheSliderIconRedownloadsTheSectionAndWarnsOffline() throws Exception
	{
		MainActivity main = launch();
		ListView feed = (ListView) main.findViewById(R.id.feedview);
		// The feed is changed after launch, so only a real re-download can show the new item.
		edit("feeds/news.rss", s -> s.replaceFirst("<item>", String.format(NEW_ITEM, "Fresh one", "f1", "Tue, 03")));
		assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_refresh)));
		// The progress spinner shows synchronously on the menu action and hides once the load
		// ends.
		assertEquals(View.VISIBLE, main.findViewById(R.id.slider_progress).getVisibility());
		// Four sample items plus one new one.
		await("menu refresh", () -> feed.getAdapter().getCount() == 5);
		assertEquals("Fresh one", ((Entity) feed.getAdapter().getItem(0)).getTitle());
		assertEquals(View.GONE, main.findViewById(R.id.slider_progress).getVisibility());

		edit("feeds/news.rss", s -> s.replaceFirst("<item>", String.format(NEW_ITEM, "Fresh two", "f2", "Wed, 04")));
		// The touch lands at the centre of the refresh icon's on-screen rectangle; a single
		// ACTION_DOWN is dispatched to the slider.
		Rect icon = new Rect();
		main.findViewById(R.id.slider_refresh).getGlobalVisibleRect(icon);
		long now = SystemClock.uptimeMillis();
		main.findViewById(R.id.slider).dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
		// Five from the menu refresh plus the second new item.
		await("slider refresh", () -> feed.getAdapter().getCount() == 6);
		assertEquals("Fresh two", ((Entity) feed.getAdapter().getItem(0)).getTitle());

		goOffline(main);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_refresh));
		// Offline, the menu refresh shows a dialog and leaves the list at the six entries it had.
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(6, feed.getAdapter().getCount());
	}

	@Test
	public void anEntryLinkWithAnApostropheIsStoredAndListed() throws Exception
	{
		// Both the title and the link hold an apostrophe; dated 3 June, the item must be stored
		// and listed first, giving five entries.
		edit("feeds/news.rss", s -> s.replaceFirst("<item>", String.format(NEW_ITEM, "O'Brien", "pages/index.html?item=obrien's", "Tue, 03")));
		MainActivity main = launch();
		ListView feed = (ListView) main.findViewById(R.id.feedview);
		assertEquals(5, feed.getAdapter().getCount());
		assertEquals("O'Brien", ((Entity) feed.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void backReopensThePreviousSectionAndLeavesTheAppWithoutHistory() throws Exception
	{
		MainActivity main = launch();
		clickSection(main, 1);
		// Opening the album adds it to the history after News.
		await("album", () -> shows(main, R.id.albumview));

		main.onBackPressed();
		await("news again", () -> shows(main, R.id.feedview) && "News".equals(text(main, R.id.slider_text)));
		assertFalse(main.isFinishing());
		// With News the only history left, a second back leaves the app.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void failedLoadsShowTheirViewsAndAnOpenedSectionIsReadFromTheDatabase() throws Exception
	{
		MainActivity main = launch();
		// Both feeds are deleted after News was loaded and stored, so the album can only fail
		// while News can still come from the database.
		new File(site, "feeds/album.atom").delete();
		new File(site, "feeds/news.rss").delete();

		clickSection(main, 1);
		await("error view", () -> shows(main, R.id.errorview));
		assertEquals("No content was found", text(main, R.id.error_text));
		assertEquals("Aw Snap!", text(main, R.id.slider_text));

		clickSection(main, 0);
		ListView feed = (ListView) main.findViewById(R.id.feedview);
		await("news from the database", () -> shows(main, R.id.feedview) && "News".equals(text(main, R.id.slider_text)));
		// All four stored items come back though the server no longer has the file.
		assertEquals(4, feed.getAdapter().getCount());

		goOffline(main);
		clickSection(main, 1);
		await("no-internet view", () -> shows(main, R.id.errorview)
				&& "No Internet Connection".equals(text(main, R.id.error_text)));
		assertEquals("No Internet Connection", text(main, R.id.slider_text));
		// The selection that found no connection is taken back out of the history.
		assertEquals("News", SystemManager.getInstance().getActivityRouterModule().getLastAction().label);
	}

	@Test
	public void loadOutcomesCarryTheirFlagWords() throws Exception
	{
		MainActivity main = launch();
		// A feed whose XML does not close its title, and a 6 MiB feed of zero bytes.
		Files.write(new File(site, "feeds/broken.rss").toPath(), "<rss><channel><title>x</channel>".getBytes());
		byte[] big = new byte[6 * 1024 * 1024];
		Files.write(new File(site, "feeds/big.rss").toPath(), big);

		// Each outcome must carry its exact flag word: a good feed, malformed XML, a missing file
		// and an oversized body.
		assertEquals(0x01000001, FeedLoader.getInstance().fetchFeed(main, HOST + "/feeds/album.atom", null).getFlags());
		assertEquals(0x10000111, FeedLoader.getInstance().fetchFeed(main, HOST + "/feeds/broken.rss", null).getFlags());
		assertEquals(0x10000001, FeedLoader.getInstance().fetchFeed(main, HOST + "/feeds/missing.rss", null).getFlags());
		assertEquals(0x10001010, FeedLoader.getInstance().fetchFeed(main, HOST + "/feeds/big.rss", null).getFlags());
		// Those two gave their pooled connections back, so the next fetch does not wait for one.
		long start = System.currentTimeMillis();
		assertEquals(0x01000001, FeedLoader.getInstance().fetchFeed(main, HOST + "/feeds/album.atom", null).getFlags());
		// Five seconds is the bound for the fetch that follows the failed ones.
		assertTrue(System.currentTimeMillis() - start < 5000);

		goOffline(main);
		AtomicInteger offline = new AtomicInteger();
		// Offline, the flag word arrives through onProgress, the only callback that records
		// anything.
		SystemManager.getInstance().getFeedModule().getFeedManager().loadFeed(HOST + "/feeds/other.rss", new ResultCallback()
		{
			public void onMessage(String message)
			{
			}

			public void onResult(Object target, Integer flags)
			{
			}

			public void onProgress(Object target, Integer flags)
			{
				offline.set(flags);
			}

			public void onError(Exception e, Integer flags)
			{
			}
		});
		await("offline outcome", () -> offline.get() == 0x10001110);
	}

	@Test
	public void imageFilesAndTheCacheIndexOutliveARestartAndTheReopenedDatabaseIsTrimmed() throws Exception
	{
		MainActivity main = launch();
		String thumb = HOST + "/images/thumb-red.png";
		ListView feed = (ListView) main.findViewById(R.id.feedview);
		await("row thumbnail", () -> showsImage((ImageView) feed.getChildAt(0).findViewById(R.id.feed_row_thumbnail)));
		File cacheDir = SystemManager.getInstance().getPlatformCompatModule().getPlatformCompat().getCacheDir(main);
		// Cache files are named by the MD5 of the image URL, with a second "_thumb" file for the
		// thumbnail.
		assertTrue(new File(cacheDir, Md5Utils.md5(thumb)).isFile());
		assertTrue(new File(cacheDir, Md5Utils.md5(thumb) + "_thumb").isFile());
		Dao entities = SystemManager.getInstance().getDatabaseModule().getHelper().getDao(Entity.class);
		// Marking item 2 with status 1 and adding an entity holding only a URL leaves five rows:
		// four sample items plus the orphan.
		Entity hidden = (Entity) entities.queryForId(HOST + "/pages/index.html?item=2");
		hidden.setStatus(1);
		entities.update(hidden);
		Entity orphan = new Entity();
		orphan.setUrl(HOST + "/orphan");
		entities.create(orphan);

		// Tearing the screens down stops the app, which must leave the image.cache index on disk.
		destroyScreens();
		assertTrue(new File(cacheDir, "image.cache").isFile());
		main = launch();
		ImageCacheRef restored = (ImageCacheRef) SystemManager.getInstance().getImageModule().getImageCache().get(thumb);
		// The restored entry for the thumbnail must reach its loaded status from the file on disk.
		await("restored thumbnail loads from disk", () -> restored.getStatus() == 0x01000011);
		ListView again = (ListView) main.findViewById(R.id.feedview);
		await("row thumbnail", () -> showsImage((ImageView) again.getChildAt(0).findViewById(R.id.feed_row_thumbnail)));

		Dao reopened = SystemManager.getInstance().getDatabaseModule().getHelper().getDao(Entity.class);
		// The reopened database must settle at three rows out of the five, and the list shows the
		// same three.
		await("trimmed", () -> count(reopened) == 3);
		assertEquals(3, again.getAdapter().getCount());

		// Reaped while on screen, the image is removed with its file and loaded anew on the next refresh.
		ImageCache cache = SystemManager.getInstance().getImageModule().getImageCache();
		// A 1 ms lifetime plus a 20 ms sleep leaves every entry expired before the reaper is set
		// to a 10 ms cycle.
		cache.setDefaultTTL(1);
		Thread.sleep(20);
		cache.setReapCycle(10);
		// Idling the main looper for 10 ms lets one reap cycle run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		// The lifetime goes back to -1 so the reloaded image is not reaped in turn.
		cache.setDefaultTTL(-1);
		assertFalse(new File(cacheDir, Md5Utils.md5(thumb)).exists());
		((BaseAdapter) again.getAdapter()).notifyDataSetChanged();
		// Rebinding the rows makes the adapter ask for the reaped image again, which then loads
		// from the server.
		await("thumbnail loaded again", () -> showsImage((ImageView) again.getChildAt(0).findViewById(R.id.feed_row_thumbnail)));
	}

	/**
	 * Wraps the checked database exception so the count can be used inside a BooleanSupplier.
	 */
	private static long count(Dao dao)
	{
		try
		{
			return dao.countOf();
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	private static boolean showsImage(ImageView view)
	{
		// A placeholder drawable, or a bitmap already recycled, counts as not showing an image.
		return view.getDrawable() instanceof SafeBitmapDrawable && !((SafeBitmapDrawable) view.getDrawable()).isRecycled();
	}

	private static boolean shows(Activity activity, int id)
	{
		// The main content flipper holds one view per state; the current child's id tells which
		// one is showing.
		return ((ViewFlipper) activity.findViewById(R.id.main_content_flipper)).getCurrentView().getId() == id;
	}

	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * A null view is passed; the position and the id are both the section index.
	 */
	private static void clickSection(Activity main, int index)
	{
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, index, index);
	}

	private static void goOffline(Activity activity)
	{
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static Intent nextStarted()
	{
		// Takes the next started intent off Robolectric's queue, so each call sees a different
		// one.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", next);
		return next;
	}

	private void edit(String file, java.util.function.UnaryOperator<String> change) throws Exception
	{
		Path path = new File(site, file).toPath();
		// Read and written back as UTF-8, so the server returns the changed file on its next
		// request.
		Files.write(path, change.apply(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
	}

	private static void await(String what, BooleanSupplier condition) throws Exception
	{
		// The condition is checked before the deadline, so one that turns true late still passes.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			// Lets background work and queued main-thread tasks run about 40 ms before the next
			// check.
			Device.settle(40);
		}
	}

	private static Intent launcherIntent()
	{
		Application app = RuntimeEnvironment.getApplication();
		// The same intent a device launcher would send, so the splash screen runs before the main
		// screen.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	private MainActivity launch() throws Exception
	{
		// Permissions are granted before launch so the app reaches its main screen without
		// prompting.
		Device.grantPermissions();
		return follow(launcherIntent());
	}

	/** Device.follow, keeping each screen's controller so that the app can be stopped as a device does. */
	private MainActivity follow(Intent intent) throws Exception
	{
		Activity current = open(intent);
		// Activities chained through the splash screen are opened as they are started, each step
		// after a 100 ms settle.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end)
		{
			Device.settle(100);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// The app has come to rest only when no further start is pending and the main screen
			// has bound its feed.
			if (next != null)
				current = open(next);
			else if (current instanceof MainActivity && ((ListView) current.findViewById(R.id.feedview)).getAdapter() != null)
				return (MainActivity) current;
		}
		throw new AssertionError("the app did not rest on its main screen");
	}

	private Activity open(Intent intent) throws Exception
	{
		// The intent names the class; setup creates, starts and resumes it.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		// Recorded so tear-down can stop the screen as a device would.
		screens.add(controller);
		return controller.get();
	}

	private void destroyScreens()
	{
		// Newest first, so the last opened screen goes down before the ones beneath it.
		for (int i = screens.size() - 1; i >= 0; i--)
		{
			try
			{
				screens.get(i).pause().stop().destroy();
			}
			catch (RuntimeException alreadyGone)
			{
				// a screen the app finished and Robolectric already took down
			}
		}
		// Emptied so a second call, as after a restart in a test, does not take down the same
		// controllers again.
		screens.clear();
		stopApp();
	}

	/** Leaves no module of an earlier run behind, as a fresh process would. */
	private static void stopApp()
	{
		Application app = RuntimeEnvironment.getApplication();
		try
		{
			// The database module is stopped before the rest of the app; an IOException fails the
			// test.
			SystemManager.getInstance().getDatabaseModule().stop(app);
		}
		catch (java.io.IOException e)
		{
			throw new AssertionError(e);
		}
		SystemManager.getInstance().stop(app);
	}
}
