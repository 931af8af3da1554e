/*
 * An ad provider backed by MMAdView. createView takes the API id from the config's ad tag, the ad
 * type from "ads.millennial.type" and a width and height metadata table, builds the view, and
 * gives it an id from ViewUtil.unusedChildId for the ad layout. loadAd calls callForAd and then
 * calls onLoaded on the listener as soon as that call returns.
 */
package com.cyvotia.app183142.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.ads.AdListener;
import com.cyvotia.app183142.ads.AdProvider;
import com.cyvotia.app183142.config.AppProperties;
import com.cyvotia.app183142.util.DensityUtil;
import com.cyvotia.app183142.util.ViewUtil;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public final class MillennialBannerAdapter implements AdProvider
{
  public MillennialBannerAdapter()
  {
    //Intentionally blank
  }

  @Override
  public final View createView(Activity activity, View adLayout)
  {
    MillennialAdParams adParams = new MillennialAdParams();
    AppProperties props = SystemManager.getInstance().getConfigModule().getConfigProvider();
    String adType = props.getProperty("ads.millennial.type",
        "MMBannerAdBottom");
    // The height defaults to 53 dp and is converted to pixels below; the width is the full display
    // width in pixels, and both are stored as strings.
    int adHeight = props.getInt("ads.raw.height", 53);

    adParams.setApiId(SystemManager.getInstance().getConfigModule().getConfig().getAdTag());
    adParams.setAdType(adType);

    adParams.enableRequest();

    Hashtable hashTable = new Hashtable();
    hashTable.put("width", String.valueOf(
        SystemManager.getInstance().getAnalyticsModule().getDisplayMetrics().widthPixels));
    hashTable.put("height", String.valueOf(DensityUtil.dpToPx(adHeight)));
    adParams.setMetadata(hashTable);

    // The refresh interval passed here is the -1 set by the MillennialAdParams constructor, since
    // nothing in this method changes it.
    MMAdView millennialAd = new MMAdView(activity, 
                                         adParams.getApiId(), 
                                         adParams.getAdType(), 
                                         adParams.getRefreshInterval(), 
                                         adParams.getMetadata());


    millennialAd.setId(ViewUtil.unusedChildId(adLayout));

    return millennialAd;
  }

  @Override
  public final void loadAd(View view, AdListener adListener)
  {
    MMAdView millennialAd = (MMAdView) view;
    
    millennialAd.callForAd();
    
    if (adListener != null)
    {
      adListener.onLoaded();
    }

  }
}
