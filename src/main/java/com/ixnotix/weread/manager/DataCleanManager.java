package com.ixnotix.weread.manager;

import android.content.Context;

import com.ixnotix.weread.global.GlobalHelper;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache on disk (internal and external cache folders: web view, images, ACache): its
 * size as a label, and clearing it.
 */
public class DataCleanManager {

    /** Size of both cache folders, e.g. "0KB", "512.0KB", "3.25MB". */
    public static String getCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /** Deletes the contents of both cache folders, keeping the folders. */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        GlobalHelper.logD("clean2 cache cleared");
    }

    /** Deletes the file at the path, or everything under the folder at the path. */
    public static void deleteFilesByPath(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            deleteContents(file);
        } else if (file.exists()) {
            file.delete();
        }
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0KB";
        }
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }
}
