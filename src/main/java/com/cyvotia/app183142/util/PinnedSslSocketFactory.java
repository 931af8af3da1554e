package com.cyvotia.app183142.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Every socket comes from sslContext, so its trust decisions go through TrustAllManager.
 */
public final class PinnedSslSocketFactory extends SSLSocketFactory {
	SSLContext sslContext = null;

	public PinnedSslSocketFactory(KeyStore truststore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);
		TrustManager tm = new TrustAllManager(this);
		// Null key managers and null random make init use the defaults.
		this.sslContext = SSLContext.getInstance("TLS");
		this.sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public final Socket createSocket(Socket socket, String host,
			int port, boolean autoClose) throws IOException {
		// The layered variant wraps an existing socket in TLS for the given host and port. The
		// flag sets whether closing the TLS socket also closes the wrapped one. As in the base
		// class, the certificate must name that host.
		SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket,
				host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public final Socket createSocket() throws IOException {
		return this.sslContext.getSocketFactory().createSocket();
	}

}
