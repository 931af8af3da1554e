/*
 * Keeps the submit button enabled only while both login fields hold non-whitespace text. One
 * instance is registered on both fields, so every edit rechecks both values, not just the edited
 * one. The other two TextWatcher callbacks do nothing.
 */
package com.cyvotia.app183142.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 *  A simple utility class used for monitoring activity regarding the username and password
 *  fields.
 */
final class FieldWatcher implements TextWatcher
{
    final LoginActivity activity;
    
    FieldWatcher(final LoginActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * The passed Editable is ignored; both fields are reread from the activity.
     */
    public final void afterTextChanged(final Editable value)
    {
        final String usernameString = activity.usernameField.getText().toString();
        final String passwordString = activity.passwordField.getText().toString();
        
        // e.g. username "bob" with password "  " trims to an empty password, so the button is
        // disabled.
        if ((usernameString != null && usernameString.trim().length() != 0) &&
            (passwordString != null && passwordString.trim().length() != 0))
        {
            activity.submitButton.setEnabled(true);
        }
        else
        {
            activity.submitButton.setEnabled(false);            
        }
    }
    
    public final void beforeTextChanged(final CharSequence text, 
                                        final int start, final int count, 
                                        final int after) {}
    
    public final void onTextChanged(final CharSequence text, 
                                    final int start, final int before, 
                                    final int count) {}    
}
