/*
 * Draws an expanding, fading circle driven by a progress value that startAnimation sweeps from 0
 * to 1 over 600 ms. Each animation frame stores the progress and invalidates, and draw derives the
 * circle's radius and alpha from it. Progress starts at 1, so before the first start, and again
 * after the sweep ends, only the optional white base is drawn.
 */
package com.ixnotix.weread.animation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Background that plays one wave: a circle of the given colour grows from the centre up to
 * radius while it fades out. With whiteBase the wave runs over white, for views whose own
 * background is white, so they stay white once the wave is gone.
 */
public class WaveDrawable extends Drawable {
    private static final long DURATION = 600;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mColor;
    private final int mRadius;
    private final boolean mWhiteBase;
    private float mProgress = 1f;
    private int mAlpha = 255;

    public WaveDrawable(int color, int radius) {
        this(color, radius, false);
    }

    public WaveDrawable(int color, int radius, boolean whiteBase) {
        mColor = color;
        mRadius = radius;
        mWhiteBase = whiteBase;
    }

    public void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // The decelerate interpolator makes the circle grow fast at first and slow down as it
        // nears the full radius.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (mWhiteBase) {
            mPaint.setColor(Color.WHITE);
            // The base uses the drawable's alpha, so a host that fades the drawable fades the
            // white as well.
            mPaint.setAlpha(mAlpha);
            canvas.drawRect(bounds, mPaint);
        }
        if (mProgress >= 1f) {
            return;
        }
        mPaint.setColor(mColor);
        // The circle's alpha is the colour's own alpha scaled by the remaining progress and by the
        // drawable alpha. With colour alpha 255, progress 0.5 and drawable alpha 255 the result is
        // 127, since the cast cuts 127.5 down.
        mPaint.setAlpha((int) (Color.alpha(mColor) * (1f - mProgress) * mAlpha / 255));
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), mRadius * mProgress, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
