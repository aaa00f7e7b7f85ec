package com.ixnotix.weread.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnotix.weread.global.GlobalHelper;

import java.lang.reflect.Type;

/**
 * SharedPreferences helpers: values are kept per preference file name and key.
 */
public class SharedPreferenceManager {

    public static class HandleSharedPre {

        private static final Gson mGson = new Gson();

        public static void putInt2Sp(Context context, String spName, String key, int value) {
            context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
        }

        public static int getIntFromSp(Context context, String spName, String key, int defValue) {
            return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, defValue);
        }

        /**
         * Stores the bean (a Paper, a list of them, ...) as JSON.
         */
        public static void putBeanJson2Sp(Context context, String spName, String key, Object bean) {
            context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
                    .putString(key, mGson.toJson(bean)).commit();
        }

        /**
         * Reads back a bean stored by putBeanJson2Sp, as the given class or generic type. With
         * nothing stored, defJson is parsed instead; an empty or unreadable JSON gives null.
         */
        public static <T> T getBeanFromSp(Context context, String spName, String key, String defJson, Type type) {
            String json = context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defJson);
            try {
                return mGson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
                GlobalHelper.logE("sp2 getBeanFromSp bad json for " + spName + "/" + key);
                return null;
            }
        }
    }
}
