/*
 * Robolectric tests, run under SessionPingTest.DeviceApp, that open MainActivity against a
 * replacement server on port 8383 and check the connectivity state, image loads offline and
 * online, each ad type's view and request url, and how a location fix reaches the adupon url. Each
 * test starts from a copy of the shared settings properties and a fixed ANDROID_ID. tearDown
 * closes the screens, stops the server and restores the properties, so settings a test edits do
 * not carry over into the next test. Helpers read private fields through SessionPingTest.field and
 * switch airplane mode the way the device does.
 */
package com.cyvotia.app183142.background;

import static com.cyvotia.app183142.background.SessionPingTest.field;
import static com.cyvotia.app183142.background.SessionPingTest.launch;
import static com.cyvotia.app183142.background.SessionPingTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import backend.ReplacementServer;

import com.cyvotia.app183142.Device;
import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.MainActivity;
import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.core.ConnectionState;
import com.cyvotia.app183142.util.DensityUtil;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Connectivity (receiver, NetworkService, image loads), the ad providers and the location fix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionPingTest.DeviceApp.class)
public class AdsAndConnectivityTest
{
	/**
	 * Written into the secure settings in setUp and expected word for word as the d. segment of
	 * the adupon url.
	 */
	private static final String ANDROID_ID = "9774d56d682e549c";
	private ReplacementServer server;
	private Properties original;

	@Before
	public void setUp() throws Exception
	{
		// A copy is taken because the tests change settings() in place.
		original = (Properties) settings().clone();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		server = new ReplacementServer().start(8383);
	}

	@After
	public void tearDown() throws Exception
	{
		SessionPingTest.closeScreens();
		server.stop();
		// Restored in place: the object settings() returns stays the same and only its contents go
		// back to the copy.
		settings().clear();
		settings().putAll(original);
	}

	@Test
	public void theConnectivityBroadcastSetsTheNetworkState() throws Exception
	{
		launch();
		airplaneMode(true);
		assertEquals(ConnectionState.AIRPLANE_MODE, SystemManager.getInstance().getNetworkServiceModule().getState());
		airplaneMode(false);
		assertEquals(ConnectionState.CONNECTED, SystemManager.getInstance().getNetworkServiceModule().getState());
	}

	@Test
	public void inAirplaneModeImageLoadsAreRefusedAndBackOnlineTheyLoad() throws Exception
	{
		launch();
		String image = server.url() + "/images/photo-green.png";
		airplaneMode(true);
		// The cache's flags are compared as whole ints: one value while airplane mode refuses the
		// load, another once the device is back online.
		assertEquals(0x10001110, loadImage(image));
		airplaneMode(false);
		assertEquals(0x01000001, loadImage(image));
	}

	@Test
	public void debugAdShowsTheBannerAndLiftsTheContentAboveIt() throws Exception
	{
		MainActivity main = launch().get();
		ImageView banner = (ImageView) ads(main).getChildAt(0);
		assertEquals(R.drawable.banner, shadowOf(banner.getDrawable()).getCreatedFromResId());
		FrameLayout.LayoutParams content = (FrameLayout.LayoutParams) main.findViewById(R.id.main_content_flipper).getLayoutParams();
		// The content's bottom margin has to equal 50 dp in pixels, which lifts the content above
		// the banner.
		assertEquals(DensityUtil.dpToPx(50), content.bottomMargin);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void millennialAdIsTheMMAdViewWithTheConfiguredApid() throws Exception
	{
		// Run at xhdpi, where pixels and dp differ, so the width check below can tell the two
		// apart; the apid must come through as the configured tag, with one request after the
		// first display.
		MainActivity main = launch("setAdType", "millennial", "setAdTag", "mm-apid-77").get();
		MMAdView ad = (MMAdView) ads(main).getChildAt(0);
		assertEquals("mm-apid-77", field(ad, "apid"));
		assertEquals(1, field(ad, "adRequests"));
		// The screen's width in pixels, as it is.
		assertEquals(String.valueOf(main.getResources().getDisplayMetrics().widthPixels), ((Hashtable<?, ?>) field(ad, "metaData")).get("width"));
	}

	@Test
	public void aSectionClickAndARefreshReloadTheAd() throws Exception
	{
		MainActivity main = launch("setAdType", "millennial").get();
		MMAdView ad = (MMAdView) ads(main).getChildAt(0);
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		// Clicking the second section adds one ad request, and the refresh menu item adds another.
		sections.performItemClick(sections.getAdapter().getView(1, null, sections), 1, 1);
		assertEquals(2, field(ad, "adRequests"));
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		assertEquals(3, field(ad, "adRequests"));
	}

	@Test
	public void customAdShowsTheAdTagPageAndItsLinkOpensTheBrowser() throws Exception
	{
		MainActivity main = launch("setAdType", "custom").get();
		// adView is private, so it is read through reflection.
		WebView ad = (WebView) field(main, "adView");
		assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(ad).getLastLoadedUrl());
		WebViewClient client = shadowOf(ad).getWebViewClient();
		// Robolectric loads no page, so the test fires onPageFinished itself before checking that
		// the WebView became the ad container's first child.
		client.onPageFinished(ad, shadowOf(ad).getLastLoadedUrl());
		assertSame(ad, ads(main).getChildAt(0));

		String link = server.url() + "/pages/index.html";
		// A true result means the WebView does not follow the link; instead a browsable
		// ACTION_VIEW intent for it is started.
		assertTrue(client.shouldOverrideUrlLoading(ad, link));
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(link), browser.getData());
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
	}

	@Test
	public void aduponAdLoadsTheProxyScriptWithTheLastNetworkFix() throws Exception
	{
		MainActivity main = launch("setAdType", "adupon").get();
		WebView ad = (WebView) field(main, "adView");
		assertTrue(aduponScript(ad).startsWith("http://adproxy.mobi/mproxy/j/"));
		// Before any fix the script url has no lt. segment.
		assertFalse(aduponScript(ad).contains("/lt."));

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(52.52);
		fix.setLongitude(13.405);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idling the main looper delivers the simulated fix to the location listener before the
		// assertion runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(52.52, SystemManager.getInstance().getLocationModule().getLastLocation().getLatitude(), 0);
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		// The message argument prints the actual script url if it does not end with the fix's
		// latitude and longitude segments.
		assertTrue(aduponScript(ad), aduponScript(ad).endsWith("/lt.52.52/lg.13.405/"));

		// Stopped, the location module asks for no more fixes.
		SystemManager.getInstance().getLocationModule().stop(main);
		assertTrue(shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void aduponUrlJoinsTheSettingsTheDeviceAndTheApp() throws Exception
	{
		// Points the adupon url at the local server and fixes the network and site ids that appear
		// in the expected url.
		settings().setProperty("ads.adupon.url", server.url() + "/mproxy/");
		settings().setProperty("ads.adupon.network.id", "net7");
		settings().setProperty("ads.adupon.site.id", "site9");
		MainActivity main = launch("setAdType", "adupon", "setAduponDisplayType", "iframe").get();
		String url = shadowOf((WebView) field(main, "adView")).getLastLoadedUrl();
		// With display type iframe the url takes an f segment where the script form carries j.
		// After that come the ids, size 320 by 50, the device id, Build.DEVICE, the app id, and
		// the app name with its space encoded as +.
		String expected = server.url() + "/mproxy/f/net7/site9/0/w.320/h.50/d." + ANDROID_ID + "/mmn." + Build.DEVICE
				+ "/rn.RANDOM/aid.183142/app.CyvoTia+Sample/";
		// The random segment changes on every call, so any run of digits, dots, E and minus, such
		// as 0.42 or 1.5E-4, is masked before comparing.
		assertEquals(expected, url.replaceFirst("/rn\\.[0-9.E-]+/", "/rn.RANDOM/"));
	}

	@Test
	public void noAdWithoutTheSettingAnAdTypeOrAConnection() throws Exception
	{
		// Three cases without an ad: the setting off, a blank ad type and no active network. The
		// screens are closed between them so that each launch opens a fresh MainActivity.
		settings().setProperty("ads.enabled", "false");
		assertNoAd(launch().get());
		SessionPingTest.closeScreens();
		settings().setProperty("ads.enabled", "true");

		assertNoAd(launch("setAdType", " ").get());
		SessionPingTest.closeScreens();

		Application app = RuntimeEnvironment.getApplication();
		// With no active network info, NetworkUtil.isConnected returns false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNoAd(launch().get());
	}

	private static LinearLayout ads(MainActivity main)
	{
		// The container that the ad view, or the banner image, is added to.
		return (LinearLayout) main.findViewById(R.id.ad_marker);
	}

	private static void assertNoAd(MainActivity main) throws Exception
	{
		// With no ad, the module reports ads as disabled, no ad view is created and the container
		// stays empty.
		assertFalse(SystemManager.getInstance().getAdsModule().isAdsEnabled());
		assertNull(field(main, "adView"));
		assertEquals(0, ads(main).getChildCount());
	}

	/** The src of the script tag the adupon WebView was given. */
	private static String aduponScript(WebView ad)
	{
		String page = shadowOf(ad).getLastLoadDataWithBaseURL().data;
		// The + 5 skips the five characters of src=" so that the substring runs up to the closing
		// quote.
		int start = page.indexOf("src=\"") + 5;
		return page.substring(start, page.indexOf('"', start));
	}

	/** Turns airplane mode on or off as the device does: the setting, then the connectivity broadcast. */
	private static void airplaneMode(boolean on)
	{
		Application app = RuntimeEnvironment.getApplication();
		// The setting is changed before the broadcast so the receiver reads the new value when it
		// handles the broadcast.
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling delivers the broadcast before the caller's assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Loads an image through ImageService's cache as the list rows do; returns the result flags. */
	private static int loadImage(String url) throws Exception
	{
		// A one-element array serves as a holder the anonymous callback can write to, since a
		// captured local cannot be reassigned.
		final Integer[] result = new Integer[1];
		SystemManager.getInstance().getImageModule().getImageCache().load(url, new ResultCallback()
		{
			public void onResult(Object item, Integer flags)
			{
				// Only onResult records anything; an error leaves the slot null.
				result[0] = flags;
			}

			public void onProgress(Object item, Integer flags)
			{
			}

			public void onError(Exception e, Integer flags)
			{
			}

			public void onMessage(String message)
			{
			}
		});
		// Waits up to 10 seconds for onResult, checking after each Device.settle call.
		long end = System.currentTimeMillis() + 10000;
		while (result[0] == null && System.currentTimeMillis() < end)
			Device.settle(50);
		return result[0];
	}
}
