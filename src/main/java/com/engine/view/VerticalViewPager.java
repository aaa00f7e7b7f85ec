package com.engine.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that turns its pages with a vertical swipe: swiping up shows the next page. The pager
 * still lays its pages out side by side; every page is moved so that it shows above or below the
 * current one, and touch events reach the pager with x and y swapped.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        placePages();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        placePages();
    }

    /**
     * A page that lies one pager width right of the visible window is drawn one pager height
     * below it, and so on.
     */
    private void placePages() {
        int width = getWidth();
        if (width == 0) {
            return;
        }
        float heightPerWidth = getHeight() / (float) width;
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            float offsetX = getScrollX() - page.getLeft();
            page.setTranslationX(offsetX);
            page.setTranslationY(-offsetX * heightPerWidth);
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The pages still get the event: hand it back with its own coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * The pages are cards that do not scroll themselves: a swipe anywhere turns the page.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return false;
        }
        return direction < 0 ? getCurrentItem() > 0 : getCurrentItem() < adapter.getCount() - 1;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
