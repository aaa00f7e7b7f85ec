package com.ixnotix.weread.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class WereadAskActivity$$ViewBinder<T extends WereadAskActivity>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * Attaches click listeners to back, comment, share and favorite. findRequiredView throws if any
   * of these ids is missing from the layout.
   */
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // The debouncing listener drops further clicks that arrive in quick succession.
    finder.findRequiredView(source, R.id.back_iv, "method 'clickBack'").setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.clickBack();
      }
    });
    finder.findRequiredView(source, R.id.wr_comment, "method 'clickwrcomment'").setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.clickwrcomment();
      }
    });
    finder.findRequiredView(source, R.id.share_iv, "method 'clickShare'").setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.clickShare(view);
      }
    });
    finder.findRequiredView(source, R.id.favorite_iv, "method 'clickFavority'").setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.clickFavority();
      }
    });
  }

  /**
   * Binds no fields, so there is nothing to clear.
   */
  public void unbind(T target)
  {
  }
}
