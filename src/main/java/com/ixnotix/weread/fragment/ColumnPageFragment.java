/*
 * Shows one home-page category as a pull-to-refresh list of papers. onCreateView binds the views,
 * builds the request and adapter, and attaches listeners; loadData then fills the list from cache
 * and, a second later, puts the list into its refreshing state. Page fetches go out from
 * pull2RefreshFromTop and pull2RefreshFromBottom. The HomeDataRequest listener clears the list and
 * re-caches it on page 1, appends later pages, and advances mCurPage. Taps open a reader screen
 * chosen by the paper's model.
 */
package com.ixnotix.weread.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.engine.manager.TypefaceManager;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.NewsActivity;
import com.ixnotix.weread.activity.SimpleFragmentActivity;
import com.ixnotix.weread.activity.VoiceActivity;
import com.ixnotix.weread.activity.WereadAskActivity;
import com.ixnotix.weread.adapter.ColumnPageAdapter;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.manager.CacheManager;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;
import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 首页分类数据Fragment
 */
public class ColumnPageFragment extends BaseRefreshFragment {

	@Bind(R.id.refresh_lv)
	public PullToRefreshListView mRefreshLv;
	@Bind(R.id.titlebar_title_tv)
	public TextView mTitleTv;

	/**
	 * This is the list handed to the adapter in initWidget, and every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<Paper> mDataList = new ArrayList<Paper>();
	private ColumnPageAdapter mAdapter;

	private HomeDataRequest mDataRequest;

	/**
	 * Next page to request, starting at 1. A top refresh resets it to 1 and each successful answer
	 * adds one, so after pages 1 and 2 load it is 3. Failures and no-data answers leave it
	 * unchanged, so a retry asks for the same page.
	 */
	private int mCurPage = 1;

	private Handler mHandler = new Handler();

	/**
	 * The category is stored under KEY_TYPE in the arguments, and onCreate reads it back into
	 * mFragmentType, so it survives recreation of the fragment by the system.
	 */
	public static ColumnPageFragment newInstance(String fragmentType) {
		ColumnPageFragment fragment = new ColumnPageFragment();
		Bundle args = new Bundle();
		args.putString(KEY_TYPE, fragmentType);
		fragment.setArguments(args);
		return fragment;
	}

	public ColumnPageFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mFragmentType = getArguments().getString(KEY_TYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_column_page, null);
		initView(view);
		initWidget();

		setupListener(view);
		// Must run after initWidget, because it uses mAdapter and the bound mTitleTv.
		loadData();
		return view;
	}

	public void initView(View view) {
		ButterKnife.bind(this, view);

		view.findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);

		view.findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
	}

	public void initWidget() {
		mDataRequest = new HomeDataRequest();
		mAdapter = new ColumnPageAdapter(getActivity(), mDataList);
		mRefreshLv.setAdapter(mAdapter);
	}

	public void setupListener(View view) {
		mRefreshLv
				.setOnRefreshListener(new PullToRefreshTopBottomListener());
		mRefreshLv
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						mRefreshLv.smoothScrollFromBottom();
					}
				});
		setItemClickListener();
		setDataRequestListener(mDataRequest);

		setupAdapterListener();
	}

	private void setupAdapterListener() {

	}

	public void loadData() {
		mTitleTv.setText(AppUtils.getShowTypeByCategory(mFragmentType));

		// 设置字体
		initViewTypeface();

		GlobalHelper.logD("fresh2 mDataList size: " + mDataList.size());
		// Cached papers fill the list first, so the screen is not blank while the network answer
		// is pending. A missing or empty cache leaves the list as it is.
		loadCacheData();

		// loadData sends no request itself; page fetches come from the pull2Refresh overrides. The
		// null check covers views that were unbound before the delay ran.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mRefreshLv != null) {
					mRefreshLv.setRefreshing(true);
				}
			}
		}, 1000);
	}

	/**
	 * 设置字体
	 */
	private void initViewTypeface() {
		TypefaceManager.setPMingTypeface(mTitleTv);
	}

	private void loadCacheData() {
		List<Paper> dataList = CacheManager.getPaperCacheData(getActivity(),
				mFragmentType);
		if (dataList != null && dataList.size() > 0) {
			mDataList.clear();
			mDataList.addAll(dataList);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void setDataRequestListener(HomeDataRequest dataRequest) {
		dataRequest
				.setOnHomeDataRequestListener(new OnDataRequestListener<List<Paper>>() {
					@Override
					public void onRequestDataSuccess(List<Paper> result) {
						// Answers that arrive once the fragment is no longer usable are dropped
						// before they touch the views or the list.
						if (isFragmentInvalid()) {
							return;
						}

						// Page 1 replaces the whole list and becomes the new cache for this
						// category; later pages only append. Example: 10 cached papers, then page
						// 1 returns 20, so the list and the cache hold those 20; page 2 returns 20
						// more and the list holds 40.
						if (mCurPage == 1) {
							mDataList.clear();

							CacheManager.savePaperCacheData(getActivity(),
									result, mFragmentType);
						}

						mDataList.addAll(result);
						mAdapter.notifyDataSetChanged();
						mCurPage++;
						smoothBackRefreshLv();
					}

					@Override
					public void onRequestDataFailed(int coce, String msg) {
						if (isFragmentInvalid()) {
							return;
						}

						CommonTools.showToast(getActivity(), msg);
						smoothBackRefreshLv();
					}

					@Override
					public void onHasNoData() {
						if (isFragmentInvalid()) {
							return;
						}

						CommonTools.showToast(getActivity(),
								R.string.has_no_more_data);
						smoothBackRefreshLv();
					}
				});
	}

	private void setItemClickListener() {
		mRefreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions include header views, so the header count is subtracted. With one
				// header, position 3 opens mDataList.get(2), and position 0 gives -1, which is
				// ignored.
				if (mDataList != null && !mDataList.isEmpty()) {
					int headerCount = mRefreshLv.getRefreshableView()
							.getHeaderViewsCount();
					GlobalHelper.logD("search2 position: " + position + " count: "
							+ headerCount);
					if ((position - headerCount) >= 0) {
						Paper data = mDataList.get((position - headerCount));
						jump2ArticlePage(data);
					}
				}
			}
		});
	}

	private void jump2ArticlePage(Paper data) {
		Intent intent = null;

		// Model "3" opens the voice screen, "6" the Q&A screen, and any other value, null
		// included, the news screen. The paper travels as the KEY_INTENT_OBJ extra.
		if ("3".equals(data.getModel())) {
			// 语音文章
			intent = new Intent(getActivity(), VoiceActivity.class);
		} else if ("6".equals(data.getModel())) {
			// 问答文章
			intent = new Intent(getActivity(), WereadAskActivity.class);
		} else {
			intent = new Intent(getActivity(), NewsActivity.class);
		}

		intent.putExtra("KEY_INTENT_OBJ", data);
		startActivity(intent);
	}

	private void smoothBackRefreshLv() {
		if (mRefreshLv != null) {
			// Runs after success, failure and no-data answers alike. The null check covers answers
			// that come after the views are unbound.
			mRefreshLv.onRefreshComplete();
			mRefreshLv.smotthScrollBackBottom();
			GlobalHelper.logD("fresh2 smoothBackRefreshLv");
		}
	}

	private void handleClickComment(int position) {
		GlobalHelper.logD("comment2 handleClickComment position: " + position);
		jump2CommentActivity();

	}

	private void jump2CommentActivity() {
		Intent intent = new Intent(getActivity(), SimpleFragmentActivity.class);
		intent.putExtra("KEY_FRAGMENT_TYPE", "20");
		startActivity(intent);
	}

	@Override
	public void pull2RefreshFromTop() {
		if (mDataRequest != null) {
			mCurPage = 1;
			mDataRequest
					.requestHomeData(mFragmentType, mCurPage, AppUtils
							.getLastDataIdAndTime(mDataList, mCurPage));
		}
	}

	@Override
	public void pull2RefreshFromBottom() {
		if (mDataRequest != null) {
			// mCurPage is already one past the last page that loaded.
			mDataRequest
					.requestHomeData(mFragmentType, mCurPage, AppUtils
							.getLastDataIdAndTime(mDataList, mCurPage));
		}
	}

	@OnClick({ R.id.titlebar_left_ib })
	public void clickTitlebarLeftIb() {
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		// Nulls the bound fields, so the delayed refresh and smoothBackRefreshLv find mRefreshLv
		// null and skip their work.
		ButterKnife.unbind(this);
		super.onDestroy();
	}
}
