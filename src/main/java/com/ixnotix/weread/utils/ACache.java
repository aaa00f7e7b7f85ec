/*
 * Stores strings as UTF-8 files: one folder per cache name under the context's cache folder, one
 * file per key. put writes a file, getAsString reads it back and remove deletes it. The three
 * public methods are synchronized on the instance, but get builds a new instance on every call, so
 * two instances for the same name do not share that lock.
 */
package com.ixnotix.weread.utils;

import android.content.Context;

import com.ixnotix.weread.global.GlobalHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A named on-disk string cache: one folder per name under the app's cache folder, one file per
 * key. Clearing the app cache (DataCleanManager) empties it.
 */
public class ACache {

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context context, String cacheName) {
        return new ACache(new File(context.getCacheDir(), cacheName));
    }

    private File getFile(String key) {
        // The file name is the key's decimal hashCode: "a" gives file "97". Keys with equal hash
        // codes share one file.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        // The folder is made on the first put. If it cannot be made, the value is only logged as
        // lost.
        if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
            GlobalHelper.logE("acache2 cannot create " + mCacheDir);
            return;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a second put for a key replaces the
            // first value.
            out = new FileOutputStream(getFile(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            GlobalHelper.logE("acache2 put " + key + " failed: " + e.getMessage());
        } finally {
            close(out);
        }
    }

    /** The stored string, or null when the key has none. */
    public synchronized String getAsString(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads the whole file into memory in 4096-byte chunks before decoding, so a
            // multi-byte character split across chunks still decodes correctly.
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            GlobalHelper.logE("acache2 read " + key + " failed: " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized boolean remove(String key) {
        // false when the key had no file or the delete failed.
        return getFile(key).delete();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
