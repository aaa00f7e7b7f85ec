/*
 * Binds the home page activity's views to its fields and click handlers, and later clears those
 * fields. bind looks up each required view by id in the given source through the finder, casts it
 * to the field's declared type and stores it on the target. Three of the views also get a click
 * listener that forwards to a target method. unbind only nulls the fields bind filled, so it is
 * meant to follow bind, and the activity stops holding view references once its views are
 * released.
 */
package com.ixnotix.weread.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class HomePageActivity$$ViewBinder<T extends com.ixnotix.weread.activity.HomePageActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when an id is absent from the inflated layout, and the quoted
     * description names the field and method in that error. A layout missing any one of these ids
     * therefore stops bind at that view.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitleTv'");
        target.mTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitleTv'");
        view = finder.findRequiredView(source, R.id.titlebar_right_ib, "field 'mTitlebarRightIb' and method 'clickTitleRightBtn'");
        target.mTitlebarRightIb = finder.castView(view, R.id.titlebar_right_ib, "field 'mTitlebarRightIb'");
        // The debouncing listener ignores further clicks that arrive before the current one has
        // been handled, so a fast double tap calls clickTitleRightBtn once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.clickTitleRightBtn();
            }
        });
        view = finder.findRequiredView(source, R.id.titlebar_left_ib, "field 'mTitlebarLeftIb' and method 'clickTitleLeftBtn'");
        target.mTitlebarLeftIb = finder.castView(view, R.id.titlebar_left_ib, "field 'mTitlebarLeftIb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.clickTitleLeftBtn();
            }
        });
        view = finder.findRequiredView(source, R.id.gradual_shadow_rl, "field 'mGradualLayout'");
        target.mGradualLayout = finder.castView(view, R.id.gradual_shadow_rl, "field 'mGradualLayout'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.titlebar_rl, "field 'mTitlebarLayout' and method 'clickTitlebarRl'");
        target.mTitlebarLayout = finder.castView(view, R.id.titlebar_rl, "field 'mTitlebarLayout'");
        // The title bar click goes to clickTitlebarRl, which uses the time between two such clicks
        // to detect a double tap; debouncing still lets two taps about half a second apart
        // through.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.clickTitlebarRl();
            }
        });
        view = finder.findRequiredView(source, R.id.welcome_rl, "field 'mwelcomerl'");
        target.mwelcomerl = finder.castView(view, R.id.welcome_rl, "field 'mwelcomerl'");
        view = finder.findRequiredView(source, R.id.ad_multview, "field 'mMultAd'");
        target.mMultAd = finder.castView(view, R.id.ad_multview, "field 'mMultAd'");
        view = finder.findRequiredView(source, R.id.ad_rl, "field 'madrl'");
        target.madrl = finder.castView(view, R.id.ad_rl, "field 'madrl'");
        view = finder.findRequiredView(source, R.id.welcome_skip_btn, "field 'mAdSkip'");
        target.mAdSkip = finder.castView(view, R.id.welcome_skip_btn, "field 'mAdSkip'");
        view = finder.findRequiredView(source, R.id.verticalviewpager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.verticalviewpager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.welcome_iv, "field 'mWelcomeIv'");
        target.mWelcomeIv = finder.castView(view, R.id.welcome_iv, "field 'mWelcomeIv'");
    }

    /**
     * Only field references are dropped; the click listeners set in bind stay on the views, which
     * are released with the activity anyway.
     */
    @Override public void unbind(T target) {
        target.mTitleTv = null;
        target.mTitlebarRightIb = null;
        target.mTitlebarLeftIb = null;
        target.mGradualLayout = null;
        target.mRefreshLayout = null;
        target.mTitlebarLayout = null;
        target.mwelcomerl = null;
        target.mMultAd = null;
        target.madrl = null;
        target.mAdSkip = null;
        target.mViewPager = null;
        target.mWelcomeIv = null;
    }
}
