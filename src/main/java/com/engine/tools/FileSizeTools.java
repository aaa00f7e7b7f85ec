package com.engine.tools;

import java.text.DecimalFormat;

/**
 * Human-readable sizes and download speeds.
 */
public class FileSizeTools {

    private static final DecimalFormat FORMAT = new DecimalFormat("0.00");

    /** For example 0 gives "0B", 1536 gives "1.50KB", 3145728 gives "3.00MB". */
    public static String FormetFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return FORMAT.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return FORMAT.format(size / (1024.0 * 1024)) + "MB";
        }
        return FORMAT.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** bytes downloaded in the given seconds, as a size per second, e.g. "1.50KB/s". */
    public static String getDownloadSpeed(long bytes, float seconds) {
        long perSecond = seconds > 0 ? (long) (bytes / seconds) : 0;
        return FormetFileSize(perSecond) + "/s";
    }
}
