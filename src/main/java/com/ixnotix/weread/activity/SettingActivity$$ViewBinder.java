/*
 * Copies the settings screen's views into SettingActivity's fields and wires six of its rows, plus
 * the title bar's left button, to the activity's click methods. bind looks up each view by id in
 * the source, casts it to the field's type, stores it on the target, and attaches a click listener
 * where a method is named. unbind sets every field it filled back to null. Every lookup is
 * required, so a layout missing any of these ids fails at bind time instead of leaving a null
 * field.
 */
package com.ixnotix.weread.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class SettingActivity$$ViewBinder<T extends com.ixnotix.weread.activity.SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the error that findRequiredView or castView throws, so a
    // missing id or a view of the wrong type is reported by field and method name.
    view = finder.findRequiredView(source, R.id.menu_clear_cache_rl, "field 'mClearCacheRl' and method 'showCache'");
    target.mClearCacheRl = finder.castView(view, R.id.menu_clear_cache_rl, "field 'mClearCacheRl'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // fast double tap runs showCache only once. The same applies to every listener below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCache();
      }
    });
    // Rows with no click method only have their field assigned, and no listener is attached.
    view = finder.findRequiredView(source, R.id.cache_size_tv, "field 'mCacheSizeTv'");
    target.mCacheSizeTv = finder.castView(view, R.id.cache_size_tv, "field 'mCacheSizeTv'");
    view = finder.findRequiredView(source, R.id.version_tv, "field 'mVersionTv'");
    target.mVersionTv = finder.castView(view, R.id.version_tv, "field 'mVersionTv'");
    view = finder.findRequiredView(source, R.id.font_size_tv, "field 'mFontSizeTv'");
    target.mFontSizeTv = finder.castView(view, R.id.font_size_tv, "field 'mFontSizeTv'");
    view = finder.findRequiredView(source, R.id.logout_rl, "field 'mLogoutRl' and method 'handleClickLogout'");
    target.mLogoutRl = finder.castView(view, R.id.logout_rl, "field 'mLogoutRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClickLogout();
      }
    });
    view = finder.findRequiredView(source, R.id.version_rl, "field 'mVersionRl' and method 'clickVersionUpdate'");
    target.mVersionRl = finder.castView(view, R.id.version_rl, "field 'mVersionRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVersionUpdate();
      }
    });
    // The title bar ids come from the same source view as the settings rows, so the layout passed
    // to bind must include the title bar.
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.push_tb, "field 'mPushSettingTb'");
    target.mPushSettingTb = finder.castView(view, R.id.push_tb, "field 'mPushSettingTb'");
    view = finder.findRequiredView(source, R.id.off_line_tb, "field 'mOfflineSettingTb'");
    target.mOfflineSettingTb = finder.castView(view, R.id.off_line_tb, "field 'mOfflineSettingTb'");
    view = finder.findRequiredView(source, R.id.night_theme_tb, "field 'mNightThemeTb'");
    target.mNightThemeTb = finder.castView(view, R.id.night_theme_tb, "field 'mNightThemeTb'");
    view = finder.findRequiredView(source, R.id.setting_bg_ll, "field 'mSettingBgLl'");
    target.mSettingBgLl = finder.castView(view, R.id.setting_bg_ll, "field 'mSettingBgLl'");
    view = finder.findRequiredView(source, R.id.push_rl, "field 'mPushRl'");
    target.mPushRl = finder.castView(view, R.id.push_rl, "field 'mPushRl'");
    view = finder.findRequiredView(source, R.id.item_name_tv, "field 'mItemNameTv'");
    target.mItemNameTv = finder.castView(view, R.id.item_name_tv, "field 'mItemNameTv'");
    view = finder.findRequiredView(source, R.id.font_size_rl, "field 'mFontSizeRl' and method 'clickFontSize'");
    target.mFontSizeRl = finder.castView(view, R.id.font_size_rl, "field 'mFontSizeRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFontSize();
      }
    });
    view = finder.findRequiredView(source, R.id.night_theme_rl, "field 'mNightThemeRl'");
    target.mNightThemeRl = finder.castView(view, R.id.night_theme_rl, "field 'mNightThemeRl'");
    view = finder.findRequiredView(source, R.id.off_line_rl, "field 'mOffLineRl'");
    target.mOffLineRl = finder.castView(view, R.id.off_line_rl, "field 'mOffLineRl'");
    view = finder.findRequiredView(source, R.id.about_rl, "field 'mAboutRl' and method 'clickAbout'");
    target.mAboutRl = finder.castView(view, R.id.about_rl, "field 'mAboutRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAbout();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_feedback_rl, "field 'mMenuFeedbackRl' and method 'clickFeedback'");
    target.mMenuFeedbackRl = finder.castView(view, R.id.menu_feedback_rl, "field 'mMenuFeedbackRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFeedback();
      }
    });
    // This button has no field on the target: only its click handler is bound, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickTitlebarLeftIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitlebarLeftIb();
      }
    });
  }

  /**
   * Only fields are cleared. The click listeners stay attached to the views, which still hold the
   * target through their anonymous classes.
   */
  @Override public void unbind(T target) {
    target.mClearCacheRl = null;
    target.mCacheSizeTv = null;
    target.mVersionTv = null;
    target.mFontSizeTv = null;
    target.mLogoutRl = null;
    target.mVersionRl = null;
    target.mTitleTv = null;
    target.mPushSettingTb = null;
    target.mOfflineSettingTb = null;
    target.mNightThemeTb = null;
    target.mSettingBgLl = null;
    target.mPushRl = null;
    target.mItemNameTv = null;
    target.mFontSizeRl = null;
    target.mNightThemeRl = null;
    target.mOffLineRl = null;
    target.mAboutRl = null;
    target.mMenuFeedbackRl = null;
  }
}
