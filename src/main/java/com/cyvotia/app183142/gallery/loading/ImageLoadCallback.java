/*
 * Runs when an album image finishes loading: it looks the url up in the image cache, puts a
 * drawable for it into the ImageView, sets the caption, then flips the ViewFlipper to the image or
 * the failure child. The latest drawable is kept in a static field shared by all instances, so
 * recycleSharedDrawable frees the bitmap of whichever successful lookup ran last.
 */
package com.cyvotia.app183142.gallery.loading;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.handler.MessageHandler;
import com.cyvotia.app183142.image.cache.ImageCacheRef;
import com.cyvotia.app183142.ui.SafeBitmapDrawable;

public final class ImageLoadCallback implements MessageHandler {

    private static SafeBitmapDrawable sharedDrawable;
    private ViewFlipper viewFlipper;
    private ImageView imageView;
    private TextView captionView;
    private String imageUrl;
    private String caption;

    public ImageLoadCallback(ViewFlipper viewFlipper, ImageView imageView, TextView captionView, String imageUrl, String caption) {
        this.viewFlipper = viewFlipper;
        this.imageView = imageView;
        this.captionView = captionView;
        this.imageUrl = imageUrl;
        this.caption = caption;
    }

    @Override
    public final void handleMessage(BaseActivity activity, Message message) {

        StatsService.getStatsTracker().info("Image [" + imageUrl + "] loaded");

        int displayedChild;
        // The image is found by imageUrl in the shared image cache, not taken from the message.
        ImageCacheRef ref = (ImageCacheRef) SystemManager.getInstance().getImageModule().getImageCache().get(imageUrl);

        if (ref != null) {
            // With no cache entry, the drawable from an earlier load stays in place for
            // recycleSharedDrawable, but is not shown.
            sharedDrawable = ref.createDrawable(activity);
        }

        // Loads with no cache entry, or whose drawable is missing or recycled, go to the failure
        // view.
        if (ref != null && sharedDrawable != null && !sharedDrawable.isRecycled()) {
            imageView.setImageDrawable(sharedDrawable);

            // captionView is optional; without it the caption is not shown.
            if (captionView != null) {
                captionView.setText(caption);
            }

            displayedChild = 1;
        } else {
            StatsService.getStatsTracker().warn("No valid reference for image [" + imageUrl + "]");
            displayedChild = 2;
        }

        // child 1 shows the image, child 2 the failure view
        viewFlipper.setDisplayedChild(displayedChild);
    }

    /**
     * Keeps the reference after recycling; the next successful cache lookup replaces it, and
     * System.gc only requests a collection.
     */
    public static void recycleSharedDrawable() {
        if (sharedDrawable != null) {
            sharedDrawable.getBitmap().recycle();
            System.gc();
        }
    }
}
