/*
 * Connects ShareSelectTextActivity to its inflated layout. bind looks up each view by id, casts it
 * to the type of the matching activity field and stores it there. It also attaches debounced click
 * handlers that call the activity's two title-bar methods. unbind later nulls the same seventeen
 * fields. The activity assigns these fields directly from here, so they must stay non-private and
 * keep matching these ids.
 */
package com.ixnotix.weread.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.engine.view.CustomScrollView;
import com.ixnotix.weread.R;

public class ShareSelectTextActivity$$ViewBinder<T extends ShareSelectTextActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so binding fails if the layout lacks one of these ids, and
   * the quoted description names the field or method in the error. castView then checks the found
   * view against the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    target.mTitlebarTitleTv = finder.castView(view, R.id.titlebar_title_tv, "field 'mTitlebarTitleTv'");
    view = finder.findRequiredView(source, R.id.titlebar_right_tv, "field 'mTitlebarRightTv' and method 'clickTitlebarRightTv'");
    target.mTitlebarRightTv = finder.castView(view, R.id.titlebar_right_tv, "field 'mTitlebarRightTv'");
    // The right title-bar view is both stored and made clickable. The debouncing listener drops
    // taps that arrive before the main thread has finished handling the current one, which adds to
    // the activity's own two-second lock in clickTitlebarRightTv.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.clickTitlebarRightTv();
        }
      });
    view = finder.findRequiredView(source, R.id.titlebar_line_tv, "field 'mTitlebarLineTv'");
    target.mTitlebarLineTv = finder.castView(view, R.id.titlebar_line_tv, "field 'mTitlebarLineTv'");
    view = finder.findRequiredView(source, R.id.whole_share_layout, "field 'wholeShareLayout'");
    target.wholeShareLayout = finder.castView(view, R.id.whole_share_layout, "field 'wholeShareLayout'");
    view = finder.findRequiredView(source, R.id.titlebar_rl, "field 'mTitlebarRl'");
    target.mTitlebarRl = finder.castView(view, R.id.titlebar_rl, "field 'mTitlebarRl'");
    view = finder.findRequiredView(source, R.id.linear_container, "field 'linearContainer'");
    target.linearContainer = finder.castView(view, R.id.linear_container, "field 'linearContainer'");
    // view_top and view_bot are held in plain View fields, so they are stored without a cast.
    view = finder.findRequiredView(source, R.id.view_top, "field 'topNullView'");
    target.topNullView = view;
    view = finder.findRequiredView(source, R.id.view_bot, "field 'botNullView'");
    target.botNullView = view;
    view = finder.findRequiredView(source, R.id.share_scroll, "field 'shareScrol'");
    target.shareScrol = finder.castView(view, R.id.share_scroll, "field 'shareScrol'");
    view = finder.findRequiredView(source, R.id.note_share_top, "field 'topLinear'");
    target.topLinear = finder.castView(view, R.id.note_share_top, "field 'topLinear'");
    view = finder.findRequiredView(source, R.id.name_book, "field 'bookNameTv'");
    target.bookNameTv = finder.castView(view, R.id.name_book, "field 'bookNameTv'");
    view = finder.findRequiredView(source, R.id.name_author, "field 'authorNameTv'");
    target.authorNameTv = finder.castView(view, R.id.name_author, "field 'authorNameTv'");
    view = finder.findRequiredView(source, R.id.content, "field 'contentTv'");
    target.contentTv = finder.castView(view, R.id.content, "field 'contentTv'");
    view = finder.findRequiredView(source, R.id.word_exception, "field 'wordExce'");
    target.wordExce = finder.castView(view, R.id.word_exception, "field 'wordExce'");
    view = finder.findRequiredView(source, R.id.word_from, "field 'wordFrom'");
    target.wordFrom = finder.castView(view, R.id.word_from, "field 'wordFrom'");
    view = finder.findRequiredView(source, R.id.word_by, "field 'wordBy'");
    target.wordBy = finder.castView(view, R.id.word_by, "field 'wordBy'");
    view = finder.findRequiredView(source, R.id.img_logo_dimention, "field 'imgLogoDimention'");
    target.imgLogoDimention = finder.castView(view, R.id.img_logo_dimention, "field 'imgLogoDimention'");
    // The left title-bar button has no field. It is looked up only to attach the click that calls
    // clickTitlebarLeftIb, which is why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickTitlebarLeftIb'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.clickTitlebarLeftIb();
        }
      });
  }

  /**
   * Clears every field set in bind so the activity stops referencing its views. The click
   * listeners stay attached to the views themselves. The activity reaches this through
   * ButterKnife.unbind in onDestroy.
   */
  @Override public void unbind(T target) {
    target.mTitlebarTitleTv = null;
    target.mTitlebarRightTv = null;
    target.mTitlebarLineTv = null;
    target.wholeShareLayout = null;
    target.mTitlebarRl = null;
    target.linearContainer = null;
    target.topNullView = null;
    target.botNullView = null;
    target.shareScrol = null;
    target.topLinear = null;
    target.bookNameTv = null;
    target.authorNameTv = null;
    target.contentTv = null;
    target.wordExce = null;
    target.wordFrom = null;
    target.wordBy = null;
    target.imgLogoDimention = null;
  }
}
