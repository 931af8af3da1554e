/*
 * Shows a failed load. It reads result, view and section from the message bundle and fills the
 * error text with ErrorMessages' description of the result. It then sets a fixed slider heading,
 * swaps the spinner for the refresh control, and switches to the error view with the originating
 * view id and section.
 */
package com.cyvotia.app183142.feed.handlers;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.cache.ErrorMessages;
import com.cyvotia.app183142.handler.MessageHandler;

public final class ErrorHandler implements MessageHandler {

    public final void handleMessage(BaseActivity activity, Message message) {
        TextView sliderTextView = (TextView) activity.findViewById(R.id.slider_text);
        TextView errorTextView = (TextView) activity.findViewById(R.id.error_text);
        // Missing keys give 0 for the ints and null for section, as in the bundles that
        // FeedLoadCallback.onError builds.
        int result = message.getData().getInt("result");
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");
        errorTextView.setText(ErrorMessages.describe(activity, result));
        sliderTextView.setText("Aw Snap!");
        View sliderRefresh = activity.findViewById(R.id.slider_refresh);
        // Hides the spinner and shows refresh.
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        sliderRefresh.setVisibility(View.VISIBLE);
        SystemManager.getInstance().getViewSwitcherModule().showView(R.id.errorview, Integer.valueOf(viewId), section);
    }

    public ErrorHandler() {
    }
}
