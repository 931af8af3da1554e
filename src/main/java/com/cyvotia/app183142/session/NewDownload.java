/*
 * Download session that delete never removes: it marks the session with a "sent" property and
 * writes it back, and isActive reports false from then on.
 */
package com.cyvotia.app183142.session;

import android.content.Context;

import java.io.IOException;

public class NewDownload extends Session
{
    @Override
    public final boolean isActive()
    {
        return !properties.containsKey("sent");
    }

    public NewDownload()
    {
        super("download", SessionType.DOWNLOAD);
    }

    @Override
    public final boolean delete(Context context)
            throws IOException
    {
        properties.put("sent", "true");
        write(context);
        return false;
    }
}
