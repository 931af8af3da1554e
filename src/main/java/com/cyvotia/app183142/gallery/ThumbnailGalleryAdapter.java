/*
 * Feed adapter whose rows are bare ImageViews sized as thumbnails for a gallery grid. The
 * thumbnail size comes from config in density-independent units, 64 by 64 by default, and the
 * constructor converts it to pixels with the display density. The holder and binding hooks do
 * nothing here, and findIconView returns the row view itself.
 */
package com.cyvotia.app183142.gallery;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.feed.FeedAdapter;
import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.gallery.callbacks.ContextMessageCallback;
import com.cyvotia.app183142.ui.ViewHolder;

public final class ThumbnailGalleryAdapter extends FeedAdapter {

    /**
     * Field initializers run before the constructor body, so the density scaling below sees the
     * configured values.
     */
    int thumbnailWidth = SystemManager.getInstance().getConfigModule().getConfigProvider().getInt("image.thumbnail.width", 64);
    int thumbnailHeight = SystemManager.getInstance().getConfigModule().getConfigProvider().getInt("image.thumbnail.height", 64);

    public ThumbnailGalleryAdapter(Context context, ContextMessageCallback contextMessageCallback) {
        super(context, contextMessageCallback);

        DisplayMetrics dm = SystemManager.getInstance().getAnalyticsModule().getDisplayMetrics();
        // The cast truncates toward zero, e.g. 64 at density 1.5 gives 96 px and at 1.33 gives 85
        // px.
        thumbnailWidth = (int) (dm.density * thumbnailWidth);
        thumbnailHeight = (int) (dm.density * thumbnailHeight);
    }

    @Override
    public final ImageView findIconView(View view) {
        // Valid only for views made by createView, which are ImageViews themselves.
        return (ImageView) view;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new AbsListView.LayoutParams(thumbnailWidth, thumbnailHeight));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The 5 px padding is not scaled by density and lies inside the thumbnail size.
        iv.setPadding(5, 5, 5, 5);
        return iv;
    }

    @Override
    public final void initHolder(View view, ViewHolder holder) {
    }

    @Override
    public final void bindEntry(ViewHolder holder, Entity entry) {
    }
}
