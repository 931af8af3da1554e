package com.cyvotia.app183142.login;

import android.view.View;

import com.cyvotia.app183142.util.NetworkUtil;

/**
 *  A simple utility class that can be associated with a submit button 
 *  in order to handle clicks on that button.
 */
final class SubmitClickListener implements View.OnClickListener
{    
    final LoginActivity activity;
    
    SubmitClickListener(final LoginActivity activity)
    {
        this.activity = activity;
    }
            
    /**
     * Shows the progress dialog, then starts a new LoginTask on every click. The entered text is
     * sent untrimmed.
     */
    public final void onClick(final View view)
    {
        final SubmitCallback submitCallback = new SubmitCallback(this);
        activity.showDialog(0);
                
        final String username = activity.usernameField.getText().toString();
        final String password = activity.passwordField.getText().toString();
        final LoginTask task = new LoginTask(activity.url, username, password, submitCallback);

        // Without the secure setting, the task keeps its default DefaultHttpClient.
        if (activity.useSecureClient)
        {
            task.setHttpClient(NetworkUtil.createSecureClient());
        }
        
        task.execute();
    }
}
