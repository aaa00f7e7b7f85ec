/*
 * Applies the day or night style to a context and passes a theme down a view tree. setTheme picks
 * the style from the application's theme model. handleThemeChanged sets the style on the context
 * and then walks the given root view recursively, handing the context's resulting theme to each
 * view that implements ThemeUiInterface.
 */
package com.ixnotix.weread.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.ixnotix.weread.R;
import com.ixnotix.weread.application.WeReadApplication;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.ThemeUiInterface;

/**
 * 主题工具类
 */
public class ThemeUtils{



    /**
     * Depth-first: a view is themed before its children, and each child ViewGroup is walked in
     * turn.
     */
    private static void changeTheme(View rootView, Resources.Theme theme) {
        /*改变界面主题 rootView是需要改变的控件比如最顶层的布局, theme 是要改变的主题*/
        if (rootView instanceof ThemeUiInterface) {
            ((ThemeUiInterface) rootView).setTheme(theme);
        }
        /*如果是布局类控件,需要遍历子布局来改变主题*/
        if (rootView instanceof ViewGroup) {
            int childCount = ((ViewGroup) rootView).getChildCount();
            for (int i = 0; i < childCount; i++) {
                /*遍历子布局*/
                changeTheme(((ViewGroup) rootView).getChildAt(i), theme);
            }
        }
    }



    /**
     * A null context, or a theme string other than the two known ones, changes nothing; the theme
     * string itself must not be null.
     */
    public static void handleThemeChanged(Context activity,View linearLayout,String theme) {
        if(activity!=null){
            if(theme.equals("THEME_NORMAL")){
                activity.setTheme(R.style.normalTheme);
                // The theme is read back from the context after setTheme, so the tree receives the
                // style just applied.
                changeTheme(linearLayout, activity.getTheme());
            }else if(theme.equals("THEME_NIGHT")){
                activity.setTheme(R.style.nightTheme);
                changeTheme(linearLayout, activity.getTheme());
            }
        }
    }


    /**
     * 设置主题,
     * @param context
     */
    public static void setTheme(Context context){
        if(WeReadApplication.getWeThemeModel().equals("THEME_NORMAL")){
            context.setTheme(R.style.normalTheme);
        }else if(WeReadApplication.getWeThemeModel().equals("THEME_NIGHT")) {
            context.setTheme(R.style.nightTheme);
        }else {
            // Any other model is logged and falls back to the normal style.
            GlobalHelper.logE("theme", "ThemeUtils_setTheme_Exception!!!");
            context.setTheme(R.style.normalTheme);
        }
    }

}
