/*
 * Loads app configuration in two layers: key–value properties from AppProperties and a structured
 * AppConfig parsed from the bundled "config.json" asset. When "config.live.enabled" is set, it
 * builds a remote source for the same file from the asset config's host and build key. That source
 * gets a fallback downloader and a maximum age, and its result replaces the asset config. Services
 * such as AdService and AnalyticsService read both objects through the getters during their own
 * start.
 */
package com.cyvotia.app183142.core;

import android.content.Context;

import com.cyvotia.app183142.config.AppConfig;
import com.cyvotia.app183142.config.AppProperties;
import com.cyvotia.app183142.config.AssetConfigSource;
import com.cyvotia.app183142.config.RemoteConfigSource;
import com.cyvotia.app183142.net.FallbackDownloader;
import com.cyvotia.app183142.net.HttpDownloader;
import com.cyvotia.app183142.net.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigService extends LifecycleService {

    private AppConfig config;
    private AppProperties configProvider;
    private FallbackDownloader liveConfigDownloader;

    protected final synchronized boolean initialize(Context context) throws IOException, JSONException {
        // Once both are loaded, repeat calls do nothing. release clears both, so a later start
        // loads them again.
        if (config == null || configProvider == null) {
            configProvider = AppProperties.getInstance();
            configProvider.load(context);

            AssetConfigSource assetSource = new AssetConfigSource("config.json");
            this.config = assetSource.load(context);

            boolean liveConfEnabled = configProvider.getBoolean("config.live.enabled");

            if (liveConfEnabled) {
                String host = config.getHost();
                String buildPk = config.getBuildPk();

                RemoteConfigSource configSource = new RemoteConfigSource("config.json", host, buildPk);
                configSource.onPrepare(context);
                liveConfigDownloader = new FallbackDownloader(new HttpDownloader(context), new UrlDownloader(context));
                liveConfigDownloader.setup(context);
                configSource.setDownloader(liveConfigDownloader);

                // Defaults to -1 when "config.max.life" is not set.
                long confRefreshMins = configProvider.getLong("config.max.life", -1);
                configSource.setMaxAgeMinutes(confRefreshMins);

                config = configSource.load(context);
            }
        }
        return true;
    }

    protected final void release(Context context) {
        configProvider = null;
        config = null;
        // The downloader exists only if live config was enabled at start.
        if (liveConfigDownloader != null) {
            liveConfigDownloader.teardown(context);
        }
    }

    public final AppConfig getConfig() {
        return config;
    }

    public final AppProperties getConfigProvider() {
        return configProvider;
    }

}
