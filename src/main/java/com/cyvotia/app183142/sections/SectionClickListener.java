/*
 * Handles a tap on a section list row by closing the sliding drawer, refreshing the ad and routing
 * to the tapped module through the activity router. The tap position indexes a copy of the
 * config's modules taken at construction, which must match the order SectionAdapter shows.
 */
package com.cyvotia.app183142.sections;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.config.ModuleConfig;
import com.cyvotia.app183142.core.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

public class SectionClickListener implements AdapterView.OnItemClickListener {
  protected Activity activity;
  private List sections;
  private View adView;

  public SectionClickListener(Activity activity, View adView) {
    this.activity = activity;
    this.sections =
        new ArrayList(((SystemManager.getInstance().getConfigModule().getConfig()).getModules())
            .values());
    this.adView = adView;
  }

  @Override
  public void onItemClick(AdapterView adapter, View view, int index, long id) {
    // The drawer is closed and the ad reloaded before launching. Both are optional in the
    // layout.
    SlidingDrawer slider = (SlidingDrawer) activity.findViewById(R.id.slider);
    if (slider != null) {
      slider.close();
    }
    if (adView != null) {
      SystemManager.getInstance().getAdsModule().showAd(adView, null);
    }
    ModuleConfig section = (ModuleConfig) this.sections.get(index);
    openSection(section, index);
  }

  /**
   * Maps the module's type name to a view id through ViewSwitcher, then routes by url, name and
   * that id; the activity must be a BaseActivity or the cast throws.
   */
  protected void openSection(ModuleConfig section, int sectionIndex) {
    SystemManager.getInstance().getViewSwitcherModule();

    String type = section.getType();
    int viewId = ViewSwitcher.idForName(type);

    SystemManager.getInstance().getActivityRouterModule()
        .performAction((BaseActivity) activity, section.getUrl(), section.getName(), viewId);
  }
}
