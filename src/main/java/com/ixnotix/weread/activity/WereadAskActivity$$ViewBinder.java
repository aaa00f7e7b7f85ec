/*
 * Connects four views of a WereadAskActivity to its click methods: back, comment, share and
 * favorite. Each view is looked up with findRequiredView, and its click is forwarded to the
 * matching target method through a DebouncingOnClickListener. That listener drops further clicks
 * that arrive while a click is still being handled.
 */
package com.ixnotix.weread.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class WereadAskActivity$$ViewBinder<T extends WereadAskActivity>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    // The string names the bound method, so a lookup failure for a missing view can say which
    // binding needed it.
    view = finder.findRequiredView(source, R.id.back_iv, "method 'clickBack'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.clickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.wr_comment, "method 'clickwrcomment'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.clickwrcomment();
      }
    });
    view = finder.findRequiredView(source, R.id.share_iv, "method 'clickShare'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        // Only the share handler gets the clicked view; the other three targets take no arguments.
        target.clickShare(view);
      }
    });
    view = finder.findRequiredView(source, R.id.favorite_iv, "method 'clickFavority'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.clickFavority();
      }
    });
  }

  public void unbind(T target)
  {
  }
}
