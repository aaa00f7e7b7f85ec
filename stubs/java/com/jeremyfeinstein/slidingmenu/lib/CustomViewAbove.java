// Stand-in for the SlidingMenu library (outside code): the content layer that slides over the menus.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the content view. Page 0 shifts it right by the menu width (left menu shown), page 1 is
 * the content, page 2 shifts it left (secondary menu shown). A horizontal drag moves it and
 * settles on the nearest page.
 */
public class CustomViewAbove extends FrameLayout {

    /** Called while the content moves, with 0 (content) .. 1 (a menu fully open). */
    public interface IMenuSlide {
        void onMenuSliding(float percent);
    }

    private static final int ANIM_DURATION = 250;

    private final SlidingMenu mOwner;
    private final int mTouchSlop;
    private IMenuSlide mSlideListener;
    private int mCurrentPage = 1;
    private boolean mSlidingEnabled = true;
    private int mTouchMode = SlidingMenu.TOUCHMODE_NONE;
    private ValueAnimator mAnimator;

    private float mDownX;
    private float mDownY;
    private float mDownOffset;
    private boolean mDragging;

    CustomViewAbove(Context context, SlidingMenu owner) {
        super(context);
        mOwner = owner;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setMenuSlideListener(IMenuSlide listener) {
        mSlideListener = listener;
    }

    void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    void setTouchMode(int mode) {
        mTouchMode = mode;
    }

    int getCurrentPage() {
        return mCurrentPage;
    }

    private float offsetForPage(int page) {
        int width = mOwner.getMenuWidth();
        return page == 0 ? width : (page == 2 ? -width : 0);
    }

    /** Moves to page 0, 1 or 2; a page whose menu is not available is ignored. */
    void setCurrentPage(int page, boolean animate) {
        if (!mOwner.hasMenuForPage(page)) {
            return;
        }
        mCurrentPage = page;
        float target = offsetForPage(page);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mOwner.onContentOffsetChanged(getTranslationX(), page);
        if (!animate || getTranslationX() == target) {
            setOffset(target);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(getTranslationX(), target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        setTranslationX(offset);
        mOwner.onContentOffsetChanged(offset, mCurrentPage);
        int width = mOwner.getMenuWidth();
        if (mSlideListener != null && width > 0) {
            mSlideListener.onMenuSliding(Math.min(1f, Math.abs(offset) / width));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The menu width is known only now; keep the current page in place.
        if (mAnimator == null && !mDragging) {
            setOffset(offsetForPage(mCurrentPage));
        }
    }

    /** Touch x in the parent's coordinates, which do not move with the content. */
    private float parentX(MotionEvent ev) {
        return ev.getX() + getLeft() + getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = parentX(ev);
                mDownY = ev.getY();
                mDownOffset = getTranslationX();
                mDragging = false;
                // With a menu open, a touch on the content belongs to the menu: tap or drag to close.
                return mCurrentPage != 1;
            case MotionEvent.ACTION_MOVE:
                return startDragIfHorizontal(ev);
            default:
                return mDragging;
        }
    }

    private boolean startDragIfHorizontal(MotionEvent ev) {
        if (mDragging) {
            return true;
        }
        float dx = parentX(ev) - mDownX;
        float dy = ev.getY() - mDownY;
        boolean canDrag = mCurrentPage != 1 || mTouchMode == SlidingMenu.TOUCHMODE_FULLSCREEN;
        if (canDrag && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            mDownX = parentX(ev);
            mDownOffset = getTranslationX();
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = parentX(ev);
                mDownY = ev.getY();
                mDownOffset = getTranslationX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfHorizontal(ev)) {
                    float offset = mDownOffset + parentX(ev) - mDownX;
                    int width = mOwner.getMenuWidth();
                    float max = mOwner.hasMenuForPage(0) ? width : 0;
                    float min = mOwner.hasMenuForPage(2) ? -width : 0;
                    setOffset(Math.max(min, Math.min(max, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle();
                } else if (mCurrentPage != 1) {
                    setCurrentPage(1, true);
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    /** After a drag: open the menu that is more than half shown, otherwise show the content. */
    private void settle() {
        float offset = getTranslationX();
        float half = mOwner.getMenuWidth() / 2f;
        int page = offset > half ? 0 : (offset < -half ? 2 : 1);
        setCurrentPage(page, true);
    }
}
