/*
 * Shows a paged grid of authors below a header view, filled first from a local cache and then from
 * HomeDataRequest. initWidget builds the request and adapter that setupListener and loadData rely
 * on, so it must run before them. Pulling down asks for page 1 and replaces the list, while
 * scrolling to the end asks for mPageIndex and appends. Every reply goes through one listener that
 * clears the loading state, updates mDataList, notifies the adapter and, on success, advances
 * mPageIndex.
 */
package com.ixnotix.weread.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.engine.swiperefresh.layout.GL_SwipeRefreshLayout;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.HotAuthorsAdapter;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.manager.CacheManager;
import com.ixnotix.weread.model.AuthorName;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import third.com.handmark.pulltorefresh.library.HeaderGridView;

public class HotAuthorsActivity extends BaseActivity {

	@Bind(R.id.titlebar_title_tv)
	public TextView mTitlebarTitleTv;

	// 热门作者list
	@Bind(R.id.hotauthors_gv)
	public HeaderGridView mhotauthorsgv;
	// 刷新layout
	@Bind(R.id.hotauthor_swiperefreshlayout)
	public GL_SwipeRefreshLayout mRefreshLayout;

	// headerview
	private View mHeaderView;
	// 热门作者data
	private List<AuthorName> mDataList = new ArrayList<>();
	// 热门作者adapter
	private HotAuthorsAdapter mAdapter;
	// 控制是否可以加载get more data
	private volatile boolean CouldLoadMore = true;
	// A load-more request awaits its reply; until then no scroll asks for the same page again
	private boolean mIsLoadingMore = false;
	// 数据请求
	private HomeDataRequest mDataRequest;
	/**
	 * False until the first successful reply, so the initial load shows no "加载完成" toast and every
	 * later success does.
	 */
	private boolean isshowfinishrefresh = false;
	
	/**
	 * Next page to request. A success raises it by one, a pull-down resets it to 1, and a failure
	 * leaves it as is, so the same page is asked for again.
	 */
	private int mPageIndex = 1;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_hotauthors);
	}

	@Override
	public void initView() {
		ButterKnife.bind(this);
		mTitlebarTitleTv.setText("单读作者");
		CustomTypeFaceUtils.setPMingLiUTypeFace(mTitlebarTitleTv);
		mHeaderView = this.getLayoutInflater().inflate(
				R.layout.header_hotauthor, null);
	}

	@Override
	public void initWidget() {
		mRefreshLayout.setRefreshMode(GL_SwipeRefreshLayout.RefreshMode.PULL_DOWN);
		mDataRequest = new HomeDataRequest();
		mAdapter = new HotAuthorsAdapter(this, mDataList);
		mhotauthorsgv.addHeaderView(mHeaderView);
		mhotauthorsgv.setAdapter(mAdapter);
	}

	@Override
	public void setupListener() {
		setDataRequestListener(mDataRequest);
		setRefreshListener();
	}

	@Override
	public void loadData() {
		// Cached authors fill the grid first, so content shows before the network reply for page 1
		// arrives.
		loadCacheData();
		mRefreshLayout.setRefreshing(false);
		// Asks for page 1 while mPageIndex is still 1, so the reply replaces the cached list and
		// is written back to the cache.
		mDataRequest.requestHotAuthorsData(1);
	}

	@OnClick(R.id.titlebar_left_ib)
	public void clickBack() {
		finish();
	}

	@Override
	protected void onDestroy() {
		ButterKnife.unbind(this);
		super.onDestroy();
	}

	/**
	 * 设置刷新监听器
	 */
	private void setRefreshListener() {
		mRefreshLayout.setOnRefreshListener(new GL_SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting to 1 makes the reply replace the list, and it tells dismissLoading to
				// stop the pull-down indicator rather than the load-more one.
				mPageIndex = 1;
				mDataRequest.requestHotAuthorsData(mPageIndex);
			}

			@Override
			public void onLoadMore() {
			}

			@Override
			public void onScrollUpEnd() {
				if (CouldLoadMore && !mIsLoadingMore) {
					// The flag drops before the request and a Timer thread sets it back after 1500
					// ms, so scroll-end events within 1.5 s start no second request; none starts
					// either while the reply is still due.
					CouldLoadMore = false;
					mIsLoadingMore = true;
					Toast.makeText(HotAuthorsActivity.this, "加载中...",
							Toast.LENGTH_SHORT).show();
					// 1.5秒内不重复加载
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							CouldLoadMore = true;
							timer.cancel(); // ends the timer's thread
						}
					}, 1500);
					// Example: after the first load mPageIndex is 2, so this asks for page 2; its
					// success appends the new authors and moves the index to 3.
					mDataRequest.requestHotAuthorsData(mPageIndex);

				}
			}

			@Override
			public void onPullDown(float progress) {

			}
		});
	}

	/**
	 * 设置数据请求监听器
	 * 
	 * @param request
	 */
	private void setDataRequestListener(HomeDataRequest request) {
		request.setOnHotAuthorsDatatListener(new OnDataRequestListener<List<AuthorName>>() {

			@Override
			public void onRequestDataSuccess(List<AuthorName> data) {
				mIsLoadingMore = false;
				dismissLoading(); // Dismiss加载对话框
				if (isshowfinishrefresh) {
					Toast.makeText(HotAuthorsActivity.this, "加载完成", Toast.LENGTH_SHORT).show();
				}
				isshowfinishrefresh = true;
				// Page 1 replies replace the list and overwrite the "cfhotauthors" cache, while
				// later pages only append, so the cache holds just the first page.
				if (mPageIndex == 1) {
					CacheManager.saveCFHotAuthorsCacheData(
							HotAuthorsActivity.this, data, "cfhotauthors");

					mDataList.clear();
					mDataList.addAll(data);

				} else {
					mDataList.addAll(data);

				}
				mAdapter.notifyDataSetChanged();
				// Incremented after dismissLoading has read it, so that call still sees the page
				// this reply belongs to.
				mPageIndex++;

			}

			@Override
			public void onRequestDataFailed(int code, String msg) {
				mIsLoadingMore = false;
				dismissLoading(); // Dismiss加载对话框
				// 显示刷新失败
				Toast.makeText(HotAuthorsActivity.this, "请检查网络", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onHasNoData() {
				mIsLoadingMore = false;
				dismissLoading(); // Dismiss加载对话框
				// 显示无更多数据
				Toast.makeText(HotAuthorsActivity.this, "没有更多数据",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 加载缓存数据
	 */
	private void loadCacheData() {
		List<AuthorName> dataList = CacheManager.getCfHotAuthorsCacheData(this,
				"cfhotauthors");

		// A null or empty cache leaves the list unchanged.
		if (dataList != null && dataList.size() > 0) {
			mDataList.clear();
			mDataList.addAll(dataList);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 关闭加载对话框
	 */
	private void dismissLoading() {
		// Dismiss加载对话框
		dismissLoadingDialog();

		if (mRefreshLayout != null) {
			// Chooses which indicator to stop: page 1 means the reply answers a pull-down or the
			// first load, and any other page means a load-more.
			if (mPageIndex == 1) {
				mRefreshLayout.setRefreshing(false);
			} else {
				mRefreshLayout.setLoadingMore(false);
			}
		}
	}

}
