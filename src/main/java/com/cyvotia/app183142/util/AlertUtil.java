package com.cyvotia.app183142.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.errors.ErrorReporter;

/**
 * Shows a modal error dialog with a single OK button.
 */
public final class AlertUtil {
	public static final void showErrorDialog(Context paramContext,
			CharSequence paramCharSequence) {
		try {
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(
					paramContext);
			// Not cancelable, so only OK closes it.
			localBuilder.setMessage(paramCharSequence).setTitle("Error")
					.setIcon(R.drawable.error).setCancelable(false)
					.setPositiveButton("OK", new DismissListener());
			localBuilder.create().show();
		} catch (Exception localException) {
			ErrorReporter.report(localException);
		}
	}
}
