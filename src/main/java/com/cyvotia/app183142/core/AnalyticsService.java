/*
 * Connects two reporting libraries. Crittercism crash reporting is set up once at start, using
 * keys from the app properties and, for a positive app id, app metadata. Flurry sessions are
 * opened in startSession when "flurry.enabled" is true, which also logs a SESSION event with the
 * same metadata. The sessionActive flag then gates logException and endSession, so errors and
 * session ends are sent only between a start and an end. The Flurry key is read from the
 * properties and cached.
 */
package com.cyvotia.app183142.core;

import android.content.Context;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.config.AppConfig;
import com.cyvotia.app183142.config.AppProperties;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.util.StackTraceUtil;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Collects the analytics/error reporting services into one module
 */
public final class AnalyticsService extends LifecycleService {
	
	private static final AnalyticsService INSTANCE = new AnalyticsService();
	private String flurryKey = null;
    private boolean sessionActive = false;
	
	protected final synchronized boolean initialize(Context context) {
		
		//setup the cached flurry key
		getFlurryKey();
				
		//start the crittercism module
		String criticId = SystemManager.getInstance().getConfigModule().getConfigProvider().getProperty("crittercism.id");		
		String criticKey = SystemManager.getInstance().getConfigModule().getConfigProvider().getProperty("crittercism.key");
		String criticSecret = SystemManager.getInstance().getConfigModule().getConfigProvider().getProperty("crittercism.secret");	
		// The library is given the application-wide context, whatever context start was called
		// with.
		Crittercism.init( context.getApplicationContext(), criticId, criticKey, criticSecret);
		
		try {
			AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();
			int appId = config.getAppId();	
			
			// Metadata is attached only for a positive app id. Any exception here, such as a
			// JSONException from put, is reported, and start still succeeds.
			if(appId > 0){
				//set some metadata for this app
				JSONObject metadata = new JSONObject();
				metadata.put("APP_ID", String.valueOf(appId));
				metadata.put("BUILD_ID", config.getBuildPk());
				metadata.put("USER_ID", config.getUser());
				metadata.put("Display name", config.getDisplayName());
				metadata.put("Revision", config.getVersion());
				Crittercism.setMetadata(metadata);
			}
			
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		
		return true;
	}
	
	public final void logException(Throwable e) {
        // Nothing is sent when Flurry is off or no session is open. A null message falls back to
        // the simple class name, for example "NullPointerException".
        if (isFlurryEnabled() && sessionActive) {
			String message = e.getMessage();
			if (message == null) message = e.getClass().getSimpleName();
			String stackTrace = StackTraceUtil.stackTraceToString(e);

			// Only the first 255 characters are sent; a 1,000-character trace keeps characters 0
			// to 254.
			if (stackTrace != null && stackTrace.length() > 255) {
				stackTrace = stackTrace.substring(0, 255);
			}
			FlurryAgent.onError(message, stackTrace, e.getClass().getSimpleName());
		}
	}
	
	public final void startSession(Context context) throws IOException{
		super.startSession(context);
		if(isFlurryEnabled() == true) {
			StatsService.getStatsTracker().info("Flurry start session");
			FlurryAgent.a();
			FlurryAgent.onStartSession(context, getFlurryKey());
		
			AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();
			int appId = config.getAppId();
			if(appId > 0){
				Map map = new HashMap();
				map.put("APP_ID", String.valueOf(appId));
				map.put("BUILD_ID", config.getBuildPk());
				map.put("USER_ID", config.getUser());
				map.put("Display name", config.getDisplayName());
				map.put("Revision", config.getVersion());
				FlurryAgent.logEvent("SESSION", map);
			}
			
			// Set only inside the enabled branch, so with Flurry off it stays false and endSession
			// skips the library call.
			sessionActive = true;
		}
	}
	
	public final void endSession(Context context){
		super.endSession(context);
        if (isFlurryEnabled() && sessionActive) {
			StatsService.getStatsTracker().info("Flurry end session");
			FlurryAgent.onEndSession(context);
			sessionActive = false;
		}
	}
	
	/**
	 * Returns the flurry key, looked up once and then cached in memory.
	 */
	private final String getFlurryKey(){
		// Only a non-null value is cached, so a missing "flurry.id" is looked up again on each
		// call.
		if(flurryKey == null){
			flurryKey = SystemManager.getInstance().getConfigModule().getConfigProvider().getProperty("flurry.id");
		}

		return flurryKey;		
	}
	
	/**
	 * Returns false when the properties are not loaded, as before ConfigService has started or
	 * after its release has cleared them.
	 */
	private static boolean isFlurryEnabled(){
		AppProperties appProperties = SystemManager.getInstance().getConfigModule().getConfigProvider();
		if(appProperties != null){
			return appProperties.getBoolean("flurry.enabled");
		}else{
			return false;
		}		
	}
}
