package com.engine.swiperefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixnotix.weread.global.GlobalHelper;

/**
 * Wraps one scrolling child. Pulling down when the child is at its top drags the child down;
 * released far enough, it starts a refresh (onRefresh) and a spinner shows at the top until
 * setRefreshing(false); setRefreshing(true) starts one the same way. Pulling up when the child is at its end works the same way for loading
 * more (onLoadMore, spinner at the bottom until setLoadingMore(false)). A finger moving up while
 * the child is at its end reports onScrollUpEnd, once per gesture.
 */
public class SwipeRefreshLayout extends ViewGroup {
    private static final float DRAG_RATE = 0.5f;
    private static final int TRIGGER_DIPS = 64;
    private static final int SPINNER_DIPS = 36;
    private static final long RETURN_DURATION = 200;

    private View mTarget;
    private final ProgressBar mHeaderSpinner;
    private final ProgressBar mFooterSpinner;
    private OnRefreshListener mOnRefreshListener;
    private OnPullListener mOnPullListener;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private final int mSpinnerSize;
    private boolean mPullDownEnabled = true;
    private boolean mPullUpEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mBeingDragged;
    private boolean mScrollUpEndReported;
    /** 1 while pulling down, -1 while pulling up. */
    private int mPullDirection;
    private float mDownY;
    private float mLastY;
    private float mOffset;
    private ValueAnimator mReturnAnimator;

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();

        /** Pull-down progress: 1 is the distance that triggers a refresh. */
        void onPullDown(float percent);

        void onScrollUpEnd();
    }

    public interface OnPullListener {
        /** How far (px) the content is pulled: positive down, negative up, 0 at rest. */
        void onPull(int delta);
    }

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (TRIGGER_DIPS * density);
        mSpinnerSize = (int) (SPINNER_DIPS * density);
        mHeaderSpinner = newSpinner(context);
        mFooterSpinner = newSpinner(context);
    }

    private ProgressBar newSpinner(Context context) {
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        return spinner;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureSpinners();
    }

    private void ensureSpinners() {
        if (mHeaderSpinner.getParent() == null) {
            // Added after the content, so they are drawn over it.
            addView(mHeaderSpinner);
            addView(mFooterSpinner);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnPullListener(OnPullListener listener) {
        mOnPullListener = listener;
    }

    protected void setPullEnabled(boolean pullDown, boolean pullUp) {
        mPullDownEnabled = pullDown;
        mPullUpEnabled = pullUp;
    }

    /**
     * Turning the spinner on starts a refresh (onRefresh), as a pull does, once the spinner has
     * been laid out; turning it off ends it.
     */
    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !mRefreshing;
        mRefreshing = refreshing;
        updateSpinners();
        if (start) {
            post(new Runnable() {
                @Override
                public void run() {
                    GlobalHelper.logD("swipe2 onRefresh");
                    if (mRefreshing && mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                }
            });
        }
    }

    /** Shows or hides the bottom spinner. Turning it on here does not call onLoadMore. */
    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        updateSpinners();
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private void updateSpinners() {
        ensureSpinners();
        mHeaderSpinner.setVisibility(mRefreshing || mOffset > 0 ? VISIBLE : GONE);
        mFooterSpinner.setVisibility(mLoadingMore || mOffset < 0 ? VISIBLE : GONE);
    }

    private View getTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderSpinner && child != mFooterSpinner) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    /**
     * Whether the content can still scroll in direction (negative: towards its top). A plain
     * FrameLayout, LinearLayout or RelativeLayout wrapping one child is looked through.
     */
    private boolean canTargetScroll(int direction) {
        View view = getTarget();
        while (isPlainWrapper(view)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view != null && view.canScrollVertically(direction);
    }

    private static boolean isPlainWrapper(View view) {
        return view != null && (view.getClass() == FrameLayout.class || view.getClass() == LinearLayout.class
                || view.getClass() == RelativeLayout.class) && ((ViewGroup) view).getChildCount() == 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int spinnerSpec = MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY);
        mHeaderSpinner.measure(spinnerSpec, spinnerSpec);
        mFooterSpinner.measure(spinnerSpec, spinnerSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        }
        // The spinners sit one trigger distance in from the edges, clear of a title bar on top.
        int spinnerLeft = (width - mSpinnerSize) / 2;
        int headerTop = getPaddingTop() + mTriggerDistance;
        mHeaderSpinner.layout(spinnerLeft, headerTop, spinnerLeft + mSpinnerSize, headerTop + mSpinnerSize);
        int footerTop = height - getPaddingBottom() - mTriggerDistance / 2 - mSpinnerSize;
        mFooterSpinner.layout(spinnerLeft, footerTop, spinnerLeft + mSpinnerSize, footerTop + mSpinnerSize);
    }

    /**
     * Lists ask their parents to stop intercepting as soon as they scroll; the layout still has
     * to see them reach their top or end, so it keeps intercepting and only passes the request on.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (getTarget() instanceof AbsListView) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(disallow);
            }
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mScrollUpEndReported = false;
            mLastY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (ev.getY() < mLastY && !mScrollUpEndReported && getTarget() != null && !canTargetScroll(1)) {
                mScrollUpEndReported = true;
                GlobalHelper.logD("swipe2 onScrollUpEnd");
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onScrollUpEnd();
                }
            }
            mLastY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                mPullDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startDragIfPulled(ev.getY());
                }
                if (mBeingDragged) {
                    dragTo(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return false;
            default:
                return true;
        }
    }

    private void startDragIfPulled(float y) {
        float dy = y - mDownY;
        if (dy > mTouchSlop && mPullDownEnabled && !mRefreshing && !canTargetScroll(-1)) {
            mPullDirection = 1;
        } else if (dy < -mTouchSlop && mPullUpEnabled && !mLoadingMore && !mRefreshing && !canTargetScroll(1)) {
            mPullDirection = -1;
        } else {
            return;
        }
        mBeingDragged = true;
        // The pull starts from here, so the content does not jump by the slop.
        mDownY = y;
        if (mReturnAnimator != null) {
            mReturnAnimator.cancel();
        }
    }

    private void dragTo(float y) {
        float offset = (y - mDownY) * DRAG_RATE;
        offset = mPullDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
        setOffset(offset);
        if (mPullDirection > 0 && mOnRefreshListener != null) {
            mOnRefreshListener.onPullDown(offset / mTriggerDistance);
        }
    }

    private void release(boolean fingerUp) {
        boolean triggered = fingerUp && Math.abs(mOffset) >= mTriggerDistance;
        if (triggered && mPullDirection > 0) {
            setRefreshing(true);
        } else if (triggered && mPullDirection < 0) {
            setLoadingMore(true);
            GlobalHelper.logD("swipe2 onLoadMore");
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onLoadMore();
            }
        }
        mPullDirection = 0;
        animateOffsetToZero();
    }

    private void animateOffsetToZero() {
        mReturnAnimator = ValueAnimator.ofFloat(mOffset, 0f);
        mReturnAnimator.setDuration(RETURN_DURATION);
        mReturnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mReturnAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        getTarget().setTranslationY(offset);
        updateSpinners();
        if (mOnPullListener != null) {
            mOnPullListener.onPull((int) offset);
        }
    }
}
