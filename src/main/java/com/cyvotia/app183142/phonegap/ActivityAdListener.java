package com.cyvotia.app183142.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app183142.config.ModuleConfig;
import com.cyvotia.app183142.sections.SectionClickListener;

/**
 * Section click listener that ends the current activity, passing the clicked
 * section as the activity result.
 */
public final class ActivityAdListener extends SectionClickListener {
	public ActivityAdListener(Activity activity, View avd) {
		super(activity, avd);
	}
	
	/**
	 * The section index becomes the result code, then the activity closes with no transition
	 * animation.
	 */
	@Override
	protected final void openSection(ModuleConfig module, int section) {
		//finish this activity
		activity.setResult(section);
		activity.finish();
		activity.overridePendingTransition(0,0);
	}
}
