/*
 * Base for the app's activities: it removes the window title and holds an ActivityMessageHandler
 * built with this activity, returned by getHandler, alongside an empty handleMessage hook that
 * subclasses override.
 */
package com.cyvotia.app183142.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class BaseActivity extends Activity
{

  protected final Handler handler = new ActivityMessageHandler(this);
  public BaseActivity()
  {
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // It must be requested before any subclass calls setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  protected void handleMessage(Message message)
  {
  }

  public final Handler getHandler()
  {
    return handler;
  }

}
