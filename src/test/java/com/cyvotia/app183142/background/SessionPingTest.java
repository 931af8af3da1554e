package com.cyvotia.app183142.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import backend.ReplacementServer;

import com.cyvotia.app183142.CyvoTiaApplication;
import com.cyvotia.app183142.Device;
import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.MainActivity;
import com.cyvotia.app183142.activity.SplashActivity;
import com.cyvotia.app183142.config.AppConfig;
import com.cyvotia.app183142.config.AppProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Session pings: the install ping, the open ping of each start, the retry and the 10 s gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionPingTest.DeviceApp.class)
public class SessionPingTest
{
	static final String DEVICE_ID = Device.DEVICE_ID;

	/**
	 * The app on a phone: the telephony service reports the device id before the app's onCreate
	 * reads it. What an earlier test left running ends first, as a new process starts clean.
	 */
	public static class DeviceApp extends CyvoTiaApplication
	{
		@Override
		public void onCreate()
		{
			shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
			try
			{
				SystemManager.getInstance().getDatabaseModule().stop(this);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			SystemManager.getInstance().stop(this);
			super.onCreate();
		}
	}

	static final List<ActivityController<MainActivity>> SCREENS = new ArrayList<>();
	private ReplacementServer server;

	@After
	public void tearDown() throws Exception
	{
		closeScreens();
		if (server != null)
			server.stop();
	}

	@Test
	public void installPingGoesOnceAndEveryStartSendsAnOpenPingWithTheDeviceKeys() throws Exception
	{
		server = new ReplacementServer().start(8383);
		launch();
		List<String> pings = awaitPings(1);
		assertEquals(1, count(pings, ReplacementServer.DOWNLOAD_PATH));
		String query = "?udid=" + DEVICE_ID + "&app=183142&build=1&k=" + md5Upper("SESSION_KEY_SALT" + DEVICE_ID + "183142");
		for (String ping : pings)
			assertTrue(ping, ping.endsWith(query));

		closeScreens();
		launch();
		pings = awaitPings(2);
		assertEquals(ReplacementServer.SESSION_PATH + query, pings.get(pings.size() - 1));
		assertEquals(1, count(pings, ReplacementServer.DOWNLOAD_PATH));
	}

	@Test
	public void anOpenRecordNotAnsweredIsKeptAndSentOnceAtTheNextStartThenDeleted() throws Exception
	{
		launch();
		long end = System.currentTimeMillis() + 10000;
		while (failedSends() < 2 && System.currentTimeMillis() < end)
			Device.settle(50);
		assertEquals(2, failedSends());
		assertEquals(1, openRecords().length);

		server = new ReplacementServer().start(8383);
		closeScreens();
		launch();
		awaitPings(2);
		end = System.currentTimeMillis() + 10000;
		while (openRecords().length > 0 && System.currentTimeMillis() < end)
			Device.settle(50);
		assertEquals(0, openRecords().length);
	}

	@Test
	public void aRestartWithinTenSecondsSendsNoOpenPingAndOneAfterThemDoes() throws Exception
	{
		server = new ReplacementServer().start(8383);
		ActivityController<MainActivity> main = launch();
		long opened = System.currentTimeMillis();
		awaitPings(1);

		main.pause().stop().restart().resume();
		awaitPings(1);

		main.pause().stop();
		while (System.currentTimeMillis() <= opened + 10000)
			Device.settle(100);
		main.restart().resume();
		awaitPings(2);
	}

	/**
	 * Launches the app as the launcher does and follows the splash's intent to MainActivity; the
	 * pairs given (an AppConfig setter, a value) stand for another config.json.
	 */
	static ActivityController<MainActivity> launch(String... config) throws Exception
	{
		Device.grantPermissions();
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		for (int i = 0; i < config.length; i += 2)
		{
			Method setter = AppConfig.class.getDeclaredMethod(config[i], String.class);
			setter.setAccessible(true);
			setter.invoke(SystemManager.getInstance().getConfigModule().getConfig(), config[i + 1]);
		}
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		SCREENS.add(main);
		return main;
	}

	/**
	 * Closes the screens still open once their feed load has ended (the slider's progress hides),
	 * so that the app stops its modules as MainActivity does.
	 */
	static void closeScreens() throws Exception
	{
		for (ActivityController<MainActivity> screen : SCREENS)
		{
			long end = System.currentTimeMillis() + 10000;
			while (screen.get().findViewById(R.id.slider_progress).isShown() && System.currentTimeMillis() < end)
				Device.settle(50);
			if (!screen.get().isDestroyed())
				screen.pause().stop().destroy();
		}
		SCREENS.clear();
	}

	/** app.conf's settings as the app holds them (AppProperties). */
	static Properties settings() throws Exception
	{
		return (Properties) field(AppProperties.getInstance(), "properties");
	}

	/** Reads a field an object (or, given a class, a static one) keeps and shows no getter for. */
	static Object field(Object owner, String name) throws Exception
	{
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner instanceof Class ? null : owner);
	}

	/**
	 * Waits (bounded) for n open pings, then a little longer so that a surplus one would show;
	 * returns all pings received.
	 */
	private List<String> awaitPings(int n) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (count(server.pings(), ReplacementServer.SESSION_PATH) < n && System.currentTimeMillis() < end)
			Device.settle(50);
		Device.settle(500);
		List<String> pings = server.pings();
		assertEquals(pings.toString(), n, count(pings, ReplacementServer.SESSION_PATH));
		return pings;
	}

	private static int count(List<String> pings, String path)
	{
		int n = 0;
		for (String ping : pings)
			if (ping.startsWith(path + "?"))
				n++;
		return n;
	}

	private static long failedSends()
	{
		return ShadowLog.getLogsForTag("CyvoTia").stream().filter(l -> "Failed to record session".equals(l.msg)).count();
	}

	private static File[] openRecords()
	{
		return RuntimeEnvironment.getApplication().getFilesDir().listFiles((dir, name) -> name.startsWith("session_open"));
	}

	private static String md5Upper(String text) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032X", new BigInteger(1, digest));
	}
}
