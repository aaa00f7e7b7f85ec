/*
 * Looks up the required refresh_lv view in the source, casts it and stores it in the fragment's
 * mRefreshLv; unbind clears that reference again.
 */
package com.ixnotix.weread.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnotix.weread.R;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class Msg_NotificationFragment$$ViewBinder<T extends Msg_NotificationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout has no refresh_lv view.
    view = finder.findRequiredView(source, R.id.refresh_lv, "field 'mRefreshLv'");
    target.mRefreshLv = finder.castView(view, R.id.refresh_lv, "field 'mRefreshLv'");
  }

  @Override public void unbind(T target) {
    target.mRefreshLv = null;
  }
}
