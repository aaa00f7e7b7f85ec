/*
 * Draws one Movie frame per onDraw, taking the time from the clock while playing and from the
 * stored time while paused. onMeasure works out the scale, onLayout centres the scaled movie with
 * it, and onDraw applies both. Each playing, visible draw calls invalidate again to drive the next
 * frame. mMovieStart and mCurrentAnimationTime together tie the clock to movie time, so pausing
 * and playing on continue from the frame last shown.
 */
package com.engine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource through android.graphics.Movie, scaled to fit and centred. It can be
 * paused, and a paused movie shows the frame at the time given by setMovieTime.
 */
public class GifMovieView extends View {
    private Movie mMovie;
    /**
     * 0 means not started; the next unpaused draw takes the current uptime as the start.
     */
    private long mMovieStart;
    private int mCurrentAnimationTime;
    private boolean mPaused;
    /**
     * At most 1: the movie is shrunk to fit but never enlarged.
     */
    private float mScale = 1f;
    private float mLeft;
    private float mTop;

    public GifMovieView(Context context) {
        super(context);
        init();
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Movie cannot draw on a hardware canvas on older systems.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            mMovie = Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        // Resetting both makes a new movie begin at its first frame.
        mMovieStart = 0;
        mCurrentAnimationTime = 0;
        requestLayout();
        invalidate();
    }

    /** Length of the movie in ms; 0 without a movie. */
    public int getMovieDuration() {
        return mMovie == null ? 0 : mMovie.duration();
    }

    /** Shows the frame at time ms (meant for a paused movie). */
    public void setMovieTime(int time) {
        mCurrentAnimationTime = time;
        invalidate();
    }

    public void setPaused(boolean paused) {
        mPaused = paused;
        // Playing on continues from the frame shown now.
        if (!paused) {
            // Sets the start back so that now minus start equals the shown time. Example: paused
            // at 400 ms and played on at uptime 10000, the start becomes 9600 and the next frame
            // continues from 400 ms.
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
        }
        invalidate();
    }

    public boolean isPaused() {
        return mPaused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int movieWidth = mMovie.width();
        int movieHeight = mMovie.height();
        float scaleW = 1f;
        float scaleH = 1f;
        // Each axis yields the shrink factor it needs, and the larger one wins so that both fit.
        // Example: a 400x200 movie in a 200 by 200 bound gives scaleW 2, scaleH 1, mScale 0.5, so
        // it is measured as 200x100.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && movieWidth > MeasureSpec.getSize(widthMeasureSpec)) {
            scaleW = movieWidth / (float) MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                && movieHeight > MeasureSpec.getSize(heightMeasureSpec)) {
            scaleH = movieHeight / (float) MeasureSpec.getSize(heightMeasureSpec);
        }
        mScale = 1f / Math.max(scaleW, scaleH);
        setMeasuredDimension(resolveSize((int) (movieWidth * mScale), widthMeasureSpec),
                resolveSize((int) (movieHeight * mScale), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mMovie != null) {
            // Offsets are in view pixels; onDraw divides them by mScale because it draws on the
            // scaled canvas.
            mLeft = (getWidth() - mMovie.width() * mScale) / 2f;
            mTop = (getHeight() - mMovie.height() * mScale) / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        if (!mPaused) {
            long now = SystemClock.uptimeMillis();
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            // A zero duration is replaced by 1000 so that the modulo never divides by zero, which
            // keeps the time in [0, duration).
            int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
            mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
        }
        mMovie.setTime(mCurrentAnimationTime);
        canvas.save();
        canvas.scale(mScale, mScale);
        mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
        canvas.restore();
        // When paused or not visible, the frame loop stops; setPaused(false) restarts it through
        // its invalidate.
        if (!mPaused && getVisibility() == VISIBLE) {
            invalidate();
        }
    }
}
