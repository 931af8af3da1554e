// Stand-in for the Socialize SDK's com.socialize.config.SocializeConfig: keeps the properties and
// credentials it is given.
package com.socialize.config;

import java.util.Properties;

public class SocializeConfig {
	private final Properties properties = new Properties();

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public void setSocializeCredentials(String consumerKey, String consumerSecret) {
		setProperty("socialize.consumer.key", consumerKey);
		setProperty("socialize.consumer.secret", consumerSecret);
	}

	public void setFacebookAppId(String appId) {
		setProperty("facebook.app.id", appId);
	}
}
