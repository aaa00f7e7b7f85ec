// Stand-in for the SlidingMenu library (outside code): a content view with a left and a right menu behind it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The two menus lie behind the content, the left one at the left edge and the secondary one at
 * the right edge, each as wide as this view minus the behind offset. Opening a menu slides the
 * content aside by that width. A menu that is not open is hidden (GONE).
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    /** Above-view touch modes: swipe anywhere on the content, or not at all. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout mMenuFrame;
    private final FrameLayout mSecondaryFrame;
    private final CustomViewAbove mViewAbove;
    private View mMenu;
    private View mSecondaryMenu;
    private int mMode = LEFT;
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mSecondaryShadow;
    private float mFadeDegree;

    public SlidingMenu(Context context) {
        super(context);
        mMenuFrame = new FrameLayout(context);
        mSecondaryFrame = new FrameLayout(context);
        mViewAbove = new CustomViewAbove(context, this);
        addView(mMenuFrame, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(mSecondaryFrame, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMenuFrame.setVisibility(View.GONE);
        mSecondaryFrame.setVisibility(View.GONE);
    }

    /** LEFT, RIGHT or LEFT_RIGHT: which of the two menus can be opened. */
    public void setMode(int mode) {
        mMode = mode;
    }

    public void setContent(View view) {
        mViewAbove.removeAllViews();
        mViewAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        mMenu = view;
        mMenuFrame.removeAllViews();
        mMenuFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return mMenu;
    }

    public void setSecondaryMenu(int layoutRes) {
        mSecondaryMenu = LayoutInflater.from(getContext()).inflate(layoutRes, mSecondaryFrame, false);
        mSecondaryFrame.removeAllViews();
        mSecondaryFrame.addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getSecondaryMenu() {
        return mSecondaryMenu;
    }

    /** How much of the content stays visible beside an open menu. */
    public void setBehindOffsetRes(int dimenRes) {
        mBehindOffset = getResources().getDimensionPixelSize(dimenRes);
        requestLayout();
    }

    public void setShadowWidthRes(int dimenRes) {
        mShadowWidth = getResources().getDimensionPixelSize(dimenRes);
        invalidate();
    }

    /** Drawn along the right edge of the content while the secondary menu shows. */
    public void setSecondaryShadowDrawable(int drawableRes) {
        mSecondaryShadow = getResources().getDrawable(drawableRes);
        invalidate();
    }

    /** How dark (0..1) a menu is while it is still closed; it lightens as it opens. */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
        invalidate();
    }

    public void setSlidingEnabled(boolean enabled) {
        mViewAbove.setSlidingEnabled(enabled);
    }

    public void setTouchModeAbove(int mode) {
        mViewAbove.setTouchMode(mode);
    }

    public void setMenuSlideListener(CustomViewAbove.IMenuSlide listener) {
        mViewAbove.setMenuSlideListener(listener);
    }

    /** 0: left menu open, 1: content, 2: secondary menu open. */
    public int getCurrentPage() {
        return mViewAbove.getCurrentPage();
    }

    public boolean isMenuShowing() {
        return getCurrentPage() != 1;
    }

    public void showMenu() {
        mViewAbove.setCurrentPage(0, true);
    }

    public void showSecondaryMenu() {
        mViewAbove.setCurrentPage(2, true);
    }

    public void showContent() {
        mViewAbove.setCurrentPage(1, true);
    }

    /** Opens the left menu when the content shows, otherwise goes back to the content. */
    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    boolean hasMenuForPage(int page) {
        if (page == 0) {
            return mMode != RIGHT && mMenu != null;
        }
        if (page == 2) {
            return mMode != LEFT && mSecondaryMenu != null;
        }
        return true;
    }

    int getMenuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    /** Shows the menu of the target page and the menu on the side the content has moved away from. */
    void onContentOffsetChanged(float offset, int page) {
        mMenuFrame.setVisibility(offset > 0 || page == 0 ? View.VISIBLE : View.GONE);
        mSecondaryFrame.setVisibility(offset < 0 || page == 2 ? View.VISIBLE : View.GONE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
        mMenuFrame.getLayoutParams().width = menuWidth;
        mSecondaryFrame.getLayoutParams().width = menuWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        int width = getMenuWidth();
        float offset = mViewAbove.getTranslationX();
        if (child != mViewAbove && width > 0 && mFadeDegree > 0) {
            float closed = 1f - Math.min(1f, Math.abs(offset) / width);
            int alpha = (int) (mFadeDegree * closed * 255);
            canvas.save();
            canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        } else if (child == mViewAbove && offset < 0 && mSecondaryShadow != null && mShadowWidth > 0) {
            int left = (int) (child.getRight() + offset);
            mSecondaryShadow.setBounds(left, child.getTop(), left + mShadowWidth, child.getBottom());
            mSecondaryShadow.draw(canvas);
        }
        return result;
    }
}
