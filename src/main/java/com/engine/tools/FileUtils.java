/*
 * Static helpers for files named by an absolute path: an existence check, a delete that logs
 * failures, and a blocking HTTP download. The download returns true only when the server answered
 * 200, the whole body was copied, and the rename onto the target path succeeded.
 */
package com.engine.tools;

import android.text.TextUtils;

import com.ixnotix.weread.global.GlobalHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files addressed by their full path.
 */
public class FileUtils {

    public static boolean isFileExistByFullPath(String fullPath) {
        // A null or empty path returns false before any File is built. isFile is also false for
        // folders and for missing paths.
        return !TextUtils.isEmpty(fullPath) && new File(fullPath).isFile();
    }

    public static void delFileByFullPath(String fullPath) {
        if (!TextUtils.isEmpty(fullPath)) {
            File file = new File(fullPath);
            // A missing file is not treated as an error. Only an existing file that cannot be
            // deleted is logged.
            if (file.exists() && !file.delete()) {
                GlobalHelper.logE("FileUtils", "cannot delete " + fullPath);
            }
        }
    }

    /**
     * Blocking HTTP GET of url into fullPath (run it off the main thread). The body goes to a
     * ".tmp" file first, renamed when complete, so fullPath exists only as a whole file.
     */
    public static boolean downloadFile(String url, String fullPath) {
        File target = new File(fullPath);
        File tmp = new File(fullPath + ".tmp");
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is ignored. If the folder is still missing, opening the
            // FileOutputStream throws an IOException, which the catch below handles.
            dir.mkdirs();
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows 10 s to connect and 20 s of silence between reads. A timeout throws an
            // IOException and so ends in the catch.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any code other than 200, including other 2xx codes, counts as failure. Nothing is
            // written in that case, and finally still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                GlobalHelper.logE("FileUtils", "download " + url + " answered " + conn.getResponseCode());
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The finally closes the streams even when a read or write throws partway through.
                out.close();
                in.close();
            }
            // A failed rename makes the whole download report false.
            return tmp.renameTo(target);
        } catch (IOException e) {
            GlobalHelper.logE("FileUtils", "download " + url + " failed: " + e);
            // Removes a partial temporary file. The result of delete is ignored.
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
