/*
 * Attaches click handling for the detail screen when ButterKnife binds it: each of three views is
 * looked up in the source and given a debouncing listener that forwards the tap to a method on the
 * target activity.
 */
package com.ixnotix.weread.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class WereadAskCommentDetail$$ViewBinder<T extends WereadAskCommentDetail> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description when the id is absent, so the layout must
        // contain all three views.
        view = finder.findRequiredView(source, R.id.uupdetail_send, "method 'clickSend'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.clickSend();
                    }
                });
        view = finder.findRequiredView(source, R.id.share_iv, "method 'clickShare'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        // Only the share handler receives the tapped view; the send and back
                        // handlers take no argument.
                        target.clickShare(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.back_iv, "method 'clickBack'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.clickBack();
                    }
                });
    }

    /**
     * No field of the target is assigned during bind, so there is nothing to clear here.
     */
    @Override public void unbind(T target) {
    }
}
