/*
 * Shows the offline state: the error text and the slider heading both get a fixed no-connection
 * message. The screen then switches to the error view with the view id and section read from the
 * message bundle.
 */
package com.cyvotia.app183142.feed.handlers;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.handler.MessageHandler;

public final class NoInternetHandler implements MessageHandler {

    public final void handleMessage(BaseActivity activity, Message message) {
        TextView sliderTextView = (TextView) activity.findViewById(R.id.slider_text);
        TextView errorText = (TextView) activity.findViewById(R.id.error_text);
        // Missing keys give 0 for view and null for section.
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");
        errorText.setText("No Internet Connection");
        sliderTextView.setText("No Internet Connection");
        View sliderRefresh = activity.findViewById(R.id.slider_refresh);
        // The spinner hides and the refresh control shows so the user can retry.
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        sliderRefresh.setVisibility(View.VISIBLE);
        SystemManager.getInstance().getViewSwitcherModule().showView(R.id.errorview, Integer.valueOf(viewId), section);
    }

    public NoInternetHandler() {
    }
}
