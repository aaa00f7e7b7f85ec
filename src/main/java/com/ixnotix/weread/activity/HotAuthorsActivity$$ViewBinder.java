/*
 * Wires a HotAuthorsActivity to its layout: bind looks up the title text, the grid and the refresh
 * layout by id, casts each to its field's type and stores it on the target. It then routes taps on
 * the left title-bar button to clickBack. unbind clears the three view fields again.
 */
package com.ixnotix.weread.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class HotAuthorsActivity$$ViewBinder<T extends HotAuthorsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids fails here with an error
   * naming the field from its description string.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    target.mTitlebarTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    view = finder.findRequiredView(source, R.id.hotauthors_gv, "field 'mhotauthorsgv'");
    target.mhotauthorsgv = finder.castView(view, R.id.hotauthors_gv, "field 'mhotauthorsgv'");
    view = finder.findRequiredView(source, R.id.hotauthor_swiperefreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.hotauthor_swiperefreshlayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitlebarTitleTv = null;
    target.mhotauthorsgv = null;
    target.mRefreshLayout = null;
  }
}
