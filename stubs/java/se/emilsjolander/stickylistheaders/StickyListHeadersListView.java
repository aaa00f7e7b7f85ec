// Stand-in for the StickyListHeaders library (outside code, forked with load-more): a list with group headers.
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Wraps a ListView. Each group's header is shown inline above the group's first item, so list
 * positions are the adapter's positions. When the list's end comes into view the
 * OnLoadMoreListener is called, once until loadMoreDone(), and no more after setHasNoMoreData().
 */
public class StickyListHeadersListView extends FrameLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final ListView mList;
    private final TextView mFooterText;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadingMore;
    private boolean mHasNoMoreData;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context, attrs);
        // The layout's id stays on this outer view.
        mList.setId(android.R.id.list);
        // The layout's visibility and padding belong to this outer view only.
        mList.setVisibility(VISIBLE);
        setPadding(0, 0, 0, 0);
        FrameLayout footer = new FrameLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterText.setPadding(pad, pad, pad, pad);
        mFooterText.setVisibility(View.GONE);
        footer.addView(mFooterText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mList.addFooterView(footer, null, false);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    requestLoadMore();
                }
            }
        });
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void requestLoadMore() {
        if (mLoadingMore || mHasNoMoreData || mOnLoadMoreListener == null) {
            return;
        }
        mLoadingMore = true;
        mFooterText.setText("正在加载...");
        mFooterText.setVisibility(View.VISIBLE);
        mOnLoadMoreListener.onLoadMore();
    }

    public ListView getWrappedList() {
        return mList;
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mList.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** The requested page has arrived (or failed); the end may ask for the next one. */
    public void loadMoreDone() {
        mLoadingMore = false;
        if (!mHasNoMoreData) {
            mFooterText.setVisibility(View.GONE);
        }
    }

    public void setHasNoMoreData() {
        mHasNoMoreData = true;
        mLoadingMore = false;
        mFooterText.setText("没有更多了");
        mFooterText.setVisibility(View.VISIBLE);
    }

    /** Puts the group header above the first item of each group. */
    private static class HeaderAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mAdapter;

        HeaderAdapter(StickyListHeadersAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private boolean startsGroup(int position) {
            return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        /**
         * Each item gets its header inline, and that header scrolls away with its group. The
         * library also pins the current group's header to the top of the list while it scrolls.
         * That pinning is missing in this stub.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout wrapper;
            View oldHeader = null;
            View oldItem = null;
            if (convertView instanceof LinearLayout && convertView.getTag() == HeaderAdapter.class) {
                wrapper = (LinearLayout) convertView;
                oldHeader = wrapper.getChildAt(0);
                oldItem = wrapper.getChildAt(1);
                wrapper.removeAllViews();
            } else {
                wrapper = new LinearLayout(parent.getContext());
                wrapper.setOrientation(LinearLayout.VERTICAL);
                wrapper.setTag(HeaderAdapter.class);
            }
            View header = mAdapter.getHeaderView(position, oldHeader, wrapper);
            View item = mAdapter.getView(position, oldItem, wrapper);
            header.setVisibility(startsGroup(position) ? View.VISIBLE : View.GONE);
            wrapper.addView(header);
            wrapper.addView(item);
            return wrapper;
        }
    }
}
