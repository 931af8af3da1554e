package com.cyvotia.app183142.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.BaseActivity;

import java.security.InvalidParameterException;

/**
 * <p>LoginActivity facilitates logging into the applications web resource.</p>
 * <p>This activity presents a UI to the user that allows the user to enter authentication credentials.
 * It also facilitates the processing of authentication submission by displaying a progress dialog,
 * notifying the user of the results of an authentication attempt, and redirecting the user to
 * the MainActivity upon successful authentication.</p> 
 */
public class LoginActivity extends BaseActivity
{    
    /**
     * The authentication URL associated with the this instance of <code>LoginActivity</code>.
     * The authentication URL specifies the endpoint associated with a web service that handles
     * authentication.
     */
    String url;
    
    /**
     * Whether or not the login request is sent through the client created by NetworkUtil.
     */
    boolean useSecureClient;
    
    /**
     * The EditText field that accepts the user's username.
     */
    EditText usernameField;
    
    /**
     * The EditText field that accepts the user's password.
     */
    EditText passwordField;
    
    /**
     * The Button that allows the user to submit its authentication information for a web request.
     */
    Button submitButton;
    
    /**
     * The error identifier associated with a login failure.
     */    
    int errorCode;
            
    /**
     * Resolves the authentication URL, reads the secure-client setting and wires the field and
     * submit listeners. Throws InvalidParameterException when no usable URL can be found.
     */
    @Override
    protected void onCreate(final Bundle savedState)
    {
        super.onCreate(savedState);
        
        // A null bundle means a fresh launch, so the URL comes from the launching intent.
        // Otherwise it comes from the value stored by onSaveInstanceState.
        if (savedState == null)
        {
            final Intent intent = getIntent();
        
            // Checked before reading so that a missing extra fails here, not later with a null
            // URL.
            if (intent.hasExtra("com.cyvotia.app183142.UiExtra.URL") == false)
            {
                throw new InvalidParameterException();
            }
            
            url = intent.getStringExtra("com.cyvotia.app183142.UiExtra.URL");            
        }
        else
        {
            url = savedState.getString("com.cyvotia.app183142.UiExtra.URL");
        }
        
        // Applies to both paths: a null, empty or whitespace-only URL is rejected, whether it came
        // from the intent or the bundle.
        if (url == null || url.trim().length() == 0)
        {
            throw new InvalidParameterException();
        }        
        
        // Read on every creation, so a settings change takes effect the next time the activity is
        // created.
        useSecureClient = SystemManager.getInstance().getConfigModule().getConfig().getAllowUntrustedSsl();
        
        // The views must be looked up after the layout is set, or findViewById returns null.
        setContentView(R.layout.login_activity);
        
        usernameField = (EditText) findViewById(R.id.login_activity_username_field);
        passwordField = (EditText) findViewById(R.id.login_activity_password_field);
        submitButton  = (Button) findViewById(R.id.login_activity_submission_button);
                
        // One watcher serves both fields because its check reads both fields each time either one
        // changes.
        final FieldWatcher fieldWatcher = new FieldWatcher(this);
        
        usernameField.addTextChangedListener(fieldWatcher);
        passwordField.addTextChangedListener(fieldWatcher);
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }
    
    @Override
    protected void onSaveInstanceState(final Bundle savedState)
    {
        super.onSaveInstanceState(savedState);
        // Keeps the URL across recreation so the savedState branch in onCreate finds it.
        savedState.putString("com.cyvotia.app183142.UiExtra.URL", url);
    }
    
    @Override
    protected Dialog onCreateDialog(final int identifier)
    {    
        Dialog dialog = null;
        
        switch (identifier)
        {
            // progress dialog shown while the login request runs
            case 0:
            {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.login_activity_progress_dialog_notification));
                // Not cancelable, so it stays up until SubmitCallback removes it when the task
                // finishes.
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                dialog = progressDialog;
                break;
            }
            // outcome dialog shown after a failed login
            case 1:
            {
                String notification = null;
                
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                
                // The message is built from errorCode, so SubmitCallback sets errorCode before
                // calling showDialog(1). Codes with no case, including 0, get the general error
                // message.
                switch (errorCode)
                {
                    case LoginTask.EVENT_CODE_INVALID_CREDENTIALS:
                    {
                        notification = getString(R.string.login_activity_invalid_credentials_error_notification);
                        break;
                    }
                    case LoginTask.EVENT_CODE_SERVER_ERROR:
                    {
                        notification = getString(R.string.login_activity_server_error_notification);
                        break;
                    }
                    case LoginTask.EVENT_CODE_INVALID_SECURE_CONNECTION:
                    {
                        notification = getString(R.string.login_activity_secure_connection_error_notification);
                        break;
                    }
                    case LoginTask.EVENT_CODE_INVALID_CONNECTION:
                    {
                        notification = getString(R.string.login_activity_network_error_notification);
                        break;
                    }
                    default:
                    {
                        notification = getString(R.string.login_activity_general_error_notification);
                        break;
                    }
                }
                
                builder.setMessage(notification)
                       .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), 
                                         new DismissListener(this));
                dialog = builder.create();
                break;
            }
        }
        
        return dialog;
    }    
}
