/*
 * Sets up a sliding menu on both sides of the content, with a left menu fragment in the behind
 * view and a right menu fragment in a secondary menu. onCreate applies the title given to the
 * constructor, then attaches the left menu or recovers it, then configures the sliding menu and
 * adds the right menu. Subclasses hand the inner listener to pull-to-refresh views. The listener
 * stamps the last-updated label and then calls the overridable onPullUpToRefreshData or
 * onPullDownToRefreshData hooks.
 */
package com.ixnotix.weread.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixnotix.weread.R;
import com.ixnotix.weread.fragment.LeftMenuFragment;
import com.ixnotix.weread.fragment.RightMenuFragment;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.utils.AppUtils;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;

public class SlideBaseActivity extends SlidingFragmentActivity {
	private int mTitleRes;
	protected SlidingMenu mSlideMenu;
	protected LeftMenuFragment mLeftMenu;
	protected RightMenuFragment mRightMenu;

	/**
	 * The title resource is only stored here. onCreate applies it.
	 */
	public SlideBaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		setBehindContentView(R.layout.menu_frame);
		// On a fresh start the left menu is created and committed. After a restore, the fragment
		// manager already holds the recreated fragment, so it is looked up by its container id
		// instead of being added a second time.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mLeftMenu = new LeftMenuFragment();
			t.replace(R.id.menu_frame, mLeftMenu);
			t.commit();
		} else {
			mLeftMenu = (LeftMenuFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}
		// customize the SlidingMenu
		initSlideMenu();
		initInterface();

	}

	private void initSlideMenu() {
		mSlideMenu = this.getSlidingMenu();
		// LEFT_RIGHT enables both menus. The left one uses the behind view set in onCreate, and
		// the right one uses the secondary menu set below.
		mSlideMenu.setMode(SlidingMenu.LEFT_RIGHT);
		mSlideMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlideMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlideMenu.setFadeDegree(0.35f);
		mSlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// Unlike the left menu, the right menu is created and committed on every onCreate,
		// including after a restore, and mRightMenu always refers to this new instance.
		mRightMenu = new RightMenuFragment();
		mSlideMenu.setSecondaryMenu(R.layout.menu_frame_two);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, mRightMenu).commit();
		mSlideMenu.setSecondaryShadowDrawable(R.drawable.shadowright);

	}

	private void initInterface() {
	}
	
	/**
	 * Works only after onCreate has run initSlideMenu, since mRightMenu is assigned there. Calling
	 * it earlier throws a NullPointerException.
	 */
	public void setRightMenuShowRed(RightMenuFragment.ShowRed show){
		mRightMenu.setShowRed(show);
	}

	/**
	 * Both refresh callbacks first set the loading layout's last-updated label to the time text
	 * from AppUtils, then hand off to the matching data hook.
	 */
	protected class PullToRefreshTopBottomListener implements
			PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			GlobalHelper.logD("wezeit2 fresh pull up");
			String label = AppUtils.getPull2RefreshTime(SlideBaseActivity.this);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			onPullUpToRefreshData();
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			GlobalHelper.logD("wezeit2 fresh pull down");
			String label = AppUtils
					.getPull2RefreshTime(SlideBaseActivity.this);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			onPullDownToRefreshData();
		}

		@Override
		public void onPullingDown(PullToRefreshBase refreshView) {

		}
	}

	/**
	 * Empty by default. Subclasses override it to do the work for a pull-up refresh, and likewise
	 * the hook below for pull-down.
	 */
	protected void onPullUpToRefreshData() {

	}

	protected void onPullDownToRefreshData() {

	}
	


	public interface SlideMenuListener {
		void onClickShowContent();

		void onJumpToOtherPage();
	}
}
