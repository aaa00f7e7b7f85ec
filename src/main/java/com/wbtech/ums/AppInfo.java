/*
 * Resolves this app's analytics key and version name from the manifest meta-data and the installed
 * package info. Every method reads the static context stored by init, so init must run first.
 * getAppKey reads a channel value, maps it to a key through a fixed table, and caches the result
 * in shared preferences. getManifestAppKey instead reads the key directly from its own meta-data
 * entry.
 */
package com.wbtech.ums;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * App information related utility methods
 */
class AppInfo {
    private static final String TAG = "AppInfo";

    /**
     * Shared by all methods. getAppKey returns an empty string while this is null; the other
     * methods catch the resulting exception and fall back.
     */
    private static Context context;

    private static final String UMENG_CHANNEL = "UMENG_CHANNEL";

    private static final String UMS_APPKEY = "UMS_APPKEY";

    static void init(Context context) {
        AppInfo.context = context;
    }

    /**
     * Returns null when the meta-data entry is absent, because the getString result is returned as
     * is. Returns an empty string when the lookup throws.
     */
    static String getManifestAppKey() {
        String app_key = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                app_key = ai.metaData.getString(UMS_APPKEY);
                if (app_key == null) {
                    CobubLog.e(TAG,
                            "Could not read UMS_APPKEY meta-data from AndroidManifest.xml.");
                }
            }
        } catch (Exception e) {
            CobubLog.e(TAG,
                    "Could not read UMS_APPKEY meta-data from AndroidManifest.xml.");
            CobubLog.e(TAG, e);
        }
        return app_key;
    }

    private static final String PREF_NAME_CHANNEL_KEY = "pref_name_channel_key";

    private static final String KEY_CHANNEL = "key_channel";

    static String getAppKey() {
        CobubLog.d("", "ums2 getAppKey context null: " + (context == null));
        if (context == null) {
            return "";
        }
        String channel = "";
        try {

            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            if (ai != null) {
                try {
                    // A channel written as a number in the manifest is not read as a string here,
                    // which leaves it empty for the integer fallback below.
                    channel = ai.metaData.getString(UMENG_CHANNEL);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                CobubLog.d("UmsAgent", "getAppKey channel: " + channel);
                if (TextUtils.isEmpty(channel)) {
                    // Bundle.getInt returns 0 for a missing entry. An absent channel therefore
                    // becomes "0", which is not empty and passes the check below.
                    channel = "" + ai.metaData.getInt(UMENG_CHANNEL);
                }
                CobubLog.d("UmsAgent", "getAppKey channel again: " + channel);
            }

            if (TextUtils.isEmpty(channel)) {
                CobubLog.e("UmsAgent",
                        "ums2 Could not read UMS_APPKEY meta-data from AndroidManifest.xml.");

            }

        } catch (Exception e) {
            // A missing metaData bundle throws inside the try block and ends up here, leaving the
            // channel empty so the method returns an empty string.
            CobubLog.e("UmsAgent",
                    "ums2 Could not read UMS_APPKEY meta-data from AndroidManifest.xml.");
            e.printStackTrace();
            CobubLog.e("UmsAgent", "here2 " + e.toString());

        }
        if (TextUtils.isEmpty(channel)) {
            return "";
        } else {
            // The channel is trimmed before lookup because getKeyByChannel matches keys exactly.
            channel = channel.trim();
            SharedPreferences prefer = context.getSharedPreferences(PREF_NAME_CHANNEL_KEY,
                    Context.MODE_PRIVATE);
            String oldUmsKey = prefer.getString(KEY_CHANNEL, "");
            CobubLog.d("", "ums2 channel: " + channel + " umsAppkey: " + oldUmsKey);
            // Only the first call with a non-empty channel stores a key. Later calls return the
            // stored value even if the manifest channel changes. An unknown channel stores
            // "key_empty", which is non-empty, so that result is kept too.
            if (TextUtils.isEmpty(oldUmsKey)) {
                String umsAppkey = getKeyByChannel(channel);
                CobubLog.d("", "ums2 channel: " + channel + " getKeyByChannel umsAppkey: "
                        + umsAppkey);
                SharedPreferences.Editor edit = prefer.edit();
                edit.putString(KEY_CHANNEL, umsAppkey);
                // commit writes synchronously, so the key is saved before it is returned.
                edit.commit();
                return umsAppkey;
            } else {
                return oldUmsKey;
            }
        }

    }

    static String getAppVersion() {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            // A null versionName is turned into an empty string so callers never receive null.
            return version != null ? version : "";
        } catch (Exception e) {
            CobubLog.e(TAG, e.toString());
        }
        return "";
    }

    /**
     * Builds the table anew on every call and matches case-sensitively. For example "360" is
     * found, while "Baidu" or "0" miss and yield "key_empty".
     */
    private static String getKeyByChannel(String channel) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tecent", "YOUR_TECENT_APP_KEY");
        map.put("360", "YOUR_360_APP_KEY");
        map.put("baidu", "YOUR_BAIDU_APP_KEY");
        map.put("wandoujia", "YOUR_WANDOUJIA_APP_KEY");
        map.put("pp_zhu", "YOUR_PP_ZHU_APP_KEY");
        map.put("sougou", "YOUR_SOUGOU_APP_KEY");
        map.put("lenovo", "YOUR_LENOVO_APP_KEY");
        map.put("huawei", "YOUR_HUAWEI_APP_KEY");
        map.put("xiaomi", "YOUR_XIAOMI_APP_KEY");
        map.put("temp", "YOUR_TEMP_APP_KEY");
        map.put("meizu", "YOUR_MEIZU_APP_KEY");
        map.put("oppo", "YOUR_OPPO_APP_KEY");
        map.put("jinli", "YOUR_JINLI_APP_KEY");
        String result = map.get(channel);
        if (TextUtils.isEmpty(result)) {
            result = "key_empty";
        }
        map.clear();
        return result;
    }
}
