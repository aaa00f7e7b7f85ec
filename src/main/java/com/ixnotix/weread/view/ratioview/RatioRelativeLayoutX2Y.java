/*
 * LinearLayout subclass that sizes its height from its width: the ratio is read from the
 * RatioRelativeLayoutX2Y styleable at construction, and each measure pass replaces the height spec
 * with RatioUtils.X2Y of the width spec.
 */
package com.ixnotix.weread.view.ratioview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixnotix.weread.R;

/**
 * Description ：比例相关的LinearLayout，高度是宽度的ratio倍
 */
public class RatioRelativeLayoutX2Y extends LinearLayout {

	private float ratio;

	public RatioRelativeLayoutX2Y(Context context) {
		this(context, null);
	}

	public RatioRelativeLayoutX2Y(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioRelativeLayoutX2Y(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		ratio = RatioUtils.getRatio(context,attrs,R.styleable.RatioRelativeLayoutX2Y,0,1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The width spec is passed on unchanged, so the parent's width rules still apply.
		super.onMeasure(widthMeasureSpec,
				RatioUtils.X2Y(widthMeasureSpec, ratio));
	}

}
