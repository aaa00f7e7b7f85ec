/*
 * Static helpers that block on HttpURLConnection, plus one that saves a Bitmap. doHttpGet builds
 * the query with appendParams, opens with timeouts via open, reads the body with readAll and
 * returns text or null. saveImageFromNetwork does the same fetch on a new thread and writes
 * through a temp file. Both file-writing methods use prepareFile to join dirPath and fileName and
 * create missing folders. Failures are logged through GlobalHelper.logD and reported as null or
 * false, not thrown, except in the background download, which reports nothing to its caller.
 */
package com.ixnotix.weread.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixnotix.weread.global.GlobalHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain blocking HTTP helpers (GET as text, download to a file) and saving a bitmap to a file.
 * A file path is dirPath + fileName, as the callers join them.
 */
public class HttpUtil {
    /**
     * Applied separately to connecting and to each read, so a slow but steady transfer can take
     * longer than 10 seconds in total.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Blocking GET (call it off the main thread); params, when given, are added to the query.
     * Returns the body as UTF-8 text, or null on any failure or a non-200 answer.
     */
    public static String doHttpGet(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            conn = open(appendParams(url, params));
            // Any code other than 200 gives null, including other 2xx codes, so a 204 answer reads
            // the same as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // readAll closes the stream; the body is decoded as UTF-8 regardless of any charset
            // the server declares.
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } catch (IOException e) {
            GlobalHelper.logD("HttpUtil doHttpGet error: " + e);
            return null;
        } finally {
            // Runs on every path, including the early null return, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Writes bitmap as PNG to dirPath + fileName; true when the file was written. */
    public static boolean saveBitmap2Img(Context context, Bitmap bitmap, String dirPath, String fileName) {
        // A null bitmap returns false before any file or folder is created.
        if (bitmap == null) {
            return false;
        }
        File file = prepareFile(dirPath, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect. The result is compress's own
            // success flag, while a stream error returns false through the catch.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            GlobalHelper.logD("HttpUtil saveBitmap2Img error: " + e);
            return false;
        } finally {
            // Closing happens after the return value is computed; a failed close is swallowed and
            // does not change the result.
            close(out);
        }
    }

    /** Downloads url to dirPath + fileName on a background thread (the file appears when done). */
    public static void saveImageFromNetwork(Context context, final String url, final String dirPath, final String fileName) {
        // The thread has no callback, so a caller cannot tell when the file is complete or whether
        // it was written at all.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        GlobalHelper.logD("HttpUtil saveImageFromNetwork http " + conn.getResponseCode() + ": " + url);
                        return;
                    }
                    // The whole image is held in memory before anything is written to disk.
                    byte[] data = readAll(conn.getInputStream());
                    File file = prepareFile(dirPath, fileName);
                    // Writing to name.tmp first and then renaming means a reader of the target
                    // path never sees a half-written image.
                    File temp = new File(file.getPath() + ".tmp");
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        out.write(data);
                    } finally {
                        close(out);
                    }
                    // If the rename fails, the temp file is removed and any earlier file at the
                    // target path stays as it was.
                    if (!temp.renameTo(file)) {
                        temp.delete();
                    }
                } catch (IOException e) {
                    GlobalHelper.logD("HttpUtil saveImageFromNetwork error: " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static String appendParams(String url, Map<String, String> params) throws IOException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value becomes an empty string, so {k:null} gives "k=". Pair order follows the
            // map's iteration order.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8")).append('&');
        }
        // Each pair adds a trailing "&", so exactly one is cut here; params is non-empty at this
        // point, so at least one pair was added.
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    private static HttpURLConnection open(String url) throws IOException {
        // openConnection does not connect yet; the first getResponseCode call makes the request.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private static File prepareFile(String dirPath, String fileName) {
        // Plain string concatenation, so dirPath must end with a separator: "/data/img" + "a.png"
        // gives "/data/imga.png".
        File file = new File(dirPath + fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is ignored; if it fails, the error shows up when the
            // FileOutputStream opens.
            parent.mkdirs();
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads 8 KB at a time until read returns -1, growing the in-memory buffer as needed.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the input even when a read throws, so callers never close it themselves.
            close(in);
        }
    }

    /**
     * Accepts null and ignores close errors, so it is safe to call from a finally block without
     * hiding the original exception.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
