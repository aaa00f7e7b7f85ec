/*
 * Connects a MyNoteListActivity to its inflated views. bind looks up each view by id, casts it
 * into the matching public field of the target, and attaches click listeners that call the
 * target's handler methods; unbind later clears those fields. Every lookup uses findRequiredView,
 * so a layout that lacks any of these ids fails at bind time with an error that quotes the field
 * or method description.
 */
package com.ixnotix.weread.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class MyNoteListActivity$$ViewBinder<T extends com.ixnotix.weread.activity.MyNoteListActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.refresh_lv, "field 'mRefreshLv'");
        target.mRefreshLv = finder.castView(view, R.id.refresh_lv, "field 'mRefreshLv'");
        view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
        target.mTitlebarTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
        view = finder.findRequiredView(source, R.id.titlebar_right_tv, "field 'mTitlebarRightTv' and method 'clickDeleteBt'");
        target.mTitlebarRightTv = finder.castView(view, R.id.titlebar_right_tv, "field 'mTitlebarRightTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDeleteBt();
            }
        });
        view = finder.findRequiredView(source, R.id.no_data_tv, "field 'noDataTv'");
        target.noDataTv = finder.castView(view, R.id.no_data_tv, "field 'noDataTv'");
        view = finder.findRequiredView(source, R.id.option_ll, "field 'optionLl'");
        target.optionLl = finder.castView(view, R.id.option_ll, "field 'optionLl'");
        view = finder.findRequiredView(source, R.id.select_all_tv, "field 'selectAllTv' and method 'clickSelectAll'");
        target.selectAllTv = finder.castView(view, R.id.select_all_tv, "field 'selectAllTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSelectAll();
            }
        });
        view = finder.findRequiredView(source, R.id.delete_tv, "field 'deleteTv' and method 'clickDeleteNoteTv'");
        target.deleteTv = finder.castView(view, R.id.delete_tv, "field 'deleteTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDeleteNoteTv();
            }
        });
        // The back button gets only a listener and no field, so unbind has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mRefreshLv = null;
        target.mTitlebarTitleTv = null;
        target.mTitlebarRightTv = null;
        target.noDataTv = null;
        target.optionLl = null;
        target.selectAllTv = null;
        target.deleteTv = null;
    }
}
