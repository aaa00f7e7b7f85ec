/*
 * Builds one tab view per adapter page inside an inner strip and keeps the strip in step with the
 * pager. Built-in TextViews or a custom layout can serve as tabs. setViewPager builds the tabs at
 * once; if the adapter is still missing then, onMeasure builds them once the layout is measured.
 * The page listener feeds the pager's position and fraction to the strip and scrolls the row, so
 * the bar slides between tabs during a swipe. The strip draws the bar and dividers itself, taking
 * colours from the colorizer when one is set.
 */
package com.ixnotix.weread.view.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles. A tap on a tab
 * shows its page; a bar under the selected tab follows the pager, and thin dividers separate the
 * tabs. Colours come from a TabColorizer or from the one indicator colour set.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private static final int TAB_PADDING_DIPS = 16;

    /**
     * Sole child of this scroll view. Its children are the tabs in page order, so child index
     * equals page position.
     */
    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;

    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the visible width. Without this, weighted tabs would
        // have no spare width to share.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        mTabStrip.mColorizer = colorizer;
        mTabStrip.invalidate();
    }

    /** One indicator colour for every tab (used while no colorizer is set). */
    public void setSelectedIndicatorColors(int color) {
        mTabStrip.mIndicatorColor = color;
        mTabStrip.invalidate();
    }

    /** Height of the selection bar, in dp. */
    public void setSelectedindicatorHeight(int heightDp) {
        // Converted once here. A density of 2 turns 3 dp into 6 px.
        mTabStrip.mIndicatorHeight = dpToPx(heightDp);
        mTabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /** Each tab is inflated from layoutResId; its title goes into the TextView textViewId. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Builds the tabs from the pager's adapter. When the adapter is set later, they are built as
     * soon as the layout is measured.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clears the old tabs first. Otherwise a second call would append a second set.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            // setOnPageChangeListener holds a single listener, so this replaces one set earlier on
            // the same pager by the same method.
            viewPager.setOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Retries while no tabs exist. This covers an adapter attached after setViewPager, and it
        // also reruns on each measure while the adapter is null or has no pages.
        if (mTabStrip.getChildCount() == 0) {
            populateTabStrip();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                // If the layout lacks textViewId, titleView is null and the tab stays untitled.
                titleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            } else {
                titleView = new TextView(getContext());
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                int padding = dpToPx(TAB_PADDING_DIPS);
                titleView.setPadding(padding, padding, padding, padding);
                tabView = titleView;
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            if (mDistributeEvenly) {
                // An inflated tab already has LinearLayout params, because it was inflated against
                // mTabStrip. A plain TextView has none, so they are created.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                }
                // Width 0 with weight 1 gives every tab an equal share of the strip. Without this,
                // tabs wrap their titles.
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }
            // A copy of i for the click listener, so each tab opens its own page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            tabView.setSelected(i == mViewPager.getCurrentItem());
            mTabStrip.addView(tabView);
        }
        // Puts the bar under the current page straight after building, before any scroll event
        // arrives.
        mTabStrip.onPageScrolled(mViewPager.getCurrentItem(), 0f);
    }

    /**
     * Scrolls so that tab's left edge, plus offset, sits at the left of the view; the scroll view
     * clamps at its ends. A tab at 200 px and an offset of 60 give scrollTo(260).
     */
    private void scrollToTab(int position, int offset) {
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            scrollTo(tab.getLeft() + offset, 0);
        }
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores positions with no tab, as when the adapter's page count changed without a
            // rebuild.
            if (position >= mTabStrip.getChildCount()) {
                return;
            }
            mTabStrip.onPageScrolled(position, positionOffset);
            View tab = mTabStrip.getChildAt(position);
            // Scrolls in proportion to the swipe: halfway (0.5) across a 120 px tab shifts the row
            // 60 px.
            scrollToTab(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
        }

        @Override
        public void onPageSelected(int position) {
            // Snaps the bar fully onto the selected tab and moves the selected state to that tab
            // alone.
            mTabStrip.onPageScrolled(position, 0f);
            scrollToTab(position, 0);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The row holding the tabs; it draws the selection bar and the dividers.
     */
    private class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();
        private TabColorizer mColorizer;
        private int mIndicatorColor = 0xFF33B5E5;
        private int mIndicatorHeight;
        private int mSelectedPosition;
        /**
         * Fraction 0 to 1 of the way from mSelectedPosition to the next tab.
         */
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout without a background skips onDraw unless this is cleared, and then
            // nothing would be drawn.
            setWillNotDraw(false);
            // Default bar height 3 dp until setSelectedindicatorHeight changes it.
            mIndicatorHeight = dpToPx(3);
        }

        void onPageScrolled(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int count = getChildCount();
            // Nothing to draw before tabs exist or while the position is beyond them.
            if (count == 0 || mSelectedPosition >= count) {
                return;
            }
            View selected = getChildAt(mSelectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            int color = indicatorColor(mSelectedPosition);
            if (mSelectionOffset > 0f && mSelectedPosition < count - 1) {
                View next = getChildAt(mSelectedPosition + 1);
                // Interpolates both edges. At 0.25, with the current tab spanning 0–100 and the
                // next 100–250, the bar spans 25–137.
                left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
                // The colour flips to the next tab's at the halfway point and does not blend.
                color = mSelectionOffset < 0.5f ? color : indicatorColor(mSelectedPosition + 1);
            }
            mPaint.setColor(color);
            canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);

            // Half a dp, but at least one pixel: density 1 gives 1 px, density 4 gives 2 px.
            int dividerWidth = Math.max(1, dpToPx(1) / 2);
            for (int i = 0; i < count - 1; i++) {
                View child = getChildAt(i);
                mPaint.setColor(mColorizer != null ? mColorizer.getDividerColor(i) : 0x20000000);
                // One divider at the right edge of each tab but the last, over the middle half of
                // the height. Without a colorizer it is a faint black.
                canvas.drawRect(child.getRight(), height / 4, child.getRight() + dividerWidth, height * 3 / 4, mPaint);
            }
        }

        private int indicatorColor(int position) {
            return mColorizer != null ? mColorizer.getIndicatorColor(position) : mIndicatorColor;
        }
    }
}
