/*
 * Stores a Persistable's captured state as lines of encoded key, ':' and encoded value, through
 * streams that subclasses open. read parses such lines back into a map for restoreState, and write
 * emits one line per non-null value.
 */
package com.cyvotia.app183142.cache.store;

import android.content.Context;

import com.cyvotia.app183142.util.ByteEncoder;
import com.cyvotia.app183142.util.StreamUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class FilePersistable extends AbstractPersistable {
    protected abstract InputStream openInput(Context context) throws FileNotFoundException;

    protected abstract OutputStream openOutput(Context context) throws FileNotFoundException;

    public boolean read(Context context) throws IOException {
        InputStream inStream = null;
        boolean restored = true;
        try {
            inStream = openInput(context);
            // A subclass may return null for no stream; read then reports false and restoreState
            // is not called.
            if (inStream == null) {
                restored = false;
            } else {
                Map map = new HashMap();
                for (String line : StreamUtil.readLines(inStream, "UTF-8")) {
                    // The format relies on encoded keys and values containing no ':'; a line
                    // without one makes pieces[1] throw ArrayIndexOutOfBoundsException.
                    String[] pieces = line.split(":");
                    map.put(ByteEncoder.decodeString(pieces[0]), ByteEncoder.decodeString(pieces[1]));
                }
                restoreState(map);
            }
        } finally {
            if (inStream != null) {
                inStream.close();
            }
        }
        return restored;
    }

    public boolean write(Context context) throws IOException {
        OutputStream outStream = null;
        try {
            outStream = openOutput(context);
            Map map = captureState();
            for (String next : (Set<String>) map.keySet()) {
                String value = (String) map.get(next);
                // Null values are dropped, so after a read that key is absent from the map rather
                // than null.
                if (value != null) {
                    outStream.write(ByteEncoder.encodeBytes(next.getBytes()));
                    outStream.write(":".getBytes());
                    outStream.write(ByteEncoder.encodeBytes(value.getBytes()));
                    outStream.write("\n".getBytes());
                }
            }
            outStream.flush();
        } finally {
            if (outStream != null) {
                outStream.close();
            }
        }
        // Returns true on every completed write; failures surface only as exceptions.
        return true;
    }
}
