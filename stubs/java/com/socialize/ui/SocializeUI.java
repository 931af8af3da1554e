// Stand-in for the Socialize SDK's com.socialize.ui.SocializeUI: showActionBar inflates the screen's
// layout and returns it above a plain bar view, keeping the entity and options it is given.
package com.socialize.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarListener;
import com.socialize.ui.actionbar.ActionBarOptions;

public class SocializeUI {
	private Entity entity;
	private ActionBarOptions options;
	private ActionBarListener listener;

	public View showActionBar(Activity activity, int layoutId, Entity entity, ActionBarOptions options,
			ActionBarListener listener) {
		this.entity = entity;
		this.options = options;
		this.listener = listener;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		View content = activity.getLayoutInflater().inflate(layoutId, root, false);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		int barHeight = (int) (44 * activity.getResources().getDisplayMetrics().density);
		root.addView(new View(activity), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));
		return root;
	}
}
