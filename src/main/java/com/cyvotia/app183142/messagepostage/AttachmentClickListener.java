/*
 * Opens the picture source dialog when the attach button is clicked; the activity's onCreateDialog
 * builds that dialog from its id.
 */
package com.cyvotia.app183142.messagepostage;

import android.view.View;

final class AttachmentClickListener implements View.OnClickListener
{
	private final MessagePostageActivity activity;

	AttachmentClickListener(MessagePostageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.showDialog(MessagePostageActivity.PICTURE_SOURCE_DIALOG_ID);
	}
}
