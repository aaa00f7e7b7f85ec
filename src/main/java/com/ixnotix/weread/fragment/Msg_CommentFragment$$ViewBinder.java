/*
 * Fills the fragment's refreshLv and noDataTv fields from the ids refresh_lv and no_data_tv when
 * ButterKnife binds, and nulls both on unbind; the fragment's null checks rely on this after its
 * view is destroyed.
 */
package com.ixnotix.weread.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnotix.weread.R;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class Msg_CommentFragment$$ViewBinder<T extends Msg_CommentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_lv, "field 'refreshLv'");
    target.refreshLv = finder.castView(view, R.id.refresh_lv, "field 'refreshLv'");
    // Both ids are required, so a layout that lacks either one fails the whole bind.
    view = finder.findRequiredView(source, R.id.no_data_tv, "field 'noDataTv'");
    target.noDataTv = finder.castView(view, R.id.no_data_tv, "field 'noDataTv'");
  }

  @Override public void unbind(T target) {
    target.refreshLv = null;
    target.noDataTv = null;
  }
}
