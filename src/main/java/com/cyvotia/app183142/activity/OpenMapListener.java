/*
 * Handles a map link by starting MapViewActivity with the entity's latitude, longitude and title
 * as the extras "lat", "long" and "caption"; the location comes from the entity given at
 * construction, not from the handled URL.
 */
package com.cyvotia.app183142.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.link.UrlHandler;

final class OpenMapListener implements UrlHandler {

    final WebViewActivity activity;
    private Entity entity;
    private Context context;
	
    public OpenMapListener(WebViewActivity activity, Context context, Entity entity) {
        this.activity = activity;
		this.entity = entity;
		this.context = context;
    }
    
    @Override
    public final void handle(String url) {
		// The intent is built with the stored context but started from the activity.
		final Intent i = new Intent(context, MapViewActivity.class);
		i.putExtra("lat", entity.getGeoPointLat());
        i.putExtra("long", entity.getGeoPointLong());
        i.putExtra("caption", entity.getTitle());
        activity.startActivity(i);
    }
}
