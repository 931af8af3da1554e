/*
 * Starts the core system and database modules from a launch intent, then loads the feed named by
 * the "url" extra. The loaded feed is handed to a FeedLaunchListener together with a prepared
 * WebViewActivity intent that carries all the launch intent's extras. Any failure is reported, and
 * an AudioPlayer is then started, released and unbound at once as cleanup, with its own failures
 * also reported.
 */
package com.cyvotia.app183142.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.media.audio.AudioPlayer;

public class FeedLaunchActivity extends BaseActivity
{

  /**
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try
    {
      setContentView(R.layout.loading_screen);
      getWindow().setWindowAnimations(0);
  
      // Start the system manager
      SystemManager.getInstance().start(this);
  
      // The database module is started after the system manager, the same order MainActivity uses.
      SystemManager.getInstance().getDatabaseModule().start(this);
  
      // Need to load id/url from the extras...
      Intent nextActivity = new Intent(this, WebViewActivity.class);
      // Extras are copied before "entry_url" may be added below, so the added value overrides
      // nothing that was already there.
      nextActivity.putExtras(this.getIntent().getExtras());
      nextActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      String entryId = this.getIntent().getExtras().getString("id");
      // An "id" extra is copied to "entry_url" only when no "entry_url" was given, so an explicit
      // entry URL wins; with neither, the intent carries no "entry_url".
      if (this.getIntent().getExtras().getString("entry_url") == null && entryId != null)
      {
        nextActivity.putExtra("entry_url", entryId);
      }
  
      String initialFeedUrl = this.getIntent().getExtras().getString("url");
      // Fetch the feed before launching the next activity
      SystemManager.getInstance().getFeedModule().getFeedManager().loadFeed(initialFeedUrl, new FeedLaunchListener(this, nextActivity));
    }
    catch (Exception ex)
    {
      ErrorReporter.report(ex);
      // Try to ensure that the audio player gets cleaned up
      AudioPlayer player;
      try
      {
        player = new AudioPlayer();
        player.start(this, null, null, null, null, null);
        player.releasePlayer();
        player.unbindFromService();
      }
      catch (Exception cleanupEx)
      {
        ErrorReporter.report(cleanupEx);
      }
    }
  }
}
