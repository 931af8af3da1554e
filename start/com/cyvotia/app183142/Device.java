package com.cyvotia.app183142;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cyvotia.app183142.core.ConfigService;

import java.time.Duration;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the device's part under Robolectric: grants the manifest's permissions as an installer
 * would, starts the launcher activity and follows the app's own intents, letting the main looper
 * and the app's background threads run, until an activity rests.
 */
public final class Device
{
	/** The phone's id (IMEI), told to an app granted READ_PHONE_STATE. */
	public static final String DEVICE_ID = "358240051111110";

	private Device()
	{
	}

	public static void grantPermissions() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		if (info.requestedPermissions != null)
			shadowOf(app).grantPermissions(info.requestedPermissions);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		// ConfigLoader reads the device id, which needs READ_PHONE_STATE. A device grants on install,
		// before the app starts; Robolectric created the Application, which read its config, before
		// this grant: the config is read again with the grant in force.
		ConfigService config = SystemManager.getInstance().getConfigModule();
		config.stop(app);
		config.start(app);
	}

	/** Grants the permissions, then follows the launcher intent until {@code rests} holds. */
	public static Activity launch(Predicate<Activity> rests, long timeoutMs) throws Exception
	{
		grantPermissions();
		Application app = RuntimeEnvironment.getApplication();
		return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), rests, timeoutMs);
	}

	/** Starts the intent's activity and each activity it starts in turn, until {@code rests} holds. */
	public static Activity follow(Intent intent, Predicate<Activity> rests, long timeoutMs) throws Exception
	{
		Activity current = start(intent);
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end)
		{
			settle(100);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null)
				current = start(next);
			else if (rests.test(current))
				return current;
		}
		throw new AssertionError("the app did not rest; last screen " + current.getClass().getSimpleName());
	}

	public static Activity start(Intent intent) throws Exception
	{
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper for a while of real and simulated time, so background work can post back. */
	public static void settle(long ms) throws InterruptedException
	{
		for (long t = 0; t < ms; t += 20)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}
}
