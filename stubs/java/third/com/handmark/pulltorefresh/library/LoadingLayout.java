// Stand-in for the PullToRefresh library (outside code): the header/footer shown while pulling and refreshing.
package third.com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A row of fixed content height whose visible height follows the pull: 0 when idle, the content
 * height while refreshing.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

    static final int STATE_PULL = 0;
    static final int STATE_RELEASE = 1;
    static final int STATE_REFRESHING = 2;

    private final boolean mIsFooter;
    private final int mContentHeight;
    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final TextView mSubLabel;
    private int mVisibleHeight;

    /**
     * Only a progress bar and text labels are built. The library's loading layouts also show an
     * arrow or rotating image while the user pulls.
     */
    LoadingLayout(Context context, boolean isFooter) {
        super(context);
        mIsFooter = isFooter;
        mContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        int size = mContentHeight / 2;
        content.addView(mProgress, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mLabel = new TextView(context);
        mSubLabel = new TextView(context);
        mSubLabel.setVisibility(View.GONE);
        texts.addView(mLabel);
        texts.addView(mSubLabel);
        content.addView(texts);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight,
                isFooter ? Gravity.TOP : Gravity.BOTTOM));
        setState(STATE_PULL);
    }

    int getContentHeight() {
        return mContentHeight;
    }

    int getVisibleHeight() {
        return mVisibleHeight;
    }

    void setVisibleHeight(int height) {
        if (height != mVisibleHeight) {
            mVisibleHeight = Math.max(0, height);
            requestLayout();
        }
    }

    /**
     * The labels are fixed texts with no setters in this stub. The library reads them from string
     * resources and lets setPullLabel, setReleaseLabel and setRefreshingLabel replace them.
     */
    void setState(int state) {
        mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        if (state == STATE_REFRESHING) {
            mLabel.setText("正在加载...");
        } else if (state == STATE_RELEASE) {
            mLabel.setText(mIsFooter ? "松开加载更多" : "松开刷新");
        } else {
            mLabel.setText(mIsFooter ? "上拉加载更多" : "下拉刷新");
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), mVisibleHeight);
    }
}
