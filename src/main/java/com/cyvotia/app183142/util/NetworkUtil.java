package com.cyvotia.app183142.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.cyvotia.app183142.errors.ErrorReporter;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;

public final class NetworkUtil {

	private NetworkUtil() {
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public static boolean isAirplaneModeOn(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static HttpClient createHttpClient() {
		return createSecureClient();
	}

	/**
	 * A DefaultHttpClient whose https sockets come from PinnedSslSocketFactory. If that factory
	 * cannot be built, the error is reported and the client keeps its default https scheme.
	 */
	public static HttpClient createSecureClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// A null trust store makes the factory use the platform's default one.
			client.getConnectionManager().getSchemeRegistry()
					.register(new Scheme("https", new PinnedSslSocketFactory(null), 443));
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return client;
	}

	public static boolean isSuccess(int statusCode) {
		return statusCode >= 200 && statusCode < 300;
	}

	public static boolean isSuccessStatusCode(int statusCode) {
		return isSuccess(statusCode);
	}
}
