/*
 * Binds CalendarFragment's month and year text views and its calendar image by id into the
 * fragment's fields. unbind clears those three fields.
 */
package com.ixnotix.weread.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnotix.weread.R;

public class CalendarFragment$$ViewBinder<T extends CalendarFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails with the quoted field name if the layout lacks that id.
        view = finder.findRequiredView(source, R.id.month_tv, "field 'mMonthTv'");
        target.mMonthTv = finder.castView(view, R.id.month_tv, "field 'mMonthTv'");
        view = finder.findRequiredView(source, R.id.year_tv, "field 'mYearTv'");
        target.mYearTv = finder.castView(view, R.id.year_tv, "field 'mYearTv'");
        view = finder.findRequiredView(source, R.id.calendar_iv, "field 'mCalendarIv'");
        target.mCalendarIv = finder.castView(view, R.id.calendar_iv, "field 'mCalendarIv'");

    }

    /**
     * Setting the fields to null drops the fragment's references to the views.
     */
    @Override
    public void unbind(T target) {

        target.mMonthTv = null;
        target.mYearTv = null;
        target.mCalendarIv = null;

    }
}
