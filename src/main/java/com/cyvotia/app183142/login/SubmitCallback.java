/*
 * Passes a LoginTask's result back to the LoginActivity held by its SubmitClickListener, either
 * leaving the login screen or preparing the failure dialog.
 */
package com.cyvotia.app183142.login;

import android.content.Intent;

import com.cyvotia.app183142.Callback;
import com.cyvotia.app183142.activity.MainActivity;

/**
 *  Receives the outcome of a login task: opens the MainActivity on success
 *  or shows the outcome dialog on failure.
 */
final class SubmitCallback implements Callback
{
    final SubmitClickListener submitListener;
    
    SubmitCallback(final SubmitClickListener submitListener)
    {
        this.submitListener = submitListener;
    }
    
    public final void onDone()
    {
        final Intent intent = new Intent(submitListener.activity, MainActivity.class);
        // The no-animation flag and the zero transition after finish make the switch to
        // MainActivity instant.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        submitListener.activity.startActivity(intent);
        submitListener.activity.finish();
        submitListener.activity.overridePendingTransition(0, 0);
    }
    
    public final void onError(int errorCode)
    {
        if (errorCode == LoginTask.EVENT_CODE_INVALID_CREDENTIALS)
        {
            submitListener.activity.passwordField.setText("");
        }
        
        // Must be set before showDialog(1), because onCreateDialog reads it to pick the message.
        submitListener.activity.errorCode = errorCode;
        
        submitListener.activity.removeDialog(0);
        submitListener.activity.showDialog(1);
    }
}
