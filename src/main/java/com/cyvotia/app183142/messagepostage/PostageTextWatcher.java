/*
 * Enables the submit button only while the editor holds non-whitespace text, so blank messages,
 * which MessageSubmitTask rejects, are not submitted after an edit.
 */
package com.cyvotia.app183142.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class PostageTextWatcher implements TextWatcher
{
	private final MessagePostageActivity activity;

	PostageTextWatcher(MessagePostageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		String text = s.toString();
		// For example "  \n" trims to empty and disables the button.
		if(text == null || text.trim().length() == 0)
		{
			activity.submitButton.setEnabled(false);
		}
		else
		{
			activity.submitButton.setEnabled(true);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
		// no action
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{
		// no action
	}
}
