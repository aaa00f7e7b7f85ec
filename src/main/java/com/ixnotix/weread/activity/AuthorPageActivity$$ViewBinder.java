/*
 * Wires AuthorPageActivity's three @Bind fields to the views with the matching ids in the given
 * source. It also hooks the back button's clicks to clickTitleLeftIb. unbind clears the same three
 * fields.
 */
package com.ixnotix.weread.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AuthorPageActivity$$ViewBinder<T extends com.ixnotix.weread.activity.AuthorPageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing, instead of leaving
    // the field null.
    view = finder.findRequiredView(source, R.id.refresh_lv, "field 'mRefreshLv'");
    target.mRefreshLv = finder.<PullToRefreshListView>castView(view, R.id.refresh_lv, "field 'mRefreshLv'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "field 'leftback' and method 'clickTitleLeftIb'");
    target.leftback = finder.<ImageButton>castView(view, R.id.titlebar_left_ib, "field 'leftback'");
    // DebouncingOnClickListener drops clicks that arrive too close together, so rapid taps cannot
    // call finish repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickTitleLeftIb();
      }
    });
    view = finder.findRequiredView(source, R.id.mtitlebarrl, "field 'mtitlebar'");
    target.mtitlebar = finder.<RelativeLayout>castView(view, R.id.mtitlebarrl, "field 'mtitlebar'");
  }

  /**
   * Nulls only the bound fields; the click listener stays on the view itself.
   */
  @Override public void unbind(T target) {
    target.mRefreshLv = null;
    target.leftback = null;
    target.mtitlebar = null;
  }
}
