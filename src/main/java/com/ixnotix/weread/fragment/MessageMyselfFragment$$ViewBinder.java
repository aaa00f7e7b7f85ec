/*
 * Looks up the view with id refresh_lv_mymsg in the bound layout, casts it into the fragment's
 * mRefreshLv field when binding, and sets that field back to null when unbinding.
 */
package com.ixnotix.weread.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnotix.weread.R;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MessageMyselfFragment$$ViewBinder<T extends MessageMyselfFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_lv_mymsg, "field 'mRefreshLv'");
    target.mRefreshLv = finder.castView(view, R.id.refresh_lv_mymsg, "field 'mRefreshLv'");
  }

  @Override public void unbind(T target) {
    target.mRefreshLv = null;
  }
}
