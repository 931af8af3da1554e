/*
 * Handles a video link by starting VideoViewActivityNew with the entity's playable video URL under
 * the "url" extra instead of the URL passed to handle, so each link plays the video of the entity
 * fixed at construction.
 */
package com.cyvotia.app183142.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.link.UrlHandler;

final class OpenVideoListener implements UrlHandler {

    final WebViewActivity activity;
    private Entity entity;
    private Context context;
	
    public OpenVideoListener(WebViewActivity activity, Context context, Entity entity) {
        this.activity = activity;
		this.entity = entity;
		this.context = context;
    }
    
    @Override
    public final void handle(String url) {
    	final Intent videoIntent = new Intent(context, VideoViewActivityNew.class);
		videoIntent.putExtra("url", entity.getPlayableVideoUrl());
		
		activity.startActivity(videoIntent);
    }

}
