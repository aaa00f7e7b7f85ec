/*
 * Arranges adapter-made views in wrapping rows. notifyDataSetChanged builds the children, reusing
 * cached holders by position. onMeasure runs the wrapping pass to size the layout, and onLayout
 * repeats it against the final width to place each child, so both passes must keep the same wrap
 * rule. The casts to MarginLayoutParams rely on the layout-params overrides.
 */
package com.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewGroup that lays its children out left to right and starts a new row when the next one does
 * not fit. The children come from an Adapter, in the style of a RecyclerView adapter.
 */
public class FlowLayout extends ViewGroup {
    private Adapter<?> mAdapter;
    /**
     * Holders by position, kept between rebuilds so notifyDataSetChanged(true) can bind them
     * again. On reuse the list never shrinks: when the item count drops, the extra holders stay
     * cached but are not attached.
     */
    private final List<ViewHolder> mViewHolders = new ArrayList<ViewHolder>();

    public static abstract class Adapter<VH extends ViewHolder> {
        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent);

        public abstract void onBindViewHolder(VH holder, int position);

        @SuppressWarnings("unchecked")
        void bind(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter<?> adapter) {
        mAdapter = adapter;
        // false drops the holders made by any earlier adapter.
        notifyDataSetChanged(false);
    }

    /**
     * Rebuilds the children from the adapter. With reuseViews the existing views are bound again
     * (new ones are made only for extra items); otherwise every view is created anew.
     */
    public void notifyDataSetChanged(boolean reuseViews) {
        if (!reuseViews) {
            mViewHolders.clear();
        }
        // Views are detached first and re-added in item order, so the child index equals the
        // adapter position.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder holder;
            if (i < mViewHolders.size()) {
                holder = mViewHolders.get(i);
            } else {
                holder = mAdapter.onCreateViewHolder(this);
                mViewHolders.add(holder);
            }
            mAdapter.bind(holder, i);
            addView(holder.itemView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width nothing wraps and every child goes in one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The rowWidth > 0 test puts a child wider than maxWidth on a row of its own instead
            // of leaving an empty row before it. Example: maxWidth 200 and children 80, 80, 80:
            // the third makes 240 > 200, so row one is 160 wide and the third starts row two. The
            // height is the sum of each row's tallest child.
            if (rowWidth > 0 && rowWidth + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                usedHeight += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // The last row is closed here, because the loop closes a row only when a following child
        // overflows it.
        usedWidth = Math.max(usedWidth, rowWidth) + getPaddingLeft() + getPaddingRight();
        usedHeight += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(usedHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x starts at the left padding, so x > getPaddingLeft() in the wrap test plays the part of
        // rowWidth > 0 in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            // The slot width counts both margins, while the child itself sits inset by its left
            // and top margins.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other params makes addView convert them through
        // generateLayoutParams(p).
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used when a view is added without params, such as an itemView that has none.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
