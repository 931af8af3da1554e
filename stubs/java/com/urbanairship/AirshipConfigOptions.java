// Stand-in for Urban Airship's com.urbanairship.AirshipConfigOptions (push service SDK, not on any
// registry): the options the app sets before takeOff.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {
	public String transport;
	public String productionAppKey;
	public String productionAppSecret;
	public boolean iapEnabled;
	public boolean inProduction;

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
