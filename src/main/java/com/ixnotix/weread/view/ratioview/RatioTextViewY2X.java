/*
 * TextView whose width follows its height: the ratio is read once from XML attributes, and every
 * measure pass swaps the width spec for one that RatioUtils.Y2X derives from the height spec.
 */
package com.ixnotix.weread.view.ratioview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixnotix.weread.R;

/**
 * Description ：比例相关的TextView,根据MeasureSpec自动确定宽度值
 * 此TextView将根据高度来计算相应宽度
 */
public class RatioTextViewY2X extends TextView {

    private float ratio;

	public RatioTextViewY2X(Context context) {
		this(context, null);
	}

	public RatioTextViewY2X(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioTextViewY2X(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        ratio = RatioUtils.getRatio(context, attrs,R.styleable.RatioTextViewY2X,0,1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The parent's width spec is never passed on to TextView, which sees only the derived one.
		super.onMeasure(RatioUtils.Y2X(heightMeasureSpec, ratio), heightMeasureSpec);
	}
}
