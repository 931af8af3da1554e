/*
 * Opens a URI in an activity that can view it. resolveIntent builds an ACTION_VIEW intent for the
 * parsed URI and returns it only if the package manager finds an activity for it; open starts that
 * intent and returns false when none exists.
 */
package com.cyvotia.app183142.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ActivityLauncher
{
    public static boolean open(Context context, String uri) {
        Intent intent = resolveIntent(context, uri);
        if(intent != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public static Intent resolveIntent(Context context, String uri) {
        Uri parsedUri = Uri.parse(uri);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(parsedUri);
        return intent.resolveActivity(context.getPackageManager()) == null ? null : intent;
    }
}
