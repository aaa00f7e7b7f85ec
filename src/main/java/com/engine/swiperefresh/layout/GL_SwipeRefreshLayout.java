package com.engine.swiperefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of the grid screens. It adds a refresh mode: PULL_DOWN keeps only
 * the pull-down refresh (the screens load more on onScrollUpEnd themselves), BOTH also has the
 * pull-up load-more.
 */
public class GL_SwipeRefreshLayout extends SwipeRefreshLayout {

    public enum RefreshMode {
        BOTH, PULL_DOWN
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();

        void onPullDown(float percent);

        void onScrollUpEnd();
    }

    public GL_SwipeRefreshLayout(Context context) {
        super(context);
    }

    public GL_SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshMode(RefreshMode mode) {
        setPullEnabled(true, mode == RefreshMode.BOTH);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        if (listener == null) {
            super.setOnRefreshListener(null);
            return;
        }
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }

            @Override
            public void onPullDown(float percent) {
                listener.onPullDown(percent);
            }

            @Override
            public void onScrollUpEnd() {
                listener.onScrollUpEnd();
            }
        });
    }
}
