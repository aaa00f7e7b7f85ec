/*
 * Renders the calendar layout off screen into a bitmap: the view is inflated without a parent,
 * measured at its natural size and laid out before its drawing cache is read.
 */
package com.ixnotix.weread.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.ixnotix.weread.R;

public class ImageShareCreate {

	public static Bitmap getBitmap(Context context) {
		View img = View.inflate(context, R.layout.activity_calendar, null);
		img.setDrawingCacheEnabled(true);
		img.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		img.layout(0, 0, img.getMeasuredWidth(), img.getMeasuredHeight());
		return img.getDrawingCache();
	}
}
