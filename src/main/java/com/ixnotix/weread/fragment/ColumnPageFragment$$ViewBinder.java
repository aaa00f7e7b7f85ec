/*
 * Wires the views of ColumnPageFragment from an inflated layout: it finds the list and title
 * views, stores them in the fragment's fields, and sends taps on the left title-bar button to
 * clickTitlebarLeftIb.
 */
package com.ixnotix.weread.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ColumnPageFragment$$ViewBinder<T extends ColumnPageFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_lv, "field 'mRefreshLv'");
    target.mRefreshLv = finder.castView(view, R.id.refresh_lv, "field 'mRefreshLv'");
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickTitlebarLeftIb'");
    // Debouncing collapses rapid repeated taps. unbind below clears only the two fields and leaves
    // this listener on the button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitlebarLeftIb();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mRefreshLv = null;
    target.mTitleTv = null;
  }
}
