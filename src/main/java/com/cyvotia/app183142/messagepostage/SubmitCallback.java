/*
 * Receives the task's outcome and updates the activity's dialogs, editor and attachment.
 */
package com.cyvotia.app183142.messagepostage;

import android.view.View;

import com.cyvotia.app183142.Callback;

final class SubmitCallback implements Callback
{
	private final SubmitClickListener owner;

	SubmitCallback(SubmitClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onDone()
	{
		// On success the form is reset so the next message starts empty and with no attachment.
		owner.activity.removeDialog(MessagePostageActivity.PROGRESS_DIALOG_ID);
		owner.activity.showDialog(MessagePostageActivity.SUCCESS_DIALOG_ID);
		owner.activity.messageEditor.setText("");
		owner.activity.attachmentFile = null;
		owner.activity.attachmentIndicator.setVisibility(View.GONE);
	}

	@Override
	public final void onError(int errorCode)
	{
		// Set first because onCreateDialog reads it; removing the old error dialog forces a
		// rebuild with the new message.
		owner.activity.errorCode = errorCode;
		owner.activity.removeDialog(MessagePostageActivity.PROGRESS_DIALOG_ID);
		owner.activity.removeDialog(MessagePostageActivity.ERROR_DIALOG_ID);
		owner.activity.showDialog(MessagePostageActivity.ERROR_DIALOG_ID);
	}
}
