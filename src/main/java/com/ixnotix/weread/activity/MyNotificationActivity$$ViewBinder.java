/*
 * Connects a MyNotificationActivity to its views. bind looks up the title, the tab strip, the
 * pager and the two red-dot images by id, and casts each one into the target's public field. It
 * also attaches a debounced listener to the back button that calls clickTitlebarLeftIb. A missing
 * id makes findRequiredView fail with the quoted description, and unbind nulls the five fields
 * again but leaves the listener on the view.
 */
package com.ixnotix.weread.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class MyNotificationActivity$$ViewBinder<T extends com.ixnotix.weread.activity.MyNotificationActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
        target.mTitlebarTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
        view = finder.findRequiredView(source, R.id.msg_message_sthead, "field 'mSlidingTabLayout'");
        target.mSlidingTabLayout = finder.castView(view, R.id.msg_message_sthead, "field 'mSlidingTabLayout'");
        view = finder.findRequiredView(source, R.id.msg_message_vp, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.msg_message_vp, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.msg_comment_red, "field 'mCommentRedIv'");
        target.mCommentRedIv = finder.castView(view, R.id.msg_comment_red, "field 'mCommentRedIv'");
        view = finder.findRequiredView(source, R.id.msg_notify_red, "field 'mNotifyRedIv'");
        target.mNotifyRedIv = finder.castView(view, R.id.msg_notify_red, "field 'mNotifyRedIv'");
        // The back button gets only a listener and no field, so unbind has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickTitlebarLeftIb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTitlebarLeftIb();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mTitlebarTitleTv = null;
        target.mSlidingTabLayout = null;
        target.mViewPager = null;
        target.mCommentRedIv = null;
        target.mNotifyRedIv = null;
    }
}
