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
	public ActivityAdListener(Activity activity, View adView) {
		super(activity, adView);
	}
	
	/**
	 * The section index becomes the result code, then the activity closes with no transition
	 * animation.
	 */
	@Override
	protected final void openSection(ModuleConfig module, int sectionIndex) {
		//finish this activity
		activity.setResult(sectionIndex);
		activity.finish();
		activity.overridePendingTransition(0,0);
	}
}
