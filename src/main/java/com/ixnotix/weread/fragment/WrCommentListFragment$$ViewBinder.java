/*
 * Binds refreshLv and noDataTv of WrCommentListFragment from its inflated layout by resource id,
 * throwing from findRequiredView if either id is absent, and nulls both on unbind.
 */
package com.ixnotix.weread.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnotix.weread.R;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class WrCommentListFragment$$ViewBinder<T extends com.ixnotix.weread.fragment.WrCommentListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_lv, "field 'refreshLv'");
    target.refreshLv = finder.castView(view, R.id.refresh_lv, "field 'refreshLv'");
    view = finder.findRequiredView(source, R.id.no_data_tv, "field 'noDataTv'");
    target.noDataTv = finder.castView(view, R.id.no_data_tv, "field 'noDataTv'");
  }

  @Override
  public void unbind(T target) {
    target.refreshLv = null;
    target.noDataTv = null;
  }
}
