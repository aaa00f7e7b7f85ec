/*
 * Connects DoWriteActivity's four view fields to their ids in the bound source and routes clicks
 * on the title bar's right text and left button to clickTitlebarRightTv and clickTitlebarLeftIb
 * through debouncing listeners; unbind nulls the fields again.
 */
package com.ixnotix.weread.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class DoWriteActivity$$ViewBinder<T extends DoWriteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_et, "field 'mCommentEt'");
    target.mCommentEt = finder.castView(view, R.id.comment_et, "field 'mCommentEt'");
    view = finder.findRequiredView(source, R.id.comment_text_counter, "field 'mTextCounterTv'");
    target.mTextCounterTv = finder.castView(view, R.id.comment_text_counter, "field 'mTextCounterTv'");
    // This view is both a bound field and a click target, so it is looked up once and the same
    // reference serves both.
    view = finder.findRequiredView(source, R.id.titlebar_right_tv, "field 'mTitlebarRightTv' and method 'clickTitlebarRightTv'");
    target.mTitlebarRightTv = finder.castView(view, R.id.titlebar_right_tv, "field 'mTitlebarRightTv'");
    // DebouncingOnClickListener collapses rapid repeat taps so that one tap yields one call to the
    // activity.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.clickTitlebarRightTv();
        }
      });
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    target.mTitlebarTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickTitlebarLeftIb'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.clickTitlebarLeftIb();
        }
      });
  }

  /**
   * Listeners set in bind remain on the views; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.mCommentEt = null;
    target.mTextCounterTv = null;
    target.mTitlebarRightTv = null;
    target.mTitlebarTitleTv = null;
  }
}
