package com.engine.tools;

import android.content.Context;

import com.ixnotix.weread.utils.AppUtils;

/**
 * Package information of the app.
 */
public class PackgeTools {

    /** The version name, "" when the package cannot be read. */
    public static String getVersionValue(Context context) {
        return AppUtils.getVersionValue(context);
    }
}
