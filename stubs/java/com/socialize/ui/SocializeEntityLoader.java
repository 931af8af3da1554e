// Stand-in for the Socialize SDK's com.socialize.ui.SocializeEntityLoader: opens an entity's own
// screen.
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

public interface SocializeEntityLoader {
	boolean canLoad(Context context, Entity entity);

	void loadEntity(Activity activity, Entity entity);
}
