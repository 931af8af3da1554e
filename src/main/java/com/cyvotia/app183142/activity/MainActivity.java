/*
 * The app's main screen: it starts the system and database modules, styles the header, wires the
 * sliding section drawer and its refresh button, optionally shows an ad, and attaches click
 * listeners to the album grid and feed list. On create it shows the loading indicator and replays
 * the activity router's last history action, or the configured primary module when there is none.
 * Each lifecycle callback forwards to the matching SystemManager and database module methods,
 * reports any exception instead of letting it escape, and then calls the superclass. handleMessage
 * sets the slider caption for code 10099 and sends all other codes to the feed router module.
 */
package com.cyvotia.app183142.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.config.AppConfig;
import com.cyvotia.app183142.config.ModuleConfig;
import com.cyvotia.app183142.core.ActivityRouterService;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.core.ViewSwitcher;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.feed.FeedLoader;
import com.cyvotia.app183142.feed.loading.FeedLoadCallback;
import com.cyvotia.app183142.feed.click.FeedItemClickListener;
import com.cyvotia.app183142.gallery.click.AlbumItemClickListener;
import com.cyvotia.app183142.history.HistoryEntry;
import com.cyvotia.app183142.sections.SectionClickListener;
import com.cyvotia.app183142.sections.SectionListBinder;
import com.cyvotia.app183142.ui.CustomImageView;
import com.cyvotia.app183142.util.AlertUtil;
import com.cyvotia.app183142.util.DensityUtil;
import com.cyvotia.app183142.util.NetworkUtil;
import com.cyvotia.app183142.util.StringUtil;

public class MainActivity extends BaseActivity
{
  /**
   * Created only when ads are enabled and null otherwise; it is passed to SectionClickListener,
   * shown again by refreshFeed, and cleared in onDestroy.
   */
  View adView;
  /**
   * Holds 50 until onCreate replaces it with dpToPx(50).
   */
  int pixelOffset;
  /**
   * Slider caption view, set by handleMessage for code 10099.
   */
  private TextView sliderTextView;

  public MainActivity()
  {
    // Intentionally blank
    pixelOffset = 50;
  }

  // Visible bounds of the slider button, grown by 4 pixels on each side
  static void updateTouchRect(CustomImageView view, Rect rect)
  {
    // The rect is filled in place, so every holder of the same Rect object sees the new bounds.
    view.getGlobalVisibleRect(rect);
    // Negative insets grow the rect: a button spanning (10,20)-(110,60) becomes (6,16)-(114,64),
    // 108 by 48.
    rect.inset(-4, -4);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try
    {
      // The layout must be set before the findViewById calls below, which would otherwise find
      // nothing.
      setContentView(R.layout.main);
  
      // Start the core system
      SystemManager.getInstance().start(this);
      SystemManager.getInstance().getDatabaseModule().start(this);
  
      // Calculate pixel thickness, since constant is in DP
      pixelOffset = DensityUtil.dpToPx(50);
  
      AppConfig appConfig = SystemManager.getInstance().getConfigModule().getConfig();
      appConfig.getHeaderStyle().applyTo(this, appConfig.getDisplayName());
      LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_marker);
      View sliderView = findViewById(R.id.slider_text);
      CustomImageView sliderButton = (CustomImageView) findViewById(R.id.slider_refresh);
      SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
  
      // One Rect is shared by the layout, touch, open and close listeners so they all work with
      // the same slider-button bounds.
      Rect visibleRect = new Rect();
      sliderButton.setOnLayoutListener(new MainLayoutListener(this, sliderButton, visibleRect));
      drawer.setOnTouchListener(new SliderTouchListener(this, visibleRect));
      drawer.setOnDrawerOpenListener(new DrawerOpenListener(this, sliderButton, visibleRect));
      drawer.setOnDrawerCloseListener(new DrawerCloseListener(this, sliderButton, visibleRect));
      sliderTextView = (TextView) sliderView;
  
      // When ads are off, adView stays null, which refreshFeed and onDestroy check before touching
      // it.
      if (SystemManager.getInstance().getAdsModule().isAdsEnabled())
      {
        adView = SystemManager.getInstance().getAdsModule().createAdView(this, adLayout);
        AdViewListener listener = new AdViewListener(this, adLayout);
        SystemManager.getInstance().getAdsModule().showAd(adView, listener);
      }
      else if(StatsService.getStatsTracker().isInfoEnabled())
      {
        StatsService.getStatsTracker().info("Ads disabled.  See previous log messages for reason.");
      }
      GridView albumView = (GridView) findViewById(R.id.albumview);
      albumView.setOnItemClickListener(new AlbumItemClickListener(this));
      ListView feedView = (ListView) findViewById(R.id.feedview);
      feedView.setOnItemClickListener(new FeedItemClickListener(this));
  
      //Load Sections into slider
      SectionClickListener sectionListener = new SectionClickListener(this, adView);
      // The section listener receives adView, so it is built only after the ad view has been
      // created above.
      SectionListBinder.bind(this, sectionListener);
  
      // Now check for actions in the previous history state
      showLoadingIndicator();
      // A saved history entry is replayed with its key, label and index; otherwise the primary
      // module's URL and name are used, with a view id mapped from its type in place of the index.
      if (SystemManager.getInstance().getActivityRouterModule().getLastAction() != null)
      {
        ActivityRouterService actionHandler = SystemManager.getInstance().getActivityRouterModule();
        HistoryEntry action = SystemManager.getInstance().getActivityRouterModule().getLastAction();
        actionHandler.performAction(this, action.key, action.label, action.index);
      }
      else
      {
        ModuleConfig primaryModule = SystemManager.getInstance().getConfigModule().getConfig().getPrimaryModule();
        int viewId = ViewSwitcher.idForName(primaryModule.getType());
        SystemManager.getInstance().getActivityRouterModule().performAction(this, primaryModule.getUrl(),
                                                                     primaryModule.getName(), viewId);
      }
    }
    catch(Exception ex)
    {
      // A failure during setup is only reported, and the activity stays in whatever partial state
      // was reached.
      ErrorReporter.report(ex);
    }
  }

  @Override
  protected final void handleMessage(Message message)
  {
    if (message.what == 10099)
    {
      String text = message.getData().getString("text");
      // Blank or null text leaves the current caption unchanged.
      if (!StringUtil.isBlank(text))
      {
        sliderTextView.setText(text);
      }
    }
    else
    {
      // Every other message code goes to the feed router module.
      SystemManager.getInstance().getFeedRouterModule().dispatchMessage(this, message);
    }
  }

  @Override
  protected void onDestroy()
  {
    try
    {
      // The database module is stopped before the system manager, the reverse of the start order
      // in onCreate.
      SystemManager.getInstance().getDatabaseModule().stop(this);
      SystemManager.getInstance().stop(this);
      
      // If the database module or stop throws, the ad cleanup is skipped, but super.onDestroy still
      // runs.
      if (adView != null)
      {
        // The ad view is removed from its parent and, if it is a WebView, destroyed; an ad view
        // with no parent is only dropped.
        ViewGroup parent = (ViewGroup)adView.getParent();
        if (parent != null)
        {
          parent.removeView(adView);
          if (adView instanceof WebView)
          {
            ((WebView)adView).destroy();
          }
        }
        adView = null;
      }
    }
    catch(Exception ex)
    {
      ErrorReporter.report(ex);
    }
    super.onDestroy();
  }

  @Override
  protected void onPause()
  {
    try
    {
      // Pause and resume both call the system manager before the database module, matching the
      // start order.
      SystemManager.getInstance().pause(this);
      SystemManager.getInstance().getDatabaseModule().pause(this);
    }
    catch(Exception ex)
    {
      ErrorReporter.report(ex);
    }
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    try
    {
      SystemManager.getInstance().resume(this);
      SystemManager.getInstance().getDatabaseModule().resume(this);
    }
    catch(Exception ex)
    {
      ErrorReporter.report(ex);
    }
    super.onResume();
  }

  @Override
  protected void onStart()
  {
    try
    {
      // Sessions begin here and end in onStop, so each visible period of the screen gets one
      // session pair.
      SystemManager.getInstance().startSession(this);
      SystemManager.getInstance().getDatabaseModule().startSession(this);
    }
    catch(Exception ex)
    {
      ErrorReporter.report(ex);
    }
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    try 
    {
      SystemManager.getInstance().endSession(this);
      SystemManager.getInstance().getDatabaseModule().endSession(this);
    }
    catch (Exception ex)
    {
      ErrorReporter.report(ex);
    }
    super.onStop();
  }

  @Override
  public void onBackPressed()
  {
    // The drawer is looked up on each press rather than kept in a field.
    SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
    if (drawer != null)
    {
      // An open drawer takes Back for itself and only closes. Otherwise the default Back
      // behaviour runs only when handleAction returns false.
      if (drawer.isOpened())
      {
        drawer.animateClose();
        return;
      }
    }
    if (!SystemManager.getInstance().getActivityRouterModule().handleAction(this))
      super.onBackPressed();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The result code doubles as list position and row id: a result of 3 simulates a tap on row 3
    // of the section list, while RESULT_OK (-1) and RESULT_CANCELED (0) are both ignored.
    super.onActivityResult(requestCode, resultCode, data);
    // The html screen returns the section tapped in its drawer; index 0 equals RESULT_CANCELED
    // (Back), so Back wins there.
    if (resultCode > RESULT_CANCELED)
      ((ListView) findViewById(R.id.section_list)).performItemClick(null, resultCode, resultCode);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    MenuInflater mi = getMenuInflater();
    mi.inflate(R.menu.context_menu, menu);
    return true;
  }

  @Override
  public void overridePendingTransition(int enterAnim, int exitAnim)
  {
    // Whatever animations are requested, none are played on this screen.
    super.overridePendingTransition(0, 0);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Only the default branch clears this, so unknown items are reported as unhandled to the
    // framework.
    boolean handled = true;
    switch(item.getItemId())
    {
    case R.id.mnu_sections: 
      SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
      if (drawer != null)
      {
        drawer.animateOpen();
      }
      break;
    
    case R.id.mnu_refresh: 
      refreshFeed();
      break;
    
    default:
      handled = false;
    }
    return handled;
  }

  /**
   * Reloads the current section, meaning the router's last action if there is one and otherwise
   * the primary module. Without a network connection it only shows an error dialog.
   */
  final void refreshFeed()
  {
    if (NetworkUtil.isConnected(this))
    {
      // The refresh button is swapped for the progress indicator before the load starts.
      showLoadingIndicator();
      String entryUrl;
      String displayName;
      if (SystemManager.getInstance().getActivityRouterModule().getLastAction() != null)
      {
        entryUrl = SystemManager.getInstance().getActivityRouterModule().getLastAction().key;
        displayName = SystemManager.getInstance().getActivityRouterModule().getLastAction().label;
      } else {
        AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();
        ModuleConfig mod = config.getPrimaryModule();
        entryUrl = mod.getUrl();
        displayName = mod.getName();
      }
      AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();
      // The module map is looked up by the entry URL; the module's type picks the target view and
      // message code.
      ModuleConfig mod = (ModuleConfig) config.getModules().get(entryUrl);
      FeedLoadCallback callback;
      // An "album" module fills the album grid with code 10003; any other type fills the feed list
      // with code 10001. Both pass 10007 and false.
      if (mod.getType().equals("album"))
      {
        callback = new FeedLoadCallback(this, entryUrl, displayName, R.id.albumview, 10003, 10007, false);
      } else {
        callback = new FeedLoadCallback(this, entryUrl, displayName, R.id.feedview, 10001, 10007, false);
      }
      FeedLoader.getInstance().refreshFeed(this, entryUrl, callback);
      // After each refresh the existing ad view is shown again, with no listener.
      if (adView != null)
      {
        SystemManager.getInstance().getAdsModule().showAd(adView, null);
      }
    }
    else
    {
      AlertUtil.showErrorDialog(this, "No Internet Connection");
    }
  }

  private final void showLoadingIndicator()
  {
    View btn = findViewById(R.id.slider_refresh);
    View progress = findViewById(R.id.slider_progress);
    // The progress indicator takes the refresh button's place.
    progress.setVisibility(View.VISIBLE);
    // GONE also frees the button's layout space for the progress indicator.
    btn.setVisibility(View.GONE);
  }

}
