/*
 * Persists state to a private file named prefix plus fileName in the app's internal files
 * directory. The file is opened through Context's openFileInput and openFileOutput, and getFile
 * points at the same location for existence checks and deletion.
 */
package com.cyvotia.app183142.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {
    private String fileName;
    /**
     * Empty by default, so the one-argument constructor uses fileName alone.
     */
    private String prefix = "";
    private File file;

    public InternalStoragePersistable(String fileName) {
        this.fileName = fileName;
    }

    public InternalStoragePersistable(String fileName, String prefix) {
        this.prefix = prefix;
        this.fileName = fileName;
    }

    @Override
    protected final OutputStream openOutput(Context context) throws FileNotFoundException {
        // Any existing file is overwritten and only this app can read it.
        return context.openFileOutput(this.prefix + this.fileName, Context.MODE_PRIVATE);
    }

    @Override
    protected final InputStream openInput(Context context) throws FileNotFoundException {
        return context.openFileInput(this.prefix + this.fileName);
    }

    public boolean delete(Context context) throws IOException {
        File f = getFile(context);
        // A file that is absent gives false rather than an error.
        return f.exists() ? f.delete() : false;
    }

    private File getFile(Context context) {
        // Built once from the first context seen and reused after that.
        if (this.file == null) {
            this.file = new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + this.prefix + this.fileName);
        }
        return this.file;
    }

    public final boolean exists(Context context) {
        return getFile(context).exists();
    }
}
