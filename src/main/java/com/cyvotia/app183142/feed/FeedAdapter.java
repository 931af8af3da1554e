package com.cyvotia.app183142.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.feed.components.Feed;
import com.cyvotia.app183142.image.cache.ImageCache;
import com.cyvotia.app183142.image.cache.ImageCacheRef;
import com.cyvotia.app183142.ui.ViewHolder;
import com.cyvotia.app183142.util.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows a feed's entries, one view per entry, with each entry's image taken from the image cache.
 * Images still loading are requested from the cache with the callback, whose progress refreshes
 * the adapter (AdapterRefreshHandler); a refresh while the list scrolls only pauses the adapter
 * until FeedScrollListener resumes it.
 */
public abstract class FeedAdapter extends BaseAdapter {
    protected Context context;
    private ResultCallback callback;
    private boolean enabled = true;
    private boolean paused = false;
    private Feed feed;
    private String name;
    private List entries;
    /**
     * Image cache entries requested since the last reset: each is requested once, so an image that
     * fails does not start a new request on every refresh, while the entry the cache makes anew for
     * a reaped image is loaded again.
     */
    private final Set requestedImages = new HashSet();

    public FeedAdapter(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public abstract ImageView findIconView(View view);

    public abstract View createView(LayoutInflater inflater);

    public abstract void initHolder(View view, ViewHolder holder);

    public abstract void bindEntry(ViewHolder holder, Entity entry);

    @Override
    public int getCount() {
        return entries != null ? entries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = createView(LayoutInflater.from(parent.getContext()));
            holder = new ViewHolder();
            initHolder(view, holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Entity entry = (Entity) getItem(position);
        holder.entry = entry;
        holder.url = entry.getUrl();
        bindEntry(holder, entry);
        showImage(findIconView(view), entry.getImageUrl());
        return view;
    }

    /**
     * Shows the cached image, or nothing while it loads; the first miss for an entry starts its load.
     */
    private void showImage(ImageView icon, String imageUrl) {
        if (icon == null) {
            return;
        }
        Drawable drawable = null;
        ImageCache cache = SystemManager.getInstance().getImageModule().getImageCache();
        if (cache != null && !StringUtil.isBlankOrNull(imageUrl)) {
            ImageCacheRef ref = (ImageCacheRef) cache.get(imageUrl);
            if (ref != null) {
                drawable = ref.getDrawable();
            }
            if (drawable == null && requestedImages.add(ref)) {
                cache.load(imageUrl, callback);
            }
        }
        icon.setImageDrawable(drawable);
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Marks a refresh as pending.
     */
    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    public final boolean isPaused() {
        return paused;
    }

    /**
     * Forgets the pending refresh and the images requested so far, ahead of new entries.
     */
    public final void reset() {
        paused = false;
        requestedImages.clear();
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final List getEntries() {
        return entries;
    }

    public final void setEntries(List entries) {
        this.entries = entries;
    }
}
