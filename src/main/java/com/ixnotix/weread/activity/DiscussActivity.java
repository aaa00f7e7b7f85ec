/*
 * Shows two fixed tabs over a ViewPager: index 0 builds a WereadAskFragment and index 1 a
 * WrCommentListFragment, each given its tab title. The SlidingTabLayout is styled and bound to the
 * pager after the adapter is set, and the title bar's back button closes the screen.
 */
package com.ixnotix.weread.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.weread.R;
import com.ixnotix.weread.fragment.WereadAskFragment;
import com.ixnotix.weread.fragment.WrCommentListFragment;
import com.ixnotix.weread.view.slidingtab.SlidingTabLayout;

/**
 * Discussions, opened from the left menu (no extras): the topic list (model-6 articles,
 * WereadAskFragment) and the latest cards written on them (WrCommentListFragment), as two tabs.
 */
public class DiscussActivity extends BaseActivity {

    /**
     * Holds the tab titles and sets the page count. getItem returns the comment list for every
     * index other than 0, so it relies on there being exactly two entries.
     */
    private static final String[] TITLES = {"话题", "讨论"};

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_discuss);
    }

    @Override
    public void initView() {
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.discuss_sthead);
        mViewPager = (ViewPager) findViewById(R.id.discuss_vp);
    }

    @Override
    public void initWidget() {
        // FragmentPagerAdapter calls getItem only when a page's fragment is not already held by
        // the fragment manager, so each tab's fragment is normally created once.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return WereadAskFragment.newInstance(TITLES[0]);
                }
                return WrCommentListFragment.newInstance(TITLES[1]);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // The tab strip looks like the favorites and messages screens.
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setSelectedindicatorHeight(8);
        mSlidingTabLayout.setCustomTabView(R.layout.item_slidingtab, R.id.slidingtab_tv);
        mSlidingTabLayout.setViewPager(mViewPager);
        // Every tab uses the same indicator color, and dividers are hidden by returning
        // transparent.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.parseColor("#AD8A54");
            }

            @Override
            public int getDividerColor(int position) {
                return Color.TRANSPARENT;
            }
        });
    }

    @Override
    public void setupListener() {
        findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        ((TextView) findViewById(R.id.titlebar_title_tv)).setText("讨  论");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar_left_ib) {
            finish();
        }
    }
}
