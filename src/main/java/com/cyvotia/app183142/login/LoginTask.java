/*
 * Posts a username and password as a URL-encoded form to a login URL on a background thread and
 * reports the result to a Callback. performLogin turns each outcome into either true, or false
 * plus an errorCode chosen by where the exchange stopped: transport failure, non-success status,
 * unreadable body, or an authenticated value of false. onPostExecute then calls onDone or
 * onError(errorCode) on the UI thread. setHttpClient can swap the client before the request is
 * sent.
 */
package com.cyvotia.app183142.login;

import android.os.AsyncTask;

import com.cyvotia.app183142.Callback;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.util.JsonUtil;
import com.cyvotia.app183142.util.NetworkUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class LoginTask extends AsyncTask<Void, Void, Boolean>
{
    /**
     * Failure codes passed to Callback.onError. errorCode stays 0 when no failure code was set.
     */
    public static final int EVENT_CODE_INVALID_CREDENTIALS     = 1;
    public static final int EVENT_CODE_SERVER_ERROR            = 2;
    public static final int EVENT_CODE_INVALID_SECURE_CONNECTION = 3;
    public static final int EVENT_CODE_INVALID_CONNECTION      = 4;
    
    private final String url;
    private final String username;
    private final String password;
    
    private final Callback callback;
    
    /**
     * Created for every task, even when setHttpClient later replaces it.
     */
    private HttpClient httpClient = new DefaultHttpClient();
    
    /**
     * Written by performLogin on the worker thread and read by onPostExecute; stays 0 when login
     * succeeds.
     */
    private int errorCode;
    
    public LoginTask(final String url,
                     final String username,
                     final String password,
                     final Callback  callback)
    {
        // Whitespace-only values fail too, since each is trimmed before the length test; e.g. a
        // password of three spaces throws InvalidParameterException. A null callback is allowed,
        // and onPostExecute then reports nothing.
        if (url == null || url.trim().length() == 0 ||
            username == null || username.trim().length() == 0 ||
            password == null || password.trim().length() == 0)
        {
            throw new InvalidParameterException();
           
        }
        
        this.url = url;
        this.username = username;
        this.password = password;
        
        this.callback = callback;
    }
    
    /**
     * Runs on the AsyncTask worker thread; its return value is handed to onPostExecute.
     */
    @Override
    protected final Boolean doInBackground(final Void... params)
    {
        return performLogin();
    }
    
    private Boolean performLogin()
    {
        // Stays false unless the response parses and its authenticated value is true.
        Boolean outcome = false;
        
        try
        {
            final List<NameValuePair> namedPairs = new ArrayList<NameValuePair>(2);
            
            namedPairs.add(new BasicNameValuePair("username", username));
            namedPairs.add(new BasicNameValuePair("password", password));
            
            final HttpPost httpPost = new HttpPost(url);
            // UrlEncodedFormEntity can throw UnsupportedEncodingException, an IOException, which
            // the outer catch reports as a connection failure.
            httpPost.setEntity(new UrlEncodedFormEntity(namedPairs));
            
            StatsService.getStatsTracker().info(
                    String.format("started submitting login credentials through HTTP POST (URL=%s)", url));
            
            final HttpResponse response = httpClient.execute(httpPost);
            final int statusCode = response.getStatusLine().getStatusCode();
            
            // Any status NetworkUtil.isSuccess rejects is reported as a server error without
            // reading the body.
            if (NetworkUtil.isSuccess(statusCode))
            {
                StatsService.getStatsTracker().info(
                        String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));
                
                try
                {
                    // A missing or non-boolean authenticated key makes getBoolean throw
                    // JSONException, which the generic catch below maps to a server error.
                    final JSONObject jsonResponse = JsonUtil.parseJson(response.getEntity().getContent());
                    
                    if (jsonResponse.getBoolean("authenticated"))
                    {
                        outcome = true;
                        StatsService.getStatsTracker().info("login succeeded");
                    }
                    else
                    {
                        errorCode = EVENT_CODE_INVALID_CREDENTIALS;
                        
                        StatsService.getStatsTracker().info( 
                                        "login failed due to invalid credentials");
                    }
                }
                catch (final IOException e)
                {
                    // An IOException here comes only from reading the body, so it counts as a
                    // server error rather than the connection error the outer catch gives.
                    errorCode = EVENT_CODE_SERVER_ERROR;
                    
                    StatsService.getStatsTracker().info( 
                                    "login failed because the server response content could not "
                                  + "be represented as a stream of data");
                }
                catch (final Exception e)
                {
                    errorCode = EVENT_CODE_SERVER_ERROR;
                    
                    StatsService.getStatsTracker().info( 
                                    "login failed because the server response is not in the correct JSON format");
                }
            }
            else
            {
                errorCode = EVENT_CODE_SERVER_ERROR;
                
                StatsService.getStatsTracker().info(
                        String.format("login failed because of a non-success HTTP status code received from " +
                                        "the server (StatusCode=%s)", statusCode));
            }
        }
        catch (final ClientProtocolException e)
        {
            // ClientProtocolException extends IOException, so this catch has to come before the
            // IOException one to be reached.
            errorCode = EVENT_CODE_INVALID_CONNECTION;
            
            StatsService.getStatsTracker().info(
                    String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
        }
        catch (final IOException e)
        {
            // SSLException is also an IOException; it is split out so LoginActivity can show its
            // secure-connection message, while other IOExceptions count as plain connection
            // failures.
            if (e instanceof SSLException)
            {
                errorCode = EVENT_CODE_INVALID_SECURE_CONNECTION;
                
                StatsService.getStatsTracker().info(
                        String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
            }
            else
            {
                errorCode = EVENT_CODE_INVALID_CONNECTION;
                
                StatsService.getStatsTracker().info(
                        String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
            }
        }
        
        return outcome;
    }
    
    @Override
    protected final void onPostExecute(final Boolean result)
    {
        if (callback != null)
        {
            // result is never null here, since performLogin always returns a boxed boolean.
            if (result.booleanValue())
            {
                callback.onDone();
            }
            else
            {
                callback.onError(errorCode);
            }
        }
    }
    
    /**
     * Only takes effect if called before performLogin reaches execute, so set it before starting
     * the task.
     */
    public final void setHttpClient(HttpClient httpClient)
    {
        this.httpClient = httpClient;
    }
}
