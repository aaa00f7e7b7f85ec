package com.engine.tools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Analytics events of the user's actions, sent through the Umeng analytics agent. The label says
 * where or how (platform, page, on/off).
 */
public class AnalyzeTools {

    public static void analyzeShare(Context context, String platform) {
        MobclickAgent.onEvent(context, "Share", platform);
    }

    /** A share of a selected passage (image card). */
    public static void analyzeSelectShare(Context context, String platform) {
        MobclickAgent.onEvent(context, "SelectShare", platform);
    }

    public static void analyzeFavorite(Context context, String paperId, boolean isAdd) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", paperId);
        map.put("action", isAdd ? "add" : "remove");
        MobclickAgent.onEvent(context, "Favorite", map);
    }

    /** from: where the audio was started, e.g. "voice_home" or "voice_h5". */
    public static void analyzePlayVoice(Context context, String from) {
        MobclickAgent.onEvent(context, "PlayVoice", from);
    }

    /** from: where the video was started, e.g. "video_home" or "video_h5". */
    public static void analyzePlayVideo(Context context, String from) {
        MobclickAgent.onEvent(context, "PlayVideo", from);
    }

    public static void analyzeClickDownload(Context context) {
        MobclickAgent.onEvent(context, "Download");
    }

    /** isOn: downloads and playback allowed on the mobile network. */
    public static void analyzeDownloadOnlyInWifi(Context context, boolean isOn) {
        MobclickAgent.onEvent(context, "DownloadInMobileNetwork", onOff(isOn));
    }

    public static void analyzePush(Context context, boolean isOn) {
        MobclickAgent.onEvent(context, "Push", onOff(isOn));
    }

    public static void analyzeCheckedNightMode(Context context, boolean isOn) {
        MobclickAgent.onEvent(context, "NightMode", onOff(isOn));
    }

    private static String onOff(boolean isOn) {
        return isOn ? "on" : "off";
    }
}
