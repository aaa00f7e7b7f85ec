/*
 * Connects New_ColumnPageFragment to its layout: finds and casts refresh_lv and titlebar_title_tv
 * into the two view fields and routes clicks on titlebar_left_ib to clickTitlebarLeftIb.
 */
package com.ixnotix.weread.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class New_ColumnPageFragment$$ViewBinder<T extends New_ColumnPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_lv, "field 'mRefreshLv'");
    target.mRefreshLv = finder.castView(view, R.id.refresh_lv, "field 'mRefreshLv'");
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickTitlebarLeftIb'");
    // DebouncingOnClickListener ignores further clicks that arrive before the first one is
    // handled, so rapid taps call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickTitlebarLeftIb();
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listener stays on the button.
   */
  @Override public void unbind(T target) {
    target.mRefreshLv = null;
    target.mTitleTv = null;
  }
}
