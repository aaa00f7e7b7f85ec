/*
 * Attaches the search screen's views to a SearchActivity instance and wires two of its click
 * handlers. bind looks up each view by id in the source, casts it into the matching public field
 * on the target, and attaches click listeners that call clickSearchEtCancel and clickTitleLeftIb.
 * bind must run before the activity touches those fields. unbind nulls the seven view fields but
 * does not remove the click listeners from the views.
 */
package com.ixnotix.weread.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup: the quoted description is what the finder reports if the id is missing
    // from the layout, so the message names the field it was meant to fill.
    view = finder.findRequiredView(source, R.id.refresh_lv, "field 'mRefreshLv'");
    target.mRefreshLv = finder.castView(view, R.id.refresh_lv, "field 'mRefreshLv'");
    view = finder.findRequiredView(source, R.id.search_et, "field 'mSearchEdit'");
    target.mSearchEdit = finder.castView(view, R.id.search_et, "field 'mSearchEdit'");
    view = finder.findRequiredView(source, R.id.hot_refresh_lv, "field 'mHotSearchLv'");
    target.mHotSearchLv = finder.castView(view, R.id.hot_refresh_lv, "field 'mHotSearchLv'");
    view = finder.findRequiredView(source, R.id.hot_search_ll, "field 'mHotSearchLl'");
    target.mHotSearchLl = finder.castView(view, R.id.hot_search_ll, "field 'mHotSearchLl'");
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    target.mTitlebarTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    view = finder.findRequiredView(source, R.id.label_title_tv, "field 'mHotSearchTv'");
    target.mHotSearchTv = finder.castView(view, R.id.label_title_tv, "field 'mHotSearchTv'");
    // A single lookup serves both the field and the click handler, so the description names both.
    view = finder.findRequiredView(source, R.id.search_et_cancel, "field 'btCancelSearch' and method 'clickSearchEtCancel'");
    target.btCancelSearch = finder.castView(view, R.id.search_et_cancel, "field 'btCancelSearch'");
    // The debouncing listener drops clicks that arrive in quick succession, so the cancel handler
    // does not run twice for one rapid double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickSearchEtCancel();
      }
    });
    // The back button in the title bar is looked up only to attach its listener; no field holds
    // it.
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickTitleLeftIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickTitleLeftIb();
      }
    });
  }

  /**
   * Only the fields are released here.
   */
  @Override public void unbind(T target) {
    target.mRefreshLv = null;
    target.mSearchEdit = null;
    target.mHotSearchLv = null;
    target.mHotSearchLl = null;
    target.mTitlebarTitleTv = null;
    target.mHotSearchTv = null;
    target.btCancelSearch = null;
  }
}
