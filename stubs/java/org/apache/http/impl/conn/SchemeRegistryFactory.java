// Stand-in for httpclient 4.5's SchemeRegistryFactory, which DefaultHttpClient asks for its default
// schemes. It shadows the library's class: the platform (android-all) carries Android's own
// org.apache.http.conn.ssl.SSLSocketFactory, which wins over the library's and implements only the
// old LayeredSocketFactory, so https goes through Scheme's adapting constructor (as the app's
// PinnedSslSocketFactory in util/NetworkUtil does); registering it as a SchemeSocketFactory fails
// at the first https request.
package org.apache.http.impl.conn;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

public final class SchemeRegistryFactory {
	public static SchemeRegistry createDefault() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return registry;
	}
}
