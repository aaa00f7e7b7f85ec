/*
 * Stores article style JSON, page content and user notes in named ACache instances, bound to the
 * application context. getCache lazily creates one ACache per name and reuses it afterwards. Two
 * names are used: a style cache and a page cache. The page cache holds both pages and notes, kept
 * apart by the PAGECONTENT and USERNOTE key prefixes. Each save reads the current entry first; it
 * writes directly when the entry is absent, and otherwise removes the old entry and puts the new
 * value.
 */
package com.ixnotix.weread.manager;

import android.content.Context;

import com.engine.note.bean.NoteStyleConfig;
import com.ixnotix.weread.application.WeReadApplication;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.utils.ACache;
import com.ixnotix.weread.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class MyACacheManager {
    private static ACache mACache;
    // Context
    private static Context context = WeReadApplication.getWezeitApplication();
    private static final String ARTICLE_STYLE = "article_style";
    private static final String NEWS_PAGE = "news_page";
    private static final String PAGECONTENT = "PAGECONTENT";
    private static final String USERNOTE="USERNOTE";

    /**
     * Maps each name to its cache instance; getCache guards it with the map's own monitor.
     */
    private static Map<String, ACache> cacheList = new HashMap<String, ACache>();

    private static ACache getCache(String name) {
        // Synchronising on the map makes check-then-create atomic, so concurrent callers asking
        // for one name share a single ACache.
        synchronized (cacheList) {
            ACache cache;
            if (!cacheList.containsKey(name)) {
                mACache = ACache.get(context, name);
                cacheList.put(name, mACache);
                cache = mACache;
            } else {
                cache = cacheList.get(name);
            }
            return cache;
        }
    }

    private static ACache getStyleCache() {
        return getCache(ARTICLE_STYLE);
    }

    private static ACache getPageCache() {
        return getCache(NEWS_PAGE);
    }

    public static void saveArticleStyle2ACache(String articleStyle) {
        String old;
        old = getStyleCache().getAsString(ARTICLE_STYLE);
        // Every "px" is stripped before storing, so "16px" is stored as "16".
        String newStyle = articleStyle.replaceAll("px", "");
        if (old == null) {
            getStyleCache().put(ARTICLE_STYLE, newStyle);
        } else {
            if (old != newStyle) {
                getStyleCache().remove(ARTICLE_STYLE);
                getStyleCache().put(ARTICLE_STYLE, newStyle);
            }
        }
    }

    public static NoteStyleConfig getArticleStyleACache() {
        String style = getStyleCache().getAsString(ARTICLE_STYLE);
        NoteStyleConfig styleConfig = null;
        if (style != null) {
            // Stripped again before parsing. A parse failure is printed and the method returns
            // null.
            style = style.replaceAll("px", "");
            try {
                styleConfig = AppUtils.convertJson2ArtStyBean(style);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return styleConfig;
    }

    public static void saveArticlePage2ACache(String pageId, String articlePage) {
        String oldPage;
        // The key is PAGECONTENT plus pageId, so each page has its own entry.
        oldPage = getPageCache().getAsString(PAGECONTENT + pageId);
        if (oldPage == null) {
            getPageCache().put(PAGECONTENT + pageId, articlePage);
        } else {
            if (oldPage != articlePage) {
                getPageCache().remove(PAGECONTENT + pageId);
                getPageCache().put(PAGECONTENT + pageId, articlePage);
            }
        }
    }


    public static Paper getNewsPageACache(String pageId) {
        String json = getPageCache().getAsString(PAGECONTENT + pageId);
        // Returns null when nothing is cached for this page; otherwise the JSON is converted to a
        // Paper.
        return json == null ? null : AppUtils.convertJsonToBean(json, Paper.class);
    }
    public static void saveUserNoteACache(String md5key,String tojson) {
        String oldPage;
        // Notes share the page cache but use the USERNOTE prefix, so they never collide with page
        // keys for the same id.
        oldPage = getPageCache().getAsString(USERNOTE + md5key);
        if (oldPage == null) {
            getPageCache().put(USERNOTE + md5key, tojson);
        } else {
            if (oldPage != tojson) {
                getPageCache().remove(USERNOTE + md5key);
                getPageCache().put(USERNOTE + md5key, tojson);
            }
        }
    }
    public static String getUserNoteACache(String md5key) {
        String json = getPageCache().getAsString(USERNOTE + md5key);
        // An absent note comes back as an empty string, not null.
        return json==null?"":json;
    }
    public static void delUserNoteACache(String md5key) {
        String json = getPageCache().getAsString(USERNOTE + md5key);
        // Removes the entry only when it exists.
        if(json!=null){
            getPageCache().remove(USERNOTE + md5key);
        }

    }

}
