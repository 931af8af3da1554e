/*
 * Wraps the first X509TrustManager produced by the default TrustManagerFactory and forwards each
 * of its three checks to it. As a result, PinnedSslSocketFactory's TLS context accepts the same
 * certificate chains the platform does.
 */
package com.cyvotia.app183142.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Checks certificates against the platform's default trust store.
final class TrustAllManager implements X509TrustManager {
	final PinnedSslSocketFactory owner;
	private final X509TrustManager platformTrust;

	TrustAllManager(PinnedSslSocketFactory owner)
			throws NoSuchAlgorithmException, KeyStoreException {
		this.owner = owner;
		TrustManagerFactory factory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform's default trust anchors.
		factory.init((KeyStore) null);
		X509TrustManager found = null;
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				found = (X509TrustManager) manager;
				break;
			}
		}
		// Construction fails with KeyStoreException when no X509 manager is offered, so the
		// delegate is never null.
		if (found == null)
			throw new KeyStoreException("No X509TrustManager available");
		platformTrust = found;
	}

	@Override
	public final void checkClientTrusted(X509Certificate chain[], String authType)
			throws CertificateException {
		platformTrust.checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate chain[], String authType)
			throws CertificateException {
		// An untrusted chain makes the platform manager throw CertificateException, which aborts
		// the handshake.
		platformTrust.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return platformTrust.getAcceptedIssuers();
	}
}
