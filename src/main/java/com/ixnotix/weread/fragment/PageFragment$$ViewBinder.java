/*
 * Connects a PageFragment to its inflated layout. bind looks up each required view by id through
 * the ButterKnife Finder and casts it into the matching public field of the fragment. It also
 * attaches click listeners that forward taps on the comment and like views to clickComment and
 * clickLike. unbind nulls the same eleven fields so the fragment keeps no views once its layout is
 * gone. bind must run before any of these fields is read, which PageFragment.initView does right
 * after inflation.
 */
package com.ixnotix.weread.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

@SuppressWarnings("ConstantConditions")
public class PageFragment$$ViewBinder<T extends PageFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup. findRequiredView reports a missing id using
        // the quoted text, so that text names the field, and the method where there is one.
        View view;
        view = finder.findRequiredView(source, R.id.type_tv, "field 'mTypeTv'");
        target.mTypeTv = finder.castView(view, R.id.type_tv, "field 'mTypeTv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'mTitleTv'");
        target.mTitleTv = finder.castView(view, R.id.title_tv, "field 'mTitleTv'");
        view = finder.findRequiredView(source, R.id.author_tv, "field 'mAuthorTv'");
        target.mAuthorTv = finder.castView(view, R.id.author_tv, "field 'mAuthorTv'");
        view = finder.findRequiredView(source, R.id.time_tv, "field 'mTimeTv'");
        target.mTimeTv = finder.castView(view, R.id.time_tv, "field 'mTimeTv'");
        view = finder.findRequiredView(source, R.id.content_tv, "field 'mContentTv'");
        target.mContentTv = finder.castView(view, R.id.content_tv, "field 'mContentTv'");
        // The comment view backs both a field and a click method, so its description names both.
        // The listener below is set on this same found view.
        view = finder.findRequiredView(source, R.id.comment_tv, "field 'mCommentTv' and method 'clickComment'");
        target.mCommentTv = finder.castView(view, R.id.comment_tv, "field 'mCommentTv'");
        // DebouncingOnClickListener filters out clicks that come in quick succession before
        // doClick reaches the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickComment();
            }
        });
        view = finder.findRequiredView(source, R.id.like_tv, "field 'mLikeTv' and method 'clickLike'");
        target.mLikeTv = finder.castView(view, R.id.like_tv, "field 'mLikeTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickLike();
            }
        });
        view = finder.findRequiredView(source, R.id.readcount_tv, "field 'mReadCountTv'");
        target.mReadCountTv = finder.castView(view, R.id.readcount_tv, "field 'mReadCountTv'");
        view = finder.findRequiredView(source, R.id.content_ll, "field 'mContentLl'");
        target.mContentLl = finder.castView(view, R.id.content_ll, "field 'mContentLl'");
        view = finder.findRequiredView(source, R.id.home_advertise_iv, "field 'homeAdverIv'");
        target.homeAdverIv = finder.castView(view, R.id.home_advertise_iv, "field 'homeAdverIv'");
        view = finder.findRequiredView(source, R.id.content_bot_ll, "field 'contentBotLl'");
        target.contentBotLl = finder.castView(view, R.id.content_bot_ll, "field 'contentBotLl'");
    }

    @Override
    public void unbind(T target) {
        // These are the same eleven fields assigned in bind, cleared in the same order.
        target.mTypeTv = null;
        target.mTitleTv = null;
        target.mAuthorTv = null;
        target.mTimeTv = null;
        target.mContentTv = null;
        target.mCommentTv = null;
        target.mLikeTv = null;
        target.mReadCountTv = null;
        target.mContentLl = null;
        target.homeAdverIv = null;
        target.contentBotLl = null;
    }
}
