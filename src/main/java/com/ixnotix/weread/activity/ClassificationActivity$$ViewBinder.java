/*
 * Wires ClassificationActivity's annotated fields and click method to views in the bound source:
 * bind looks up each required view by id, casts it into the matching target field, and attaches a
 * debouncing click listener that calls clickBack, while unbind clears the three view fields again.
 */
package com.ixnotix.weread.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.engine.swiperefresh.layout.GL_SwipeRefreshLayout;
import com.ixnotix.weread.R;

import third.com.handmark.pulltorefresh.library.HeaderGridView;

public class ClassificationActivity$$ViewBinder<T extends ClassificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is absent, so the layout must
    // contain every bound id.
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    target.mTitlebarTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    view = finder.findRequiredView(source, R.id.classification_gv, "field 'mClassificationgv'");
    target.mClassificationgv = finder.castView(view, R.id.classification_gv, "field 'mClassificationgv'");
    view = finder.findRequiredView(source, R.id.classifycation_swiperefreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.classifycation_swiperefreshlayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.clickBack();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays attached to the
   * back button view.
   */
  @Override public void unbind(T target) {
    target.mTitlebarTitleTv = null;
    target.mClassificationgv = null;
    target.mRefreshLayout = null;
  }
}
