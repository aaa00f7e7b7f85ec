package com.ixnotix.weread.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Binder used by ButterKnife.bind for NotificationActivity. findRequiredView fails if an id is
 * missing from the layout. The back button click is debounced.
 */
public class NotificationActivity$$ViewBinder<T extends com.ixnotix.weread.activity.NotificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.refresh_lv, "field 'mRefreshLv'");
    target.mRefreshLv = (PullToRefreshListView) finder.castView(view, R.id.refresh_lv, "field 'mRefreshLv'");
    view = (View) finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    target.mTitlebarTitleTv = (TextView) finder.castView(view, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    view = (View) finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickTitlebarLeftIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickTitlebarLeftIb();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listener stays on the back button view.
    target.mRefreshLv = null;
    target.mTitlebarTitleTv = null;
  }
}
