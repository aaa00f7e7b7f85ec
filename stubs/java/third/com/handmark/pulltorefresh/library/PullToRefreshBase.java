// Stand-in for the PullToRefresh library (outside code): a scrollable view that refreshes on a pull past its top or bottom.
package third.com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Pulling the refreshable view down while it is at its top, or up while its end is shown, opens
 * the header or footer. Released past the footer/header height it starts refreshing and calls
 * onPullDownToRefresh or onPullUpToRefresh; onRefreshComplete closes it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);

        /** Called on every move of a pull from the top. */
        void onPullingDown(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** A pull moves the header by half the finger's distance. */
    private static final float FRICTION = 2f;

    protected final LoadingLayout mHeaderLayout;
    protected final LoadingLayout mFooterLayout;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mPulling;
    private boolean mPullFromEnd;
    private float mDownX;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, false);
        mFooterLayout = new LoadingLayout(context, true);
        mRefreshableView = createRefreshableView(context, attrs);
        // The layout's visibility and padding belong to this outer view only.
        mRefreshableView.setVisibility(VISIBLE);
        setPadding(0, 0, 0, 0);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds the inner view; mHeaderLayout and mFooterLayout already exist and go inside it. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Keeps the footer in sight while it grows. */
    protected abstract void showFooter();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeaderLayout.setLastUpdatedLabel(label);
                mFooterLayout.setLastUpdatedLabel(label);
            }
        };
    }

    public void setLoadingLayoutBgRes(int resId) {
        mHeaderLayout.setBackgroundResource(resId);
        mFooterLayout.setBackgroundResource(resId);
    }

    /**
     * Starts a refresh as a pull would: from the top, or from the end when only PULL_FROM_END is
     * allowed. doScroll shows the header/footer while it runs.
     */
    public void setRefreshing(boolean doScroll) {
        if (!mRefreshing && mMode != Mode.DISABLED) {
            startRefreshing(!mMode.allowsStart(), doScroll);
        }
    }

    /** Starts loading from the end (as a pull up would) unless a refresh already runs. */
    public void smoothScrollFromBottom() {
        if (!mRefreshing && mMode.allowsEnd()) {
            startRefreshing(true, true);
        }
    }

    /** Hides the footer again. */
    public void smotthScrollBackBottom() {
        mFooterLayout.setVisibleHeight(0);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLayout.setVisibleHeight(0);
        mHeaderLayout.setState(LoadingLayout.STATE_PULL);
        mFooterLayout.setVisibleHeight(0);
        mFooterLayout.setState(LoadingLayout.STATE_PULL);
    }

    private void startRefreshing(boolean fromEnd, boolean show) {
        mRefreshing = true;
        LoadingLayout layout = fromEnd ? mFooterLayout : mHeaderLayout;
        layout.setState(LoadingLayout.STATE_REFRESHING);
        if (show) {
            layout.setVisibleHeight(layout.getContentHeight());
            if (fromEnd) {
                showFooter();
            }
        }
        if (mOnRefreshListener != null) {
            if (fromEnd) {
                mOnRefreshListener.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener.onPullDownToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling) {
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                        if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
                            mPulling = true;
                            mPullFromEnd = false;
                        } else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
                            mPulling = true;
                            mPullFromEnd = true;
                        }
                        if (mPulling) {
                            mDownY = ev.getY();
                        }
                    }
                }
                break;
            default:
                mPulling = false;
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return false;
        }
        LoadingLayout layout = mPullFromEnd ? mFooterLayout : mHeaderLayout;
        float distance = (mPullFromEnd ? mDownY - ev.getY() : ev.getY() - mDownY) / FRICTION;
        int height = (int) Math.max(0, distance);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                layout.setVisibleHeight(height);
                layout.setState(height >= layout.getContentHeight()
                        ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
                if (mPullFromEnd) {
                    showFooter();
                } else if (mOnRefreshListener != null) {
                    mOnRefreshListener.onPullingDown(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                if (height >= layout.getContentHeight() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefreshing(mPullFromEnd, true);
                } else {
                    layout.setVisibleHeight(0);
                    layout.setState(LoadingLayout.STATE_PULL);
                }
                return true;
            default:
                return true;
        }
    }
}
