/*
 * TextView whose height follows its width: the ratio is read once from XML attributes, and every
 * measure pass swaps the height spec for one that RatioUtils.X2Y derives from the width spec.
 */
package com.ixnotix.weread.view.ratioview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixnotix.weread.R;

/**
 * Description ：比例相关的TextView,根据MeasureSpec自动确定高度值
 * 此TextView将根据宽度来计算相应高度
 */
public class RatioTextViewX2Y extends TextView {

    private float ratio;

	public RatioTextViewX2Y(Context context) {
		this(context, null);
	}

	public RatioTextViewX2Y(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioTextViewX2Y(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        ratio = RatioUtils.getRatio(context, attrs,R.styleable.RatioTextViewX2Y,0,1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The parent's height spec never reaches TextView, which sees only the derived one.
		super.onMeasure(widthMeasureSpec,
				RatioUtils.X2Y(widthMeasureSpec, ratio));
	}

}
