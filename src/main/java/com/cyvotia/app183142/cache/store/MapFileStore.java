/*
 * Saves a whole Cache to one gzip-compressed file and loads it back. Each line holds an entry's
 * encoded class name, '|', then comma-separated pairs of encoded key, ':' and encoded value from
 * captureState. load rebuilds each entry by reflection and restoreState and puts it under its
 * getKey. save writes through a _tmp backup so a failed write can put the old file back.
 * Subclasses choose the directory.
 */
package com.cyvotia.app183142.cache.store;

import android.content.Context;

import com.cyvotia.app183142.cache.Cache;
import com.cyvotia.app183142.cache.CacheRef;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.util.ByteEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class MapFileStore {
    /**
     * Nothing in this class changes this, so files are always gzipped and load always expects
     * gzip.
     */
    private boolean compressed = true;
    private String fileName;
    private final String classSeparator = "|";
    private final String keyValueSeparator = ":";
    private final String pairSeparator = ",";

    public MapFileStore(String fileName) {
        this.fileName = fileName;
    }

    public final void load(Context context, Cache cache) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The cache is emptied even when no file exists, so a missing or empty file yields an
        // empty cache, and a failure midway leaves the entries read so far.
        cache.clear();
        boolean deleteFile = false;
        InputStream stream = null;
        File file = new File(getDirectory(context).getAbsolutePath() + System.getProperty("file.separator") + this.fileName);
        if (file.exists() && file.length() > 0) {
            try {
                stream = new FileInputStream(file);
                if (this.compressed) {
                    stream = new GZIPInputStream(stream);
                }

                InputStreamReader isr = new InputStreamReader(stream);
                BufferedReader reader = new BufferedReader(isr);
                String rec = reader.readLine();
                String[] record = null;
                Map fields = new HashMap();
                while (rec != null) {
                    // Reading stops at the first blank line, so any later lines are ignored.
                    if (rec.trim().length() <= 0) {
                        break;
                    }
                    // The same map is reused for every entry, so restoreState must copy values out
                    // rather than keep the map.
                    fields.clear();
                    record = rec.split("\\|");
                    // Each stored class needs a public no-argument constructor and must implement
                    // both Persistable and CacheRef, or newInstance or a cast fails and the file
                    // is purged.
                    Persistable p = (Persistable) Class.forName(new String(ByteEncoder.decode(record[0]))).newInstance();
                    // An empty state is written as the class name and '|' alone.
                    String[] pairs = record.length > 1 ? record[1].split("\\,") : new String[0];
                    if (pairs.length > 0) {
                        for (int i = 0; i < pairs.length; i++) {
                            String[] pieces = pairs[i].split("\\:");
                            // A null value was written as the key and ':' alone.
                            fields.put(new String(ByteEncoder.decode(pieces[0])), pieces.length > 1 ? new String(ByteEncoder.decode(pieces[1])) : null);
                        }
                        // Entries saved with no state skip restoreState and keep their constructor
                        // defaults.
                        p.restoreState(fields);
                    }
                    cache.put(((CacheRef) p).getKey(), (CacheRef) p);
                    rec = reader.readLine();
                }
            } catch (Exception e) {
                // an unreadable store file is removed after the stream is closed
                deleteFile = true;
                throw e;
            } finally {
                if (stream != null) {
                    stream.close();
                }
                if (deleteFile) {
                    StatsService.getStatsTracker().error("Possible cache file corruption, purging cache");
                    file.delete();
                }
            }
        }
    }

    public abstract File getDirectory(Context context);

    /**
     * Synchronized so two saves on the same store instance cannot interleave their renames and
     * writes.
     */
    public final synchronized void save(Context context, Cache cache) throws IOException {
        File destFile = null;
        File tmpFile = null;
        Set keys = cache.keys();
        OutputStream stream = null;
        String fileName = getDirectory(context).getAbsolutePath() + System.getProperty("file.separator") + this.fileName;
        String tmpFileName = fileName + "_tmp";
        try {
            destFile = new File(fileName);
            // An existing store file is moved aside under the _tmp name before it is
            // overwritten.
            if (destFile.exists()) {
                tmpFile = new File(tmpFileName);
            }
            if (tmpFile != null) {
                // A leftover _tmp file from an earlier run is deleted first, since renameTo onto
                // an existing file can fail.
                if (tmpFile.exists() && !tmpFile.delete()) {
                    throw new IOException("Could not delete temp file [" + tmpFileName + "]");
                } else if (!destFile.renameTo(tmpFile)) {
                    throw new IOException("Could not rename store file [" + fileName + "] to temp file [" + tmpFileName + "]");
                }
            }
            stream = new FileOutputStream(destFile);
            if (this.compressed) {
                stream = new GZIPOutputStream(stream);
            }
            StringBuilder builder = new StringBuilder();
            for (Comparable cacheKey : (Set<Comparable>) keys) {
                Persistable p = (Persistable) cache.get(cacheKey);
                // Keys whose entry is gone by now yield null and are skipped without writing a
                // line.
                if (p != null && (p instanceof Persistable)) {
                    Map map = p.captureState();
                    Set ks = map.keySet();
                    // Example: state {a=1, b=null} becomes
                    // encode(className)|encode(a):encode(1),encode(b): on one line, with pair
                    // order following the map's key set.
                    builder.append(ByteEncoder.encode(p.getClass().getName().getBytes()));
                    builder.append("|");
                    int index = 0;
                    for (Object key : ks) {
                        if (index > 0) {
                            builder.append(",");
                        }
                        String value = (String) map.get(key);
                        builder.append(ByteEncoder.encode(((String) key).getBytes()));
                        builder.append(":");
                        if (value != null) {
                            builder.append(ByteEncoder.encode(value.getBytes()));
                        }
                        index++;
                    }
                    stream.write(builder.toString().getBytes());
                    stream.write(System.getProperty("line.separator").getBytes());
                }
                // Cleared after every key, written or not, so no line carries over text from the
                // one before.
                builder.delete(0, builder.length());
            }
            stream.flush();
        } catch (IOException e) {
            // If the old file was moved aside, it is put back over the partly written one before
            // rethrowing.
            if (!(tmpFile == null || destFile == null)) {
                if (tmpFile.exists()) {
                    tmpFile.renameTo(destFile);
                }
            }
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
            // After a successful write the backup is discarded; after a restored failure it no
            // longer exists under the _tmp name.
            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }
}
