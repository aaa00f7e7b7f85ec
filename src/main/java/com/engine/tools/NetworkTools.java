package com.engine.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.engine.manager.SettingManager;
import com.ixnotix.weread.utils.AppUtils;

/**
 * Connectivity checks.
 */
public class NetworkTools {

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    /**
     * Whether a large transfer (audio, video, download) may start now: always on Wi-Fi, and on
     * any other network only when the user allowed the mobile network in the settings.
     */
    public static boolean isAllowUseNetworkWhenBigConsume(Context context) {
        return isWifi(context) || SettingManager.isDownloadInMobileNetwork(context);
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr == null ? null : mgr.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
