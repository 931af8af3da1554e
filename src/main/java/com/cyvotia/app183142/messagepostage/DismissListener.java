/*
 * Closes an outcome dialog when its single neutral button is pressed, leaving the activity and its
 * fields unchanged.
 */
package com.cyvotia.app183142.messagepostage;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
	private final MessagePostageActivity activity;

	DismissListener(MessagePostageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
