/*
 * Starts a submission on click: shows the progress dialog, builds the task from the activity's
 * fields, may swap its HTTP client, then executes it.
 */
package com.cyvotia.app183142.messagepostage;

import android.view.View;

import com.cyvotia.app183142.Callback;
import com.cyvotia.app183142.util.NetworkUtil;

final class SubmitClickListener implements View.OnClickListener
{
	final MessagePostageActivity activity;

	SubmitClickListener(MessagePostageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		Callback callback = new SubmitCallback(this);
		// Shown before the task starts; SubmitCallback removes it on either outcome.
		activity.showDialog(MessagePostageActivity.PROGRESS_DIALOG_ID);
		
		String message = activity.messageEditor.getText().toString();
		MessageSubmitTask task = new MessageSubmitTask(activity.messageUrl, message, activity.attachmentFile, callback);
		if(activity.useCustomHttpClient)
		{
			// The swap has to happen before execute, since sendMessage uses the client on the
			// worker thread.
			task.setHttpClient(NetworkUtil.createHttpClient());
		}
		
		task.execute();
	}
}
