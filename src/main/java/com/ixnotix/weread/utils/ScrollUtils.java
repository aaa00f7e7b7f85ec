package com.ixnotix.weread.utils;

/**
 * Helpers for views that change with the scroll position.
 */
public class ScrollUtils {

    /**
     * baseColor with its alpha replaced by alpha (0 to 1, clamped). For example 0.5 and 0xFF123456
     * give 0x7F123456.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00FFFFFF & baseColor;
        return a + rgb;
    }
}
