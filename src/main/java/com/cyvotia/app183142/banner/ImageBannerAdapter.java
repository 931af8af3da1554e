/*
 * An ad provider that shows the bundled banner drawable instead of a network ad: createView
 * returns a new ImageView with that image and ignores the layout, and loadAd reports the ad as
 * loaded at once when a listener is given.
 */
package com.cyvotia.app183142.banner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.ads.AdListener;
import com.cyvotia.app183142.ads.AdProvider;

public final class ImageBannerAdapter implements AdProvider
{
  public ImageBannerAdapter()
  {
  }

  @Override
  public final View createView(Activity activity, View adLayout)
  {
    ImageView image = new ImageView(activity);

    image.setImageResource(R.drawable.banner);
    return image;
  }

  @Override
  public final void loadAd(View view, AdListener adListener)
  {
    if (adListener != null)
    {
      adListener.onLoaded(); 
    }
    
  }
}
