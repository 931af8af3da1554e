/*
 * Drives the html section's tab screen against a local replacement server on port 8383. One test
 * opens it from the main screen's drawer and checks its title, ad, section list and module page.
 * Others check that it closes on a drawer tap or back, that a chosen section goes back to the main
 * screen through the activity result, and that teardown works when a custom ad never loads.
 * Screens start either through Device, following the app's queued intents, or directly with an
 * intent shaped as the router builds it. Teardown restarts the config module so an ad type set by
 * reflection does not reach the next test.
 */
package com.cyvotia.app183142.phonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import backend.ReplacementServer;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import com.cyvotia.app183142.Device;
import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.MainActivity;
import com.cyvotia.app183142.config.AppConfig;
import com.cyvotia.app183142.config.ModuleConfig;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HtmlSectionTest
{
	private ReplacementServer server;

	@Before
	public void startServer() throws Exception
	{
		// A fixed port: the module page url checked below is server.url() + "/pages/index.html",
		// so the config points here.
		server = new ReplacementServer().start(8383);
	}

	@After
	public void stopServer() throws Exception
	{
		server.stop();
		// Back to the config the app loaded from its assets.
		SystemManager.getInstance().getConfigModule().stop(RuntimeEnvironment.getApplication());
		// Stopping and starting the module reloads the config, dropping what setAdType changed.
		SystemManager.getInstance().getConfigModule().start(RuntimeEnvironment.getApplication());
	}

	@Test
	public void htmlSectionOpensTheTabScreenWithTheAdTheSectionsAndTheModulePage() throws Exception
	{
		Activity main = Device.launch(a -> a instanceof MainActivity, 30000);
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		sections.performItemClick(null, position(sections, "About"), 0);

		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PhoneGapTabActivity.class.getName(), next.getComponent().getClassName());
		PhoneGapTabActivity tab = (PhoneGapTabActivity) Device.start(next);

		// The tab screen's header shows the section's name.
		assertEquals("About", ((TextView) tab.findViewById(R.id.slider_text)).getText().toString());
		ViewGroup ad = (ViewGroup) tab.findViewById(R.id.ad_marker);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// The default ad type fills the ad slot with an image view at once, unlike the custom web
		// ad in the last test.
		assertTrue(ad.getChildAt(0) instanceof ImageView);
		assertEquals(4, ((ListView) tab.findViewById(R.id.section_list)).getAdapter().getCount());

		// Robolectric's TabHost keeps the tab's content intent without starting it: start it here.
		Intent content = shadowOf(shadowOf(tab.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// The tab content intent carries the section's name, which the group uses for the module
		// page.
		assertEquals("About", content.getStringExtra("section"));
		// The embedded page is registered in the group's LocalActivityManager under the id
		// PhoneGapActivity.
		Activity page = startGroup(content).getLocalActivityManager().getActivity("PhoneGapActivity");
		// The page's WebView is the first child of its content frame.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// Robolectric's WebView renders nothing but keeps the last url asked for, which must be
		// the server's pages/index.html.
		assertEquals(server.url() + "/pages/index.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aSectionTappedOrBackClosesTheScreen() throws Exception
	{
		// Built directly with the router's intent, without the main screen.
		PhoneGapTabActivity tab = Robolectric.buildActivity(PhoneGapTabActivity.class, intentFor("About")).setup().get();
		ListView sections = (ListView) tab.findViewById(R.id.section_list);
		sections.performItemClick(null, position(sections, "News"), 0);
		// Tapping any drawer section finishes the tab screen, here News.
		assertTrue(tab.isFinishing());

		// A fresh screen, since the first one is already finishing.
		tab = Robolectric.buildActivity(PhoneGapTabActivity.class, intentFor("About")).setup().get();
		assertFalse(tab.isFinishing());
		tab.onBackPressed();
		assertTrue(tab.isFinishing());
	}

	@Test
	public void aSectionTappedInTheHtmlScreensDrawerOpensInTheMainScreenAndBackLeavesItAsItWas() throws Exception
	{
		Activity main = Device.launch(a -> a instanceof MainActivity, 30000);
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		ViewFlipper content = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
		sections.performItemClick(null, position(sections, "About"), 0);
		// The main screen opens the html screen for a result, so it hears back when that screen
		// closes.
		Intent html = shadowOf(main).getNextStartedActivityForResult().intent;

		PhoneGapTabActivity tab = (PhoneGapTabActivity) Device.start(html);
		tab.onBackPressed();
		// Hands the tab's result code back to the main screen as the platform would on finish,
		// with no data intent.
		shadowOf(main).receiveResult(html, shadowOf(tab).getResultCode(), null);
		Device.settle(200);
		// Back leaves the main screen's content flipper on the feed view it showed before.
		assertEquals(R.id.feedview, content.getCurrentView().getId());

		tab = (PhoneGapTabActivity) Device.start(html);
		ListView tabSections = (ListView) tab.findViewById(R.id.section_list);
		tabSections.performItemClick(null, position(tabSections, "Album"), 0);
		shadowOf(main).receiveResult(html, shadowOf(tab).getResultCode(), null);
		// Polls up to 100 rounds of settle(100), about 10 s, because the flipper does not reach
		// the album view at once.
		for (int i = 0; i < 100 && content.getCurrentView().getId() != R.id.albumview; i++)
			Device.settle(100);
		assertEquals(R.id.albumview, content.getCurrentView().getId());
		assertEquals("Album", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
	}

	@Test
	public void theScreenClosesCleanlyWhenTheAdNeverLoaded() throws Exception
	{
		// A custom (web) ad: Robolectric's WebView loads no page, so the ad never reports loaded.
		setAdType("custom");
		ActivityController<PhoneGapTabActivity> controller = Robolectric.buildActivity(PhoneGapTabActivity.class, intentFor("About")).setup();
		ViewGroup ad = (ViewGroup) controller.get().findViewById(R.id.ad_marker);
		// The ad never loaded, so its slot stays hidden and empty.
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(0, ad.getChildCount());

		controller.get().onBackPressed();
		// Pause, stop and destroy after back check that teardown copes with an ad that never
		// reported loaded.
		controller.pause().stop().destroy();
		assertTrue(controller.get().isDestroyed());
	}

	/**
	 * Starts the group, whose LocalActivityManager embeds PhoneGapActivity. Robolectric's package
	 * manager cannot answer the SDK-sandbox check that SDK 35 makes for an embedded activity, so
	 * that check is switched off meanwhile.
	 */
	private static PhoneGapActivityGroup startGroup(Intent content) throws Exception
	{
		// Saved so the original flags come back in the finally, even if starting throws.
		FeatureFlags flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		// Reports false for the sandbox flag only; every other flag is asked of the saved
		// instance.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new CustomFeatureFlags(
				(name, value) -> !Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT.equals(name) && value.test(flags)));
		try
		{
			return (PhoneGapActivityGroup) Device.start(content);
		}
		finally
		{
			ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		}
	}

	/** The intent ActivityRouterService builds for an html section. */
	private static Intent intentFor(String section)
	{
		return new Intent(RuntimeEnvironment.getApplication(), PhoneGapTabActivity.class).putExtra("section", section);
	}

	private static int position(ListView sections, String name)
	{
		// Matches on the section's name; it throws rather than return -1, so a missing section
		// fails with its name.
		for (int i = 0; i < sections.getAdapter().getCount(); i++)
			if (name.equals(((ModuleConfig) sections.getAdapter().getItem(i)).getName()))
				return i;
		throw new AssertionError("no section " + name);
	}

	/** As config.json's ad_type would; the loader's setter is not public. */
	private static void setAdType(String type) throws Exception
	{
		// Changes the live config object in place; stopServer's restart reloads the one from
		// assets.
		Method setter = AppConfig.class.getDeclaredMethod("setAdType", String.class);
		setter.setAccessible(true);
		setter.invoke(SystemManager.getInstance().getConfigModule().getConfig(), type);
	}
}
