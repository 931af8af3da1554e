// Stand-in for Urban Airship's com.urbanairship.push.PushManager: enabling push gives the
// preferences a push id.
package com.urbanairship.push;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private final PushPreferences preferences = new PushPreferences();

	public static void enablePush() {
		INSTANCE.preferences.enable();
	}

	public static PushManager shared() {
		return INSTANCE;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}
