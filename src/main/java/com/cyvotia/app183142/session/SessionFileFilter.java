/*
 * Accepts only regular files whose names begin with "session_", except a file named exactly
 * "session_download".
 */
package com.cyvotia.app183142.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        String filename = file.getName();
        return file.isFile() && filename.startsWith("session_") && !filename.equals("session_download");
    }
}
