/*
 * Hosts PhoneGapActivity inside an activity group. onCreate copies its own extras into a new
 * intent, starts the child under the id "PhoneGapActivity" and uses the child's window as its
 * content view.
 */
package com.cyvotia.app183142.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class PhoneGapActivityGroup extends ActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent mIntent = new Intent(this, PhoneGapActivity.class);
		Bundle extras = getIntent().getExtras();
		mIntent.putExtras(extras);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = getLocalActivityManager().startActivity("PhoneGapActivity", mIntent);
		setContentView(w.getDecorView());
	}
}
