/*
 * On a media player error, dismisses the buffering dialog and shows the video error message; the
 * what and extra codes are not passed on.
 */
package com.cyvotia.app183142.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.util.AlertUtil;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final VideoViewActivityNew activity;
    final ProgressDialog dialog;

    VideoErrorListener(VideoViewActivityNew activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // Show error dialog
        dialog.dismiss();
        AlertUtil.showErrorDialog(activity, activity.getText(R.string.video_error_message));
        // Returning true tells MediaPlayer the error was handled, so its completion listener is
        // not called afterwards as it would be for an unhandled error.
        return true;
    }

}
