// Stand-in for Flurry's com.flurry.android.FlurryAgent (analytics SDK, not on any registry): keeps
// the session state, events and errors it is given.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	private static String apiKey;
	private static boolean sessionOpen;
	private static int calls;
	private static final List<Object[]> events = new ArrayList<Object[]>();
	private static final List<String[]> errors = new ArrayList<String[]>();

	private FlurryAgent() {
	}

	// The app calls this member by its obfuscated name; it only counts the call here.
	public static synchronized void a() {
		calls++;
	}

	public static synchronized void onStartSession(Context context, String key) {
		apiKey = key;
		sessionOpen = true;
	}

	public static synchronized void onEndSession(Context context) {
		sessionOpen = false;
	}

	public static synchronized void logEvent(String eventId, Map parameters) {
		events.add(new Object[] { eventId, parameters });
	}

	public static synchronized void onError(String errorId, String message, String errorClass) {
		errors.add(new String[] { errorId, message, errorClass });
	}
}
