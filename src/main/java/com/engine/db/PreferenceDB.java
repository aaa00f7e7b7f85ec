package com.engine.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.manager.AdManager;
import com.ixnotix.weread.model.AdConfigInfo;

/**
 * SharedPreferences store for cached JSON strings (CacheManager) and the splash ad config
 * (AdManager, in its cooperation file).
 */
public class PreferenceDB {

    private static final String PREF_CACHE = "weread_cache";

    private static SharedPreferences getAdPref(Context context) {
        return context.getSharedPreferences(AdManager.PREF_COOPERATION_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveCacheData(Context context, String key, String data) {
        context.getSharedPreferences(PREF_CACHE, Context.MODE_PRIVATE).edit().putString(key, data).commit();
    }

    /** The cached string, or null when nothing was saved under the key. */
    public static String getCacheData(Context context, String key) {
        return context.getSharedPreferences(PREF_CACHE, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveWeReadAdConfig(Context context, AdConfigInfo config) {
        getAdPref(context).edit().putString(AdManager.KEY_CONTENT_JSON, new Gson().toJson(config)).commit();
    }

    /** The stored ad config; an empty one (show_type 0: the welcome image) when none is stored or it was cleared. */
    public static AdConfigInfo getWereadWelcomeAdConfig(Context context) {
        String json = getAdPref(context).getString(AdManager.KEY_CONTENT_JSON, null);
        if (TextUtils.isEmpty(json)) {
            return new AdConfigInfo();
        }
        try {
            return new Gson().fromJson(json, AdConfigInfo.class);
        } catch (JsonSyntaxException e) {
            GlobalHelper.logE("ad2 bad stored ad config: " + e.getMessage());
            return new AdConfigInfo();
        }
    }

    public static void saveLoadAdMode(Context context, int mode) {
        getAdPref(context).edit().putInt(AdManager.KEY_AD_MODE, mode).commit();
    }
}
