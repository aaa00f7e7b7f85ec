/*
 * Installs a process-wide handler for uncaught exceptions that logs the failing thread and stack
 * trace, saves them to a timestamped file in the app's private files folder, and then passes the
 * exception on. getInstance returns one shared object. init must run with a Context before any
 * crash, because saveCrashLog reads mContext.
 */
package com.engine.tools;

import android.content.Context;
import android.util.Log;

import com.ixnotix.weread.global.GlobalHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug-build handler of uncaught exceptions: writes the stack trace to a file under the app's
 * files folder ("crash/crash-<time>.log"), then hands the exception to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still produce a
     * single handler.
     */
    private static CrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context context) {
        // The application context is kept because the handler lives as long as the process and
        // must not hold on to an Activity.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this guard, a second init would store this object as the previous handler, and
        // uncaughtException would then call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        GlobalHelper.logE("CrashHandler", "uncaught in " + thread.getName() + ": " + Log.getStackTraceString(ex));
        saveCrashLog(thread, ex);
        // This is null when no handler was installed before init. In that case the exception ends
        // here after logging.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        File dir = new File(mContext.getFilesDir(), "crash");
        // If the folder cannot be created, the file is skipped silently. The previous handler is
        // still called afterwards.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Names have one-second resolution, and FileWriter truncates an existing file, so two
        // crashes in the same second leave only the later log.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            try {
                writer.println("thread: " + thread.getName());
                ex.printStackTrace(writer);
            } finally {
                // Closing in finally flushes the text. PrintWriter swallows write errors, so only
                // a failure to open the file reaches the catch.
                writer.close();
            }
        } catch (IOException e) {
            GlobalHelper.logE("CrashHandler", "cannot write crash log: " + e);
        }
    }
}
