/*
 * Process-wide key/value settings read once from the app.conf asset into a java.util.Properties,
 * with typed getters that fall back to defaults. Until load has run, the getters see an empty
 * Properties and return only their defaults. load is synchronized and guarded by the loaded flag,
 * so later calls do nothing, while the getters read without locking.
 */
package com.cyvotia.app183142.config;

import android.content.Context;

import com.cyvotia.app183142.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AppProperties {

    private static final AppProperties INSTANCE = new AppProperties();
    private final Properties properties = new Properties();
    private boolean loaded = false;

    public static final AppProperties getInstance() {
        return AppProperties.INSTANCE;
    }

    /**
     * Blank values count as missing here, unlike getInt and getLong, which fall back only when the
     * key is absent.
     */
    public final String getProperty(String key, String defaultValue) {
        String property = properties.getProperty(key);
        return !StringUtil.isBlank(property) ? property : defaultValue;
    }

    public final String getProperty(String key) {
        return properties.getProperty(key);
    }

    public final String getPropertyOrDefault(String key, String defaultValue) {
        String value = getProperty(key);
        return !StringUtil.isBlank(value) ? value : defaultValue;
    }

    /**
     * An absent key gives 0; a present but non-numeric value throws NumberFormatException.
     */
    public final float getFloat(String key) {
        String property = getProperty(key);
        return null == property ? 0 : Float.parseFloat(property);
    }

    /**
     * has default safety built-in
     */
    public final int getInt(String key, int defaultValue) {
        // Only an absent key returns defaultValue; a present value is parsed as is, so "abc" or ""
        // throws NumberFormatException.
        String property = getProperty(key);
        return null == property ? defaultValue : Integer.parseInt(property);
    }

    /**
     * has default safety built-in
     */
    public final long getLong(String key, long defaultValue) {
        String property = getProperty(key);
        return null == property ? defaultValue : Long.parseLong(property);
    }

    public final boolean getBoolean(String key) {
        String property = getProperty(key);
        // An absent key reads as true; any present value other than "true", in any letter case,
        // reads as false.
        return null == property ? true : Boolean.parseBoolean(property);
    }

    public final synchronized void load(Context context) throws IOException {
        if (!loaded) {
            InputStream in = null;
            try {
                in = context.getAssets().open("app.conf");
                properties.load(in);
            } finally {
                if (in != null) in.close();
            }

            // Set only after the stream was read, so a failed open or parse leaves it false and
            // the next call tries again.
            loaded = true;
        }
    }
}
