/*
 * Runs a background worker that drains the owning SessionTracker's queue and submits each active
 * session to the tracker's sink. It deletes the local record once the sink accepts the session,
 * then sleeps on its own monitor until wakeUp or stopSending notifies it. stopSending ends the
 * loop after the session in hand.
 */
package com.cyvotia.app183142.core;

import android.content.Context;

import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.session.Session;
import com.cyvotia.app183142.session.SessionSubmitter;

final class SessionSender extends Thread {
	final SessionTracker owner;
	private Context context;
	// True from construction, so a stop requested before run begins is kept.
	private boolean running = true;

	public SessionSender(SessionTracker owner,
			Context context) {
		super("Session Sender");
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void run() {
		for (; running;) {
			while (!owner.sessionStore.isEmpty() && running) {
				Session session = owner.sessionStore.dequeue();
				// A session that is inactive, or that finds no sink, is not put back on the queue;
				// only a warning is logged.
				if ((owner.sessionSink != null) && session.isActive()) {
					try {
						StatsService.getStatsTracker().debug(
								"Recording session of type ["
										+ session.getSessionType() + "] "
										+ session.getStartTime());
						SessionSubmitter sink = owner.sessionSink;
						if (sink.submit(session) && session.delete(context)) {
							StatsService.getStatsTracker().debug(
									"Destroyed local session record "
											+ session.getStartTime());
						}
						continue;
					} catch (Exception e) {
						ErrorReporter.logWarning("Failed to record session", e);
						continue;
					}
				}
				StatsService.getStatsTracker()
						.warn("No transport for session recording");
			}
			synchronized (this) {
				// running is checked again under the lock, so a stop that arrives after the drain
				// skips the wait instead of sleeping on. An interrupt just loops back to that
				// check.
				if (running)
					try {
						wait();
					} catch (InterruptedException e) {
					}
			}
		}
	}

	public final synchronized void stopSending() {
		running = false;
		notifyAll();
	}

	public final synchronized void wakeUp() {
		notifyAll();
	}
}
