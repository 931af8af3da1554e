/*
 * Finishes the video activity whenever the dialog it is registered on is cancelled, so cancelling
 * the dialog also leaves the player screen.
 */
package com.cyvotia.app183142.activity;

import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener {

    final VideoViewActivityNew activity;
    
    CancelFinishListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
    
}
