/*
 * Holds the settings of one app build as read from its configuration JSON. These include the
 * server host, numeric app id, build key and names, device id and header styling. It also keeps an
 * ordered module map whose first module is the primary one, plus splash and ad settings,
 * third-party keys, and login and SSL flags. Protected setters can only be called from this
 * package, where ConfigLoader.load fills a fresh instance on each run; a few setters are public.
 * Getters return the stored values as they are, so a field never set stays null, false or zero,
 * except buildPk, which starts empty, and socialEnabled, which starts true.
 */
package com.cyvotia.app183142.config;

import java.util.Map;

public final class AppConfig {

    private String host;
    /**
     * Set from Integer.parseInt of the trimmed pk text, so text that is not an integer makes the
     * whole load throw instead of leaving zero.
     */
    private int appId;
    /**
     * Starts as an empty string rather than null; a completed load overwrites it with the trimmed
     * build pk, which is required.
     */
    private String buildPk = "";
    private String displayName;
    private String version;
    private String user;
    /**
     * Taken from TelephonyManager.getDeviceId at the start of load, before the config stream is
     * opened.
     */
    private String deviceId;
    private HeaderStyle headerStyle;
    /**
     * Raw map built by ConfigLoader, keyed by module url in the order the modules appear in the
     * JSON; primaryModule is its first value.
     */
    private Map modules;
    private ModuleConfig primaryModule;
    private String splashUrl;
    /**
     * Starts true, but load sets it on every run that gets this far, to false when the social flag
     * key is absent or JSON null.
     */
    private boolean socialEnabled = true;
    private String adTag;
    private String adType;
    private String consumerKey;
    private String consumerSecret;
    private String thirdPartyKey;
    private String aduponDisplayType;
    private String urbanAirshipKey;
    private String urbanAirshipSecret;
    /**
     * Stays false when the configuration has no readable login boolean, because load swallows that
     * JSONException.
     */
    private boolean loginEnabled;
    private String loginUrl;
    private boolean allowUntrustedSsl;

    public final HeaderStyle getHeaderStyle() {
        return headerStyle;
    }

    protected final void setHeaderStyle(HeaderStyle headerStyle) {
        this.headerStyle = headerStyle;
    }

    public final ModuleConfig getPrimaryModule() {
        return primaryModule;
    }

    protected final void setPrimaryModule(ModuleConfig primaryModule) {
        this.primaryModule = primaryModule;
    }

    public final String getDisplayName() {
        return displayName;
    }

    protected final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final int getAppId() {
        return appId;
    }

    protected final void setAppId(int appId) {
        this.appId = appId;
    }

    public final String getBuildPk() {
        return buildPk;
    }

    protected final void setBuildPk(String buildPk) {
        this.buildPk = buildPk;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    protected final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getHost() {
        return host;
    }

    protected final void setHost(String host) {
        this.host = host;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public final Boolean getLoginEnabled() {
        return loginEnabled;
    }

    protected final void setLoginEnabled(boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }

    public final String getLoginUrl() {
        return loginUrl;
    }

    protected final void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public final Boolean getAllowUntrustedSsl() {
        return allowUntrustedSsl;
    }

    protected final void setAllowUntrustedSsl(boolean allowUntrustedSsl) {
        this.allowUntrustedSsl = allowUntrustedSsl;
    }

    public final Map getModules() {
        return modules;
    }

    protected final void setModules(Map modules) {
        this.modules = modules;
    }

    public final String getSplashUrl() {
        return splashUrl;
    }

    protected final void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public final String getConsumerKey() {
        return consumerKey;
    }

    public final void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public final String getConsumerSecret() {
        return consumerSecret;
    }

    public final void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    public final String getThirdPartyKey() {
        return thirdPartyKey;
    }

    public final void setThirdPartyKey(String thirdPartyKey) {
        this.thirdPartyKey = thirdPartyKey;
    }

    public final boolean getSocialEnabled() {
        return socialEnabled;
    }

    public final void setSocialEnabled(boolean socialEnabled) {
        this.socialEnabled = socialEnabled;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getUser() {
        return user;
    }

    public final void setUser(String user) {
        this.user = user;
    }

    public final String getAduponDisplayType() {
        return aduponDisplayType;
    }

    protected final void setAduponDisplayType(String aduponDisplayType) {
        this.aduponDisplayType = aduponDisplayType;
    }

    public final String getUrbanAirshipKey() {
        return urbanAirshipKey;
    }

    protected final void setUrbanAirshipKey(String urbanAirshipKey) {
        this.urbanAirshipKey = urbanAirshipKey;
    }

    public final String getUrbanAirshipSecret() {
        return urbanAirshipSecret;
    }

    protected final void setUrbanAirshipSecret(String urbanAirshipSecret) {
        this.urbanAirshipSecret = urbanAirshipSecret;
    }

    public final String getAdType() {
        return adType;
    }

    protected final void setAdType(String adType) {
        this.adType = adType;
    }

    public final String getAdTag() {
        return adTag;
    }

    protected final void setAdTag(String adTag) {
        this.adTag = adTag;
    }
}
