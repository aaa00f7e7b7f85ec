/*
 * Binds a MyFavoriteCommentActivity to its layout: bind looks up the title text, the sliding tab
 * layout and the pager by id, casts each to its field's type and stores it on the target. It then
 * routes debounced taps on the left title-bar button to clickTitlebarLeftIb. unbind clears the
 * three view fields.
 */
package com.ixnotix.weread.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class MyFavoriteCommentActivity$$ViewBinder<T extends MyFavoriteCommentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing one of these ids makes bind fail with an error
   * naming that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    target.mTitlebarTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    view = finder.findRequiredView(source, R.id.message_sthead, "field 'mSlidingTabLayout'");
    target.mSlidingTabLayout = finder.castView(view, R.id.message_sthead, "field 'mSlidingTabLayout'");
    view = finder.findRequiredView(source, R.id.message_vp, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.message_vp, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickTitlebarLeftIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickTitlebarLeftIb();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitlebarTitleTv = null;
    target.mSlidingTabLayout = null;
    target.mViewPager = null;
  }
}
