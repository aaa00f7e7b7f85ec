/*
 * Adds scroll observers and a touch switch to ScrollView. Every scroll change reaches all
 * OnScrollChangedListeners in the order they were added, and then the single
 * OnScrollViewScrollListener with only the new top offset.
 */
package com.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that reports its scroll position and whose scrolling by touch can be switched off.
 */
public class CustomScrollView extends ScrollView {
    /**
     * Listeners are only ever added, never removed; one added twice is called twice.
     */
    private final List<OnScrollChangedListener> mOnScrollChangedListeners = new ArrayList<OnScrollChangedListener>();
    private OnScrollViewScrollListener mOnScrollViewScrollListener;
    /**
     * Scrolling is on by default.
     */
    private boolean mAllowScroll = true;

    public interface OnScrollChangedListener {
        void onScrollChanged(CustomScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    public interface OnScrollViewScrollListener {
        void onScroll(int y);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListeners.add(listener);
    }

    public void setOnScrollViewScrollListener(OnScrollViewScrollListener listener) {
        mOnScrollViewScrollListener = listener;
    }

    /** With false, touches pass through to the children and never scroll this view. */
    public void setAllowScroll(boolean allowScroll) {
        mAllowScroll = allowScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, intercept and touch both return false, so children get the
        // touches and a drag never scrolls this view. scrollTo from code still moves it and still
        // notifies the listeners, since that path goes through onScrollChanged.
        return mAllowScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mAllowScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedListener listener : mOnScrollChangedListeners) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
        if (mOnScrollViewScrollListener != null) {
            mOnScrollViewScrollListener.onScroll(t);
        }
    }
}
