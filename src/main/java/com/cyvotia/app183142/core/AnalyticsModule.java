package com.cyvotia.app183142.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Keeps the resources of the context it is started with, for display metrics and drawables.
 */
public final class AnalyticsModule extends LifecycleService {

    private Resources resources;

    protected final synchronized boolean initialize(Context context) {
        resources = context.getResources();
        return true;
    }

    /**
     * Null before start.
     */
    public final DisplayMetrics getDisplayMetrics() {
        return resources != null ? resources.getDisplayMetrics() : null;
    }

    /**
     * Returns the kept context resources, as SafeBitmapDrawable takes them.
     */
    public final Resources getResources() {
        return resources;
    }
}
