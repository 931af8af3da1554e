// Stand-in for Urban Airship's com.urbanairship.UAirship: keeps the application and options given
// to takeOff.
package com.urbanairship;

import android.app.Application;

public class UAirship {
	private static Application application;
	private static AirshipConfigOptions options;

	public static void takeOff(Application app, AirshipConfigOptions airshipConfigOptions) {
		application = app;
		options = airshipConfigOptions;
	}
}
