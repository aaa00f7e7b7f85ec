/*
 * Builds the messages screen: a pager fed by MyMsgCommentPageAdapter, a sliding tab strip linked
 * to it, and two red-dot images that the adapter shows or hides through listener callbacks.
 * initView binds the views and wires up the pager and the tabs. initWidget creates the request
 * object and asks for the first page of favorites and comments for the current user's id, and
 * loadData sets the title text and font. The back button finishes the activity.
 */
package com.ixnotix.weread.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.engine.manager.DBMananger;
import com.engine.manager.TypefaceManager;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.MyMsgCommentPageAdapter;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.MyComment;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.view.NoScrollViewPager;
import com.ixnotix.weread.view.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyNotificationActivity extends BaseActivity {
    @Bind(R.id.msg_comment_red)
    public ImageView mCommentRedIv;
    @Bind(R.id.msg_notify_red)
    public ImageView mNotifyRedIv;
    @Bind(R.id.msg_message_sthead)
    public SlidingTabLayout mSlidingTabLayout;
    @Bind(R.id.msg_message_vp)
    public NoScrollViewPager mViewPager;
    @Bind(R.id.titlebar_title_tv)
    public TextView mTitlebarTitleTv;
    private MyMsgCommentPageAdapter mMsgCommentPageAdapter;
    private List<Paper> mPaperList = new ArrayList<Paper>();
    /**
     * Static, so every instance shares it and each run of initWidget replaces it. Other code can
     * reach the current request object through the class.
     */
    public static HomeDataRequest mDataRequest;
    private List<MyComment> mComList = new ArrayList<MyComment>();
    /**
     * Both counters stay at 1 in this class, so each request asks for the first page.
     */
    private int mCurCommentPage = 1;
    private int mCurFavoritePage = 1;

    private User mUser = new User();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_unit_msg_comment);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Built after ButterKnife.bind because its callbacks write to mCommentRedIv and mNotifyRedIv.
        mMsgCommentPageAdapter = new MyMsgCommentPageAdapter(this, getSupportFragmentManager());
        mMsgCommentPageAdapter.setAaRedPointListener(new MyMsgCommentPageAdapter.Activity_Ada_RedPointListener() {
            @Override
            public void aaShowRed() {
                mCommentRedIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void aaHideRed() {
                // INVISIBLE rather than GONE keeps the dot's layout space, so hiding it does not
                // move the views around it.
                mCommentRedIv.setVisibility(View.INVISIBLE);
            }
        });
        mMsgCommentPageAdapter.setAaNotifyRedPointListener(new MyMsgCommentPageAdapter.Activity_Ada_NotifyRedPointListener() {


            @Override
            public void aaNtifyShowRed() {
                Log.e("nnnnnnnnnnnnnnnnnnnnnnnnnnnnnnn", "nnnnnnnnnnnnnnnnnnnnnnnnnnnnn");
                mNotifyRedIv.setVisibility(View.VISIBLE);

            }

            @Override
            public void aaNtifyHideRed() {
                mNotifyRedIv.setVisibility(View.INVISIBLE);
            }


        });
        setViewPagerStatu();
        setSlidingTabStatu();
    }

    private void setViewPagerStatu() {
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mMsgCommentPageAdapter);
        mViewPager.setIsCanScroll(false);
    }

    private void setSlidingTabStatu() {
        mSlidingTabLayout.setDistributeEvenly(true);
        // 设置自定义tab的颜色对应与对应的tab
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_slider));
        mSlidingTabLayout.setSelectedindicatorHeight(8);
        mSlidingTabLayout.setCustomTabView(R.layout.item_slidingtab, R.id.slidingtab_tv);
        // Linking the tabs to the pager here relies on setViewPagerStatu having already given the
        // pager its adapter.
        mSlidingTabLayout.setViewPager(mViewPager);
        // 设置tab的分割线是透明的
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return Color.parseColor("#AD8A54");
            }

            @Override
            public int getDividerColor(int position) {
                return Color.parseColor("#00ffffff");
            }
        });
    }

    @Override
    public void initWidget() {
        mDataRequest = new HomeDataRequest();
        // Both requests use the uid from AppUtils and go out as soon as the widgets are set up. No
        // result listener is set on them in this class.
        mDataRequest.requestFavorityData(AppUtils.getUid(this), mCurFavoritePage);
        mDataRequest.requestMyCommentData(AppUtils.getUid(this), mCurCommentPage);
    }

    /**
     * Left empty, because the only listeners, which are on the page adapter, are set in initView.
     */
    @Override
    public void setupListener() {

    }

    @Override
    public void loadData() {
        mTitlebarTitleTv.setText("消  息");
        GlobalHelper.logD("fresh2 mDataList size: " + mPaperList.size());
        mUser = DBMananger.getUserData(this);
        initViewTypeface();
    }

    private void initViewTypeface() {
        TypefaceManager.setPMingTypeface(mTitlebarTitleTv);
    }

    @Override
    public void pull2RefreshFromTop() {

    }

    @OnClick(R.id.titlebar_left_ib)
    public void clickTitlebarLeftIb() {
        finish();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
