/*
 * Shows one album image full screen inside a social action bar, built from the "url", "feed_url"
 * and "caption" intent extras. onCreate gives an ImageLoadCallback the flipper, image and caption
 * views, then asks the shared image cache to load the URL through an ActivityMessageCallback bound
 * to this activity. handleMessage passes message code 10002 on to the ImageLoadCallback. On
 * destroy, the shared drawable held by that callback is recycled.
 */
package com.cyvotia.app183142.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.gallery.callbacks.ActivityMessageCallback;
import com.cyvotia.app183142.gallery.loading.ImageLoadCallback;
import com.cyvotia.app183142.socialize.SocializeActionBar;

public class AlbumImageActivity extends BaseActivity
{
  /**
   * Bridge from the image cache back to this activity; it is handed to the cache's load call.
   */
  private ActivityMessageCallback imageCallback;
  /**
   * Fills the views and holds the shared drawable; it is set in onCreate, so handleMessage and
   * onDestroy depend on onCreate having run.
   */
  private ImageLoadCallback imageController;

  public AlbumImageActivity()
  {
    imageCallback = null;
    imageController = null;
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    Bundle extras = getIntent().getExtras();
    String imageUrl = extras.getString("url");
    String feedUrl = extras.getString("feed_url");
    String caption = extras.getString("caption");
    View view = (new SocializeActionBar()).createActionBar(this, R.layout.album_image_view, feedUrl, imageUrl, caption);
    setContentView(view);
    ViewFlipper viewFlipper = (ViewFlipper)findViewById(R.id.album_content_flipper);
    ImageView imageView = (ImageView)findViewById(R.id.album_image);
    TextView captionView = (TextView)findViewById(R.id.album_caption);
    // Child 0 of the flipper is shown while the image loads; switching children is left to
    // ImageLoadCallback.
    viewFlipper.setDisplayedChild(0);
    if(imageController != null)
    {
      StatsService.getStatsTracker().debug("Disposing image");
      imageController.recycleSharedDrawable();
    }
    // Created before the load starts, because the load result is handled through this object in
    // handleMessage.
    imageController = new ImageLoadCallback(viewFlipper, imageView, captionView, imageUrl, caption);
    imageCallback = new ActivityMessageCallback(this);
    SystemManager.getInstance().getImageModule().getImageCache().load(imageUrl, imageCallback);
  }

  @Override
  protected final void handleMessage(Message message)
  {
    // Every other message code is ignored.
    if(message.what == 10002)
      imageController.handleMessage(this, message);
  }

  @Override
  protected void onDestroy()
  {
    if(imageController != null)
    {
      StatsService.getStatsTracker().debug("Disposing image");
      imageController.recycleSharedDrawable();
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // When this activity is the task root, Back opens MainActivity instead of
    // leaving the app, and the key is consumed.
    if(keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot())
    {
      startActivity(new Intent(this, com.cyvotia.app183142.activity.MainActivity.class));
      finish();
      return true;
    } else
    {
      return super.onKeyDown(keyCode, event);
    }
  }
}
