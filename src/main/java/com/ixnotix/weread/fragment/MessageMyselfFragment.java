/*
 * Shows the user's own message notifications in a pull-to-refresh list that loads pages from the
 * server. onCreateView binds the views, builds the adapter and the HomeDataRequest, attaches
 * listeners and sends the first page request. The notification listener appends each page,
 * advances mCurPage and shows or hides the empty-list text. Tapping a row marks it read and,
 * unless it is a system message, requests its article; when the article arrives an activity is
 * opened, chosen by the article's model. newInstance hands out one shared instance, so its list
 * and page counter outlive any single view.
 */
package com.ixnotix.weread.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.NewsActivity;
import com.ixnotix.weread.activity.VoiceActivity;
import com.ixnotix.weread.activity.WereadAskActivity;
import com.ixnotix.weread.adapter.MyMessageListAdapter;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.Notification;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.HomeDataRequest;

import java.util.ArrayList;
import java.util.List;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;
import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * @description  消息(我的）
 */
public class MessageMyselfFragment extends BaseRefreshFragment {

	/**
	 * Request code that onActivityResult matches so it can redraw read states after an article
	 * page closes.
	 */
	private static final int CODE_INTENT_JUMP_TO_NEWS_PAGE = 100;
	/** 主体布局View */
	@Bind(R.id.refresh_lv_mymsg)
	public PullToRefreshListView				mRefreshLv;

	 /** 数据适配器 */
	private MyMessageListAdapter     		mAdapter;
	/** 数据请求 */
	private HomeDataRequest					mDataRequest;
	/** 列表数据相关 */
	private List<Notification>				mDataList = new ArrayList<Notification>();
	/** 当前页数 */
	private int								mCurPage = 1;
	private Handler							mHandler = new Handler();
	/** 用户数据 */
	private User							mUser = new User();
	private View							myMsgView;

	/**
	 * Single instance kept for the whole process and returned by newInstance, so mDataList and
	 * mCurPage carry over from one view creation to the next.
	 */
	private static MessageMyselfFragment	sInstance;

	/**
	 * The first call creates the fragment, and every later call returns that same object.
	 */
	public static MessageMyselfFragment newInstance(String title){
		if(sInstance == null){
			sInstance = new MessageMyselfFragment();
		}
		return sInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The order matters: views are bound before the adapter is attached, the adapter and
		// request object exist before listeners are set on them, and the first request goes out
		// only after its listener is registered.
		myMsgView = View.inflate(getActivity(), R.layout.fragment_mymessage, null);
		initView(myMsgView);
		initWidget();
		setupListener(myMsgView);
		loadData();

		return myMsgView;
	}

	public void initView(View view) {
		ButterKnife.bind(this, view);
		// PULL_FROM_END limits the refresh gesture to pulling up at the end of the list.
		mRefreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}


	/** 初始化Widget(控件之类的) */
	private void initWidget() {
		mDataRequest = new HomeDataRequest();
		mAdapter =  new MyMessageListAdapter(getActivity(), mDataList);
		mRefreshLv.setAdapter(mAdapter);
	}

	/** 设置监听器 */
	private void setupListener(final View view) {
		// 刷新监听
		mRefreshLv.setOnRefreshListener(new PullToRefreshTopBottomListener());
		mRefreshLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				mRefreshLv.smoothScrollFromBottom();
			}
		});
		setItemClickListener();// item监听
		setDataRequestListener(mDataRequest);
		setupAdapterListener();
	}

	/** 设置Adapter监听器 */
	private void setupAdapterListener() {
		mAdapter.setOnAdapterActionListener(new MyMessageListAdapter.OnAdapterActionListener() {
			@Override
			public void onDeleteItem(int index) {
				// Indexes at or beyond the list size are ignored. The row is removed and redrawn
				// before the server delete is sent, and the delete listener does nothing on either
				// outcome, so the row stays removed either way.
				if (mDataList != null && mDataList.size() > index) {
					Notification delNotification = mDataList.remove(index);
					mAdapter.notifyDataSetChanged();
					if (mDataRequest != null) {
						mDataRequest.requestDeleteMsgData(mUser.getUid(),
								delNotification.getId());
					}

				}
			}
		});
	}

	/** 加载数据 */
	private void loadData() {
		pull2RefreshFromBottom();
	}

	/** 设置数据监听器 */
	private void setDataRequestListener(HomeDataRequest dataRequest) {
		dataRequest
				.setOnNotificationDataRequestListener(new OnDataRequestListener<List<Notification>>() {
					/** 列表数据请求成功 */
					@Override
					public void onRequestDataSuccess(List<Notification> data) {
						// Page 1 (the first load or a pull from the top) replaces the list, and
						// later pages append to it. The counter advances only on success: after
						// page 1 loads, mCurPage is 2 and the next bottom pull asks for page 2,
						// while a failure or an empty answer retries the same page.
						if (mCurPage == 1) {
							mDataList.clear();
						}
						mDataList.addAll(data);
						mAdapter.notifyDataSetChanged();
						mCurPage++;
						/** 请求完数据后, 回弹刷新列表 */
						smoothBackRefreshLv();
						checkHasData();
					}

					/** 下列表数据请求失败 */
					@Override
					public void onRequestDataFailed(int coce, String msg) {
						// Shows the server's message text rather than a fixed string.
						CommonTools.showToast(getActivity(), msg);
						smoothBackRefreshLv();
						checkHasData();
					}

					/** 没有更多数据 */
					@Override
					public void onHasNoData() {
						CommonTools.showToast(getActivity(),
								R.string.has_no_more_data);
						smoothBackRefreshLv();
						checkHasData();
					}
				});

		dataRequest.setOnPaperDataRequestListener(new OnBaseDataRequestListener<Paper>() {
			/** 单一文章数据请求成功 */
			@Override
			public void onRequestDataSuccess(Paper data) {
				// Skips the jump when the base class's isFragmentInvalid check reports true.
				if (isFragmentInvalid()) {
					return;
				}
				jump2ArticlePage(data);
			}

			@Override
			public void onRequestDataFailed(int code, String msg) {

			}
		});

		dataRequest.setOnDeleteMsgDataRequestListener(new OnBaseDataRequestListener<String>() {
			/** 删除消息数据请求成功 */
			@Override
			public void onRequestDataSuccess(String data) {
			}
			@Override
			public void onRequestDataFailed(int code, String msg) {
			}
		});
	}

	/** 设置item点击事件 */
	private void setItemClickListener() {
		mRefreshLv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// List positions count header rows, so the header count is subtracted.
						// With one header, position 3 maps to mDataList index 2, and a tap on a
						// header gives a negative index and is ignored.
						int headViewCnt = mRefreshLv.getRefreshableView().getHeaderViewsCount();
						if (position - headViewCnt >= 0) {
							Notification notification = mDataList.get(position
									- headViewCnt);
							if (mDataRequest != null) {
								//系统消息不跳转文章页
								if(notification.getWezeit_jump()==-1) {
									if(!"1".equals(notification.getIs_read())){
										mDataRequest.requestSendMsgReadState(notification.getId()
												, mUser.getUid(), notification.getType());
										notification.setIs_read("1");
										mAdapter.notifyDataSetChanged();
									}
								}else{
									// Other messages request their article, and the paper listener
									// opens it when it arrives. The read flag set here is drawn by
									// the adapter refresh in onActivityResult.
									mDataRequest.requestPaperDataById(notification
											.getPost_id());
									if(!"1".equals(notification.getIs_read())){
										mDataRequest.requestSendMsgReadState(notification.getId()
												, mUser.getUid(), notification.getType());
										notification.setIs_read("1");
									}
								}
							}
						}
					}
				});
	}

	/** 回弹刷新列表 */
	private void smoothBackRefreshLv() {
		if (mRefreshLv != null) {
			// Ends the refresh state before scrolling back. The null check covers answers that
			// arrive after onDestroy has unbound mRefreshLv.
			mRefreshLv.onRefreshComplete();
			mRefreshLv.smotthScrollBackBottom();
			GlobalHelper.logD("fresh2 smoothBackRefreshLv");
		}
	}

	/** 跳转到文章页 */
	private void jump2ArticlePage(Paper paper) {
		Intent intent = null;
		// Model "3" opens VoiceActivity, "6" opens WereadAskActivity, and anything else, including
		// null, opens NewsActivity. The Paper is passed under KEY_INTENT_OBJ.
		if ("3".equals(paper.getModel())) {// 跳转到语音播放界面
			intent = new Intent(getActivity(), VoiceActivity.class);
		} else if ("6".equals(paper.getModel())) {// 跳转到微问
			intent = new Intent(getActivity(), WereadAskActivity.class);
		} else {
			intent = new Intent(getActivity(), NewsActivity.class);
		}
		intent.putExtra("KEY_INTENT_OBJ", paper);
		startActivityForResult(intent, CODE_INTENT_JUMP_TO_NEWS_PAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws whenever the article page returns, whatever the result code, so read flags
		// changed on tap become visible.
		if(requestCode == CODE_INTENT_JUMP_TO_NEWS_PAGE){
			if(mAdapter!=null){
				mAdapter.notifyDataSetChanged();//改变已读和未读状态
			}
		}

	}

	@Override
	public void pull2RefreshFromTop() {
		// Resetting the page to 1 makes the next successful answer clear the list before adding.
		mCurPage = 1;
		if (mDataRequest != null) {
			mDataRequest.requestNotificationData(mUser.getUid(),
					mCurPage);
		}
	}

	@Override
	public void pull2RefreshFromBottom() {
		if (mDataRequest != null) {
			mDataRequest.requestNotificationData(mUser.getUid(),
					mCurPage);
		}

	}

	/**
	 * Looks up no_data_tv_me in the root view on every call and hides it only when at least one
	 * notification is loaded.
	 */
	private void checkHasData() {
		if (mDataList != null && !mDataList.isEmpty()) {
			//有数据就隐藏提示没有数据的字
			myMsgView.findViewById(R.id.no_data_tv_me)
					.setVisibility(View.GONE);
		} else {
			myMsgView.findViewById(R.id.no_data_tv_me)
					.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onDestroy() {
		// Unbinding sets mRefreshLv to null, which smoothBackRefreshLv checks for.
		ButterKnife.unbind(this);
		super.onDestroy();
	}

}
