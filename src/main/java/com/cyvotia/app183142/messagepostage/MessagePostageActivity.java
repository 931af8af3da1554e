/*
 * Screen for writing a text message with an optional picture and posting it to a URL given by the
 * launching intent. onCreate reads the URL from the intent on first start or from saved state on
 * recreation, picks where camera shots are written, and wires the editor and buttons to listener
 * classes that act on its package-visible fields. Attaching goes from the picture source dialog to
 * a camera or gallery activity, whose result sets attachmentFile in onActivityResult. Submitting
 * runs a background task whose callback shows a success or error dialog built by onCreateDialog,
 * and the callback writes errorCode before the error dialog is shown.
 */
package com.cyvotia.app183142.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.storage.StorageFeatures;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity
{
	/**
	 * Runs once when the class loads, before onCreate asks StorageFeatures whether the external
	 * files directory is available.
	 */
	static
	{
		StorageFeatures.init();
	}
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	static final int CAMERA_PICTURE_IDENTIFIER = 0;
	static final int GALLERY_PICTURE_IDENTIFIER = 1;
	/**
	 * Bundle key for the attachment path across recreation; it is absent when no picture is
	 * attached.
	 */
	private static final String ATTACHMENT_PICTURE_FILE_PATH_KEY = "attachment_picture_file_path";
	/**
	 * Dialog ids handled by onCreateDialog; any other id makes it return null.
	 */
	static final int PICTURE_SOURCE_DIALOG_ID = 2;
	static final int PROGRESS_DIALOG_ID = 3;
	static final int SUCCESS_DIALOG_ID = 4;
	static final int ERROR_DIALOG_ID = 5;
	
	/**
	 * Picture sent with the next submission, or null; set by onActivityResult and cleared after a
	 * successful send.
	 */
	File attachmentFile;
	Button submitButton;
	String messageUrl;
	EditText messageEditor;
	ImageView attachmentIndicator;
	/**
	 * Fixed output path for camera shots, reused for every capture, so a new photo overwrites the
	 * previous one.
	 */
	File cameraPictureFile;
	/**
	 * When true, the submit listener swaps in the client from NetworkUtil; taken from the config's
	 * untrusted SSL setting.
	 */
	boolean useCustomHttpClient;
	/**
	 * Last failure code, read only when the error dialog is built; unknown values fall to the
	 * general message.
	 */
	int errorCode;
	
	private Button attachButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// On first start a missing URL extra throws, so the screen cannot run without a target
		// URL.
		if(savedInstanceState == null)
		{
			Intent launchIntent = getIntent();
			if(launchIntent.hasExtra("com.cyvotia.app183142.UiExtra.URL"))
			{
				messageUrl = launchIntent.getStringExtra("com.cyvotia.app183142.UiExtra.URL");
			}
			else
			{
				throw new InvalidParameterException();
			}
		}
		else
		{
			// On recreation the URL comes from saved state rather than the intent, and the
			// attachment is rebuilt from its stored path.
			messageUrl = savedInstanceState.getString("com.cyvotia.app183142.UiExtra.URL");
			String fileName = savedInstanceState.getString(ATTACHMENT_PICTURE_FILE_PATH_KEY);
			if(fileName != null)
			{
				attachmentFile = new File(fileName);
			}
		}
		
		// Covers both paths: a URL of "  " trims to length 0 and throws.
		if(messageUrl == null || messageUrl.trim().length() == 0)
		{
			throw new InvalidParameterException();
		}
		
		useCustomHttpClient = SystemManager.getInstance().getConfigModule().getConfig().getAllowUntrustedSsl();
		
		// The fallback builds the same layout by hand, e.g. package p gives <external
		// storage>/Android/data/p/files/camera_picture.jpg.
		if(StorageFeatures.isExternalFilesDirAvailable())
		{
			File picturesDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			cameraPictureFile = new File(picturesDirectory, "camera_picture.jpg");
		}
		else
		{
			String path = String.format("/Android/data/%s/files/", getPackageName());
			File sdCardRoot = Environment.getExternalStorageDirectory();
			cameraPictureFile = new File(sdCardRoot, path + "camera_picture.jpg");
		}
		
		setContentView(R.layout.message_postage_activity);
		
		messageEditor = (EditText)findViewById(R.id.message_postage_activity_text_editor);
		attachButton = (Button)findViewById(R.id.message_postage_activity_attachment_button);
		attachmentIndicator = (ImageView)findViewById(R.id.message_postage_activity_attachment_indicator);
		submitButton = (Button)findViewById(R.id.message_postage_activity_submission_button);

		// Each listener keeps this activity and reads or writes its fields directly.
		messageEditor.addTextChangedListener(new PostageTextWatcher(this));
		attachButton.setOnClickListener(new AttachmentClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Saving the URL lets onCreate skip the intent after recreation.
		outState.putString("com.cyvotia.app183142.UiExtra.URL", messageUrl);
		if(attachmentFile != null)
		{
			outState.putString(ATTACHMENT_PICTURE_FILE_PATH_KEY, attachmentFile.getPath());
		}
	}
	
	
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Zero animation resources suppress the exit transition.
		overridePendingTransition(0, 0);
	}
	
	
	
	/**
	 * The framework calls this once per id until removeDialog, so the error text is fixed at
	 * creation; SubmitCallback removes the error dialog before showing it again.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog dialog = null;
		String itemName;
		
		switch (id)
		{
		case PROGRESS_DIALOG_ID:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
			// Back cannot dismiss it; only SubmitCallback removes it.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			dialog = progressDialog;
			break;
			
		case PICTURE_SOURCE_DIALOG_ID:
			AlertDialog.Builder attachmentSourceDialogBuilder = new AlertDialog.Builder(this);
			itemName = getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
			// The gallery label is also handed to the listener, which compares the tapped item
			// against it to choose gallery or camera.
			CharSequence[] items = {itemName, getString(R.string.message_postage_activity_attachment_dialog_camera_item_name)};
			attachmentSourceDialogBuilder
				.setCancelable(true)
				.setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
				.setItems(items, new PictureSourceListener(this, items, itemName));
			dialog = attachmentSourceDialogBuilder.create();
			break;
			
		case SUCCESS_DIALOG_ID:
			dialog = createOutcomeDialog(
				getString(R.string.message_postage_activity_success_notification));
			break;
			
		case ERROR_DIALOG_ID:
			String errorMessage = null;
			
			switch(errorCode)
			{
			case 1:
				// server error
				errorMessage = getString(R.string.message_postage_activity_server_error_notification);
				break;
				
			case 2:
				// SSL error
				errorMessage = getString(R.string.message_postage_activity_secure_connection_error_notification);
				break;
			
			case 3:
				// network error
				errorMessage = getString(R.string.message_postage_activity_network_error_notification);
				break;
				
			case 4:
				// attachment is not in the file system
				errorMessage = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
				break;
				
			default:
				errorMessage = getString(R.string.message_postage_activity_general_error_notification);
			}
			
			dialog = createOutcomeDialog(errorMessage);
			break;
			
		default:
			break;
		}
		
		return dialog;
	}



	/**
	 * Builds a non-cancelable alert whose one button is closed by DismissListener.
	 */
	private AlertDialog createOutcomeDialog(String notification)
	{
		AlertDialog.Builder outcomeDialogBuilder = new AlertDialog.Builder(this);
		outcomeDialogBuilder
			.setCancelable(false)
			.setMessage(notification)
			.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DismissListener(this));
		
		return outcomeDialogBuilder.create();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A canceled or failed picker leaves the current attachment as it was.
		if(resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case CAMERA_PICTURE_IDENTIFIER:
				// The camera wrote to cameraPictureFile through EXTRA_OUTPUT, so that file becomes
				// the attachment.
				attachmentFile = cameraPictureFile;
				break;
				
			case GALLERY_PICTURE_IDENTIFIER:
				// Turns the picked content URI into a file path by reading the media DATA column
				// of the first row.
				Uri imageUri = data.getData();
				String[] attributes = {MediaStore.Images.Media.DATA};
				Cursor cursor = managedQuery(imageUri, attributes, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String picturePath = cursor.getString(columnIndex);
				attachmentFile = new File(picturePath);
				break;
				
			default:
				// no default action
			}
			
			// SubmitCallback hides the indicator again after a successful send.
			attachmentIndicator.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Kept while the screen is only recreated, e.g. on rotation, since the restored attachment
		// may be this picture.
		if(isFinishing())
		{
			// Only the shared camera file is removed; a gallery attachment stays on the device.
			cameraPictureFile.delete();
		}
		
		super.onDestroy();
	}

}
