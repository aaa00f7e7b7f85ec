package com.engine.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixnotix.weread.manager.AdManager;
import com.ixnotix.weread.model.AdConfigInfo;

/**
 * The user's settings, kept in SharedPreferences: theme, article font size, push, downloads over
 * mobile data, one-time notices, the calendar flag and the news loading image.
 */
public class SettingManager {

    private static final String PREF_NAME = "weread_setting";

    private static final String KEY_THEME_MODEL = "key_theme_model";
    private static final String KEY_FONT_SIZE = "key_font_size";
    private static final String KEY_ALLOW_PUSH = "key_allow_push";
    private static final String KEY_DOWNLOAD_MOBILE = "key_download_in_mobile_network";
    private static final String KEY_VOICE_POS_NOTICE = "key_voice_controller_pos_notice";
    private static final String KEY_CALENDAR_LOADED = "key_calendar_loaded";
    private static final String KEY_NEWS_LOADING_IMAGE = "key_news_loading_image";

    public static final String THEME_NORMAL = "THEME_NORMAL";
    public static final String THEME_NIGHT = "THEME_NIGHT";

    /** Article font sizes, smallest first; the H5 page and NoteUtils read these labels. */
    public static final String[] FONT_SIZES = {"小", "中", "大", "特大"};
    public static final String DEFAULT_FONT_SIZE = "中";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** "THEME_NORMAL" (the default) or "THEME_NIGHT". */
    public static String getThemeModel(Context context) {
        return getPref(context).getString(KEY_THEME_MODEL, THEME_NORMAL);
    }

    public static void saveThemeModel(Context context, String themeModel) {
        getPref(context).edit().putString(KEY_THEME_MODEL, themeModel).commit();
    }

    /** One of FONT_SIZES; "中" until the user picks another. */
    public static String getFontSize(Context context) {
        return getPref(context).getString(KEY_FONT_SIZE, DEFAULT_FONT_SIZE);
    }

    /** Stores the label chosen on the font size page (one of FONT_SIZES). */
    public static void saveFontSize(Context context, String fontSize) {
        getPref(context).edit().putString(KEY_FONT_SIZE, fontSize).commit();
    }

    /** Push is on until the user turns it off. */
    public static boolean isAllowPush(Context context) {
        return getPref(context).getBoolean(KEY_ALLOW_PUSH, true);
    }

    public static void setAllowPush(Context context, boolean isAllow) {
        getPref(context).edit().putBoolean(KEY_ALLOW_PUSH, isAllow).commit();
    }

    /** Downloads and playback over mobile data are off until the user allows them. */
    public static boolean isDownloadInMobileNetwork(Context context) {
        return getPref(context).getBoolean(KEY_DOWNLOAD_MOBILE, false);
    }

    public static void setDownloadInMobileNetwork(Context context, boolean isAllow) {
        getPref(context).edit().putBoolean(KEY_DOWNLOAD_MOBILE, isAllow).commit();
    }

    public static boolean isAlreadyShowVoiceControllerPosNotice(Context context) {
        return getPref(context).getBoolean(KEY_VOICE_POS_NOTICE, false);
    }

    public static void setShowVoiceControllerPosNotice(Context context) {
        getPref(context).edit().putBoolean(KEY_VOICE_POS_NOTICE, true).commit();
    }

    public static boolean isCalendarLoaded(Context context) {
        return getPref(context).getBoolean(KEY_CALENDAR_LOADED, false);
    }

    /** Keeps the config of the image shown while a news page loads, as JSON. */
    public static void saveNewsLoadingImageData(Context context, AdConfigInfo config) {
        getPref(context).edit().putString(KEY_NEWS_LOADING_IMAGE, new Gson().toJson(config)).commit();
    }

    /** Forgets the stored splash ad config (the file PreferenceDB writes it to). */
    public static void clearAdConfig(Context context) {
        context.getSharedPreferences(AdManager.PREF_COOPERATION_FILE_NAME, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }
}
