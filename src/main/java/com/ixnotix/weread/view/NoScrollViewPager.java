/*
 * Lets a flag switch off paging by finger while setCurrentItem keeps changing the page.
 */
package com.ixnotix.weread.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be switched off; setCurrentItem still changes the page.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean mIsCanScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanScroll(boolean isCanScroll) {
        mIsCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is off, super is never called. The pager never starts a drag, and touches
        // go to its children.
        return mIsCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // false here also declines the rest of the gesture.
        return mIsCanScroll && super.onTouchEvent(ev);
    }
}
