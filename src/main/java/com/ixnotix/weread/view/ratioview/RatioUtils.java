package com.ixnotix.weread.view.ratioview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * Aspect ratio support for the Ratio* views. The ratio is width : height, read from two
 * attributes of the view's styleable; one side's measure spec is derived from the other's.
 */
public class RatioUtils {

    /**
     * Ratio width / height from the styleable's attributes at widthIndex and heightIndex; 1 when
     * either is missing or not positive.
     */
    public static float getRatio(Context context, AttributeSet attrs, int[] styleable, int widthIndex,
                                 int heightIndex) {
        if (attrs == null) {
            return 1f;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, styleable);
        float width = ta.getFloat(widthIndex, 1f);
        float height = ta.getFloat(heightIndex, 1f);
        ta.recycle();
        if (width <= 0 || height <= 0) {
            return 1f;
        }
        return width / height;
    }

    /** The exact height spec for the width in widthMeasureSpec: height = width / ratio. */
    public static int X2Y(int widthMeasureSpec, float ratio) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        return View.MeasureSpec.makeMeasureSpec((int) (width / ratio), View.MeasureSpec.EXACTLY);
    }

    /** The exact width spec for the height in heightMeasureSpec: width = height * ratio. */
    public static int Y2X(int heightMeasureSpec, float ratio) {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        return View.MeasureSpec.makeMeasureSpec((int) (height * ratio), View.MeasureSpec.EXACTLY);
    }
}
