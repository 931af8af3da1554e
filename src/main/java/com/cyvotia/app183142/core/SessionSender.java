package com.cyvotia.app183142.core;

import android.content.Context;

import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.session.Session;
import com.cyvotia.app183142.session.SessionSubmitter;

/**
 * Worker that drains the owner's session queue, then waits until wakeUp or stopSending.
 */
final class SessionSender extends Thread {
	final SessionTracker owner;
	private Context context;
	// True from construction, so a stop requested before run begins is kept.
	private boolean running = true;

	public SessionSender(SessionTracker paramSessionTracker,
			Context paramContext) {
		super("Session Sender");
		owner = paramSessionTracker;
		context = paramContext;
	}

	@Override
	public final void run() {
		for (; running;) {
			while (!owner.sessionStore.isEmpty() && running) {
				Session bindSession = owner.sessionStore.dequeue();
				// Inactive sessions and a missing sink fall through to the warning below.
				if ((owner.sessionSink != null) && bindSession.isActive()) {
					try {
						StatsService.getStatsTracker().debug(
								"Recording session of type ["
										+ bindSession.getSessionType() + "] "
										+ bindSession.getStartTime());
						SessionSubmitter sink = owner.sessionSink;
						// The local record is deleted only after submit returns true.
						if (sink.submit(bindSession) && bindSession.delete(context)) {
							StatsService.getStatsTracker().debug(
									"Destroyed local session record "
											+ bindSession.getStartTime());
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
				// running is checked under the lock, and stopSending sets it under the same lock
				// before notifyAll.
				if (running)
					try {
						// An interrupt just restarts the loop, which then rechecks running.
						wait();
					} catch (InterruptedException localInterruptedException) {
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
