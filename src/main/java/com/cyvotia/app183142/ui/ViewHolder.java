/*
 * Plain public fields for one feed row: its views, its icons, the entry shown and its url, which
 * starts empty rather than null.
 */
package com.cyvotia.app183142.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app183142.feed.components.Entity;

/**
 * Simple view holder for a feed entry row
 */
public final class ViewHolder
{
    public ImageView imageView;
    public TextView title;
    public TextView authorName;
    public TextView summary;
    public TextView pubDate;
    public ImageView audioIcon;
    public ImageView movieIcon;
    public ImageView geoIcon;
    public String url = "";
    public ViewGroup row;
    public Entity entry;
}
