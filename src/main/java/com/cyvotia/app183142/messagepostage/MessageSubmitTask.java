/*
 * Posts a message as a multipart form to a URL on a background thread and reports the outcome to a
 * Callback on the UI thread. The constructor checks its inputs and installs a default client that
 * setHttpClient may replace before execute. doInBackground hands off to sendMessage, which sets
 * errorCode whenever it returns false. onPostExecute then calls onError with that code, or onDone
 * on true.
 */
package com.cyvotia.app183142.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app183142.Callback;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.config.AppConfig;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.util.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public final class MessageSubmitTask extends AsyncTask<Void, Void, Boolean>
{
	/**
	 * Form field names the server receives.
	 */
	private static final String APPLICATION_ID_NAME = "application_id";
	private static final String DEVICE_ID_NAME = "device_id";
	private static final String APPLICATION_NAME_NAME = "application_name";
	private static final String MESSAGE_NAME = "message";
	private static final String ATTACHMENT_PICTURE_NAME = "photo";
	
	private final String url;
	private final String message;
	private final File attachment;
	private final Callback callback;
	/**
	 * Written on the worker thread in sendMessage and read in onPostExecute; stays 0 after
	 * success.
	 */
	private int errorCode;
	private HttpClient httpClient;

	/**
	 * Throws for a null or blank url or message; attachment and callback may be null.
	 */
	public MessageSubmitTask(String url, String message, File attachment, Callback callback)
	{
		// Default client; a replacement only takes effect if set before execute.
		httpClient = new DefaultHttpClient();
		
		if(url == null || url.trim().length() == 0 ||
				message == null || message.trim().length() == 0)
		{
			throw new InvalidParameterException();
		}
		this.url = url;
		this.message = message;
		this.attachment = attachment;
		this.callback = callback;
	}
	
	@Override
	protected final Boolean doInBackground(Void... params)
	{
		return sendMessage();
	}
	
	@Override
	protected final void onPostExecute(Boolean result)
	{
		// With a null callback the outcome is dropped.
		if(callback != null)
		{
			if(result)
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
	 * Submits the message to the URL held in the url field as a multipart form
	 * (message, device_id, etc.). Returns true if the message was delivered.
	 * Otherwise, the error code is set to let the UI know about the error.
	 *
	 */
	private Boolean sendMessage()
	{
		// Starts true; each failure branch sets it false together with errorCode.
		boolean outcome = true;
		String deviceId;
		String appName;
		String appId;
		
		try
		{
			// preparing config module resources
			AppConfig appConfig = SystemManager.getInstance().getConfigModule().getConfig();
			deviceId = appConfig.getDeviceId();
			appName = appConfig.getDisplayName();
			// The app id is sent as decimal text, e.g. 42 becomes "42".
			appId = Integer.toString(appConfig.getAppId());
			
			// instantiating server-specific resources
			HttpPost request = new HttpPost(url);
			MultipartEntity multipartEntity = new MultipartEntity();
			
			// adding text entities
			multipartEntity.addPart(DEVICE_ID_NAME, new StringBody(deviceId));
			multipartEntity.addPart(APPLICATION_ID_NAME, new StringBody(appId));
			multipartEntity.addPart(APPLICATION_NAME_NAME, new StringBody(appName));
			multipartEntity.addPart(MESSAGE_NAME, new StringBody(message));
			// adding binary entity
			if(attachment != null)
			{
				multipartEntity.addPart(ATTACHMENT_PICTURE_NAME, new FileBody(attachment));
			}
			
			// attaching the form and logging the submission
			request.setEntity(multipartEntity);
			StatsService.getStatsTracker().info(String.format("started submitting a message through HTTP POST (URL=%s)", url));
			
			// sending a message
			int statusCode = httpClient.execute(request).getStatusLine().getStatusCode();
			
			// Any status isSuccessStatusCode rejects, e.g. 500, becomes server error code 1.
			if(NetworkUtil.isSuccessStatusCode(statusCode))
			{
				StatsService.getStatsTracker().info(String.format("a message was successfully delivered (StatusCode=%s)", statusCode));
			}
			else
			{
				errorCode = 1;
				outcome = false;
				StatsService.getStatsTracker().info(String.format("message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
			}
		}
		catch(UnsupportedEncodingException e)
		{
			// An encoding failure while building the text parts is rethrown unchecked instead of
			// mapped to an error code.
			throw new RuntimeException(e);
		}
		catch(ClientProtocolException e)
		{
			// network error
			errorCode = 3;
			// ClientProtocolException is an IOException, so this block must stay before the
			// generic one to give code 3 here.
			outcome = false;
			
			StatsService.getStatsTracker().info(String.format("a ClientProtocolException occurred while sending a message: %s", e.getMessage()));
		}
		catch(IOException e)
		{
			// SSL error
			if(e instanceof SSLException)
			{
				// SSLException and FileNotFoundException are IOException subclasses, tested before
				// the fallback so they get codes 2 and 4.
				errorCode = 2;
				outcome = false;
				
				StatsService.getStatsTracker().info(String.format("an SSLException occurred while sending a message: %s", e.getMessage()));
			}
			// something's wrong with attachment
			else if(e instanceof FileNotFoundException)
			{
				errorCode = 4;
				outcome = false;
				
				StatsService.getStatsTracker().info(String.format("a FileNotFoundException occurred" +
						" while reading an attachment picture from the device during message submission: %s",
						e.getMessage()));
			}
			// network error
			else
			{
				errorCode = 3;
				outcome = false;
				
				StatsService.getStatsTracker().info(String.format("an IOException occurred while sending a message: %s", e.getMessage()));
			}
		}
		
		return outcome;
	}
	
	public final void setHttpClient(HttpClient httpClient)
	{
		// Must be called before execute; SubmitClickListener uses it for the custom client.
		this.httpClient = httpClient;
	}
}
