package com.ixnotix.weread.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

/**
 * Binder that ButterKnife.bind(this, view) uses for LeftMenuFragment. It writes the public fields
 * directly.
 */
public class LeftMenuFragment$$ViewBinder<T extends LeftMenuFragment> implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind (final ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    // findRequiredView throws if the id is absent from the bound view and names the field in the
    // message. Every listed id must therefore exist in fragment_left_menu.
    view = (View) finder.findRequiredView(source, R.id.home_page_tv, "field 'mHomePageTv'");
    target.mHomePageTv = (TextView) finder.castView(view, R.id.home_page_tv, "field 'mHomePageTv'");
    view = (View) finder.findRequiredView(source, R.id.words_tv, "field 'mWordsTv'");
    target.mWordsTv = (TextView) finder.castView(view, R.id.words_tv, "field 'mWordsTv'");
    view = (View) finder.findRequiredView(source, R.id.voice_tv, "field 'mVoiceTv'");
    target.mVoiceTv = (TextView) finder.castView(view, R.id.voice_tv, "field 'mVoiceTv'");
    view = (View) finder.findRequiredView(source, R.id.video_tv, "field 'mVideoTv'");
    target.mVideoTv = (TextView) finder.castView(view, R.id.video_tv, "field 'mVideoTv'");
    view = (View) finder.findRequiredView(source, R.id.discuss_tv, "field 'mDiscussTv'");
    target.mDiscussTv = (TextView) finder.castView(view, R.id.discuss_tv, "field 'mDiscussTv'");
    view = (View) finder.findRequiredView(source, R.id.calendar_tv, "field 'mCalendarTv'");
    target.mCalendarTv = (TextView) finder.castView(view, R.id.calendar_tv, "field 'mCalendarTv'");
    view = (View) finder.findRequiredView(source, R.id.titlebar_right_ib, "field 'mTitlebarRightIb' and method 'clickTitlebarRightIb'");
    target.mTitlebarRightIb = (ImageButton) finder.castView(view, R.id.titlebar_right_ib, "field 'mTitlebarRightIb'");
    // Ignores further clicks until the pending one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick (View p0)
      {
        target.clickTitlebarRightIb();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.titlebar_left_ib, "field 'mTitlebarLeftIb' and method 'clickTitlebarLeftIb'");
    target.mTitlebarLeftIb = (ImageButton) finder.castView(view, R.id.titlebar_left_ib, "field 'mTitlebarLeftIb'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick (View p0)
      {
        target.clickTitlebarLeftIb();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.titlebar_rl, "field 'mTitlebarLayout'");
    target.mTitlebarLayout = view;
  }

  @Override
  public void unbind (T target)
  {
    // Only fields are cleared; the click listeners set in bind stay on the views.
    target.mHomePageTv = null;
    target.mWordsTv = null;
    target.mVoiceTv = null;
    target.mVideoTv = null;
    target.mDiscussTv = null;
    target.mCalendarTv = null;
    target.mTitlebarRightIb = null;
    target.mTitlebarLeftIb = null;
    target.mTitlebarLayout = null;
  }
}
