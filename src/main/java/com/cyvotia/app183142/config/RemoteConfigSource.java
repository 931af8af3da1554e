/*
 * Config source that prefers a recent cached copy in the app's files, then a download from the
 * server, and finally the bundled asset of the same name. onPrepare must run first, since it
 * builds the cache path and the remote URL. Without a downloader set, every download attempt ends
 * in the asset fallback. openStream records in fromServer whether the stream came from the
 * network, and closeStream then writes the parsed JSON to the cache so later loads within
 * maxAgeMinutes skip the network.
 */
package com.cyvotia.app183142.config;

import android.content.Context;

import com.cyvotia.app183142.cache.ErrorMessages;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.net.DownloadResult;
import com.cyvotia.app183142.net.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class RemoteConfigSource extends AssetConfigSource {

    private String baseUrl;
    private String buildId;
    private String remoteUrl;
    private String cachedFilePath;
    private Downloader downloader;
    /**
     * Starts at -1, and any value of 0 or below disables the cache check, so every load tries the
     * server first.
     */
    private long maxAgeMinutes = -1L;
    /**
     * Whether the last stream opened came from the server; only such a config is kept.
     */
    private boolean fromServer;

    public RemoteConfigSource(String assetName, String baseUrl, String buildId) {
        super(assetName);
        this.baseUrl = baseUrl;
        this.buildId = buildId;
    }

    @Override
    public final void onPrepare(Context context) {
        super.onPrepare(context);
        // The cache file has the asset's name inside getFilesDir.
        cachedFilePath = context.getFilesDir() + System.getProperty("file.separator") + getAssetName();
        // The remote URL is baseUrl, then the path from app.conf's config.url.root or the built-in
        // default, then buildId appended directly after it.
        remoteUrl = baseUrl + AppProperties.getInstance().getProperty("config.url.root", "/app_manager/edit_app/mashup/get_app_config/?build=") + buildId;
    }

    @Override
    public final InputStream openStream(Context context) throws IOException {
        InputStream in;
        fromServer = false;
        /*
         * prefer a fresh local copy, then the remote config, and fall back
         * to the config bundled with the application
         */
        try {
            StatsService.getStatsTracker().info("Checking local file path for config: " + cachedFilePath);
            File cachedFile = new File(cachedFilePath);
            // The cache is used only when maxAgeMinutes is positive and the file is younger than
            // that, e.g. 30 minutes allows an age below 1,800,000 ms.
            if (cachedFile.exists() && maxAgeMinutes > 0L && ((System.currentTimeMillis() - cachedFile.lastModified()) < maxAgeMinutes * 60L * 1000L)) {
                StatsService.getStatsTracker().info("Using local file path for config: " + cachedFilePath);
                in = new FileInputStream(cachedFile);
            } else {
                StatsService.getStatsTracker().info("Checking remote file path for config: " + remoteUrl);
                DownloadResult result = downloader.fetch(remoteUrl, null);
                // Only a status whose masked bits match the expected value counts as a success;
                // any other status is logged with its description and falls back to the asset.
                if ((result.status & 0x11000000) == 16777216) {
                    StatsService.getStatsTracker().info("Using remote file path for config: " + remoteUrl);
                    in = result.stream;
                    fromServer = true;
                } else {
                    StatsService.getStatsTracker().error("Live config download failed with result [" + ErrorMessages.describe(result.status) + "], reverting to default");
                    in = super.openStream(context);
                }
            }
        } catch (Exception e) {
            // Any exception while checking the cache or downloading also ends in the bundled
            // asset; an exception from that fallback propagates to load.
            ErrorReporter.report(e);
            in = super.openStream(context);
        }
        return in;
    }

    @Override
    public final void closeStream(Context context, InputStream inputStream, JSONObject json) throws IOException {
        super.closeStream(context, inputStream, json);

        // Rewrites the cache only with a config parsed from the server, so the file's age is that
        // of the last download.
        if (json != null && fromServer) {
            FileOutputStream out = null;

            try {
                out = new FileOutputStream(cachedFilePath);
                // The file holds the re-serialized JSON, not the downloaded bytes, encoded with
                // the platform default charset.
                out.write(json.toString().getBytes());
                out.flush();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    public final void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    public final void setMaxAgeMinutes(long maxAgeMinutes) {
        this.maxAgeMinutes = maxAgeMinutes;
    }
}
