package com.cyvotia.app183142.errors;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.core.StatsService;

/**
 * Logs problems through the stats tracker; errors also go to the analytics service. Never throws.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        logError(String.valueOf(t), t);
    }

    public static void logError(String message, Throwable t) {
        try {
            StatsService.getStatsTracker().error(message, t);
            SystemManager.getInstance().getAnalyticsServiceModule().logException(t);
        } catch (Throwable ignored) {
            // reporting must never fail the caller, not even on OutOfMemoryError
        }
    }

    public static void logWarning(String message, Throwable t) {
        try {
            StatsService.getStatsTracker().warn(message, t);
        } catch (Throwable ignored) {
        }
    }
}
