/*
 * A bare activity that only shows the fortestsonly layout in the base class's title-less window.
 */
package com.cyvotia.app183142.activity;

import android.os.Bundle;

import com.cyvotia.app183142.R;

public class EmptyActivity extends BaseActivity
{

  public EmptyActivity()
  {
    // Intentionally blank
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.fortestsonly);
  }
}
