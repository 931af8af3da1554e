/*
 * Bridges feed loading to an activity's message handler: each callback builds a Bundle and posts a
 * Message whose what code selects the handler. onProgress posts the load outcome and, on success,
 * a title message. onMessage posts status text, and onError posts a text message and then an error
 * message. A cancelled flag, set when FeedLoader starts a newer load, silences onProgress and
 * onMessage.
 */
package com.cyvotia.app183142.feed.loading;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.cache.ErrorMessages;
import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.feed.components.Feed;
import com.cyvotia.app183142.util.StringUtil;

public final class FeedLoadCallback implements ResultCallback {

    /**
     * Does nothing; outcomes arrive through onProgress and onError during the download, so the
     * final onResult from FeedDownloadTask has no effect here.
     */
    public final void onResult(Object result, Integer status) {
    }

    public final void onProgress(Object result, Integer status) {
        Feed feed = (Feed) result;
        if (!cancelled) {
            // 10006 is the default code, replaced by 10008 only for the exact status 0x10001110,
            // and by successWhat when the success bits match.
            int what = 10006;
            if (status.intValue() == 0x10001110) {
                what = 10008;
            }
            // Same test as downloadFeed: 0x01000000 set and 0x10000000 clear. For 0x10001110 the
            // masked value is 0x10000000, so the code stays 10008.
            if ((status.intValue() & 0x11000000) == 0x1000000) {
                what = successWhat;
            } else {
                StatsService.getStatsTracker().error((new StringBuilder()).append("Feed load failed with error [").append(ErrorMessages.describe(status.intValue())).append("]").toString());
                if (showErrorOnFail) {
                    SystemManager.getInstance().getActivityRouterModule().hasPendingAction();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("section", section);
            bundle.putInt("view", viewId);
            bundle.putInt("section_view", sectionViewId);
            bundle.putInt("result", status.intValue());
            Message message = new Message();
            message.setData(bundle);
            message.what = what;
            activity.getHandler().sendMessage(message);
            // On success a second message with code 10099 carries the section as title, falling
            // back to the feed's title when the section is blank.
            if ((status.intValue() & 0x11000000) == 0x1000000) {
                Bundle titleBundle = new Bundle();
                String title = section;
                if (StringUtil.isBlank(title)) {
                    title = feed.getTitle();
                }
                titleBundle.putString("text", title);
                Message titleMessage = new Message();
                titleMessage.setData(titleBundle);
                titleMessage.what = 10099;
                activity.getHandler().sendMessage(titleMessage);
            }
        }
    }
    
    public FeedLoadCallback(BaseActivity activity, String url, String section, int viewId, int successWhat, int errorWhat, boolean showErrorOnFail) {
        cancelled = false;
        this.activity = activity;
        this.section = section;
        this.url = url;
        this.viewId = viewId;
        // Always R.id.slider; FeedLoadedHandler looks up the refresh and progress controls inside
        // it.
        sectionViewId = R.id.slider;
        this.successWhat = successWhat;
        this.errorWhat = errorWhat;
        this.showErrorOnFail = showErrorOnFail;
    }
    
    public final void cancel() {
        cancelled = true;
    }

    /**
     * Posts text under code 10099, the same code onProgress uses for the title.
     */
    public final void onMessage(String msg) {
        if (!cancelled) {
            Bundle bundle = new Bundle();
            bundle.putString("text", msg);
            Message message = new Message();
            message.setData(bundle);
            message.what = 10099;
            activity.getHandler().sendMessage(message);
        }
    }

    public final void onError(Exception exception, Integer status) {
        // Unlike onProgress, the error message below is posted even after cancel; only this status
        // text is suppressed.
        onMessage("Error");
        ErrorReporter.report(exception);
        Message message = new Message();
        message.what = errorWhat;
        Bundle bundle = new Bundle();
        bundle.putString("text", ErrorMessages.describe(activity, status.intValue()));
        // No url, view or section is bundled, so the receiving handler gets defaults for them.
        bundle.putInt("result", status.intValue());
        message.setData(bundle);
        activity.getHandler().sendMessage(message);
    }

    private boolean cancelled;
    private BaseActivity activity;
    private String section;
    private String url;
    private int viewId;
    private int sectionViewId;
    private int successWhat;
    private int errorWhat;
    private boolean showErrorOnFail;
    
}
