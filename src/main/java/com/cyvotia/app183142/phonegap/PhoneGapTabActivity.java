package com.cyvotia.app183142.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.sections.SectionListBinder;

/**
 * Single-tab host embedding PhoneGapActivityGroup, with the section name in slider_text and an
 * optional ad.
 */
public class PhoneGapTabActivity extends TabActivity {

	View adView = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // set the layout
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must precede this call, or Android throws.
        setContentView(R.layout.phonegap_view);
        getWindow().setWindowAnimations(0);
        
        //get the section name
        String sectionName = getIntent().getExtras().getString("section");
        if(sectionName != null){
        	((TextView) findViewById(R.id.slider_text)).setText(sectionName);
        }
        
        TabHost tabs = getTabHost();

        // The full extras bundle, including "section", goes to the tab content.
        Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
        intent.putExtras(getIntent().getExtras());
	        tabs.addTab(tabs.newTabSpec("PhoneGapActivityGroup")
	                      .setIndicator("PhoneGapActivityGroup",
	                                    getResources().getDrawable(R.drawable.icon))
	                      .setContent(intent));
        
        // Only one tab exists, so index 0 is it.
        tabs.setCurrentTab(0);
        
        //load the ad if we need to
		LinearLayout ad_container = (LinearLayout) findViewById(R.id.ad_marker);
		// adView stays null when ads are off, and onDestroy checks for that.
		if(SystemManager.getInstance().getAdsModule().isAdsEnabled()){
			// The view is created here but added to ad_container only when AdViewListener gets
			// onLoaded.
			adView = SystemManager.getInstance().getAdsModule().createAdView(this, ad_container);
			AdViewListener adListener = new AdViewListener(this, ad_container);
			SystemManager.getInstance().getAdsModule().showAd(adView, adListener);
		}
		
		//bind the section list so that a section click finishes this activity
		SectionListBinder.bind(this, new ActivityAdListener(this, adView));
    }
    
    @Override
    protected void onDestroy() {
    	//make sure to destroy any ad to clear memory when this goes away
        if(adView != null) {
            //make sure to destroy the ad properly
            if(adView.getParent() != null) ((ViewGroup)adView.getParent()).removeView(adView);
            if(adView instanceof WebView) ((WebView)adView).destroy();
            adView = null;    
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    	// overridePendingTransition must follow finish to close without an exit animation.
    	finish();
		overridePendingTransition(0,0);
    }    
}
