/*
 * Reports sessions to the analytics host with an HTTP GET. buildUrls must run first: it reads the
 * config and either disables sending or builds two URLs. One URL is for download sessions and one
 * is for all other types, and each carries the device id, app id, build and a hashed key. submit
 * picks the URL by session type. It returns true for a 200 response or when sending is disabled,
 * and false for any other status.
 */
package com.cyvotia.app183142.session.http;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.config.AppConfig;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.session.Session;
import com.cyvotia.app183142.session.SessionSubmitter;
import com.cyvotia.app183142.util.Md5Hasher;
import com.cyvotia.app183142.util.StringUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpSessionSender implements SessionSubmitter
{
    private String downloadUrl;
    private String sessionUrl;
    /**
     * Starts true, so buildUrls must run before submit, or the URLs are still null.
     */
    private boolean enabled = true;

    public final void buildUrls()
    {
        AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();
        // Sending is turned off when the session.enabled flag is false or the host is blank; the
        // URLs are then left unset.
        if (!SystemManager.getInstance().getConfigModule().getConfigProvider().getBoolean("session.enabled") || StringUtil.isBlankOrNull(config.getHost()))
        {
            enabled = false;
            return;
        }

        String deviceId = config.getDeviceId();
        int appPk = config.getAppId();
        String buildPk = config.getBuildPk();
        // The key is the upper-cased MD5 of the salt text followed by the device id and app id, so
        // it differs per device and app.
        String md5Hash = Md5Hasher.md5("SESSION_KEY_SALT" + deviceId + appPk).toUpperCase();
        // Each path root comes from config and has a built-in default; both URLs share the same
        // query string.
        downloadUrl = config.getHost() + SystemManager.getInstance().getConfigModule().getConfigProvider().getProperty("download.url.root", "/analytics/log_application_new_user") + "?udid=" + deviceId + "&app=" + appPk + "&build=" + buildPk
                + "&k=" + md5Hash;

        sessionUrl = config.getHost() + SystemManager.getInstance().getConfigModule().getConfigProvider().getProperty("session.url.root", "/analytics/log_application_session") + "?udid=" + deviceId + "&app=" + appPk + "&build=" + buildPk
                + "&k=" + md5Hash;
    }

    @Override
    public final boolean submit(Session aSession) throws IOException
    {
        if(!enabled)
        {
            // Disabled sending is reported as success, just like a sent session.
            return true;
        }
        DefaultHttpClient httpClient = null;
        try
        {
            httpClient = new DefaultHttpClient();

            String url = sessionUrl;

            switch (aSession.getSessionType())
            {
                case DOWNLOAD:
                    url = downloadUrl;
                    break;
                default:
                    url = sessionUrl;
            }

            StatsService.getStatsTracker().info("Calling session api [" + url + "]");

            HttpGet method = new HttpGet(url);
            HttpResponse response = httpClient.execute(method);
            Integer statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 returns false, including other 2xx codes.
            if (statusCode.intValue() != 200)
            {
                StatsService.getStatsTracker().warn("Session api responded with [" + statusCode + "].  Session will be queued");
                return false;
            }
            else
            {
                return true;
            }
        }
        finally
        {
            // Shuts down the client's connections on every exit path, including when execute
            // throws IOException.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
