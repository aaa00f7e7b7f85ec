/*
 * Binds a MyCommentActivity to its layout: bind finds the refresh list and the title text by id,
 * casts them and stores them on the target, and sends debounced taps on the left title-bar button
 * to clickTitlebarLeftIb. unbind nulls both fields, and a missing id makes bind fail with an error
 * naming the field.
 */
package com.ixnotix.weread.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class MyCommentActivity$$ViewBinder<T extends MyCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_lv, "field 'mRefreshLv'");
    target.mRefreshLv = finder.castView(view, R.id.refresh_lv, "field 'mRefreshLv'");
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    target.mTitlebarTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickTitlebarLeftIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickTitlebarLeftIb();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRefreshLv = null;
    target.mTitlebarTitleTv = null;
  }
}
