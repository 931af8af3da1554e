/*
 * Ends the loading state in the slider and opens an error dialog showing the text string from the
 * message bundle, which is null when the key is absent.
 */
package com.cyvotia.app183142.feed.handlers;

import android.os.Message;
import android.view.View;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.handler.MessageHandler;
import com.cyvotia.app183142.util.AlertUtil;

public final class ToastHandler implements MessageHandler {
    
    public final void handleMessage(BaseActivity activity, Message message) {
        View sliderRefresh = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        sliderRefresh.setVisibility(View.VISIBLE);
        // Hides the spinner and shows refresh before the dialog with the message's text.
        AlertUtil.showErrorDialog(activity, message.getData().getString("text"));
    }

    public ToastHandler() {
    }
}
