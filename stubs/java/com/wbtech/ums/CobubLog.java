// Stand-in for the Cobub Razor statistics SDK (outside code): its logger.
package com.wbtech.ums;

import android.util.Log;

/** Debug lines are written only while UmsAgent's debug output is on; errors always. */
public class CobubLog {

    static boolean sDebugEnabled;
    static UmsAgent.LogLevel sLevel = UmsAgent.LogLevel.Debug;

    public static void d(String tag, String msg) {
        if (sDebugEnabled && sLevel.ordinal() <= UmsAgent.LogLevel.Debug.ordinal()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, e.toString(), e);
    }
}
