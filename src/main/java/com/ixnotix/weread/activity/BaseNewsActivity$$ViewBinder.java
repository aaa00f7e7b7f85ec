/*
 * Wires five views of the news screen (toolbar buttons and the comment-footer link) to the
 * activity's click handlers. Each view is looked up as required in the source, then given a
 * debouncing listener that forwards the tap to the matching target method. Only the share handler
 * also receives the tapped view.
 */
package com.ixnotix.weread.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class BaseNewsActivity$$ViewBinder<T extends com.ixnotix.weread.activity.BaseNewsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted method description when the id is absent from the
    // inflated layout, so every id bound here must exist in each layout this activity uses.
    view = finder.findRequiredView(source, R.id.back_iv, "method 'clickBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickBack();
        }
      });
    view = finder.findRequiredView(source, R.id.favorite_iv, "method 'clickFavority'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickFavority();
        }
      });
    view = finder.findRequiredView(source, R.id.share_iv, "method 'clickShare'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickShare(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.write_iv, "method 'clickWriteComments'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickWriteComments();
        }
      });
    view = finder.findRequiredView(source, R.id.article_bot_comments_more, "method 'commentsMore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.commentsMore();
        }
      });
  }

  /**
   * Nothing is released on unbind because the binder stores no view fields, only anonymous
   * listeners that hold the target.
   */
  @Override
  public void unbind(T target) {
  }
}
