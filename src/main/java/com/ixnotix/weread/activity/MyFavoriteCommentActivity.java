/*
 * Shows the user's favorites and comments as tabs over a pager fed by MyFaverCommentPageAdapter.
 * initView binds the views, builds the adapter and configures the pager, then the tabs. initWidget
 * sends the first favorite and comment page requests through a shared static HomeDataRequest, on
 * which this class registers no listeners. loadData sets the title and reads the stored user.
 */
package com.ixnotix.weread.activity;

import android.graphics.Color;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.engine.manager.DBMananger;
import com.engine.manager.TypefaceManager;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.MyFaverCommentPageAdapter;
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

/**
 * 我的收藏和评论列表页
 * 
 * 
 */
public class MyFavoriteCommentActivity extends BaseActivity {

	@Bind(R.id.titlebar_title_tv)
	public TextView mTitlebarTitleTv;
	@Bind(R.id.message_sthead)
	public SlidingTabLayout mSlidingTabLayout;
	@Bind(R.id.message_vp)
	public NoScrollViewPager mViewPager;

	private MyFaverCommentPageAdapter mFaverCommentPageAdapter;
	private List<Paper> mPaperList = new ArrayList<>(); // 收藏数据list;
	private List<MyComment> mComList = new ArrayList<>(); // 评论list
	/**
	 * Static and public, so it is shared by all instances and reachable from other classes; each
	 * initWidget replaces it with a new request object.
	 */
	public static HomeDataRequest mDataRequest;
	private int mCurCommentPage = 1; // 评论数据 当前页码
	private int mCurFavoritePage = 1; // 收藏数据 当前页码

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_unit_favor_comment);
	}

	@Override
	public void initView() {
		ButterKnife.bind(this);

		mFaverCommentPageAdapter = new MyFaverCommentPageAdapter(this,
				getSupportFragmentManager());

		// The pager gets its adapter here, before setSlidingTabStatu hands the pager to the tab
		// layout.
		setViewPagerStatu();
		setSlidingTabStatu();

	}

	private void setSlidingTabStatu() {
		mSlidingTabLayout.setDistributeEvenly(true);
		mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(
				R.color.tab_slider));
		mSlidingTabLayout.setSelectedindicatorHeight(8);
		mSlidingTabLayout.setCustomTabView(R.layout.item_slidingtab,
				R.id.slidingtab_tv);
		mSlidingTabLayout.setViewPager(mViewPager);
		// 设置slidingTab滑动到下划线颜色
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				// Every tab uses the same indicator colour, whatever its position.
				return Color.parseColor("#AD8A54");
			}

			@Override
			public int getDividerColor(int position) {
				// An alpha of 00 makes the dividers fully transparent.
				return Color.parseColor("#00ffffff");
			}
		});

	}

	private void setViewPagerStatu() {
		// Keeps up to two pages on each side of the current one alive off-screen.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mFaverCommentPageAdapter);
		mViewPager.setIsCanScroll(false);
	}

	@Override
	public void initWidget() {
		mDataRequest = new HomeDataRequest();

		// Both requests ask for page 1, since the page counters start at 1 and nothing here
		// changes them.
		mDataRequest.requestFavorityData(AppUtils.getUid(this),
				mCurFavoritePage);
		mDataRequest.requestMyCommentData(AppUtils.getUid(this), mCurCommentPage); // 加载评论数据
	}

	@Override
	public void setupListener() {

	}
	
	@Override
	public void loadData() {
		mTitlebarTitleTv.setText("收   藏");

		GlobalHelper.logD("fresh2 mDataList size: " + mPaperList.size());
		mUser = DBMananger.getUserData(this);
		initViewTypeface();

	}

	private void initViewTypeface() {
		TypefaceManager.setPMingTypeface(mTitlebarTitleTv);
	}

	@Override
	protected void onDestroy() {
		ButterKnife.unbind(this);
		super.onDestroy();
	}

	private User mUser = new User();

	/**
	 * Left empty, so nothing happens when it is called.
	 */
	@Override
	public void pull2RefreshFromTop() {
	}

	@OnClick(R.id.titlebar_left_ib)
	public void clickTitlebarLeftIb() {
		finish();
	}
}
