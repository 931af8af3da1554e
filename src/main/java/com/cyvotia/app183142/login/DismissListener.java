package com.cyvotia.app183142.login;

import android.content.DialogInterface;

/**
 * A simple utility class that determines how to handle the cancellation of certain 
 * dialogs.  In particular, it handles the dismissal of dialog boxes with result notifications.
 */
final class DismissListener implements DialogInterface.OnClickListener
{
    final LoginActivity activity;
    
    DismissListener(final LoginActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Removes the outcome dialog, so that the next failure builds it with its own message; the user
     * stays on the login screen.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.removeDialog(1);
    }
}
