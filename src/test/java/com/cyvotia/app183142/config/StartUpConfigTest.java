/*
 * Checks the application's start-up configuration under Robolectric with a replacement server on
 * port 8383. It covers what ConfigService loads from app.conf and the bundled config.json, and
 * push start-up with and without an Urban Airship key and secret. It also covers the live config
 * fetched from the server: kept in the app's files, reused while fresh, and replaced by the asset
 * when stale with the server down. Tests rerun app.onCreate or stop and start the config module
 * after changing AppConfig or app.conf properties. setUp saves config.live.enabled, and tearDown
 * restores it and stops the module so the next test reads the shipped config.
 */
package com.cyvotia.app183142.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import backend.ReplacementServer;

import com.cyvotia.app183142.Device;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.core.ConfigService;
import com.cyvotia.app183142.urbanairship.SafePushService;
import com.urbanairship.push.PushManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Application start: app.conf and config.json through ConfigService, the live config from the
 * replacement server, and push registration. Config variations go through AppConfig's setters
 * (this package) and, for app.conf, AppProperties' loaded properties.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpConfigTest
{
	/**
	 * Display names that tell the live config apart from the bundled one.
	 */
	private static final String LIVE_NAME = "CyvoTia Sample (live)";
	private static final String SAMPLE_NAME = "CyvoTia Sample";

	private ReplacementServer server;
	private Application app;
	private ConfigService config;
	/**
	 * app.conf's shipped value, saved so tearDown can restore it after tests set it to true.
	 */
	private String liveEnabled;

	@Before
	public void setUp() throws Exception
	{
		server = new ReplacementServer().start(8383);
		app = RuntimeEnvironment.getApplication();
		Device.grantPermissions();
		config = SystemManager.getInstance().getConfigModule();
		liveEnabled = appConf().getProperty("config.live.enabled");
	}

	@After
	public void tearDown() throws Exception
	{
		appConf().setProperty("config.live.enabled", liveEnabled);
		server.stop();
		// The next test's Application reads the shipped config again.
		config.stop(app);
	}

	@Test
	public void applicationLoadsAppConfAndConfigJsonAndGoesOnWithoutPushKeys() throws Exception
	{
		// Stopping the module and clearing the log first makes onCreate load from scratch and
		// leaves only its own messages to check.
		config.stop(app);
		ShadowLog.clear();
		app.onCreate();

		AppConfig loaded = config.getConfig();
		assertEquals(SAMPLE_NAME, loaded.getDisplayName());
		assertEquals("http://localhost:8383", loaded.getHost());
		assertEquals("1", loaded.getBuildPk());
		assertEquals(4, loaded.getModules().size());
		assertEquals("http://localhost:8383/feeds/news.rss", loaded.getPrimaryModule().getUrl());
		assertEquals("http://localhost:8383/login", loaded.getLoginUrl());
		assertEquals(Device.DEVICE_ID, loaded.getDeviceId());
		// The default passed is 0, so 5000 shows the key is read from the config.
		assertEquals(5000, config.getConfigProvider().getInt("splash.max.ms", 0));
		assertFalse(config.getConfigProvider().getBoolean("config.live.enabled"));
		// The sample has no Urban Airship key or secret: a warning, and no take-off.
		assertTrue(logged("Harborkit", "No key or secret found to Urban Airship config"));
		assertFalse(logged("Harborkit", "UA App ID"));
	}

	@Test
	public void pushTakesOffAndItsServiceRunsOnlyWithBothKeyAndSecret() throws Exception
	{
		AppConfig loaded = config.getConfig();
		// A key without a secret still counts as missing: the warning is logged and the push
		// service skips its start.
		loaded.setUrbanAirshipKey("sample-key");
		ShadowLog.clear();
		app.onCreate();
		// Creates the service and runs its start command directly, as the system would.
		startPushService();
		assertTrue(logged("Harborkit", "No key or secret found to Urban Airship config"));
		assertTrue(logged("Lumio", "Skipping UrbanAirship Service start"));

		loaded.setUrbanAirshipSecret("sample-secret");
		ShadowLog.clear();
		app.onCreate();
		startPushService();
		// After take-off the push manager holds an id, and the start-up log prints it.
		String pushId = PushManager.shared().getPreferences().getPushId();
		assertNotNull(pushId);
		assertTrue(logged("Harborkit", "UA App ID: " + pushId));
		assertFalse(logged("Lumio", "Skipping UrbanAirship Service start"));
		assertFalse(logged("Lumio", "Failed to start UrbanAirship Service"));
	}

	@Test
	public void liveConfigComesFromTheServerAndIsKeptInTheAppsFiles() throws Exception
	{
		appConf().setProperty("config.live.enabled", "true");
		config.stop(app);
		// Stop then start makes the module read app.conf again with live config on.
		config.start(app);

		assertEquals(LIVE_NAME, config.getConfig().getDisplayName());
		// The host now equals the server's own URL, showing the config came from the server.
		assertEquals(server.url(), config.getConfig().getHost());
		File kept = new File(app.getFilesDir(), "config.json");
		JSONObject keptJson = new JSONObject(new String(Files.readAllBytes(kept.toPath()), "UTF-8"));
		assertEquals(LIVE_NAME, keptJson.getJSONObject("application").getString("display_name"));
	}

	@Test
	public void liveConfigUsesTheKeptCopyWhileFreshAndFallsBackToTheAssetWhenTheServerIsDown() throws Exception
	{
		appConf().setProperty("config.live.enabled", "true");
		config.stop(app);
		config.start(app);
		// From here on only the kept file or the bundled asset can supply config.
		server.stop();

		// Younger than config.max.life (30 minutes): the kept copy, the server unasked, and the
		// copy keeps its age.
		File kept = new File(app.getFilesDir(), "config.json");
		long twentyMinutesAgo = System.currentTimeMillis() - 20 * 60 * 1000L;
		kept.setLastModified(twentyMinutesAgo);
		config.stop(app);
		config.start(app);
		assertEquals(LIVE_NAME, config.getConfig().getDisplayName());
		// Compared in whole seconds, as file times may drop milliseconds; an unchanged time shows
		// the copy was not rewritten.
		assertEquals(twentyMinutesAgo / 1000, kept.lastModified() / 1000);

		// Older: the server is asked and, being down, the bundled asset serves.
		kept.setLastModified(System.currentTimeMillis() - 31 * 60 * 1000L);
		config.stop(app);
		config.start(app);
		assertEquals(SAMPLE_NAME, config.getConfig().getDisplayName());
		assertEquals(4, config.getConfig().getModules().size());
	}

	@Test
	public void aLiveConfigWithANullSocialFlagAndAModuleWithoutIconLoadsWhole() throws Exception
	{
		File site = Files.createTempDirectory("site").toFile();
		// Starts from the server's default live config and edits two spots: socialize_enabled
		// becomes null and one module's icon entry is removed; both replace targets must match the
		// file text exactly.
		String live = new String(Files.readAllBytes(new File(ReplacementServer.defaultSite(), "config/1.json").toPath()), "UTF-8")
				.replace("\"socialize_enabled\": false", "\"socialize_enabled\": null")
				.replace("\"icon\": \"album.png\",", "");
		new File(site, "config").mkdir();
		Files.write(new File(site, "config/1.json").toPath(), live.getBytes("UTF-8"));
		server.stop();
		// A server serving the temporary site takes the same port in place of the default one.
		server = new ReplacementServer(site).start(8383);
		appConf().setProperty("config.live.enabled", "true");
		config.stop(app);
		config.start(app);

		assertEquals(LIVE_NAME, config.getConfig().getDisplayName());
		// A null social flag reads as false.
		assertFalse(config.getConfig().getSocialEnabled());
		assertEquals(4, config.getConfig().getModules().size());
		// Modules are keyed by feed URL; the module whose icon entry was removed loads with a null
		// icon.
		assertNull(((ModuleConfig) config.getConfig().getModules().get(server.url() + "/feeds/album.atom")).getIcon());
	}

	private void startPushService()
	{
		// Creates the service, then runs startCommand with flags 0 and start id 1, as a system
		// start would.
		Robolectric.buildService(SafePushService.class, new Intent(app, SafePushService.class)).create().startCommand(0, 1);
	}

	private static boolean logged(String tag, String start)
	{
		// Matches by prefix, so messages ending in values such as the push id match on their fixed
		// start.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.startsWith(start))
				return true;
		return false;
	}

	/** The properties AppProperties loaded from app.conf; it has no setters. */
	static Properties appConf() throws Exception
	{
		Field field = AppProperties.class.getDeclaredField("properties");
		field.setAccessible(true);
		// Returns the singleton's own properties object, so edits here are what the app reads at
		// its next start.
		return (Properties) field.get(AppProperties.getInstance());
	}
}
