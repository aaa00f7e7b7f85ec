package com.engine.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.Constants;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Static helpers: toasts, keyboard, sizes, device id and version, time texts, and the request
 * signature.
 *
 * Signature: take the URL's query parameters except "sign", URL-decode the values, sort them by
 * name and join them as "k1=v1&k2=v2"; sign = lowercase hex md5 of that text followed by
 * SIGN_SECRET. A GET carries it as the last query parameter; a POST sends it as a form field
 * beside the other parameters.
 */
public class CommonTools {
    public static final String SIGN_SECRET = "weread#2016!sign";
    public static final String KEY_SIGN = "sign";

    private static final String PREF_DEVICE = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    // ---------------- signature and URLs ----------------

    /** The URL with its signature appended; every parameter must already be in it. */
    public static String convertUrl2Md5Url(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String sign = getSignature(getMd5Map(url));
        return url + (url.contains("?") ? "&" : "?") + KEY_SIGN + "=" + sign;
    }

    /** The decoded query parameters of url plus their "sign", as the form of a POST. */
    public static HashMap<String, String> getMapFromUrlWithMd5(String url) {
        HashMap<String, String> map = new HashMap<String, String>(getQueryParams(url));
        map.put(KEY_SIGN, getSignature(getMd5Map(url)));
        return map;
    }

    /** The URL without its query. */
    public static String getPrefixUrl(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /** The text that is signed: the sorted "k=v" pairs of the query, "sign" left out. */
    public static String getMd5Map(String url) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : getQueryParams(url).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public static String getSignature(String text) {
        return md5(text + SIGN_SECRET);
    }

    private static TreeMap<String, String> getQueryParams(String url) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        int index = url == null ? -1 : url.indexOf('?');
        if (index < 0) {
            return params;
        }
        for (String pair : url.substring(index + 1).split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!KEY_SIGN.equals(key)) {
                params.put(key, value);
            }
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void showMapData(HashMap<String, String> map, String tag) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            GlobalHelper.logD(tag, "map " + entry.getKey() + " = " + entry.getValue());
        }
    }

    /** The last path segment of url, without its query; "" for an empty url. */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = getPrefixUrl(url);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Where a downloaded audio or video file of url is kept. */
    public static String getMediaSavePathByUrl(String url) {
        return Constants.APPPATH + "media/" + getFileNameFromUrl(url);
    }

    public static boolean isImageUrlValid(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    // ---------------- device ----------------

    /** ANDROID_ID, or else an id made once and kept in the preferences. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREF_DEVICE, Context.MODE_PRIVATE);
        id = sp.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getVersionValue(Context context) {
        return AppUtils.getVersionValue(context);
    }

    public static int dip2px(Context context, float dp) {
        return AppUtils.dp2px(context, dp);
    }

    public static int getStatusbarHeight(Context context) {
        return AppUtils.getStatusHeight(context);
    }

    /** {width, height} of the screen in pixels; {0, 0} for a null context. */
    public static int[] getScreenWidthHeight(Context context) {
        int[] size = new int[2];
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            size[0] = dm.widthPixels;
            size[1] = dm.heightPixels;
        }
        return size;
    }

    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            GlobalHelper.logD("getImageFromAssetsFile error: " + fileName);
        }
        return image;
    }

    /** Forgets the third-party (web) logins: their sessions live in the WebView cookies. */
    public static void removeThirdPart(Context context) {
        CookieManager.getInstance().removeAllCookie();
    }

    public static void copyStr2Clipboard(Context context, String text) {
        AppUtils.copyWords2Clipboard(context, text);
    }

    // ---------------- keyboard ----------------

    public static void showInput(EditText editText) {
        AppUtils.showSoftKeyBoard(editText, true);
    }

    /** Shows the keyboard after delayMs (the window must have focus first). */
    public static void showInputForce(final Context context, int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }, delayMs);
    }

    public static void closeInput(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---------------- toasts ----------------

    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId, int duration) {
        if (context != null) {
            Toast.makeText(context, resId, duration).show();
        }
    }

    // ---------------- conversions and time ----------------

    public static String convertObj2Str(Object obj) {
        return AppUtils.convertObj2Str(obj);
    }

    /** The number in str, or 0 when it is not one. */
    public static int convertStr2Int(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Today as "yyyy-MM-dd", the key of the day in the calendar answer. */
    public static String getCurSystemYMDTime() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A birthday in ms as "yyyy.M.d". */
    public static String getBirthdayFormatTime(long timeMs) {
        return new SimpleDateFormat("yyyy.M.d").format(new Date(timeMs));
    }
}
