/*
 * Click listener that dismisses the dialog whose button was pressed; AlertUtil uses it for its OK
 * button.
 */
package com.cyvotia.app183142.util;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	final ActionCallback callback = null;

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		if (callback != null) {
			ActionCallback pending = this.callback;
		}
	}
}
