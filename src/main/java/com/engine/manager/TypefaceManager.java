/*
 * Gives TextViews the PMingLiU face, preferring the copy unpacked to disk over the
 * CustomTypeFaceUtils fallback. unzipFont runs on its own thread, extracts every pack entry into
 * files/fonts and only then publishes mPMingFile under the class lock. getUnzippedPMing takes the
 * same lock and builds the Typeface from that file on the first call that finds it, then keeps it.
 * Calls made before extraction finishes, or after it failed, get the fallback and try the disk
 * again next time.
 */
package com.engine.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The PMingLiU typeface. The engine ships it as a font pack (assets/fonts/PMingLiU.zip) that
 * unzipFont unpacks once into the app's files folder; until that is done, the copy that
 * CustomTypeFaceUtils loads from assets is used.
 */
public class TypefaceManager {

    private static final String FONT_PACK = "fonts/PMingLiU.zip";
    private static final String FONT_DIR = "fonts";
    private static final String PMING_FILE = "PMingLiU.ttf";

    /**
     * Stays null until unzip returns without an exception; after a failed unpack it is never set.
     */
    private static File mPMingFile;
    /**
     * Once created it is kept for the life of the process and never rebuilt.
     */
    private static Typeface mPMingTypeface;

    public static void setPMingTypeface(TextView textView) {
        Typeface typeface = getUnzippedPMing();
        if (typeface != null) {
            textView.setTypeface(typeface);
        } else {
            CustomTypeFaceUtils.setPMingLiUTypeFace(textView);
        }
    }

    private static synchronized Typeface getUnzippedPMing() {
        // The exists check covers a pack without PMingLiU.ttf: the result stays null, and the next
        // call checks again.
        if (mPMingTypeface == null && mPMingFile != null && mPMingFile.exists()) {
            mPMingTypeface = Typeface.createFromFile(mPMingFile);
        }
        return mPMingTypeface;
    }

    /**
     * Unpacks the font pack into files/fonts on a background thread; fonts already there are kept.
     */
    public static void unzipFont(Context context) {
        // The application context keeps the worker thread from holding on to an Activity.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread() {
            @Override
            public void run() {
                File dir = new File(app.getFilesDir(), FONT_DIR);
                try {
                    unzip(app.getAssets().open(FONT_PACK), dir);
                    // Same lock as getUnzippedPMing, so the reading thread sees the new file
                    // reference.
                    synchronized (TypefaceManager.class) {
                        mPMingFile = new File(dir, PMING_FILE);
                    }
                } catch (IOException e) {
                    GlobalHelper.logE("font2 unzipFont failed: " + e.getMessage());
                }
            }
        }.start();
    }

    private static void unzip(InputStream pack, File dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(pack);
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Only the last name component is kept, so an entry "a/b/PMingLiU.ttf" lands
                // directly in dir as PMingLiU.ttf.
                File out = new File(dir, new File(entry.getName()).getName());
                // Files left by an earlier run are not rewritten; getNextEntry skips the unread
                // data of a skipped entry.
                if (entry.isDirectory() || out.exists()) {
                    continue;
                }
                // Written to a temporary name first, so a half-written font is never loaded.
                File tmp = new File(dir, out.getName() + ".tmp");
                OutputStream os = new FileOutputStream(tmp);
                try {
                    int n;
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while ((n = zip.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
                // A failed rename aborts the rest of the pack, so mPMingFile is not set.
                if (!tmp.renameTo(out)) {
                    throw new IOException("cannot rename " + tmp);
                }
            }
        } finally {
            zip.close();
        }
    }
}
