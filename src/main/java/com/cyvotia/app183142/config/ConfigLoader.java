/*
 * Builds an AppConfig from a JSON document whose stream subclasses supply through openStream, then
 * hands stream and parsed JSON back through closeStream in a finally block, even when parsing
 * fails. load records the device id, then reads the application, third_party_auths, configuration,
 * build and modules sections in that order. Required values, such as the application pk, the
 * header colour components, the build pk and the modules array, throw and abort the load. Optional
 * ones are each wrapped so a JSONException leaves the AppConfig default. onPrepare does nothing
 * here; RemoteConfigSource overrides it to compute the paths its openStream needs.
 */
package com.cyvotia.app183142.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.util.JsonUtil;
import com.cyvotia.app183142.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigLoader {

    public void onPrepare(Context context) {
    }

    /**
     * json stays null when openStream or parsing fails, which tells closeStream that nothing was
     * parsed.
     */
    public final AppConfig load(Context context) throws IOException, JSONException {

        AppConfig appConfig = new AppConfig();

        // Runs before the try, so an exception here skips closeStream entirely.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        appConfig.setDeviceId(telephonyManager.getDeviceId());

        InputStream in = null;
        JSONObject json = null;

        try {
            in = openStream(context);
            json = JsonUtil.parseJson(in);
            JSONObject app = json.getJSONObject("application");
            // The host is read from the top level of the document, not from the application
            // object; each required string is trimmed before use.
            appConfig.setHost(JsonUtil.getStringOrEmpty(json, "cyvotia_host").trim());
            // pk must be integer text after trimming, e.g. " 42 " gives 42; anything else throws
            // NumberFormatException out of load.
            appConfig.setAppId(Integer.parseInt(JsonUtil.getStringOrEmpty(app, "pk").trim()));
            appConfig.setDisplayName(JsonUtil.getStringOrEmpty(app, "display_name").trim());
            appConfig.setVersion(JsonUtil.getStringOrEmpty(app, "version_no").trim());
            appConfig.setUser(JsonUtil.getStringOrEmpty(app, "user").trim());

            // Social support is off unless the key is present, non-null and true;
            // JSONObject.getBoolean also accepts the strings "true" and "false".
            boolean enabled = false;
            if (app.has("socialize_enabled") && !app.isNull("socialize_enabled")) {
                enabled = app.getBoolean("socialize_enabled");
            }
            appConfig.setSocialEnabled(enabled);

            // getOptionalString yields null for an absent or JSON null key, so these fields stay
            // null rather than empty.
            appConfig.setConsumerKey(getOptionalString(app, "socialize_consumer_key"));
            appConfig.setConsumerSecret(getOptionalString(app, "socialize_consumer_secret"));

            // Only entries whose fields object names company 1 contribute; with several such
            // entries the last one's key wins, and company text that is not an integer throws.
            if (json.has("third_party_auths") && !json.isNull("third_party_auths")) {
                JSONArray authsArray = json.getJSONArray("third_party_auths");
                if (authsArray.length() > 0) {
                    for (int i = 0; i < authsArray.length(); i++) {
                        JSONObject auth = authsArray.getJSONObject(i);
                        if (!auth.has("fields") || auth.isNull("fields"))
                            continue;
                        JSONObject fields = auth.getJSONObject("fields");
                        if (!fields.has("company") || fields.isNull("company"))
                            continue;
                        String company = JsonUtil.getStringOrEmpty(fields, "company").trim();
                        if (company.length() > 0) {
                            switch (Integer.parseInt(company)) {
                                case 1:
                                    appConfig.setThirdPartyKey(getOptionalString(fields, "key"));
                                    break;
                            }
                        }
                    }
                }
            }

            // configuration is required; getJSONObject throws when it is missing.
            JSONObject config = json.getJSONObject("configuration");

            // Header colours are parsed before the optional fields below, so a bad colour
            // component aborts the load before any of them are read.
            appConfig.setHeaderStyle(parseHeaderStyle(config));

            // Each optional field has its own try so one failed lookup does not skip the others; a
            // failed one keeps the AppConfig default.
            try {
                appConfig.setSplashUrl(JsonUtil.getStringOrEmpty(app, "splash_url"));
            } catch (JSONException ignored) {
            }

            try {
                appConfig.setAdTag(JsonUtil.getStringOrEmpty(config, "ad_tag"));
            } catch (JSONException ignored) {
            }

            try {
                appConfig.setAdType(JsonUtil.getStringOrEmpty(config, "ad_type"));
            } catch (JSONException ignored) {
            }

            try {
                appConfig.setAduponDisplayType(JsonUtil.getStringOrEmpty(app, "adupon_display_type"));
            } catch (JSONException ignored) {
            }

            try {
                // getBoolean throws when login is absent or not boolean-like, which leaves
                // loginEnabled false.
                appConfig.setLoginEnabled(config.getBoolean("login"));
            } catch (JSONException ignored) {
            }

            try {
                appConfig.setLoginUrl(JsonUtil.getStringOrEmpty(config, "login_url"));
            } catch (JSONException ignored) {
            }

            try {
                appConfig.setAllowUntrustedSsl(app.getBoolean("allow_untrusted_ssl_certificates"));
            } catch (JSONException ignored) {
            }

            try {
                appConfig.setUrbanAirshipKey(JsonUtil.getStringOrEmpty(app, "urbanairship_app_key"));
            } catch (JSONException ignored) {
            }
            try {
                appConfig.setUrbanAirshipSecret(JsonUtil.getStringOrEmpty(app, "urbanairship_app_secret"));
            } catch (JSONException ignored) {
            }

            // build.pk is required and read with getString, so a missing key throws rather than
            // giving an empty string.
            JSONObject build = json.getJSONObject("build");
            appConfig.setBuildPk(build.getString("pk").trim());

            Map modules = parseModules(json);

            appConfig.setModules(modules);

            // The LinkedHashMap keeps JSON order, so the first module that parsed becomes primary;
            // with none, primaryModule stays null.
            if (modules.size() > 0) {
                appConfig.setPrimaryModule(((ModuleConfig) modules.values().iterator().next()));
            }

        } finally {
            // Runs on success and failure alike; in may be null when openStream threw.
            closeStream(context, in, json);
        }

        return appConfig;
    }

    public abstract InputStream openStream(Context context) throws IOException;

    public abstract void closeStream(Context context, InputStream inputStream, JSONObject json) throws IOException;

    /**
     * Absent keys and JSON null both give null; any other value is returned as a string by
     * getString.
     */
    private static String getOptionalString(JSONObject jo, String key) throws JSONException {
        return (jo.has(key) && !jo.isNull(key)) ? jo.getString(key) : null;
    }

    /**
     * Each colour comes from three integer texts passed to Color.rgb, e.g. row title 255, 128, 0
     * gives opaque orange and colorRgb "rgb(255,128,0)". Any missing or non-integer component
     * throws out of load. header_image is optional: a blank or null value leaves showHeaderImage
     * false.
     */
    private static HeaderStyle parseHeaderStyle(JSONObject config) throws JSONException {
        HeaderStyle style = new HeaderStyle();
        style.setHeaderBgColor(Color.rgb(Integer.parseInt(JsonUtil.getStringOrEmpty(config, "header_bg_red").trim()), Integer.parseInt(JsonUtil.getStringOrEmpty(config, "header_bg_green").trim()), Integer.parseInt(JsonUtil.getStringOrEmpty(config, "header_bg_blue").trim())));
        style.setHeaderTitleBgColor(Color.rgb(Integer.parseInt(JsonUtil.getStringOrEmpty(config, "header_title_bg_red").trim()), Integer.parseInt(JsonUtil.getStringOrEmpty(config, "header_title_bg_green").trim()), Integer.parseInt(JsonUtil.getStringOrEmpty(config, "header_title_bg_blue").trim())));
        style.setSectionHeaderBgColor(Color.rgb(Integer.parseInt(JsonUtil.getStringOrEmpty(config, "section_header_bg_red").trim()), Integer.parseInt(JsonUtil.getStringOrEmpty(config, "section_header_bg_green").trim()), Integer.parseInt(JsonUtil.getStringOrEmpty(config, "section_header_bg_blue").trim())));
        style.setRowDescColor(Color.rgb(Integer.parseInt(JsonUtil.getStringOrEmpty(config, "row_desc_red").trim()), Integer.parseInt(JsonUtil.getStringOrEmpty(config, "row_desc_green").trim()), Integer.parseInt(JsonUtil.getStringOrEmpty(config, "row_desc_blue").trim())));

        int red = Integer.parseInt(JsonUtil.getStringOrEmpty(config, "row_title_red").trim());
        int green = Integer.parseInt(JsonUtil.getStringOrEmpty(config, "row_title_green").trim());
        int blue = Integer.parseInt(JsonUtil.getStringOrEmpty(config, "row_title_blue").trim());
        style.setRowTitleColor(Color.rgb(red, green, blue));
        // Only the row title colour is also kept as text, replacing the "#000000" default.
        style.setColorRgb("rgb(" + red + "," + green + "," + blue + ")");

        String headerImage = null;
        try {
            headerImage = JsonUtil.getStringOrEmpty(config, "header_image");
        } catch (JSONException ignored) {
        }

        boolean showHeaderImage = false;

        if (!StringUtil.isBlankOrNull(headerImage)) {
            style.setHeaderImage(headerImage);
            showHeaderImage = true;
        }

        style.setShowHeaderImage(showHeaderImage);

        return style;
    }

    /**
     * The modules array itself is required, but each entry is built in its own try, so a malformed
     * entry is reported and skipped while the rest are kept. Entries are keyed by url: two modules
     * with the same url share one slot that holds the later module at the earlier position, and a
     * module without url is stored under the null key.
     */
    private static Map parseModules(JSONObject json) throws JSONException {
        JSONArray modules = json.getJSONArray("modules");
        int size = modules.length();
        Map moduleMap = new LinkedHashMap();

        for (int i = 0; i < size; i++) {
            try {
                JSONObject modAll = modules.getJSONObject(i);
                JSONObject mod = modAll.getJSONObject("fields");
                String name = getNullableString(mod, "name");
                String url = getNullableString(mod, "url");
                String type = getNullableString(mod, "type");
                String cssSnippet = getNullableString(mod, "css_snippet");
                String jsSnippet = getNullableString(mod, "js_snippet");
                String iconUrl = getNullableString(mod, "icon");
                // Keeps the last path segment, e.g. "images/icons/news.png" gives "news.png"; a
                // module without one has no icon.
                String[] split = iconUrl == null ? new String[0] : iconUrl.split("/");
                String icon = null;

                if (split.length > 0) {
                    icon = split[split.length - 1];
                }

                ModuleConfig moduleConfig = new ModuleConfig();
                moduleConfig.setIcon(icon);
                moduleConfig.setUrl(url);
                moduleConfig.setName(name);
                moduleConfig.setType(type);
                moduleConfig.setCssSnippet(cssSnippet);
                moduleConfig.setJsSnippet(jsSnippet);

                moduleMap.put(url, moduleConfig);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        return moduleMap;
    }

    /**
     * Turns any present value into its text, e.g. a number 3 becomes "3"; a null object or an
     * absent key gives null.
     */
    private static String getNullableString(JSONObject json, String key) {
        if (json != null)
            try {
                Object object = json.get(key);
                if (object != null)
                    return object.toString();
            } catch (JSONException ignored) {
            }

        return null;
    }
}
