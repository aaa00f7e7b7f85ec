/*
 * LinearLayout subclass that sizes its width from its height: the ratio comes from the
 * RatioRelativeLayoutY2X styleable when the view is built, and each measure pass replaces the
 * width spec with RatioUtils.Y2X of the height spec.
 */
package com.ixnotix.weread.view.ratioview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixnotix.weread.R;

/**
 * Description ：比例相关的LinearLayout，宽度是高度的ratio倍
 */
public class RatioRelativeLayoutY2X extends LinearLayout {

	private float ratio;

	public RatioRelativeLayoutY2X(Context context) {
		this(context, null);
	}

	public RatioRelativeLayoutY2X(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioRelativeLayoutY2X(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		ratio = RatioUtils.getRatio(context,attrs,R.styleable.RatioRelativeLayoutY2X,0,1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The height spec passes through unchanged; only the width spec is rewritten.
		super.onMeasure(RatioUtils.Y2X(heightMeasureSpec, ratio), heightMeasureSpec);
	}

}
