package com.cyvotia.app183142.socialize;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.config.AppConfig;
import com.cyvotia.app183142.util.StringUtil;
import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

// Shows the Socialize action bar when it is enabled and configured;
// on any failure or missing credentials the plain layout is inflated instead.
public final class SocializeActionBar{
  /**
   * On fallback, resId is inflated directly; otherwise it is handed to Socialize to show with the
   * action bar.
   */
  public static View createActionBar(Activity activity, int resId, String url, String entryId, String entryName){
    try {
    	AppConfig ac = SystemManager.getInstance().getConfigModule().getConfig();
    	if(ac.getSocialEnabled()){
    	    final String consumerKey		= ac.getConsumerKey();
    	    final String consumerSecret		= ac.getConsumerSecret();
    	    final String facebookAppId		= ac.getThirdPartyKey();
  		    Entity entity = Entity.newInstance(entryId,entryName);
  		    // keep the source url as metadata
  		    entity.setMetaData(url);
  		    
            // Use our loader for Socialize entities.
  		    Socialize.getSocialize().getConfig().setProperty("socialize.entity.loader", WebEntityLoader.class.getName());
  		    
            // Both consumer credentials must be non-blank to show the bar. The Facebook app id is
            // optional.
            if(!StringUtil.isBlank(consumerKey) && !StringUtil.isBlank(consumerSecret)){
            	Socialize.getSocialize().getConfig().setSocializeCredentials(consumerKey, consumerSecret);
            	if( !StringUtil.isBlank(facebookAppId)){
            		Socialize.getSocialize().getConfig().setFacebookAppId(facebookAppId);
            	}
            	ActionBarOptions options = new ActionBarOptions();
            	options.setAddScrollView(false);
		  		return Socialize.getSocializeUI().showActionBar(activity, resId, entity,
		                              									 options, null);
	        }
	    }
	}catch (Exception e) {
		e.printStackTrace(); // continue with the fallback
	}
	
	// fall back to the plain layout
	LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	return vi.inflate(resId, null);
  }
	
}
