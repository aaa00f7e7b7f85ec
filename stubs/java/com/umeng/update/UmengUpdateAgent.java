// Stand-in for the Umeng update service (outside code): checks the app's own backend for a newer version.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.engine.network.NetworkAPI;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.utils.AppUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Reads the app-version endpoint (NetworkAPI.getAppVersionUrl(), signed as the app signs it).
 * Its JSON root is keyed by version names ({"1.2.0": {config}}, the app reads the key
 * NetworkAPI.VERSION); the highest key is the server's version. The answer arrives on the main
 * thread: the listener set at that time gets UpdateStatus.Yes/No (Timeout when the check failed),
 * and an activity shows a dialog when there is a newer version. There is no Wi-Fi-only or
 * ignored-version setting, so update and forceUpdate check alike.
 */
public class UmengUpdateAgent {

    private static UmengUpdateListener sListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(Context context) {
        check(context);
    }

    public static void forceUpdate(Context context) {
        check(context);
    }

    private static void check(final Context context) {
        final String url = CommonTools.convertUrl2Md5Url(NetworkAPI.getAppVersionUrl());
        final String appVersion = AppUtils.getVersionValue(context);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String serverVersion = null;
                try {
                    serverVersion = newestVersion(new JSONObject(fetch(url)));
                } catch (Exception e) {
                    GlobalHelper.logE("update2 check failed: " + e);
                }
                final UpdateResponse response = serverVersion == null ? null
                        : new UpdateResponse(compareVersions(serverVersion, appVersion) > 0, serverVersion);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(context, response);
                    }
                });
            }
        }).start();
    }

    private static void deliver(Context context, UpdateResponse response) {
        int status = response == null ? UpdateStatus.Timeout
                : (response.hasUpdate ? UpdateStatus.Yes : UpdateStatus.No);
        GlobalHelper.logD("update2 status: " + status);
        if (sListener != null) {
            sListener.onUpdateReturned(status, response);
        }
        if (status == UpdateStatus.Yes && context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle("发现新版本")
                    .setMessage("最新版本：" + response.version)
                    .setPositiveButton("知道了", null)
                    .show();
        }
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** The highest version-like key of the answer, or null when there is none. */
    private static String newestVersion(JSONObject json) {
        String newest = null;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.matches("\\d+(\\.\\d+)*") && (newest == null || compareVersions(key, newest) > 0)) {
                newest = key;
            }
        }
        return newest;
    }

    /** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9". */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parsePart(pa[i]) : 0;
            int y = i < pb.length ? parsePart(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
