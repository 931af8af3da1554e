package com.cyvotia.app183142.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.gallery.callbacks.ActivityMessageCallback;
import com.cyvotia.app183142.gallery.loading.ImageLoadCallback;
import com.cyvotia.app183142.socialize.SocializeActionBar;

/**
 * Full-screen view of one album image, with a share bar built from the intent extras.
 */
public class AlbumImageActivity extends BaseActivity
{
  private ActivityMessageCallback imageCallback;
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
    // 1024 is FLAG_FULLSCREEN.
    getWindow().setFlags(1024, 1024);
    // The extras must be present; a null bundle fails on the next line.
    Bundle bundle1 = getIntent().getExtras();
    String s = bundle1.getString("url");
    String s1 = bundle1.getString("feed_url");
    String s2 = bundle1.getString("caption");
    // The action bar wraps the album layout, so the flipper, image and caption lookups below
    // search inside it.
    View view = (new SocializeActionBar()).createActionBar(this, R.layout.album_image_view, s1, s, s2);
    setContentView(view);
    ViewFlipper viewflipper = (ViewFlipper)findViewById(R.id.album_content_flipper);
    ImageView imageview = (ImageView)findViewById(R.id.album_image);
    TextView textview = (TextView)findViewById(R.id.album_caption);
    viewflipper.setDisplayedChild(0);
    if(imageController != null)
    {
      StatsService.getStatsTracker().debug("Disposing image");
      imageController.recycleSharedDrawable();
    }
    // The image is fetched by the same "url" passed to the action bar.
    imageController = new ImageLoadCallback(viewflipper, imageview, textview, s, s2);
    imageCallback = new ActivityMessageCallback(this);
    SystemManager.getInstance().getImageModule().getImageCache().load(s, imageCallback);
  }

  @Override
  protected final void handleMessage(Message message)
  {
    // Other message codes are ignored here.
    if(message.what == 10002)
      imageController.handleMessage(this, message);
  }

  @Override
  protected void onDestroy()
  {
    // Releases the shared drawable before the activity goes away.
    if(imageController != null)
    {
      StatsService.getStatsTracker().debug("Disposing image");
      imageController.recycleSharedDrawable();
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int i, KeyEvent keyevent)
  {
    boolean flag1;
    boolean flag;
    // Key 4 is Back. When this activity is the task root, Back opens MainActivity instead of
    // leaving the app, and the key is consumed.
    if(i == 4 && isTaskRoot())
    {
      startActivity(new Intent(this, com.cyvotia.app183142.activity.MainActivity.class));
      finish();
      flag1 = true;
    } else
    {
      flag = super.onKeyDown(i, keyevent);
      return flag;
    }
    flag = flag1;
    return flag;
  }
}
