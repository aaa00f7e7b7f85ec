/*
 * Displays one Paper as a calendar page: the item's update time, split into a year label and a
 * month/day label, over its thumbnail image. The Paper and an index arrive through the arguments.
 * onCreateView binds the views, makes the whole page clickable and fills it. Tapping anywhere
 * opens the voice, ask or news screen chosen by the Paper's model code.
 */
package com.ixnotix.weread.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.engine.manager.TypefaceManager;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.NewsActivity;
import com.ixnotix.weread.activity.VoiceActivity;
import com.ixnotix.weread.activity.WereadAskActivity;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.utils.AppUtils;

public class CalendarFragment extends BaseFragment {

    private static final String KEY_INDEX = "KEY_INDEX";

    @Bind(R.id.month_tv)
    public TextView mMonthTv;

    @Bind(R.id.year_tv)
    public TextView mYearTv;

    @Bind(R.id.calendar_iv)
    public ImageView mCalendarIv;

    /**
     * Replaced in onCreate by the argument Paper whenever arguments exist.
     */
    private Paper mData = new Paper();

    private int mIndex;

    public static CalendarFragment newInstance(Paper obj, int index) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_OBJ, obj);
        args.putInt(KEY_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mData = getArguments().getParcelable(KEY_OBJ);
            mIndex = getArguments().getInt(KEY_INDEX);
            // The fragment type becomes the Paper's model code, for example "3" for an item that
            // opens VoiceActivity.
            mFragmentType = mData.getModel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, null);
        initView(view);
        initWidget();
        setupListener(view);
        loadData();
        return view;
    }

    public void initView(View view) {
        ButterKnife.bind(this, view);
    }

    public void initWidget() {
    }

    public void setupListener(View view) {
        // The listener sits on the root view, so a tap anywhere on the page opens the article.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jump2ArticlePage(mData);
            }
        });
    }

    public void loadData() {
        String[] time = AppUtils.getCalendarShowTime(mData.getUpdate_time());
        // Index 0 of the helper's array goes to the year label, and indexes 1 and 2 are joined as
        // time[1] + " , " + time[2] for the month label. A null result or any length other than 3
        // leaves both labels as the layout set them.
        if (time != null && time.length == 3) {
            mMonthTv.setText(time[1] + " , " + time[2]);
            mYearTv.setText(time[0]);
        }
        initViewTypeface();
        loadImage(mCalendarIv, mData.getThumbnail());
    }

    private void initViewTypeface() {
        TypefaceManager.setPMingTypeface(mMonthTv);
        TypefaceManager.setPMingTypeface(mYearTv);
    }

    private void loadImage(ImageView iv, String url) {
        GlobalHelper.logD("img2 loadImage thumbnail: " + url);
        // Glide ties the load to the activity. The placeholder color shows until the thumbnail
        // arrives, then the image cross-fades in.
        Glide.with(getActivity()).load(url).placeholder(R.color.image_next_default).crossFade().into(iv);
        CommonTools.dip2px(getActivity(), 50);

        int[] wxh = CommonTools.getScreenWidthHeight(getActivity());
        GlobalHelper.logD("scale2 width: " + wxh[0] + " height: " + wxh[1]);
    }

    private void jump2ArticlePage(Paper data) {
        Intent intent;
        // Same routing as the author list: "3" opens voice, "6" opens ask, anything else opens
        // news. The Paper is sent as KEY_INTENT_OBJ.
        if ("3".equals(data.getModel())) {
            intent = new Intent(getActivity(), VoiceActivity.class);
        } else if ("6".equals(data.getModel())) {
            intent = new Intent(getActivity(), WereadAskActivity.class);
        } else {
            intent = new Intent(getActivity(), NewsActivity.class);
        }
        intent.putExtra("KEY_INTENT_OBJ", data);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unbinding sets the three bound view fields to null before the base teardown.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
