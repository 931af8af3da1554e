// Stand-in for the Socialize SDK's com.socialize.Socialize (not on any registry): entry point to its
// configuration and UI.
package com.socialize;

import com.socialize.config.SocializeConfig;
import com.socialize.ui.SocializeUI;

public class Socialize {
	private static final Socialize INSTANCE = new Socialize();
	private static final SocializeUI UI = new SocializeUI();
	private final SocializeConfig config = new SocializeConfig();

	public static Socialize getSocialize() {
		return INSTANCE;
	}

	public static SocializeUI getSocializeUI() {
		return UI;
	}

	public SocializeConfig getConfig() {
		return config;
	}
}
