/*
 * Lists the current user's comments page by page and opens the article behind a tapped comment.
 * initWidget must run before setupListener and loadData, because both register listeners on, or
 * send requests through, mDataRequest and the adapter that initWidget creates. loadData reads the
 * user from the local database, gives the adapter the avatar and name, and asks for page mCurPage.
 * Replies append to mDataList, end the list's refresh state and toggle the empty-list notice.
 * Tapping an item first fetches the Paper by its post id, and only the Paper reply opens the
 * detail screen.
 */
package com.ixnotix.weread.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.engine.manager.DBMananger;
import com.engine.manager.TypefaceManager;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.MyCommentAdapter;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.MyComment;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.HomeDataRequest;

import java.util.ArrayList;
import java.util.List;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;
import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的评论
 * 
 * 
 */
public class MyCommentActivity extends BaseActivity {

	@Bind(R.id.titlebar_title_tv)
	public TextView mTitlebarTitleTv;
	@Bind(R.id.refresh_lv)
	public PullToRefreshListView mRefreshLv;

	private MyCommentAdapter mAdapter;
	private List<MyComment> mDataList = new ArrayList<>();
	/**
	 * Next comment page to request. At 1 a reply replaces the list; each success adds one, and a
	 * failure or empty reply leaves it unchanged.
	 */
	private int mCurPage = 1;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_comment);
	}

	@Override
	public void initView() {
		ButterKnife.bind(this);

	}

	@Override
	public void initWidget() {
		mDataRequest = new HomeDataRequest();
		mAdapter = new MyCommentAdapter(this, mDataList);
		mRefreshLv.setAdapter(mAdapter);
		// PULL_FROM_END lets the list be pulled only from its bottom, which is the paging gesture
		// on this screen.
		mRefreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

	}

	@Override
	public void setupListener() {
		// 设置PullToRefreshListView刷新监听器
		mRefreshLv.setOnRefreshListener(new PullToRefreshTopBottomListener());

		// 滑动到最后一个item时，列表从底部平滑滚动
		mRefreshLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (mRefreshLv != null) {
					mRefreshLv.smoothScrollFromBottom();

				}
			}
		});
		setItemClickListener();
		setDataRequestListener(mDataRequest);

	}

	@Override
	public void loadData() {
		mTitlebarTitleTv.setText("我的评论");

		GlobalHelper.logD("fresh2 mDataList size: " + mDataList.size());
		// mUser is replaced by the stored user before the adapter reads the avatar and name and
		// before pull2RefreshFromBottom uses its uid.
		mUser = DBMananger.getUserData(this);
		mAdapter.setHeaderUrl(mUser.getAvatar());
		mAdapter.setName(mUser.getUsername());
		pull2RefreshFromBottom();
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

	private HomeDataRequest mDataRequest;
	private User mUser = new User();

	/**
	 * 设置数据请求监听器
	 * 
	 * @param request
	 */
	private void setDataRequestListener(HomeDataRequest request) {
		request.setOnMyCommentDataRequestListener(new OnDataRequestListener<List<MyComment>>() {

			@Override
			public void onRequestDataSuccess(List<MyComment> data) {
				// Example: page 1 with 10 comments gives a list of 10 and sets mCurPage to 2; the
				// next bottom pull asks for page 2, and its items are appended.
				if (mCurPage == 1) {
					mDataList.clear();
				}
				mDataList.addAll(data);
				mAdapter.notifyDataSetChanged();
				mCurPage++;

				// 顺滑回弹
				smoothBackRefreshLv();
				// Runs after every outcome, so an empty first page shows the no-data text, while a
				// failed later page keeps the existing list visible.
				checkHasData();
			}

			@Override
			public void onRequestDataFailed(int code, String msg) {
				CommonTools.showToast(MyCommentActivity.this, msg);
				smoothBackRefreshLv();
				checkHasData();
			}

			@Override
			public void onHasNoData() {
				CommonTools.showToast(MyCommentActivity.this,
						R.string.has_no_more_data);

				smoothBackRefreshLv();
				checkHasData();
			}
		});

		request.setOnPaperDataRequestListener(new OnBaseDataRequestListener<Paper>() {

			@Override
			public void onRequestDataSuccess(Paper data) {
				// 跳转到图文详情
				jump2ArticlePage(data);
			}

			// A failed Paper request opens nothing and shows no message.
			@Override
			public void onRequestDataFailed(int code, String msg) {
			}
		});

	}

	/**
	 * 设置item点击事件
	 */
	private void setItemClickListener() {
		mRefreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int headerCount = mRefreshLv.getRefreshableView()
						.getHeaderViewsCount();
				// Positions count header rows, so the header count is subtracted; a tap on a
				// header gives a negative index and is ignored.
				int realPos = position - headerCount;
				if (realPos >= 0) {
					MyComment data = mDataList.get(realPos);

					if (mDataRequest != null) {
						// 获得Paper数据
						mDataRequest.requestPaperDataById(data.getPost_id());
					}
				}
			}
		});

	}

	/**
	 * 跳转到图文详情
	 * 
	 * @param data
	 */
	private void jump2ArticlePage(Paper data) {
		Intent intent = null;
		
		// Model "3" opens VoiceActivity, "6" opens WereadAskActivity, and any other value,
		// including null, opens NewsActivity. The Paper travels as the "KEY_INTENT_OBJ" extra.
		if("3".equals(data.getModel())){
			intent = new Intent(this, VoiceActivity.class); //跳转到 声音播放详情页
		}else if("6".equals(data.getModel())){
			intent = new Intent(this, WereadAskActivity.class); //跳转到 问安详情页
		}else{
			intent = new Intent(this, NewsActivity.class);
		}
		
		
		intent.putExtra("KEY_INTENT_OBJ", data);
		startActivity(intent);
	}

	/**
	 * 结束刷新并回弹列表
	 */
	private void smoothBackRefreshLv() {
		if (mRefreshLv != null) {
			mRefreshLv.onRefreshComplete();
			mRefreshLv.smotthScrollBackBottom();
			GlobalHelper.logD("fresh2 smoothBackRefreshLv");
		}
	}

	@OnClick(R.id.titlebar_left_ib)
	public void clickTitlebarLeftIb() {
		finish();
	}

	@Override
	public void pull2RefreshFromTop() {
		// Resetting to 1 makes the reply clear the list before adding to it.
		mCurPage = 1;
		mDataRequest.requestMyCommentData(mUser.getUid(), mCurPage);

	}

	@Override
	public void pull2RefreshFromBottom() {
		// 请求后页数据
		mDataRequest.requestMyCommentData(mUser.getUid(), mCurPage);
	}

	/**
	 * 根据是否有数据显示或隐藏无数据提示
	 */
	private void checkHasData() {
		if (mDataList == null || mDataList.isEmpty()) {
			findViewById(R.id.no_data_tv).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.no_data_tv).setVisibility(View.GONE);
		}
	}
}
