package com.ixnotix.weread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports a single tap on itself (not on a clickable child) as a gesture click.
 * A swipe taken over by a parent (the pager, the sliding menu) is not a tap.
 */
public class ClickLinearLayout extends LinearLayout {
    private OnGestureClickListener mOnGestureClickListener;
    private GestureDetector mGestureDetector;

    public interface OnGestureClickListener {
        void onGestureClick();
    }

    public ClickLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public ClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnGestureClickListener != null) {
                    mOnGestureClickListener.onGestureClick();
                }
                return true;
            }
        });
    }

    public void setOnGestureClickListener(OnGestureClickListener listener) {
        mOnGestureClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
