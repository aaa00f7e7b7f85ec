// Stand-in for the PullToRefresh library (outside code): the pull-to-refresh ListView.
package third.com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The loading header and footer are the list's first header view and last footer view, so list
 * positions count one header before the caller's own headers. Scrolling to the last item calls
 * the OnLastItemVisibleListener once the scroll stops.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible
                        && mOnLastItemVisibleListener != null) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The last data row is the one before the loading footer.
                mLastItemVisible = totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The layout's id stays on this outer view.
        listView.setId(android.R.id.list);
        listView.addHeaderView(mHeaderLayout, null, false);
        listView.addFooterView(mFooterLayout, null, false);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        if (lv.getChildCount() == 0) {
            return true;
        }
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        int count = lv.getChildCount();
        if (count == 0) {
            return true;
        }
        View last = lv.getChildAt(count - 1);
        return lv.getLastVisiblePosition() >= lv.getCount() - 1
                && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    @Override
    protected void showFooter() {
        ListView lv = getRefreshableView();
        int footerTop = lv.getHeight() - lv.getPaddingBottom() - mFooterLayout.getVisibleHeight();
        lv.setSelectionFromTop(lv.getCount() - 1, footerTop);
    }
}
