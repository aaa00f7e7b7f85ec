// Stand-in for the Netroid library (outside code): its log.
package com.duowan.mobile.netroid;

import android.util.Log;

public class NetroidLog {

    public static final String TAG = "Netroid";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
