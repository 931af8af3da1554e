/*
 * Callback receiving an Android Message together with a BaseActivity.
 */
package com.cyvotia.app183142.handler;

import android.os.Message;

import com.cyvotia.app183142.activity.BaseActivity;

public interface MessageHandler {
	void handleMessage(BaseActivity activity, Message msg);
}
