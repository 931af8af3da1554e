// Stand-in for the Socialize SDK's com.socialize.ui.actionbar.ActionBarOptions.
package com.socialize.ui.actionbar;

public class ActionBarOptions {
	private boolean addScrollView = true;

	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}
}
