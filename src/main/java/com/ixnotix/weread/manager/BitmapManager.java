package com.ixnotix.weread.manager;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Frees bitmaps that are no longer shown.
 */
public class BitmapManager {

    /** Recycles every bitmap of the list that is not recycled yet, then empties the list. */
    public static void recycleAll(ArrayList<Bitmap> bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}
