/*
 * Provides file-backed persistence for a cache entry. getFile builds and memoizes the path, the
 * stream openers feed FilePersistable's read and write, and save and load turn any failure into a
 * reported error and a false result.
 */
package com.cyvotia.app183142.cache.store;

import android.content.Context;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.cache.CacheRef;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps each entry in its own file, named by getFileName, inside the storage directory from the
 * platform compat module.
 */
public abstract class AndroidCachePersistable extends FilePersistable implements CacheRef {
    private File file;

    public abstract String getFileName();

    public final File getFile(Context context) {
        // Memoized on first call, so a later change to getFileName's inputs does not move the
        // file.
        if (this.file == null) {
            File dir = new File(SystemManager.getInstance().getPlatformCompatModule().getPlatformCompat().getCacheDir(context).getAbsolutePath());
            this.file = new File(dir.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
        }
        return this.file;
    }

    @Override
    public final long getFileSize(Context context) {
        long size = 0;
        File file = getFile(context);
        // A file that does not exist yet counts as size 0.
        if (file != null && file.exists()) {
            size = file.length();
        }
        return size;
    }

    @Override
    public boolean onRemove(Context context, boolean deleteFile) {
        // With deleteFile false, or no file present, nothing is touched and the removal still
        // reports true.
        if (deleteFile) {
            File file = getFile(context);
            if (file != null && file.exists()) {
                StatsService.getStatsTracker().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
                return file.delete();
            }
        }
        return true;
    }

    @Override
    public final boolean save(Context context) {
            try {
                // Exceptions from write, such as a file that cannot be opened, are reported here
                // and turn into false.
                return write(context);
            } catch (Exception error) {
                ErrorReporter.report(error);
            }
        return false;
    }

    @Override
    public final boolean load(Context context) {
        try {
            return read(context);
        } catch (Exception error) {
            ErrorReporter.report(error);
            return false;
        }
    }

    @Override
    protected final OutputStream openOutput(Context context) throws FileNotFoundException {
        // FileOutputStream truncates an existing file, so each save rewrites the whole state.
        return new FileOutputStream(getFile(context));
    }

    @Override
    protected final InputStream openInput(Context context) throws FileNotFoundException {
        // A missing file throws FileNotFoundException here, which load reports and turns into
        // false.
        return new FileInputStream(getFile(context));
    }
}
