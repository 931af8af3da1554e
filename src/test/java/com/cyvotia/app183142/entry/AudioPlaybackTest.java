/*
 * Robolectric tests for the entry screen's audio, run against a ReplacementServer that serves a
 * copied sample site on port 8383. setUp registers media info for the two audio URLs and records
 * every MediaPlayer that Robolectric creates into players, in creation order. The tests then read
 * each player's shadow state by its index. Each test opens an entry through FeedLaunchActivity
 * with entry(), fires the Listen link with click(), and polls with await() until the service has
 * caught up. EntryScreenTest statically imports the constants and static helpers defined here.
 * tearDown stops the database module, then SystemManager, then the server, and clears the property
 * that setUp set.
 */
package com.cyvotia.app183142.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import backend.ReplacementServer;

import com.cyvotia.app183142.Device;
import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.FeedLaunchActivity;
import com.cyvotia.app183142.activity.WebViewActivity;
import com.cyvotia.app183142.media.audio.AudioService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The entry screen's audio: the Listen link, the audio bar, media.audio.AudioService's player
 * (Robolectric's MediaPlayer, bound for real) and its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest
{
	/**
	 * The port must match the start(8383) call in setUp, or no feed or page URL below can be
	 * reached.
	 */
	static final String HOST = "http://localhost:8383";
	static final String NEWS = HOST + "/feeds/news.rss", CASES = HOST + "/feeds/cases.rss";
	static final String BRIEFING = HOST + "/pages/index.html?item=1", EVENING = HOST + "/pages/index.html?case=4";
	/**
	 * Only the query string differs from AUDIO, but ShadowMediaPlayer keys its media info and
	 * exceptions by data source, so this counts as a separate audio file.
	 */
	static final String AUDIO = HOST + "/media/sample.wav", EVENING_AUDIO = AUDIO + "?evening";
	/**
	 * Only the scheme carries meaning: the page must contain this exact href, and click() hands
	 * this exact URL to the screen's WebViewClient.
	 */
	static final String LISTEN = "playaudio://this-does-not-matter";

	private ReplacementServer server;
	/**
	 * Filled by the create listener registered in setUp, so index 0 is the first player the
	 * service built in a test.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() throws Exception
	{
		// This is set before the server and the app start, so that binding to
		// media.audio.AudioService runs the real service rather than a stub.
		System.setProperty("robolectric.bindRealServices", "true");
		server = new ReplacementServer(site()).start(8383);
		// MediaInfo takes a 60-second duration and a 100 ms preparation delay; the delay is why a
		// spinner shows right after Listen is clicked.
		media(AUDIO, 60000);
		media(EVENING_AUDIO, 60000);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Device.grantPermissions();
	}

	@After
	public void tearDown() throws Exception
	{
		SystemManager.getInstance().getDatabaseModule().stop(app());
		SystemManager.getInstance().stop(app());
		server.stop();
		System.clearProperty("robolectric.bindRealServices");
	}

	@Test
	public void listenPreparesAndPlaysTheEntrysAudioAndTheBarShowsPause() throws Exception
	{
		WebViewActivity screen = entry(NEWS, BRIEFING);
		assertTrue(page(screen).contains("<a href='" + LISTEN + "'"));
		click(screen, LISTEN);
		// At this point the player is still inside its 100 ms preparation delay, so the bar shows
		// the spinner and no pause button.
		assertEquals(View.VISIBLE, shown(screen, R.id.audiobar_spinner));
		assertEquals(View.GONE, shown(screen, R.id.audiobar_pause));
		assertEquals(source(AUDIO), shadowOf(players.get(0)).getDataSource());

		// Playback starts only once preparation finishes, so the test waits for it before checking
		// the final bar state.
		await(() -> state(0) == State.STARTED);
		assertEquals(View.VISIBLE, shown(screen, R.id.audio_player));
		assertEquals(View.VISIBLE, shown(screen, R.id.audiobar_pause));
		assertEquals(View.GONE, shown(screen, R.id.audiobar_play));
		assertEquals(View.GONE, shown(screen, R.id.audiobar_spinner));
	}

	@Test
	public void pauseShowsPlayPlayResumesAndCloseHidesTheBarWhileTheAudioPlaysOn() throws Exception
	{
		WebViewActivity screen = playing(NEWS, BRIEFING);
		screen.findViewById(R.id.audiobar_pause).performClick();
		assertEquals(State.PAUSED, state(0));
		assertEquals(View.VISIBLE, shown(screen, R.id.audiobar_play));
		assertEquals(View.GONE, shown(screen, R.id.audiobar_pause));

		screen.findViewById(R.id.audiobar_play).performClick();
		assertEquals(State.STARTED, state(0));
		assertEquals(View.GONE, shown(screen, R.id.audiobar_play));
		assertEquals(View.VISIBLE, shown(screen, R.id.audiobar_pause));

		screen.findViewById(R.id.audiobar_close).performClick();
		await(() -> shown(screen, R.id.audio_player) == View.GONE);
		// Close only hides the bar; the service's player is still STARTED.
		assertEquals(State.STARTED, state(0));
	}

	@Test
	public void theSeekBarSeeksClampedToWhatIsBuffered() throws Exception
	{
		WebViewActivity screen = playing(NEWS, BRIEFING);
		MediaPlayer player = players.get(0);
		// This is the listener the service registered on its player, read from MediaPlayer's
		// private field, so calling it fakes the player reporting buffering progress.
		MediaPlayer.OnBufferingUpdateListener service = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
		service.onBufferingUpdate(player, 40);
		SeekBar bar = screen.findViewById(R.id.audiobar_progress);
		// The secondary progress equals the reported value, so the bar treats 40 as 40 percent
		// buffered.
		await(() -> bar.getSecondaryProgress() == 40);

		// With 60000 ms of audio, 30 percent maps to 18000 ms; the upper bound of 19000 allows for
		// playback moving on after the seek.
		seek(bar, 30);
		assertTrue(player.getCurrentPosition() + "", player.getCurrentPosition() >= 18000 && player.getCurrentPosition() < 19000);
		// Asking for 90 percent is held to the 40 percent that is buffered: 40 percent of 60000 is
		// 24000 ms.
		seek(bar, 90);
		assertTrue(player.getCurrentPosition() + "", player.getCurrentPosition() >= 24000 && player.getCurrentPosition() < 25000);
	}

	@Test
	public void completionShowsPlayAndAnUnreadableSourceShowsTheAudioErrorMessage() throws Exception
	{
		// Registering AUDIO again with a 500 ms duration lets playback reach completion within
		// await's polling.
		media(AUDIO, 500);
		WebViewActivity screen = playing(NEWS, BRIEFING);
		await(() -> state(0) == State.PLAYBACK_COMPLETED);
		assertEquals(View.VISIBLE, shown(screen, R.id.audiobar_play));
		assertEquals(View.GONE, shown(screen, R.id.audiobar_pause));

		// From here on, setting this data source throws, so the second entry's Listen link fails
		// while preparing.
		ShadowMediaPlayer.addException(source(EVENING_AUDIO), new IOException("unreadable"));
		WebViewActivity other = entry(CASES, EVENING);
		click(other, LISTEN);
		// The failure is reported in an alert dialog, and the spinner that Listen showed is hidden
		// again.
		assertEquals(app().getString(R.string.audio_error_message), message());
		assertEquals(View.GONE, shown(other, R.id.audiobar_spinner));
	}

	@Test
	public void theNotificationReopensTheEntryWithItsAudioStillPlaying() throws Exception
	{
		WebViewActivity screen = playing(NEWS, BRIEFING);
		NotificationManager manager = (NotificationManager) app().getSystemService(Application.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Morning audio briefing", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		// The notification's content intent targets FeedLaunchActivity, which then routes on to
		// the entry screen.
		Intent launch = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(FeedLaunchActivity.class.getName(), launch.getComponent().getClassName());

		WebViewActivity reopened = (WebViewActivity) open(launch, WebViewActivity.class);
		Device.settle(100);
		assertNotSame(screen, reopened);
		assertEquals(BRIEFING, reopened.getIntent().getStringExtra("entry_url"));
		assertEquals(View.VISIBLE, shown(reopened, R.id.audio_player));
		assertEquals(View.VISIBLE, shown(reopened, R.id.audiobar_pause));
		// Reopening the entry attaches to the service's existing player; no new one is created and
		// it keeps playing.
		assertEquals(1, players.size());
		assertEquals(State.STARTED, state(0));
	}

	@Test
	public void anotherEntrysAudioReplacesThePlayingOneAndTheSameAudioIsNotRestarted() throws Exception
	{
		playing(NEWS, BRIEFING);
		WebViewActivity second = entry(CASES, EVENING);
		click(second, LISTEN);
		await(() -> players.size() == 2 && state(1) == State.STARTED);
		assertEquals(source(EVENING_AUDIO), shadowOf(players.get(1)).getDataSource());
		// Starting the second entry's audio leaves the first player in END, so it is released and
		// not just paused.
		assertEquals(State.END, state(0));

		// A second Listen for the audio that is already playing creates no third player and leaves
		// the current one STARTED.
		click(second, LISTEN);
		Device.settle(100);
		assertEquals(2, players.size());
		assertEquals(State.STARTED, state(1));
	}

	@Test
	public void aLaunchThatFailsStillReachesTheAudioServiceToCleanUp() throws Exception
	{
		// The launch carries no feed or entry extras.
		Device.start(new Intent(app(), FeedLaunchActivity.class));
		assertEquals(AudioService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// A count of one means the launch both bound and unbound its connection to the service.
		assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
	}

	WebViewActivity playing(String feed, String entryUrl) throws Exception
	{
		WebViewActivity screen = entry(feed, entryUrl);
		click(screen, LISTEN);
		// Waits on the most recently created player, so it also works when earlier tests in the
		// same method have already made players.
		await(() -> state(players.size() - 1) == State.STARTED);
		return screen;
	}

	State state(int player)
	{
		return shadowOf(players.get(player)).getState();
	}

	static void seek(SeekBar bar, int progress)
	{
		// The screen's listener is read from SeekBar's private field, so the drag can be replayed
		// without touch events.
		SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
		// The start-tracking, set-progress, stop-tracking order mirrors a user drag. The main
		// looper is then idled so that work the listener posts runs before the caller checks the
		// position.
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	static DataSource source(String url)
	{
		return DataSource.toDataSource(app(), Uri.parse(url));
	}

	static void media(String url, int durationMs)
	{
		// Every registered source gets a 100 ms preparation delay; only the duration varies.
		ShadowMediaPlayer.addMediaInfo(source(url), new ShadowMediaPlayer.MediaInfo(durationMs, 100));
	}

	/** The sample site with feeds/cases.rss added. */
	static File site() throws IOException
	{
		// The default site is copied into a fresh temp directory so that adding cases.rss never
		// touches the shared copy.
		Path site = Files.createTempDirectory("site");
		Path from = ReplacementServer.defaultSite().toPath();
		try (Stream<Path> files = Files.walk(from))
		{
			// Files.walk yields directories as well as files; only files are copied, and each
			// file's parent directories are created first.
			for (Path f : (Iterable<Path>) files::iterator)
				if (!Files.isDirectory(f))
				{
					Files.createDirectories(site.resolve(from.relativize(f)).getParent());
					Files.copy(f, site.resolve(from.relativize(f)));
				}
		}
		// The name is resolved relative to this class's package, so cases.rss sits beside this
		// class in the test resources.
		try (InputStream cases = AudioPlaybackTest.class.getResourceAsStream("cases.rss"))
		{
			Files.copy(cases, site.resolve("feeds/cases.rss"), StandardCopyOption.REPLACE_EXISTING);
		}
		return site.toFile();
	}

	/** Starts the intent and follows the activities it starts until one of the given screen is up. */
	static Activity open(Intent intent, Class<?> screen) throws Exception
	{
		Activity current = Device.start(intent);
		// Each round advances the device and starts the next started activity, but only if it
		// names a component. After 200 rounds the assertion fails and names the screen it stopped
		// on.
		for (int i = 0; !screen.isInstance(current); i++)
		{
			assertTrue("no " + screen.getSimpleName() + " after " + current.getClass().getSimpleName(), i < 200);
			Device.settle(100);
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null && next.getComponent() != null)
				current = Device.start(next);
		}
		return current;
	}

	/** Opens the entry as the audio notification does; its audio player has connected on return. */
	static WebViewActivity entry(String feed, String entryUrl) throws Exception
	{
		Intent launch = new Intent(app(), FeedLaunchActivity.class).putExtra("url", feed).putExtra("entry_url", entryUrl);
		WebViewActivity screen = (WebViewActivity) open(launch, WebViewActivity.class);
		// Settling once more lets the screen's connection to the audio service complete before
		// callers click.
		Device.settle(100);
		return screen;
	}

	static String page(Activity screen)
	{
		// The page's HTML is the data from the last loadDataWithBaseURL call on the entry's
		// WebView.
		return shadowOf((WebView) screen.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL().data;
	}

	static void click(Activity screen, String url)
	{
		WebView web = screen.findViewById(R.id.feed_entry_webview);
		// Calls the screen's WebViewClient as the WebView would on a link tap; the return value is
		// ignored.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	static String message()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static int shown(Activity screen, int id)
	{
		return screen.findViewById(id).getVisibility();
	}

	static void await(BooleanSupplier done) throws Exception
	{
		// Polls up to 100 times with a device settle between checks, then asserts, so a condition
		// that never holds fails the test instead of hanging it.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Device.settle(100);
		assertTrue(done.getAsBoolean());
	}
}
