/*
 * Lets Socialize reopen entities built from web entries, where the entity's metadata carries the
 * feed url and its key identifies the entry.
 */
package com.cyvotia.app183142.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.WebViewActivity;
import com.cyvotia.app183142.feed.FeedRepository;
import com.cyvotia.app183142.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.util.StringUtils;

public class WebEntityLoader implements SocializeEntityLoader {
  @Override
  public boolean canLoad(Context context, Entity entity) {
    // Loadable only when the metadata names a feed already in the cache and that feed still has an
    // entry under the entity's key; nothing is fetched here.
    if (!StringUtils.isEmpty(entity.getMetaData())) {
      FeedRepository feedRepo =
          SystemManager.getInstance().getFeedModule().getFeedManager();
      Feed feed = feedRepo.getCachedFeed(entity.getMetaData());
      if ((feed != null) && (feedRepo.getEntity(feed.getUrl(), entity.getKey()) != null))
        return true;
    }
    return false;
  }

  @Override
  public void loadEntity(Activity activity, Entity entity) {
    // Opens the web view with the feed url, the entity key as the entry url and the display name
    // as the caption.
    Intent intent = new Intent(activity, WebViewActivity.class);
    intent.putExtra("url", entity.getMetaData());
    intent.putExtra("entry_url", entity.getKey());
    intent.putExtra("caption", entity.getDisplayName());
    activity.startActivity(intent);
  }
}
