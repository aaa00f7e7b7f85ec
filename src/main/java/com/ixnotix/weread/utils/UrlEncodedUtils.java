/*
 * Parses query parameters from a URL and normalises URLs before they are loaded. getUrlParams
 * fills one static map shared by all calls. The map it returns is therefore cleared and refilled
 * by the next call with non-empty input.
 */
package com.ixnotix.weread.utils;

import android.text.TextUtils;

import com.ixnotix.weread.global.GlobalHelper;

import java.util.HashMap;
import java.util.Map;

public class UrlEncodedUtils {

    // 多个参数的参数列表
    private static Map<String, String> urlParams = new HashMap<String, String>();

    private static String PREFIX_HTTP = "http://";
    private static String PREFIX_HTTPS = "https://";

    /**
     * Returns null for null or empty input. Otherwise it returns the shared map, which stays empty
     * unless the URL has exactly one '?'.
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> result = null;
        // url是否为null或空字符串
        if (TextUtils.isEmpty(url)) {
            GlobalHelper.logD("UrlEncodedUtils_getUrlParam:"+urlParams.toString());
        }else {
            // 移除
            urlParams.clear();
            // 以？分割
            String[] urlParts = url.split("\\?");
            // 不包含?号，或者包含一个问号以上
            if (urlParts.length != 2) {
                GlobalHelper.logD("UrlEncodedUtils_getUrlParam:"+urlParams.toString());
                result = urlParams;
            }else {
                // 以&分割
                String[] params = urlParts[1].split("&");
                // Only pairs that split into exactly two parts on '=' are kept. For example,
                // "x=1&y=&z=2=3" yields only x=1. A repeated key keeps its last value, and nothing
                // is URL-decoded.
                for (String param : params) {
                    if (!TextUtils.isEmpty(param)) {
                        // 以=分割
                        String[] keyValue = param.split("=");
                        // 有且仅有一个等号
                        if (keyValue.length == 2) {
                            urlParams.put(keyValue[0], keyValue[1]);
                        }
                    }
                }
                GlobalHelper.logD("UrlEncodedUtils_getUrlParam:"+urlParams.toString());
                result = urlParams;
            }
        }

        return result;
    }

    public static String cleanUrl(String url) {
        String newUrl = url.trim().replaceAll(" ", "");
        if (!TextUtils.isEmpty(newUrl)) {
            if (!newUrl.contains(PREFIX_HTTP) && !newUrl.contains(PREFIX_HTTPS)) {
                newUrl = PREFIX_HTTP + newUrl;
            }
        }else {
            newUrl = null;
        }
        return newUrl;
    }



}
