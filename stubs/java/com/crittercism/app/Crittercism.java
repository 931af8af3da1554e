// Stand-in for Crittercism's com.crittercism.app.Crittercism (crash-report SDK, not on any
// registry): keeps the credentials and metadata it is given.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public final class Crittercism {
	private static Context context;
	private static String appId;
	private static String key;
	private static String secret;
	private static JSONObject metadata;

	private Crittercism() {
	}

	public static synchronized void init(Context ctx, String id, String appKey, String appSecret) {
		context = ctx;
		appId = id;
		key = appKey;
		secret = appSecret;
	}

	public static synchronized void setMetadata(JSONObject data) {
		metadata = data;
	}
}
