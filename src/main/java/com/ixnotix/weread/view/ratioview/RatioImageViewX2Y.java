/*
 * ImageView whose height follows its width: the ratio is read from XML attributes when the view is
 * built, and each measure pass derives the height spec from the width spec through RatioUtils.X2Y.
 */
package com.ixnotix.weread.view.ratioview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixnotix.weread.R;

/**
 * Description ：比例相关的ImageView,根据MeasureSpec自动确定高度值
 * 此ImageView将根据宽度来计算相应高度
 */
public class RatioImageViewX2Y extends ImageView {

    private float ratio;

	public RatioImageViewX2Y(Context context) {
		this(context, null);
	}

	public RatioImageViewX2Y(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioImageViewX2Y(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        ratio = RatioUtils.getRatio(context,attrs, R.styleable.RatioImageViewX2Y,0,1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The parent's height spec is discarded, so only the width and the ratio decide the
		// height.
		super.onMeasure(widthMeasureSpec,RatioUtils.X2Y(widthMeasureSpec, ratio));
	}
}
