/*
 * Connects RightMenuFragment to its inflated layout. bind looks up each view id in the source view
 * and stores it in the fragment's matching public field. For clickable ids it also installs a
 * listener that calls the fragment's handler method. unbind clears those fields again.
 * ButterKnife.bind and ButterKnife.unbind, called from the fragment's initView and onDestroy,
 * route to these two methods, so the fields are null before bind and after unbind.
 */
package com.ixnotix.weread.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class RightMenuFragment$$ViewBinder<T extends com.ixnotix.weread.fragment.RightMenuFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks any listed id fails during bind
   * instead of leaving a null field. The quoted text names the field or method for that failure
   * message. One view variable is reused for every id, so each listener must be attached before
   * the next lookup overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.note_tv, "field 'mNoteTv' and method 'jump2NotePage'");
    target.mNoteTv = finder.castView(view, R.id.note_tv, "field 'mNoteTv'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap calls the handler once rather than opening a page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.jump2NotePage();
      }
    });
    view = finder.findRequiredView(source, R.id.download_tv, "field 'mDownloadTv' and method 'jump2DownloadPage'");
    target.mDownloadTv = finder.castView(view, R.id.download_tv, "field 'mDownloadTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.jump2DownloadPage();
      }
    });
    view = finder.findRequiredView(source, R.id.favorites_tv, "field 'mFavoritesTv' and method 'clickFavoritesBtn'");
    target.mFavoritesTv = finder.castView(view, R.id.favorites_tv, "field 'mFavoritesTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.clickFavoritesBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.notification_tv, "field 'mNotificationTv' and method 'clickNotification'");
    target.mNotificationTv = finder.castView(view, R.id.notification_tv, "field 'mNotificationTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.clickNotification();
      }
    });
    view = finder.findRequiredView(source, R.id.version_tv, "field 'mVersionTv'");
    target.mVersionTv = finder.castView(view, R.id.version_tv, "field 'mVersionTv'");
    view = finder.findRequiredView(source, R.id.avater_iv, "field 'mAvaterIv'");
    target.mAvaterIv = finder.castView(view, R.id.avater_iv, "field 'mAvaterIv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'mNameTv'");
    target.mNameTv = finder.castView(view, R.id.name_tv, "field 'mNameTv'");
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "field 'mTitlebarLeftIb' and method 'clickTitlebarLeftIb'");
    target.mTitlebarLeftIb = finder.castView(view, R.id.titlebar_left_ib, "field 'mTitlebarLeftIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.clickTitlebarLeftIb();
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_right_ib, "field 'mTitlebarRightIb' and method 'jump2SettingPage'");
    target.mTitlebarRightIb = finder.castView(view, R.id.titlebar_right_ib, "field 'mTitlebarRightIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.jump2SettingPage();
      }
    });
    view = finder.findRequiredView(source, R.id.msg_count_tv, "field 'mMsgCountTv'");
    target.mMsgCountTv = finder.castView(view, R.id.msg_count_tv, "field 'mMsgCountTv'");
    // The title bar needs no castView because its field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.titlebar_rl, "field 'mTitlebarLayout'");
    target.mTitlebarLayout = view;
    // user_ll and dxspace have no field; only their click handlers are wired, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.user_ll, "method 'clickUserLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.clickUserLl();
      }
    });
    view = finder.findRequiredView(source, R.id.dxspace, "method 'clickLogoBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.clickLogoBtn();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to the views and still hold a
   * reference to target.
   */
  @Override public void unbind(T target) {
    target.mNoteTv = null;
    target.mDownloadTv = null;
    target.mFavoritesTv = null;
    target.mNotificationTv = null;
    target.mVersionTv = null;
    target.mAvaterIv = null;
    target.mNameTv = null;
    target.mTitlebarLeftIb = null;
    target.mTitlebarRightIb = null;
    target.mMsgCountTv = null;
    target.mTitlebarLayout = null;
  }
}
