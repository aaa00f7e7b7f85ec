package com.engine.tools;

import android.content.res.Resources;

/**
 * Unit conversion without a Context, from the system display metrics.
 */
public class DisplayUtil {

    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
