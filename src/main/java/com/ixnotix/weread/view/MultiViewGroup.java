/*
 * A horizontal pager: the children are laid side by side, and dragging scrolls the content. On
 * release, the fling velocity or the nearest half page picks a target page, and a Scroller
 * animates to it through computeScroll. onInterceptTouchEvent and onTouchEvent share mTouchState
 * and mLastMotionX, and the first decides when a drag takes the gesture away from the children. A
 * single OnMvgListener receives page changes, touch start and end, image clicks, and drags past
 * the last page; addMvgViewImg builds one page per bitmap.
 */
package com.ixnotix.weread.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.ixnotix.weread.R;

/**
 * 横向分页滑动的ViewGroup
 */
public class MultiViewGroup extends ViewGroup {
    private static final String TAG = "MyScrollLayout";
    /**
     * Measured in pixels per second, because velocity is computed with units of 1000 ms; at 10
     * px/s almost any horizontal motion at release counts as a fling.
     */
    private static final int SNAP_VELOCITY = 10;

    /**
     * Edge margin in pixels used by IsCanMove: within 50 px of the first page's start, rightward
     * drags are ignored, and within 50 px of the last page's start, leftward drags report
     * onScrollOver instead of scrolling.
     */
    private final int DELTA_SLIDE_LEFT_RIGHT = 50;// 最后一页的滑动阈值
    private final int TOUCH_STATE_REST = 0;// 静止状态
    private final int TOUCH_STATE_SCROLLING = 1;// 滑动状态
    private final int WIDTH_DEFALUT = 1080;
    private final int HEIGHT_DEFALUT = 1899;
    private int mDefaultScreen = 0;
    /**
     * Index of the page the view is snapped or settling to; snapToScreen sets it, and onMeasure
     * uses it to restore the scroll offset.
     */
    private int mCurScreen;
    /**
     * Only onInterceptTouchEvent moves this to scrolling; both touch handlers reset it on up or
     * cancel.
     */
    private int mTouchState = TOUCH_STATE_REST;//mTouchState是当前的状态。mLastMotionX是上一次的位置。
    private int mTouchSlop;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Shared between both touch handlers; in onTouchEvent it advances only when a move is applied,
     * so during a blocked drag deltaX keeps measuring from the last applied position.
     */
    private float mLastMotionX;

    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private Context mContext;
    private boolean mIsWelcomePage = false; // 是否是启动页
    private MultiViewGroup.OnMvgListener mOnViewChangeListener;

    public MultiViewGroup(Context context) {
        super(context);
        Log.i(TAG, "MyScrollLayout");
        init(context);
    }

    public MultiViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public MultiViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * The context must be an Activity, because intResolution casts it to read the display metrics.
     */
    private void init(Context context) {
        Log.i(TAG, "init");
        mContext = context;

        mCurScreen = mDefaultScreen;

        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
        mScroller = new Scroller(context);

        intResolution();
    }

    // 获取屏幕分辨率
    private void intResolution() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        Log.d("", "mvg2 mScreenWidth: " + mScreenWidth + " mScreenHeight: " + mScreenHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i(TAG, "onLayout");
        // Children are placed on every layout, also when pages are added with the bounds unchanged.
        // Pages sit side by side from x=0, and GONE children take no space.
        int childLeft = 0;
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                // Each child is placed at its measured size from the top edge; for example, two
                // visible 1080 px pages occupy 0..1080 and 1080..2160.
                childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i(TAG, "onMeasure");
        // Each child is measured with this group's own specs, so with an exact width spec every
        // page is exactly as wide as the group.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Re-aligns the scroll position with the current page after each measure; for example,
        // page 2 at a width of 1080 gives scrollX 2160.
        scrollTo(mCurScreen * width, 0);
    }

    public void snapToDestination() {
        Log.i(TAG, "snapToDestination");
        final int screenWidth = getWidth();
        // Rounds to the nearest page: at a width of 1080, scrollX 1700 gives (1700+540)/1080 = 2,
        // and scrollX 1600 gives 1.
        final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
        snapToScreen(destScreen);
    }

    public void snapToScreen(int whichScreen) {
        Log.i(TAG, "snapToScreen");
        // Clamps to 0..childCount-1; with no children, the -1 upper bound is lifted to 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // If the view is already exactly on the target page, nothing happens, and the listener is
        // not called.
        if (getScrollX() != (whichScreen * getWidth())) {

            final int delta = whichScreen * getWidth() - getScrollX();
            // The animation takes 2 ms per pixel, so a 540 px move lasts 1080 ms.
            mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            // The index changes when the animation starts, so the listener learns of the new page
            // before the scroll finishes.
            mCurScreen = whichScreen;
            invalidate();// Redraw the layout

            getChildAt(mCurScreen);

            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.onViewChange(mCurScreen);
            }
        }
    }

    public void setIsWelcomePage(boolean isWelcomePage) {
        mIsWelcomePage = isWelcomePage;
    }

    @Override
    public void computeScroll() {
        Log.i(TAG, "computeScroll");
        // Called during drawing; while the Scroller is running, this applies its current x and
        // requests another frame, and it stops once computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    // 抬起或取消时通知结束触摸，其他动作通知正在触摸
    private void handleTouching(int action) {

        // Called from both onInterceptTouchEvent and onTouchEvent, so the listener can receive the
        // same value repeatedly within one gesture.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.onTouching(false);
            }
        } else {
            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.onTouching(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so pointer down or up events with index bits fall into the
        // default branch and are reported as touching.
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        handleTouching(action);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The tracker is created on the first event seen; that event is recorded only when
                // the tracker is freshly created.
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(event);
                }
                // Touching during a settle animation stops the page where it is, and the drag
                // continues from that position.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left: last x 500 and now 460 give deltaX 40,
                // which scrolls toward later pages.
                int deltaX = (int) (mLastMotionX - x);
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(event);
                }
                boolean isCanMove = IsCanMove(deltaX);
                if (isCanMove) {
                    if (mVelocityTracker != null)
                        mVelocityTracker.addMovement(event);

                    mLastMotionX = x;
                    scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int velocityX = 0;
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    velocityX = (int) mVelocityTracker.getXVelocity();
                }

                // Positive velocity means the finger moved right, toward the previous page; for
                // example, 300 px/s on page 2 goes to page 1, while a speed of 10 px/s or less
                // snaps to the nearest page.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    // Fling enough to move left
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    // Fling enough to move right
                    snapToScreen(mCurScreen + 1);
                } else {
                    snapToDestination();
                }

                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                // Reset here so the next gesture's intercept check starts from rest.
                mTouchState = TOUCH_STATE_REST;
                break;
            default:
                break;
        }

        // Always consuming keeps the whole gesture coming to this view, including when no child
        // handled the down event.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean isInterceptTouchEvent = true;
        final int action = ev.getAction();

        handleTouching(action);

        // Once a drag has started, further moves are intercepted without checking the slop again.
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
            return isInterceptTouchEvent;
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                // A down that arrives while a settle animation is still running is intercepted at
                // once, so the finger catches the moving page instead of a child receiving the
                // tap.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int) Math.abs(mLastMotionX - x);

                // Only horizontal distance counts, so vertical moves alone never start a drag
                // here.
                if (xDiff > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
            default:
                break;
        }

        if (mTouchState != TOUCH_STATE_REST) {
            Log.i("", "mTouchState != TOUCH_STATE_REST  return true");
        }

        isInterceptTouchEvent = mTouchState != TOUCH_STATE_REST;

        return isInterceptTouchEvent;
    }

    /**
     * Example with 3 pages 1080 px wide: the right limit is 2160-50=2110, so at scrollX 2120 a
     * deltaX of 30 is blocked and onScrollOver fires on every such move; at scrollX 30 a deltaX of
     * -10 is blocked.
     */
    private boolean IsCanMove(int deltaX) {

        boolean isCanMove = false;

		/*
         * 最左边，不能向右滑动；最右边，不能向左滑动
		 */
        if (getScrollX() <= DELTA_SLIDE_LEFT_RIGHT && deltaX < 0) {
            // blocked
        } else if (getScrollX() >= ((getChildCount() - 1) * getWidth())
                - DELTA_SLIDE_LEFT_RIGHT && deltaX > 0) {

            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.onScrollOver();
            }
        } else {
            isCanMove = true;
        }

        return isCanMove;
    }

    /**
     * A null or empty array leaves the pager unchanged; otherwise one page per bitmap is appended
     * after any existing pages.
     */
    public void addMvgViewImg(Bitmap[] imgBmps) {
        if (imgBmps == null || imgBmps.length < 1) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        int imgSize = imgBmps.length;
        View addedView = null;
        for (int i = 0; i < imgSize; i++) {

            // Inflating with this group as parent but without attaching gives the page layout
            // params from this group; addView then attaches it.
            addedView = inflater.inflate(R.layout.mvg_layout_item_page_normal, this, false);

            ImageView iv = (ImageView) addedView.findViewById(R.id.id_mvg_page_iv);
            iv.setImageBitmap(imgBmps[i]);
            // Both the image and its page route clicks to the listener's onClickImage.
            iv.setOnClickListener(mImgClickListener);
            addedView.setOnClickListener(mImgClickListener);
            addView(addedView);
        }
        requestLayout();
    }

    public interface OnMvgListener {
        void onViewChange(int viewIndex);

        void onTouching(boolean isTouch);

        void onClickImage();

        void onClickStartExp();

        void onScrollOver();

    }

    /**
     * Only one listener is kept, and a new one replaces the old; null silences all callbacks,
     * because every call site checks for null.
     */
    public void setOnViewChangeListener(MultiViewGroup.OnMvgListener listener) {
        Log.i(TAG, "SetOnViewChangeListener");
        mOnViewChangeListener = listener;
    }

    private OnClickListener mImgClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.onClickImage();
            }
        }
    };

    /**
     * Rounds dp times density to the nearest pixel: 10 dp at density 3 gives 30.5, which truncates
     * to 30.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
