/*
 * Robolectric tests for the entry screen (WebViewActivity): the HTML it builds, how it routes its
 * links, its menu, and the video and map screens those links open. Setup matches AudioPlaybackTest
 * without any media registration, and the static import brings in that class's constants and
 * helpers: entry() opens an entry through FeedLaunchActivity, page() reads the loaded HTML, and
 * click() fires a link. Started intents and alert dialogs are read back from Robolectric's
 * shadows. The video tests fake buffering by writing VideoView's private fields. The map tests
 * read the overlay's private fields by reflection. A Geocoder shadow supplies a single known
 * address.
 */
package com.cyvotia.app183142.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.cyvotia.app183142.entry.AudioPlaybackTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import backend.ReplacementServer;

import com.cyvotia.app183142.Device;
import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.MainActivity;
import com.cyvotia.app183142.activity.MapViewActivity;
import com.cyvotia.app183142.activity.VideoViewActivityNew;
import com.cyvotia.app183142.activity.WebViewActivity;
import com.cyvotia.app183142.config.AppConfig;
import com.cyvotia.app183142.config.ModuleConfig;
import com.cyvotia.app183142.util.DateParser;
import com.cyvotia.app183142.util.StreamUtil;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.time.Instant;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The entry screen (WebViewActivity) as a feed row or FeedLaunchActivity opens it, its links and
 * menu, and the video and map screens its links open.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryScreenTest
{
	/**
	 * The entry's Watch link must pass exactly this URL to the video screen, and the VideoView
	 * must load it.
	 */
	static final String VIDEO = HOST + "/media/sample.mp4";

	private ReplacementServer server;

	@Before
	public void setUp() throws Exception
	{
		System.setProperty("robolectric.bindRealServices", "true");
		server = new ReplacementServer(site()).start(8383);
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
	public void aFeedRowOpensTheEntryAsTheCodeBuildsIt() throws Exception
	{
		// Waits until MainActivity's feed list has at least one row, so the row click below has a
		// target.
		Activity main = Device.launch(a -> a instanceof MainActivity && ((ListView) a.findViewById(R.id.feedview)).getCount() > 0, 30000);
		// Modules are keyed by feed URL, so this is the news feed's own config object, changed in
		// place.
		ModuleConfig news = (ModuleConfig) config().getModules().get(NEWS);
		// The snippets are set after main is up but before the row is opened, so the page is built
		// with them.
		news.setCssSnippet("<style>.snippet{}</style>");
		news.setJsSnippet("<script>var snippet;</script>");
		((ListView) main.findViewById(R.id.feedview)).performItemClick(null, 0, 0);
		WebViewActivity screen = (WebViewActivity) open(shadowOf(app()).getNextStartedActivity(), WebViewActivity.class);

		String css = StreamUtil.readText(app().getAssets().open("main.css"), "UTF-8");
		// This colour declaration closes each of the three header rules in the expected HTML.
		String colour = "color:" + config().getHeaderStyle().getColorRgb() + "}";
		// The expected page order is: main.css inlined, the CSS snippet, the JS snippet, the
		// header sizes (16, 12 and 10 pt), the title, author and date paragraphs, the Listen
		// button, and then the entry content. The date goes through DateParser.dateTimeFormat, so
		// it follows the default time zone.
		assertEquals("<style>" + css + "</style><style>.snippet{}</style><script>var snippet;</script>"
				+ "<style>#cyvotia-header-title {font-size:16pt;" + colour + "#cyvotia-header-author {font-size:12pt;" + colour
				+ "#cyvotia-header-date {font-size:10pt;" + colour + "</style>"
				+ "<p id='cyvotia-header-title'>Morning audio briefing</p><p id='cyvotia-header-author'>Alice Example</p>"
				+ "<p id='cyvotia-header-date'>" + DateParser.dateTimeFormat.format(Date.from(Instant.parse("2025-06-02T09:30:00Z"))) + "</p>"
				+ "<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>Listen</span></a>"
				+ "<p dir=\"ltr\">Press <b>Listen</b> to hear this morning's briefing: a short test tone.</p>\n", page(screen));
		// The base URL is the feed's page address without the entry's query, which lets relative
		// links in the content resolve against the site.
		assertEquals(HOST + "/pages/index.html", shadowOf(web(screen)).getLastLoadDataWithBaseURL().baseUrl);

		ViewGroup ad = screen.findViewById(R.id.web_ad_marker);
		// The ad marker is shown asynchronously, so the test waits for it and then expects exactly
		// one child view.
		await(() -> ad.getVisibility() == View.VISIBLE);
		assertEquals(1, ad.getChildCount());
	}

	@Test
	public void eachEntryGetsTheButtonsForWhatItHasAndItsAddressesLinked() throws Exception
	{
		// buttons() joins the media captions in page order: item 2 has only a video, item 3 only a
		// location, and item 4 none of these.
		assertEquals("Watch", buttons(page(entry(NEWS, HOST + "/pages/index.html?item=2"))));
		assertEquals("Map", buttons(page(entry(NEWS, HOST + "/pages/index.html?item=3"))));
		assertEquals("", buttons(page(entry(NEWS, HOST + "/pages/index.html?item=4"))));
		// The evening case has all three, always in the order Listen, Watch, Map.
		assertEquals("ListenWatchMap", buttons(page(entry(CASES, EVENING))));

		// Entries in the cases feed are keyed by their urn identifiers, not by page URLs.
		String notes = page(entry(CASES, "urn:cases:notes"));
		// Bare web and email addresses in the content come out as anchors with http and mailto
		// hrefs.
		assertTrue(notes, notes.contains("<a href=\"http://www.example.com\">www.example.com</a>"));
		assertTrue(notes, notes.contains("<a href=\"mailto:info@example.com\">info@example.com</a>"));

		// Without addresses, the content keeps its formatting but not its scripts.
		String programme = page(entry(CASES, "urn:cases:programme"));
		assertTrue(programme, programme.contains("Tonight's <i>programme</i>."));
		assertFalse(programme, programme.contains("widget.js"));
	}

	@Test
	public void entriesThatCannotBeShownOpenAnotherScreenOrReturnToMain() throws Exception
	{
		// An entry is handed to an outside viewer only when something resolves its URL, so the
		// viewer is installed first.
		viewer("http://www.youtube.com/watch?v=tour");
		WebViewActivity tour = entry(CASES, "http://www.youtube.com/watch?v=tour");
		ShadowActivity.IntentForResult youTube = shadowOf(tour).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, youTube.intent.getAction());
		assertEquals("http://www.youtube.com/watch?v=tour", youTube.intent.getDataString());
		// The screen stays open while the viewer is up and finishes only when the result comes
		// back.
		assertFalse(tour.isFinishing());
		shadowOf(tour).receiveResult(youTube.intent, Activity.RESULT_OK, null);
		assertTrue(tour.isFinishing());

		// An entry whose place is its content is sent to MapViewActivity for a result, with
		// latitude, longitude and caption all passed as strings.
		WebViewActivity place = entry(CASES, "urn:cases:place");
		ShadowActivity.IntentForResult map = shadowOf(place).getNextStartedActivityForResult();
		assertEquals(MapViewActivity.class.getName(), map.intent.getComponent().getClassName());
		assertEquals("51.5007", map.intent.getStringExtra("lat"));
		assertEquals("-0.1246", map.intent.getStringExtra("long"));
		assertEquals("Meeting point", map.intent.getStringExtra("caption"));
		shadowOf(place).receiveResult(map.intent, Activity.RESULT_OK, null);
		assertTrue(place.isFinishing());

		// An entry the feed does not contain sends the user to MainActivity and finishes the
		// screen.
		WebViewActivity missing = entry(CASES, "urn:cases:missing");
		assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(missing.isFinishing());

		// A feed that cannot be loaded still leads on from the launch screen, and back to main.
		WebViewActivity unloaded = entry(HOST + "/feeds/missing.rss", "urn:cases:missing");
		assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(unloaded.isFinishing());
	}

	@Test
	public void withSocializeEnabledTheActionBarStandInWrapsTheScreen() throws Exception
	{
		// Social features are switched on with a consumer key and secret set, before the entry
		// opens.
		config().setSocialEnabled(true);
		config().setConsumerKey("key");
		config().setConsumerSecret("secret");
		WebViewActivity screen = entry(CASES, EVENING);
		// The content root's first child is the wrapper. The ad marker's grandparent is that same
		// wrapper, and the wrapper holds exactly two children.
		ViewGroup wrapper = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(wrapper, screen.findViewById(R.id.web_ad_marker).getParent().getParent());
		assertEquals(2, wrapper.getChildCount());
		// The entry's own content still renders inside the wrapper.
		assertTrue(page(screen).contains("Listen or watch."));
	}

	@Test
	public void linksGoByTheirSchemeAndOtherLinksToTheBrowser() throws Exception
	{
		WebViewActivity screen = entry(CASES, EVENING);
		// A playvideo link opens VideoViewActivityNew with the entry's video URL, not the link's
		// address.
		click(screen, "playvideo://this-does-not-matter");
		Intent video = shadowOf(app()).getNextStartedActivity();
		assertEquals(VideoViewActivityNew.class.getName(), video.getComponent().getClassName());
		assertEquals(VIDEO, video.getStringExtra("url"));

		// The leading space and the upper-case scheme still route to the map, so link schemes are
		// matched after trimming and without regard to case.
		click(screen, " SHOWMAP://this-does-not-matter");
		Intent map = shadowOf(app()).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		// The coordinates and caption are the evening case's own, since the link address carries
		// none.
		assertEquals("51.5033", map.getStringExtra("lat"));
		assertEquals("-0.1196", map.getStringExtra("long"));
		assertEquals("Evening briefing", map.getStringExtra("caption"));

		// A web link with an installed viewer opens it directly and shows no alert.
		viewer("http://www.example.com/more");
		click(screen, "http://www.example.com/more");
		assertEquals(Uri.parse("http://www.example.com/more"), shadowOf(app()).getNextStartedActivity().getData());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With nothing to resolve this URL, no activity starts and the link error message is shown
		// instead.
		click(screen, "http://nowhere.example/");
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(app().getString(R.string.url_link_error_message), message());
	}

	@Test
	public void theMenuSharesTheEntryAndOpensItsLinkAndIsDisabledWithoutALink() throws Exception
	{
		WebViewActivity screen = entry(CASES, EVENING);
		// The menu is inflated by hand into a RoboMenu; items 0 and 1 are the two entry actions.
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		assertTrue(menu.getItem(0).isEnabled() && menu.getItem(1).isEnabled());

		assertTrue(shadowOf(screen).clickMenuItem(R.id.mnu_share));
		Intent chooser = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share goes through a chooser that wraps an ACTION_SEND. Its text is share_content
		// formatted with the entry title, the entry URL and the app's name.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app().getString(R.string.share_content, "Evening briefing", EVENING, "CyvoTia Sample"),
				share.getStringExtra(Intent.EXTRA_TEXT));

		viewer(EVENING);
		assertTrue(shadowOf(screen).clickMenuItem(R.id.mnu_link));
		assertEquals(Uri.parse(EVENING), shadowOf(app()).getNextStartedActivity().getData());

		// The notes entry has a urn instead of a web link, so both items are disabled.
		Menu notes = new RoboMenu(screen);
		entry(CASES, "urn:cases:notes").onCreateOptionsMenu(notes);
		assertFalse(notes.getItem(0).isEnabled() || notes.getItem(1).isEnabled());
	}

	@Test
	public void theVideoPlaysFullScreenOnceBufferedAndPausesBackgroundAudio() throws Exception
	{
		// A preparation delay of 0 lets the background audio start without waiting on the
		// preparation timer.
		ShadowMediaPlayer.addMediaInfo(source(EVENING_AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// A one-element array lets the lambda store the player. This listener replaces any earlier
		// one for the rest of this test.
		MediaPlayer[] audio = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> audio[0] = player);
		WebViewActivity screen = entry(CASES, EVENING);
		click(screen, LISTEN);
		await(() -> audio[0] != null && audio[0].isPlaying());

		VideoViewActivityNew video = video(screen);
		// Opening the video pauses the background audio, which is checked after the device
		// settles.
		Device.settle(100);
		assertFalse(audio[0].isPlaying());
		VideoView view = video.findViewById(R.id.video_surface);
		assertEquals(VIDEO, shadowOf(view).getVideoURIString());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
		assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Until the video is prepared, the progress dialog shows Loading...
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading...", shadowOf(dialog).getMessage().toString());

		// Preparation is faked by calling the view's own listener with a null player.
		shadowOf(view).getOnPreparedListener().onPrepared(null);
		// Once prepared, the dialog shows buffering. A buffer of 5 reads as 50% and does not start
		// playback; 11 starts playback and dismisses the dialog.
		await(() -> "Buffering... 0%".equals(shadowOf(dialog).getMessage().toString()));
		buffered(view, 5);
		await(() -> "Buffering... 50%".equals(shadowOf(dialog).getMessage().toString()));
		assertFalse(view.isPlaying());
		buffered(view, 11);
		await(() -> view.isPlaying());
		assertFalse(dialog.isShowing());
		// While the video plays, the play button shows the pause icon.
		assertEquals(R.drawable.pause_icon, icon(video));
	}

	@Test
	public void theVideoControlsHideAfterFiveSecondsComeBackOnTouchAndWork() throws Exception
	{
		VideoViewActivityNew video = playingVideo();
		VideoView view = video.findViewById(R.id.video_surface);
		View controls = video.findViewById(R.id.video_controls);
		// The controls hide on their own, with no input needed.
		await(() -> controls.getVisibility() == View.GONE);
		// A single touch on the surface brings back both the controls and the navigation bar.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		await(() -> controls.getVisibility() == View.VISIBLE && video.findViewById(R.id.video_navigation).getVisibility() == View.VISIBLE);

		ImageButton play = video.findViewById(R.id.btn_video_play);
		play.performClick();
		assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
		assertEquals(R.drawable.play_icon, icon(video));
		play.performClick();
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		assertEquals(R.drawable.pause_icon, icon(video));

		// The duration is set so the seek can be traced: a quarter of the bar's maximum on a
		// 200000 ms video lands on 50000 ms.
		shadowOf(view).setDuration(200000);
		SeekBar seek = video.findViewById(R.id.video_progress);
		SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(seek, "mOnSeekBarChangeListener");
		listener.onStartTrackingTouch(seek);
		seek.setProgress(seek.getMax() / 4);
		listener.onStopTrackingTouch(seek);
		assertEquals(50000, view.getCurrentPosition());

		video.findViewById(R.id.btn_video_back).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void videoCompletionRewindsAndShowsPlayAndAnErrorShowsTheVideoErrorMessage() throws Exception
	{
		VideoViewActivityNew video = playingVideo();
		VideoView view = video.findViewById(R.id.video_surface);
		// Completion after a seek to 30000 rewinds the position to 0 and switches the button back
		// to the play icon.
		view.seekTo(30000);
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertEquals(0, view.getCurrentPosition());
		assertEquals(R.drawable.play_icon, icon(video));

		// Any player error shows the video error message in an alert dialog.
		shadowOf(view).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(app().getString(R.string.video_error_message), message());
	}

	@Test
	public void theMapShowsTheMarkerAtTheEntrysLocation() throws Exception
	{
		// The map screen is opened from news item 3, whose location is 48.8584, 2.2945.
		Activity map = map();
		MapView view = map.findViewById(R.id.feed_map_view);
		assertEquals(1, view.getOverlays().size());
		Overlay marker = view.getOverlays().get(0);
		List<?> items = ReflectionHelpers.getField(marker, "items");
		assertEquals(1, items.size());
		GeoPoint point = ReflectionHelpers.getField(items.get(0), "mPoint");
		// Microdegrees: 48.8584 becomes 48858400 and 2.2945 becomes 2294500.
		assertEquals(48858400, point.getLatitudeE6());
		assertEquals(2294500, point.getLongitudeE6());
		assertEquals("Meet us at the tower", ReflectionHelpers.getField(items.get(0), "mTitle"));
		// The default marker drawable must come from the maps_icon resource.
		assertEquals(R.drawable.maps_icon, shadowOf((android.graphics.drawable.Drawable) ReflectionHelpers.getField(marker, "defaultMarker")).getCreatedFromResId());
		// The map controller is centred on the very GeoPoint object used for the marker, not on an
		// equal copy.
		assertSame(point, ReflectionHelpers.getField(view.getController(), "center"));
	}

	@Test
	@Config(shadows = EiffelTowerGeocoder.class)
	public void findAddressOpensTheGeoIntentForTheAddressOfTheLocation() throws Exception
	{
		Activity map = map();
		// The query joins the address's feature, locality and country with spaces, after the fixed
		// geo:0,0 prefix.
		assertTrue(shadowOf(map).clickMenuItem(R.id.mnu_find_address));
		Intent geo = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo:0,0?q=Eiffel Tower Paris France", geo.getDataString());

		// The evening case's place is not the one the shadow knows, so the geocoder returns null
		// and no intent starts.
		click(entry(CASES, EVENING), "showmap://this-does-not-matter");
		Activity elsewhere = Device.start(shadowOf(app()).getNextStartedActivity());
		assertTrue(shadowOf(elsewhere).clickMenuItem(R.id.mnu_find_address));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/** The device's geocoder: it knows one place, and has no answer (null) for any other. */
	@Implements(Geocoder.class)
	public static class EiffelTowerGeocoder
	{
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
		{
			// Exact comparison works here because the entry passes the same decimal values as news
			// item 3; any other coordinates get null, not an empty list.
			if (latitude != 48.8584 || longitude != 2.2945)
				return null;
			Address address = new Address(Locale.getDefault());
			address.setFeatureName("Eiffel Tower");
			address.setLocality("Paris");
			address.setCountryName("France");
			return Collections.singletonList(address);
		}
	}

	static Activity map() throws Exception
	{
		// News item 3 is the entry that has a location.
		click(entry(NEWS, HOST + "/pages/index.html?item=3"), "showmap://this-does-not-matter");
		return Device.start(shadowOf(app()).getNextStartedActivity());
	}

	static VideoViewActivityNew video(Activity screen) throws Exception
	{
		click(screen, "playvideo://this-does-not-matter");
		// The started intent is built into a real activity, so its layout and listeners exist for
		// the caller.
		return (VideoViewActivityNew) Device.start(shadowOf(app()).getNextStartedActivity());
	}

	static VideoViewActivityNew playingVideo() throws Exception
	{
		VideoViewActivityNew video = video(entry(CASES, EVENING));
		VideoView view = video.findViewById(R.id.video_surface);
		// Preparing and then reporting a buffer of 20 gets past the level that starts playback, as
		// traced in the buffering test.
		shadowOf(view).getOnPreparedListener().onPrepared(null);
		buffered(view, 20);
		await(() -> view.isPlaying());
		return video;
	}

	/** What the VideoView's player reports as buffered. */
	static void buffered(VideoView view, int percent)
	{
		// Both private fields are written directly, and each call puts a fresh MediaPlayer in
		// place alongside the new percentage.
		ReflectionHelpers.setField(view, "mMediaPlayer", new MediaPlayer());
		ReflectionHelpers.setField(view, "mCurrentBufferPercentage", percent);
	}

	static int icon(Activity video)
	{
		// Returns the resource ID that the play button's current drawable was created from, which
		// tells the play icon from the pause icon.
		return shadowOf(((ImageButton) video.findViewById(R.id.btn_video_play)).getDrawable()).getCreatedFromResId();
	}

	/** Installs an app that views the URL. */
	static void viewer(String url)
	{
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.viewer";
		info.activityInfo.name = "com.example.viewer.View";
		// Registered for ACTION_VIEW on this exact URI only; other URLs still resolve to nothing.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
	}

	/** The captions of the page's media buttons, in order. */
	static String buttons(String page)
	{
		// The first alternative lazily skips to each media anchor with a single-quoted href and
		// captures its caption into group 2. The second alternative takes whatever follows the
		// last anchor, with group 2 empty, so the captions come out joined: Listen then Watch
		// gives ListenWatch. A page with no such anchor yields an empty string.
		return page.replaceAll("(?s).*?<a href='(playaudio|playvideo|showmap)://[^>]*><span>([^<]*)</span></a>|(?s).+", "$2");
	}

	static AppConfig config()
	{
		// This is the live config, so a test's changes last until SystemManager is stopped in
		// tearDown.
		return SystemManager.getInstance().getConfigModule().getConfig();
	}

	static WebView web(Activity screen)
	{
		return screen.findViewById(R.id.feed_entry_webview);
	}
}
