// Stand-in for the Cobub Razor statistics SDK (outside code): records its settings in memory; nothing is sent.
package com.wbtech.ums;

import android.content.Context;

/** Keeps what the app configures (report URL, app key, policy, user id) and logs it. */
public class UmsAgent {

    public enum LogLevel { Verbose, Debug }

    public enum SendPolicy { REALTIME }

    private static String sUrl;
    private static String sAppKey;
    private static SendPolicy sPolicy;
    private static String sUserId;

    public static void init(Context context, String url) {
        AppInfo.init(context.getApplicationContext());
        sUrl = url;
        sAppKey = AppInfo.getAppKey();
        CobubLog.d("UmsAgent", "init url: " + sUrl + " appkey: " + sAppKey);
    }

    public static void setDebugEnabled(boolean enabled) {
        CobubLog.sDebugEnabled = enabled;
    }

    public static void setDebugLevel(LogLevel level) {
        CobubLog.sLevel = level;
    }

    public static void setDefaultReportPolicy(Context context, SendPolicy policy) {
        sPolicy = policy;
        CobubLog.d("UmsAgent", "report policy: " + sPolicy);
    }

    public static void bindUserid(Context context, String userId) {
        sUserId = userId;
        CobubLog.d("UmsAgent", "user id: " + sUserId);
    }
}
