/*
 * Opens AlbumImageActivity for the tapped gallery thumbnail, passing the entry's feed url, image
 * url and title as the feed_url, url and caption extras. It assumes the clicked AdapterView is
 * backed by a ThumbnailGalleryAdapter and that position indexes its entries directly; any other
 * adapter makes the cast throw.
 */
package com.cyvotia.app183142.gallery.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app183142.activity.AlbumImageActivity;
import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.gallery.ThumbnailGalleryAdapter;

public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {

    private Context context;

    public AlbumItemClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ThumbnailGalleryAdapter adapter = (ThumbnailGalleryAdapter) parent.getAdapter();
        Entity entity = (Entity) adapter.getEntries().get(position);

        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("feed_url", entity.getUrl());
        intent.putExtra("url", entity.getImageUrl());
        intent.putExtra("caption", entity.getTitle());
        context.startActivity(intent);
    }
}
