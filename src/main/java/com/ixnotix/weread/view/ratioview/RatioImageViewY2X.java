/*
 * TextView whose width follows its height: the ratio comes from XML attributes when the view is
 * built, and each measure pass derives the width spec from the height spec through RatioUtils.Y2X.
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
public class RatioImageViewY2X extends TextView {

    private float ratio;

	public RatioImageViewY2X(Context context) {
		this(context, null);
	}

	public RatioImageViewY2X(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioImageViewY2X(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        ratio = RatioUtils.getRatio(context,attrs, R.styleable.RatioImageViewY2X,0,1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The parent's width spec is ignored, so only the height and the ratio set the width.
		super.onMeasure(RatioUtils.Y2X(heightMeasureSpec, ratio), heightMeasureSpec);
	}
}
