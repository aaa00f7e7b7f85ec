/*
 * Binds TestActivity's views. Each required view is looked up by id in the source and cast into
 * the matching public field, and the pause and start buttons get click listeners that call
 * clickPause and clickStart. unbind only nulls the four view fields, so the click listeners stay
 * attached to the views.
 */
package com.ixnotix.weread.activity;

import android.view.View;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.engine.view.GifMovieView;
import com.ixnotix.weread.R;

public class TestActivity$$ViewBinder<T extends TestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout, and the quoted description names
    // the field in that error, so a layout change that drops an id breaks binding.
    view = finder.findRequiredView(source, R.id.gmv, "field 'mGifMv'");
    target.mGifMv = finder.castView(view, R.id.gmv, "field 'mGifMv'");
    view = finder.findRequiredView(source, R.id.seekbar, "field 'mSeekBar'");
    target.mSeekBar = finder.castView(view, R.id.seekbar, "field 'mSeekBar'");
    view = finder.findRequiredView(source, R.id.gmv2, "field 'mGifMv2'");
    target.mGifMv2 = finder.castView(view, R.id.gmv2, "field 'mGifMv2'");
    view = finder.findRequiredView(source, R.id.seekbar2, "field 'mSeekBar2'");
    target.mSeekBar2 = finder.castView(view, R.id.seekbar2, "field 'mSeekBar2'");
    view = finder.findRequiredView(source, R.id.pause_btn, "method 'clickPause'");
    // The debouncing listener filters out rapid repeat clicks before doClick forwards to the
    // activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPause();
      }
    });
    view = finder.findRequiredView(source, R.id.start_btn, "method 'clickStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStart();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mGifMv = null;
    target.mSeekBar = null;
    target.mGifMv2 = null;
    target.mSeekBar2 = null;
  }
}
