/*
 * Binds ShareActivity's title text and left title bar button by id, failing if either view is
 * missing. A click on the button runs clickTitlebarLeftIb, with rapid repeat clicks suppressed.
 */
package com.ixnotix.weread.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class ShareActivity$$ViewBinder<T extends com.ixnotix.weread.activity.ShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    target.mTitlebarTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "field 'mTitlebarLeftIb' and method 'clickTitlebarLeftIb'");
    target.mTitlebarLeftIb = finder.castView(view, R.id.titlebar_left_ib, "field 'mTitlebarLeftIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitlebarLeftIb();
      }
    });
  }

  /**
   * Clears both bound fields. The click listener stays on the button.
   */
  @Override public void unbind(T target) {
    target.mTitlebarTitleTv = null;
    target.mTitlebarLeftIb = null;
  }
}
