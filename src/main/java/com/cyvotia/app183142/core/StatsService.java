/*
 * Owns the app logger. The logger is created in the constructor, so it exists before start, and
 * each start resets its level. getStatsTracker gives other classes static access by fetching this
 * service from SystemManager under loggerId.
 */
package com.cyvotia.app183142.core;

import android.content.Context;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.log.CyvoTiaLogger;
import com.cyvotia.app183142.log.Logger;

public final class StatsService extends LifecycleService {

	private CyvoTiaLogger statsTracker;
	
	public StatsService() {
		super();
		statsTracker = new CyvoTiaLogger();
	}
	
	protected final boolean initialize(Context context) {
		if(statsTracker != null) {
			statsTracker.resetLevel();
		}
		return true;
	}
	
	public static final Logger getStatsTracker() {
		StatsService statsService = (StatsService) SystemManager.getInstance().getModule(SystemManager.loggerId);
		return statsService.statsTracker;
	}
}
