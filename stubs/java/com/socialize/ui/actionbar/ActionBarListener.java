// Stand-in for the Socialize SDK's com.socialize.ui.actionbar.ActionBarListener (the app passes null).
package com.socialize.ui.actionbar;

public interface ActionBarListener {
}
