/*
 * A RelativeLayout that can paint a translucent black overlay across its whole area, with opacity
 * growing with the absolute open fraction passed in. dispatchDraw only delegates to the parent, so
 * the overlay appears only when a caller passes its canvas to drawFade.
 */
package com.ixnotix.weread.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 这里主要是作用在一个左右切换的View中，然后在切换的中间变化的覆盖视图
 */
public class GradualChangeRelativeLayout extends RelativeLayout {
	
	private float mFadeDegree = 0.33f;
	private final Paint mFadePaint = new Paint();

	private float mFadePercent;

	public GradualChangeRelativeLayout(Context context) {
		super(context);
	}


	public GradualChangeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GradualChangeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
     
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }
    
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	public void drawFade(float percent) {
	}
	
	public void drawFade(Canvas canvas, float openPercent) {
        // Alpha is truncated toward zero. With the default degree 0.33, a fraction of 0.5 or -0.5
        // gives 0.33*255*0.5=42.075, so 42; a fraction of 1 gives 84.
        final int alpha = (int) (mFadeDegree * 255 * Math.abs(openPercent));
 
        mFadePaint.setColor(Color.argb(alpha, 0, 0, 0));
        canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), mFadePaint);

    }
}
