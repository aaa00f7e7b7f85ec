/*
 * Wires an AuthorPageFragment to its inflated views. bind looks up the refresh list and the title
 * text by id, casts them into the fragment's fields, and routes taps on the left title-bar button
 * to clickTitlebarLeftIb. unbind clears the two view fields.
 */
package com.ixnotix.weread.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AuthorPageFragment$$ViewBinder<T extends AuthorPageFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, when the layout has no view with that
        // id, so the layout must contain each of these ids.
        view = finder.findRequiredView(source, R.id.refresh_lv, "field 'mRefreshLv'");
        target.mRefreshLv = finder.castView(view, R.id.refresh_lv, "field 'mRefreshLv'");
        view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitleTv'");
        target.mTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitleTv'");

        view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickTitlebarLeftIb'");

        // Debouncing keeps a rapid double tap from calling clickTitlebarLeftIb twice.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.clickTitlebarLeftIb();
            }
        });
    }

    /**
     * Only the two fields are cleared. The click listener stays on the button view.
     */
    @Override
    public void unbind(T target) {

        target.mRefreshLv = null;
        target.mTitleTv = null;

    }
}
