/*
 * Wraps the Urban Airship push service so it starts only when app config yields a non-blank key
 * and secret, logging exceptions from starting or stopping instead of throwing them.
 */
package com.cyvotia.app183142.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.config.AppConfig;
import com.cyvotia.app183142.util.StringUtil;
import com.urbanairship.push.PushService;

@Deprecated
public class SafePushService extends PushService {

	@Override
	public void onStart(Intent intent, int startId) {
		String key = null;
		String secret = null;
		try {
			// The config module is started before its config is read; any exception leaves key and
			// secret null, which skips the start below.
			SystemManager.getInstance().getConfigModule().start(this);
			AppConfig appConfig = SystemManager.getInstance().getConfigModule().getConfig();
			key = appConfig.getUrbanAirshipKey();
			secret = appConfig.getUrbanAirshipSecret();
		} catch (Exception e) {
			Log.w("Lumio", "Failed to start UrbanAirship Service", e);
		}
		if (!StringUtil.isBlank(key) && !StringUtil.isBlank(secret)) {
			try {
				super.onStart(intent, startId);
			} catch (Exception e) {
				Log.w("Lumio", "Failed to start UrbanAirship Service", e);
			}
		} else {
			Log.w("Lumio", "Skipping UrbanAirship Service start");
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Exceptions from the parent teardown are logged rather than propagated.
			super.onDestroy();
		} catch (Exception e) {
			Log.w("Lumio", "Failed to destroy UrbanAirship Service", e);
		}
	}

}
