/*
 * Opens a link through the activity's activityLauncher and, when open returns false, shows an
 * error dialog with the url_link_error_message string.
 */
package com.cyvotia.app183142.activity;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.link.UrlHandler;
import com.cyvotia.app183142.util.AlertUtil;

final class UrlLinkListener implements UrlHandler {
  
  final WebViewActivity activity;
  
  UrlLinkListener(WebViewActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void handle(final String url) {
    if (!activity.activityLauncher.open(activity, url))
    {
      AlertUtil.showErrorDialog(activity,activity.getString(R.string.url_link_error_message));
    }
  }
}
