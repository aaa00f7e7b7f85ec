/*
 * Shows calendar articles as swipeable pages that grow one request at a time. loadData fetches the
 * first page, and each successful reply appends one CalendarFragment per Paper and advances
 * mCurPage. Selecting the last page asks for the next one. requestNextPage and the three listener
 * callbacks share mIsLoading and mHasMore, so only one request is out at once and none is sent
 * after a no-data reply. mDataRequest is created in initWidget and given its listener in
 * setupListener, and both must be in place before loadData sends the first request.
 */
package com.ixnotix.weread.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.PagerStateAdapter;
import com.ixnotix.weread.fragment.CalendarFragment;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily calendar, opened from the left menu (no extras): the calendar articles (category
 * "4" of the article list), one CalendarFragment page each, newest first. Reaching the last page
 * loads the next one.
 */
public class CalendarActivity extends BaseActivity {

    /**
     * Category key used both for the request and for the title text that AppUtils derives from it.
     */
    private static final String CATEGORY_CALENDAR = "4";

    private ViewPager mViewPager;
    private PagerStateAdapter mAdapter;
    private List<Paper> mDataList = new ArrayList<Paper>();
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private HomeDataRequest mDataRequest;
    /** The next page to request; it advances only when a page arrives. */
    private int mCurPage = 1;
    /**
     * True from sending a request until any callback arrives, so swiping while a page is loading
     * sends nothing more.
     */
    private boolean mIsLoading;
    /**
     * Cleared for good by onHasNoData; after that, reaching the last page requests nothing.
     */
    private boolean mHasMore = true;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_calendar_pager);
    }

    @Override
    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.calendar_vp);
    }

    @Override
    public void initWidget() {
        // The adapter holds this same mFragmentList, so pages are added by appending to the list
        // and calling notifyDataSetChanged.
        mAdapter = new PagerStateAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
        mDataRequest = new HomeDataRequest();
    }

    @Override
    public void setupListener() {
        findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with 10 pages, selecting index 9 sends the next request. With no pages
                // yet, size minus one is -1 and no position matches.
                if (position == mFragmentList.size() - 1) {
                    requestNextPage();
                }
            }
        });
        mDataRequest.setOnHomeDataRequestListener(new OnDataRequestListener<List<Paper>>() {
            @Override
            public void onRequestDataSuccess(List<Paper> data) {
                finishLoading();
                for (Paper paper : data) {
                    // The index is taken before the paper is appended, so it is the paper's
                    // position in the whole list; e.g. the first paper of a second batch of 10
                    // gets 10.
                    mFragmentList.add(CalendarFragment.newInstance(paper, mDataList.size()));
                    mDataList.add(paper);
                }
                // Advanced only on success, so after a failure the same page number is requested
                // again.
                mCurPage++;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                finishLoading();
                CommonTools.showToast(CalendarActivity.this, R.string.please_check_network);
            }

            @Override
            public void onHasNoData() {
                finishLoading();
                mHasMore = false;
                CommonTools.showToast(CalendarActivity.this, R.string.has_no_more_data);
            }
        });
    }

    @Override
    public void loadData() {
        ((TextView) findViewById(R.id.titlebar_title_tv)).setText(AppUtils.getShowTypeByCategory(CATEGORY_CALENDAR));
        showLoadingDialog();
        requestNextPage();
    }

    private void requestNextPage() {
        if (mIsLoading || !mHasMore) {
            return;
        }
        mIsLoading = true;
        // The third argument is computed from mDataList and mCurPage at send time, before the
        // reply appends anything.
        mDataRequest.requestHomeData(CATEGORY_CALENDAR, mCurPage, AppUtils.getLastDataIdAndTime(mDataList, mCurPage));
    }

    /**
     * Shared by all three callbacks, so a reply of any kind allows the next request and hides the
     * dialog opened in loadData.
     */
    private void finishLoading() {
        mIsLoading = false;
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar_left_ib) {
            finish();
        }
    }
}
