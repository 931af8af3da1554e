/*
 * Records app sessions and hands them to a SessionSender thread for upload over HTTP. initialize
 * builds a fresh queue and HTTP sink, replaces any running sender with a new daemon one, and
 * queues a download record if none exists. startSession restores saved sessions, may queue an OPEN
 * session and wakes the sender. release stops the sender.
 */
package com.cyvotia.app183142.core;

import android.content.Context;

import com.cyvotia.app183142.session.NewDownload;
import com.cyvotia.app183142.session.Session;
import com.cyvotia.app183142.session.SessionQueue;
import com.cyvotia.app183142.session.SessionSubmitter;
import com.cyvotia.app183142.session.SessionType;
import com.cyvotia.app183142.session.http.HttpSessionSender;

import java.io.IOException;

public final class SessionTracker extends LifecycleService {
	private SessionSender sender = null;
	SessionQueue sessionStore;
	SessionSubmitter sessionSink;
	private long lastSessionTime = -1;

	@Override
	protected final synchronized boolean initialize(Context context)
			throws IOException {
		sessionStore = new SessionQueue();

		HttpSessionSender httpSender = new HttpSessionSender();
		httpSender.buildUrls();
		sessionSink = httpSender;

		if (sender != null)
			sender.stopSending();

		this.sender = new SessionSender(this, context);
		sender.setDaemon(true);
		sender.start();

		// This runs only after the sender has started, because sendNewDownload calls
		// sender.wakeUp.
		sendNewDownload(context);

		return true;
	}

	private void sendNewDownload(Context context) throws IOException {
		NewDownload newDownload;
		newDownload = new NewDownload();
		// The download record is saved and queued only while exists is false.
		if (!newDownload.exists(context)) {
			newDownload.write(context);
			sessionStore.enqueue(newDownload);
			sender.wakeUp();
		}

	}

	@Override
	public final void startSession(Context context) throws IOException {
		super.startSession(context);
		sessionStore.restore(context);
		long now = System.currentTimeMillis();
		// Opens less than 10 seconds apart count once. With lastSessionTime at -1 the first call
		// passes; calls at t and at t+5000 ms record only the first.
		if (now - lastSessionTime > 10000) {
			lastSessionTime = now;
			Session openSession = new Session(SessionType.OPEN);
			openSession.start();
			openSession.write(context);
			sessionStore.enqueue(openSession);
		}
		sender.wakeUp();
	}

	@Override
	protected final void release(Context context) {
		if (sender != null) {
			sender.stopSending();
			sender = null;
		}
	}

}
