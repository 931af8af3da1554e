/*
 * Switches the main ViewFlipper of an Activity between its child views, chosen by name or by id. A
 * static table maps names to ids. initialize finds the flipper and gives it fade animations.
 * showView selects a child, looking the flipper up again first if it was missing.
 */
package com.cyvotia.app183142.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app183142.R;

import java.util.Map;
import java.util.TreeMap;

public final class ViewSwitcher extends LifecycleService {
	private static final Map viewIdMap = new TreeMap();
	private Activity activity;
	private ViewFlipper flipper;

	static {
		viewIdMap.put("album", R.id.albumview);
		viewIdMap.put("rss", R.id.feedview);
		viewIdMap.put("message", Integer.valueOf(-101));
		viewIdMap.put("html", Integer.valueOf(-100));
	}

	@Override
	protected final boolean initialize(Context context) {
		// Only an Activity context that contains the flipper counts as success.
		boolean flag = context instanceof Activity;
		if (flag) {
			activity = ((Activity) context);
			flipper = ((ViewFlipper) activity
					.findViewById(R.id.main_content_flipper));
			if (flipper != null) {
				flipper.setInAnimation(context, android.R.anim.fade_in);
				flipper.setOutAnimation(context, android.R.anim.fade_out);
			}
			flag = flipper != null;
		}

		return flag;
	}

	public static int idForName(String name) {
		int id;
		// A null or unmapped name falls back to the feed view.
		if ((name == null) || !viewIdMap.containsKey(name))
			id = R.id.feedview;
		else {
			id = ((Integer) viewIdMap.get(name)).intValue();
		}
		return id;
	}

	public final View showView(int viewId) {
		// Passing null as the varargs array leaves the view's tag as it was.
		return showView(viewId, null);
	}

	public final View showView(int viewId, Object... args) {

		ensureFlipper();
		View view = flipper.findViewById(viewId);
		if (args != null)
			view.setTag(args);
		// indexOfChild gives -1 when the view is not a direct child of the flipper.
		int index = flipper.indexOfChild(view);
		StatsService.getStatsTracker().debug(
				"Showing view " + viewId + " at index " + index);
		flipper.setDisplayedChild(index);
		return view;
	}

	private void ensureFlipper() {
		if ((flipper == null) && (activity != null))
			flipper = ((ViewFlipper) activity
					.findViewById(R.id.main_content_flipper));
	}
}
