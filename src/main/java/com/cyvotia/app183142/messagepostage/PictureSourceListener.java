/*
 * Handles a tap in the picture source dialog by starting either the gallery picker or the camera,
 * with a request code that tells onActivityResult how to read the result.
 */
package com.cyvotia.app183142.messagepostage;

import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;

final class PictureSourceListener implements DialogInterface.OnClickListener
{
	private final CharSequence[] options;
	private final MessagePostageActivity activity;
	private final String galleryLabel;

	PictureSourceListener(MessagePostageActivity activity,
			CharSequence[] options, String galleryLabel)
	{
		this.activity = activity;
		this.options = options;
		this.galleryLabel = galleryLabel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Matched by label, not index; any item other than the gallery label, here the second one,
		// starts the camera.
		if(options[which].equals(galleryLabel))
		{
			Intent galleryPictureSelectionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(galleryPictureSelectionIntent, MessagePostageActivity.GALLERY_PICTURE_IDENTIFIER);
		}
		else
		{
			Intent cameraPictureTakingIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes straight to the activity's fixed file, so onActivityResult needs
			// nothing from the returned intent.
			cameraPictureTakingIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraPictureFile));
			activity.startActivityForResult(cameraPictureTakingIntent, MessagePostageActivity.CAMERA_PICTURE_IDENTIFIER);
		}
	}
}
