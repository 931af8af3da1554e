/*
 * Entry screen that starts the core modules in a fixed order and then moves to either the login
 * screen or the main screen. With no splash URL configured it moves on at once. Otherwise it shows
 * the splash layout, loads the feed of the last history action (or of the primary module) with a
 * SplashAdListener, and starts a daemon SplashTimerThread with the "splash.max.ms" timeout.
 * Message code 10001 marks the splash ready, waits out any remainder of "splash.min.ms", then
 * calls startNextActivity. Any startup exception is reported and also moves on.
 */
package com.cyvotia.app183142.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.history.HistoryEntry;
import com.cyvotia.app183142.login.LoginActivity;
import com.cyvotia.app183142.util.StringUtil;

public class SplashActivity extends BaseActivity 
{

  /**
   * Set when the splash layout is shown; handleMessage measures the minimum display time from it.
   */
  long startTime;
  boolean splashReady = false;
  
  /**
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    splashReady = false;
    try 
    {
      //Start the system manager
      SystemManager.getInstance().getLogModule().start(this);
      // The config module is started here, before the getConfig calls below read from it.
      SystemManager.getInstance().getConfigModule().start(this);
      SystemManager.getInstance().getActivityRouterModule().start(this);
      SystemManager.getInstance().getPlatformCompatModule().start(this);
      SystemManager.getInstance().getImageModule().start(this);
      SystemManager.getInstance().getDatabaseModule().start(this);
      SystemManager.getInstance().getFeedModule().start(this);
      
      StatsService.getStatsTracker().debug("Splash Activity Starting");
      
      getWindow().setWindowAnimations(0);
      
      if(StringUtil.isBlankOrNull(SystemManager.getInstance().getConfigModule().getConfig().getSplashUrl()))
      {
        startNextActivity();
      }
      else
      {
        //Load splash and fetch the feed, with a timeout
        setContentView(R.layout.splash_screen);  
        startTime = System.currentTimeMillis();
        
        // Defaults to 5000 ms when the property is missing; the daemon flag below keeps the timer
        // thread from holding the process open.
        final int timeoutPeriod = SystemManager.getInstance().getConfigModule().getConfigProvider().getInt("splash.max.ms", 5000);
        
        HistoryEntry lastAction = SystemManager.getInstance().getActivityRouterModule().getLastAction();
        String splashFeedUrl = lastAction != null ? lastAction.key : SystemManager.getInstance().getConfigModule().getConfig().getPrimaryModule().getUrl();
        SplashAdListener feedListener = new SplashAdListener(this);
        SystemManager.getInstance().getFeedModule().getFeedManager().loadFeed(splashFeedUrl, feedListener);
        // The timer gets the same listener that the feed load reports to.
        Thread splashTimeout = new SplashTimerThread(this, timeoutPeriod, feedListener);
        splashTimeout.setDaemon(true);
        splashTimeout.start();
      }
    } 
    catch (Exception ex)
    {
      ErrorReporter.report(ex);
      startNextActivity();
    }
    
    
  }

  final void startNextActivity()
  {
    StatsService.getStatsTracker().debug("Splash screen going to main...");
    // Login wins when enabled and receives the configured login URL under the UiExtra.URL key.
    // Both paths finish this activity and request no transition animation.
    if (SystemManager.getInstance().getConfigModule().getConfig().getLoginEnabled())
    {
      String loginUrl = SystemManager.getInstance().getConfigModule().getConfig().getLoginUrl();
      Intent loginPage = new Intent(this, LoginActivity.class);
      loginPage.putExtra("com.cyvotia.app183142.UiExtra.URL", loginUrl);
      loginPage.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(loginPage);
      finish();
      overridePendingTransition(0,0);
    }
    else
    {
      Intent main = new Intent(this, MainActivity.class);
      main.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(main);
      finish();
      overridePendingTransition(0,0);
    }
  }
  
  @Override
  protected final void handleMessage(Message message)
  {
    // Only code 10001 runs the try/finally, and for it startNextActivity runs even if reading the
    // config throws. For example, with a 3000 ms minimum and the feed ready 1200 ms after
    // startTime, it sleeps 1800 ms; if the feed is ready after 4000 ms, there is no sleep.
    if(message.what == 10001)
    try
    {
      splashReady = true;
      int minTime = SystemManager.getInstance().getConfigModule().getConfigProvider().getInt("splash.min.ms", 3000);
      long now = System.currentTimeMillis();
      if (now - startTime < minTime)
      {
        // An interrupt only cuts the wait short, and the move to the next activity still happens.
        try
        {
          Thread.sleep(minTime - (now - startTime));
        }
        catch (InterruptedException ex)
        {
          //pass
        }
      }
    }
    catch (Exception ex)
    {
      ErrorReporter.report(ex);
    }
    finally
    {
      startNextActivity();
    }
    
  }
  
}
