/*
 * Binds the views of an inflated left menu layout into a LeftMenuFragment's public fields, and
 * wires the two title bar buttons to its click methods. unbind later clears those same fields.
 * bind must run before the fragment touches any field, which is why LeftMenuFragment calls
 * ButterKnife.bind first in initView.
 */
package com.ixnotix.weread.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class LeftMenuFragment$$ViewBinder<T extends LeftMenuFragment> implements ButterKnife.ViewBinder<T>
{
  /**
   * Each view is looked up and cast in turn. A missing id or a view of the wrong type stops
   * binding with an error naming the field from the description string, so the layout must contain
   * all nine ids.
   */
  @Override
  public void bind (final ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.home_page_tv, "field 'mHomePageTv'");
    target.mHomePageTv = finder.castView(view, R.id.home_page_tv, "field 'mHomePageTv'");
    view = finder.findRequiredView(source, R.id.words_tv, "field 'mWordsTv'");
    target.mWordsTv = finder.castView(view, R.id.words_tv, "field 'mWordsTv'");
    view = finder.findRequiredView(source, R.id.voice_tv, "field 'mVoiceTv'");
    target.mVoiceTv = finder.castView(view, R.id.voice_tv, "field 'mVoiceTv'");
    view = finder.findRequiredView(source, R.id.video_tv, "field 'mVideoTv'");
    target.mVideoTv = finder.castView(view, R.id.video_tv, "field 'mVideoTv'");
    view = finder.findRequiredView(source, R.id.discuss_tv, "field 'mDiscussTv'");
    target.mDiscussTv = finder.castView(view, R.id.discuss_tv, "field 'mDiscussTv'");
    view = finder.findRequiredView(source, R.id.calendar_tv, "field 'mCalendarTv'");
    target.mCalendarTv = finder.castView(view, R.id.calendar_tv, "field 'mCalendarTv'");
    view = finder.findRequiredView(source, R.id.titlebar_right_ib, "field 'mTitlebarRightIb' and method 'clickTitlebarRightIb'");
    target.mTitlebarRightIb = finder.castView(view, R.id.titlebar_right_ib, "field 'mTitlebarRightIb'");
    // The debouncing listener filters rapid repeat taps, so a double tap runs the click method
    // once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick (View p0)
      {
        target.clickTitlebarRightIb();
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "field 'mTitlebarLeftIb' and method 'clickTitlebarLeftIb'");
    target.mTitlebarLeftIb = finder.castView(view, R.id.titlebar_left_ib, "field 'mTitlebarLeftIb'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick (View p0)
      {
        target.clickTitlebarLeftIb();
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_rl, "field 'mTitlebarLayout'");
    // No cast is needed here because the field is a plain View.
    target.mTitlebarLayout = view;
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override
  public void unbind (T target)
  {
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
