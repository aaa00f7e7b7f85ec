package com.ixnotix.weread.utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Day/night support for the Theme* views. A layout gives such a view a theme attribute, e.g.
 * android:background="?attr/x"; the view keeps that attribute and re-resolves it whenever the
 * theme changes.
 */
public class ThemeViewAttributeUtils {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /** The theme attribute named by android:background, or -1 if it is not a ?attr reference. */
    public static int getBackgroundAttibute(AttributeSet attrs) {
        return getThemeAttribute(attrs, "background");
    }

    /** The theme attribute named by android:textColor, or -1 if it is not a ?attr reference. */
    public static int getTextColorAttribute(AttributeSet attrs) {
        return getThemeAttribute(attrs, "textColor");
    }

    private static int getThemeAttribute(AttributeSet attrs, String name) {
        // A theme reference reads back as "?" followed by the attribute id.
        String value = attrs.getAttributeValue(ANDROID_NS, name);
        if (value != null && value.startsWith("?")) {
            try {
                return Integer.parseInt(value.substring(1));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    public static void applyBackgroundDrawable(View view, Resources.Theme theme, int attr) {
        view.setBackgroundDrawable(getThemeDrawable(theme, attr));
    }

    public static void applyTextColor(TextView view, Resources.Theme theme, int attr) {
        TypedArray ta = theme.obtainStyledAttributes(new int[]{attr});
        ColorStateList color = ta.getColorStateList(0);
        ta.recycle();
        if (color != null) {
            view.setTextColor(color);
        }
    }

    public static Drawable getThemeDrawable(Resources.Theme theme, int attr) {
        TypedArray ta = theme.obtainStyledAttributes(new int[]{attr});
        Drawable drawable = ta.getDrawable(0);
        ta.recycle();
        return drawable;
    }

    /**
     * What attr resolves to in theme: the colour value when it is a colour (the callers use it
     * as a text colour), otherwise the resource id it points at; 0 when the theme lacks it.
     */
    public static int getThemeResourceId(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        if (!theme.resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return value.resourceId;
    }
}
