/*
 * Connects NotificationActivity to its layout: bind looks up refresh_lv and titlebar_title_tv as
 * required views, casts them into the activity's two public fields, and routes titlebar_left_ib
 * clicks to clickTitlebarLeftIb. unbind only nulls the two fields and leaves the click listener in
 * place.
 */
package com.ixnotix.weread.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class NotificationActivity$$ViewBinder<T extends com.ixnotix.weread.activity.NotificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_lv, "field 'mRefreshLv'");
    target.mRefreshLv = finder.castView(view, R.id.refresh_lv, "field 'mRefreshLv'");
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    target.mTitlebarTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickTitlebarLeftIb'");
    // The debouncing listener drops taps that repeat in quick succession, so a burst of taps calls
    // clickTitlebarLeftIb once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickTitlebarLeftIb();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mRefreshLv = null;
    target.mTitlebarTitleTv = null;
  }
}
