/*
 * Persists lists of Paper, ClassifyItem and AuthorName, plus a logo image string, as JSON in
 * preference cache slots named KEY_CACHE_ plus a caller key. Each save method serialises through
 * CommonTools and writes only non-empty JSON. Each getter reads the same slot and converts it back
 * through AppUtils. Favourites live in the slot with key "21" and are edited by read-modify-write:
 * the whole list is loaded, changed, and saved back in full.
 */
package com.ixnotix.weread.manager;

import android.content.Context;
import android.text.TextUtils;

import com.engine.db.PreferenceDB;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.AuthorName;
import com.ixnotix.weread.model.ClassifyItem;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CacheManager {

    /**
     * Suffix for the slot that stores the app logo image string.
     */
    private static final String APP_LOGO_DIMETION = "app_logo_dimetion";

    /**
     * Prefix placed before every caller key, so key "21" maps to slot KEY_CACHE_21.
     */
    public static final String KEY_CACHE_ = "KEY_CACHE_";

    public static void savePaperCacheData(Context context, List<Paper> list,
                                          String key) {
        if (context != null) {
            String json = CommonTools.convertObj2Str(list);
            // Empty serialisation leaves the previous slot content in place rather than
            // overwriting it.
            if (!TextUtils.isEmpty(json)) {
                PreferenceDB.saveCacheData(context, KEY_CACHE_ + key, json);
                GlobalHelper.logD("request2 saveLastPagerCacheData done");
            }
        }
    }

    /**
     * Same save flow as savePaperCacheData but for ClassifyItem lists. Reusing a key already held
     * by another list type overwrites that slot.
     */
    public static void saveCFCacheData(Context context, List<ClassifyItem> list,
                                          String key) {
        if (context != null) {
            String json = CommonTools.convertObj2Str(list);
            if (!TextUtils.isEmpty(json)) {
                PreferenceDB.saveCacheData(context, KEY_CACHE_ + key, json);
                GlobalHelper.logD("request2 saveLastPagerCacheData done");
            }
        }
    }

    public static void saveCFHotAuthorsCacheData(Context context, List<AuthorName> authorNameList,
                                          String key) {
        if (context != null) {
            String json = CommonTools.convertObj2Str(authorNameList);
            if (!TextUtils.isEmpty(json)) {
                PreferenceDB.saveCacheData(context, KEY_CACHE_ + key, json);
                GlobalHelper.logD("request2 saveLastPagerCacheData done");
            }
        }
    }

    public static ArrayList<Paper> getPaperCacheData(Context context, String key) {
        ArrayList<Paper> list = new ArrayList<Paper>();
        // A null context yields an empty list. Otherwise the result is whatever AppUtils returns
        // for the stored JSON, including when the slot is empty.
        if (context == null) {
            return list;
        }
        String json = PreferenceDB.getCacheData(context, KEY_CACHE_ + key);
        list = AppUtils.convertJson2PaperList(json);
        return list;
    }

    public static ArrayList<ClassifyItem> getCfPaperCacheData(Context context, String key) {
        ArrayList<ClassifyItem> list = new ArrayList<ClassifyItem>();
        if (context == null) {
            return list;
        }
        String json = PreferenceDB.getCacheData(context, KEY_CACHE_ + key);
        list = AppUtils.convertJson2CFList(json);
        return list;
    }

    public static ArrayList<AuthorName> getCfHotAuthorsCacheData(Context context, String key) {
        ArrayList<AuthorName> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        String json = PreferenceDB.getCacheData(context, KEY_CACHE_ + key);
        list = AppUtils.convertJson2CFHotAuthorsList(json);
        return list;
    }

    /**
     * Favourites are the Paper list stored in slot "21".
     */
    public static ArrayList<Paper> getFavoritePaperCacheData(Context context) {
        return getPaperCacheData(context, "21");//TODO channel_marker
    }

    public static void addFavorite2PrefCache(Context context, Paper pager) {
        if (context == null || pager == null) {
            return;
        }
        List<Paper> pagerList = getPaperCacheData(context, "21");//TODO channel_marker
        if (pagerList == null) {
            pagerList = new ArrayList<Paper>();
            pagerList.add(pager);
        } else {
            // Inserting at the head keeps the newest favourite first. Duplicates are not checked,
            // so adding the same paper twice stores it twice.
            pagerList.add(0, pager);
        }
        savePaperCacheData(context, pagerList, "21");//TODO channel_marker
    }

    public static void deleteFavorite2PrefCache(Context context, String pagerId) {
        if (context == null) {
            return;
        }
        List<Paper> pagerList = getPaperCacheData(context, "21");//TODO channel_marker
        if (pagerList == null) {
            return;
        } else {
            // Gives the index of the paper matching pagerId. A result of -1 means it is absent,
            // and nothing is written back.
            int index = AppUtils.getPaperIndexInList(pagerList, pagerId);
            if (index == -1) {
                return;
            }
            pagerList.remove(index);
        }
        savePaperCacheData(context, pagerList, "21");//TODO channel_marker
    }

    private static void clearCacheData(Context context, String key) {
        // Writes an empty string instead of removing the key, so later reads get empty JSON.
        PreferenceDB.saveCacheData(context, KEY_CACHE_ + key, "");
    }

    public static void clearPersonalCacheDataAsync(final Context context) {
        if(context!=null) {
            // Runs on a fresh thread and returns immediately, so a read right after this call may
            // still see the old favourites.
            new Thread() {
                @Override
                public void run() {
                    clearCacheData(context, "21");//TODO channel_marker
                }
            }.start();
        }
    }

    public static void saveAppLogoDimetionImg(Context context, String img) {
        if (context == null) {
            GlobalHelper.logD("request2 saveAppLogoDimetionImg context == null;");
            return;
        }
        // An empty image is ignored, so an existing cached logo is kept.
        if (TextUtils.isEmpty(img)) {
            GlobalHelper.logD("request2 saveAppLogoDimetionImg string is Empty;");
            return;
        }
        PreferenceDB.saveCacheData(context, KEY_CACHE_ + APP_LOGO_DIMETION, img);
        GlobalHelper.logD("request2 saveAppLogoDimetionImg done");
    }

    public static String getAppLogoDimetionImg(Context context) {
        return PreferenceDB.getCacheData(context, KEY_CACHE_ + APP_LOGO_DIMETION);
    }
}
