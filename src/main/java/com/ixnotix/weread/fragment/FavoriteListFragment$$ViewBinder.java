/*
 * Finds the refresh list view and the empty-state text view in an inflated layout by id and
 * assigns them to a FavoriteListFragment's fields; unbind sets both fields back to null.
 */
package com.ixnotix.weread.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnotix.weread.R;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FavoriteListFragment$$ViewBinder<T extends FavoriteListFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView throws if the id is missing from the layout. castView then converts the view
   * to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_lv, "field 'refreshLv'");
    target.refreshLv = finder.castView(view, R.id.refresh_lv, "field 'refreshLv'");
    view = finder.findRequiredView(source, R.id.no_data_tv, "field 'noDataTv'");
    target.noDataTv = finder.castView(view, R.id.no_data_tv, "field 'noDataTv'");
  }

  @Override public void unbind(T target) {
    target.refreshLv = null;
    target.noDataTv = null;
  }
}
