/*
 * Starts the config module when the application is created, then reads the Urban Airship key and
 * secret from its config. If both are present, it configures Urban Airship for production,
 * launches it and enables push. Any exception in these steps is printed and swallowed, so
 * application startup continues.
 */
package com.cyvotia.app183142;

import android.app.Application;
import android.util.Log;

import com.cyvotia.app183142.config.AppConfig;
import com.cyvotia.app183142.util.StringUtil;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

public class CyvoTiaApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		try 
		{
			// The config module must be started before getConfig is read on the next lines.
			SystemManager.getInstance().getConfigModule().start(this);
	
			AppConfig appConfig = SystemManager.getInstance().getConfigModule().getConfig();
			final String key = appConfig.getUrbanAirshipKey();
			final String secret = appConfig.getUrbanAirshipSecret();
	
			// A blank key or secret returns early, so push is never set up.
			if (StringUtil.isBlank(key) || StringUtil.isBlank(secret))
			{
				Log.w("Harborkit", "No key or secret found to Urban Airship config");
				return;
			}
			
			AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
			options.transport = "helium";
			options.productionAppKey = key;
			options.productionAppSecret = secret;
			options.iapEnabled = false;
			options.inProduction = true;
	
			// The options must be fully filled in first, because takeOff receives them here.
			UAirship.takeOff(this, options);
	
			PushManager.enablePush();
	
			// Log the UA App ID
			PushPreferences prefs = PushManager.shared().getPreferences();
			Log.i("Harborkit", "UA App ID: " + prefs.getPushId());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
