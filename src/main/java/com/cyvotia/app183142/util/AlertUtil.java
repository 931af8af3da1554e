/*
 * Shows a non-cancelable dialog titled Error with an OK button that dismisses it. Any exception
 * while building or showing it is reported, not thrown.
 */
package com.cyvotia.app183142.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.errors.ErrorReporter;

public final class AlertUtil {
	public static final void showErrorDialog(Context context,
			CharSequence message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					context);
			builder.setMessage(message).setTitle("Error")
					.setIcon(R.drawable.error).setCancelable(false)
					.setPositiveButton("OK", new DismissListener());
			builder.create().show();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}
