/*
 * Binds the personal info screen's views to the activity and routes their clicks to its handler
 * methods. bind looks up each view by id within source, stores six of them in the activity's
 * public fields and attaches click listeners that call the matching handler. unbind later clears
 * those six fields again.
 */
package com.ixnotix.weread.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnotix.weread.R;

public class PersonalInfoActivity$$ViewBinder<T extends com.ixnotix.weread.activity.PersonalInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView requires each id to exist under source. The quoted description is the text
   * the library reports when a view is absent. castView then converts the found View to the
   * field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The nickname text view is both a field and a click target. Its handler, clickNicknameTv,
    // forwards to clickNicknameRl, so tapping the text or its row has the same effect.
    view = finder.findRequiredView(source, R.id.nickname_tv, "field 'mNickNameTv' and method 'clickNicknameTv'");
    target.mNickNameTv = finder.castView(view, R.id.nickname_tv, "field 'mNickNameTv'");
    // Each DebouncingOnClickListener collapses rapid repeated taps into one call, so a double tap
    // cannot start the same page or dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickNicknameTv();
      }
    });
    view = finder.findRequiredView(source, R.id.sex_tv, "field 'mSexTv'");
    target.mSexTv = finder.castView(view, R.id.sex_tv, "field 'mSexTv'");
    view = finder.findRequiredView(source, R.id.birthday_tv, "field 'mBirthdayTv'");
    target.mBirthdayTv = finder.castView(view, R.id.birthday_tv, "field 'mBirthdayTv'");
    // The avatar image is stored for loadAvater and also starts the photo picking flow when
    // clicked.
    view = finder.findRequiredView(source, R.id.avater_iv, "field 'mAvaterIv' and method 'clickHeaderLayout'");
    target.mAvaterIv = finder.castView(view, R.id.avater_iv, "field 'mAvaterIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickHeaderLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.birthday_arrow_iv, "field 'mBirthdayArrowIv'");
    target.mBirthdayArrowIv = finder.castView(view, R.id.birthday_arrow_iv, "field 'mBirthdayArrowIv'");
    view = finder.findRequiredView(source, R.id.sex_arrow_iv, "field 'mSexArrowIv'");
    target.mSexArrowIv = finder.castView(view, R.id.sex_arrow_iv, "field 'mSexArrowIv'");
    // The row containers are never stored in fields. Only their click listeners are attached, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.nickname_rl, "method 'clickNicknameRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickNicknameRl();
      }
    });
    view = finder.findRequiredView(source, R.id.birthday_rl, "method 'clickBirthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBirthday();
      }
    });
    view = finder.findRequiredView(source, R.id.sex_rl, "method 'clickSex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSex();
      }
    });
    view = finder.findRequiredView(source, R.id.change_psd_rl, "method 'clickChangePsd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickChangePsd();
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_left_ib, "method 'clickTitlebarLeftIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickTitlebarLeftIb();
      }
    });
  }

  /**
   * Only the six stored fields are nulled here. The click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mNickNameTv = null;
    target.mSexTv = null;
    target.mBirthdayTv = null;
    target.mAvaterIv = null;
    target.mBirthdayArrowIv = null;
    target.mSexArrowIv = null;
  }
}
