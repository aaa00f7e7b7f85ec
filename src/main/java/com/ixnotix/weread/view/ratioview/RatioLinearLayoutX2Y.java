/*
 * LinearLayout whose height is derived from its width: the constructor chain reads the ratio once
 * from this class's styleable, and onMeasure hands LinearLayout a height spec built by
 * RatioUtils.X2Y.
 */
package com.ixnotix.weread.view.ratioview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixnotix.weread.R;

/**
 * Description ：比例相关的LinearLayout，高度是宽度的ratio倍
 */
public class RatioLinearLayoutX2Y extends LinearLayout {

	private float ratio;

	public RatioLinearLayoutX2Y(Context context) {
		this(context, null);
	}

	public RatioLinearLayoutX2Y(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioLinearLayoutX2Y(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		ratio = RatioUtils.getRatio(context,attrs,R.styleable.RatioLinearLayoutX2Y,0,1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Children are measured against the derived height spec, not the one the parent offered.
		super.onMeasure(widthMeasureSpec,
				RatioUtils.X2Y(widthMeasureSpec, ratio));
	}

}
