/*
 * Lists comment notifications for the signed-in user in a pull-to-refresh list, loads them page by
 * page from the server, and opens the article behind a tapped comment. onCreateView binds the
 * views, builds the adapter and the HomeDataRequest, wires the listeners and sends the first
 * request with the stored user's id. The notification listener fills the shared list, and the
 * paper listener starts the matching activity. Red-point show and hide calls go to an outside
 * FraRedPointListener, and Constants.COMMENT_UNREADS is counted down as unread comments are
 * opened.
 */
package com.ixnotix.weread.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.engine.manager.DBMananger;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.NewsActivity;
import com.ixnotix.weread.activity.VoiceActivity;
import com.ixnotix.weread.activity.WereadAskActivity;
import com.ixnotix.weread.adapter.MyMsgCommentAdapter;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.Notification;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;
import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 *  @description 消息页, 评论列表
 */
public class Msg_CommentFragment extends BaseRefreshFragment {
	/** 主体布局View */
	@Bind(R.id.refresh_lv)
	public PullToRefreshListView     refreshLv;
	@Bind(R.id.no_data_tv)
	public TextView              	noDataTv;
	/** 数据适配器 */
	private MyMsgCommentAdapter     myCommentAdapter;
	/** 数据请求 */
	private HomeDataRequest			mDataRequest;

	/** 列表数据相关 */
	private static List<Notification>	mDataList = new ArrayList<Notification>();
	/** 当前正在查看的评论的的页数 */
	private int							mCurCommentPage = 1;
	/** 首次加载的页数 */
	private int						mCurPage = 1;
	/** 用户数据 */
	private User						mUser = new User();
	//显示提示消息的 接口
	private FraRedPointListener mFraRedPointListener;


	/**
	 * Returns a new fragment on every call.
	 */
	public static Msg_CommentFragment newInstance(String value) {
		return new Msg_CommentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_list, null);
		// Global flag that is 1 while this view exists and is reset to 0 in onDestroyView.
		Constants.REQUESTDATATIME = 1;
		initView(view);
		initWidget();
		setupListener(view);
		loadData(view);
		return view;
	}

	/** 初始化主要的Views */
	private void initView(View view) {
		ButterKnife.bind(this, view);
	}

	/** 初始化Widget(控件之类的) */
	private void initWidget() {
		mDataRequest = new HomeDataRequest();
		myCommentAdapter = new MyMsgCommentAdapter(getActivity(), mDataList);
		// The adapter receives the stored user's avatar.
		myCommentAdapter.setHeaderUrl(DBMananger.getUserData(getActivity()).getAvatar());
		refreshLv.setAdapter(myCommentAdapter);
		// Only pulling up at the end of the list triggers a refresh.
		refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	/** 设置监听器 */
	private void setupListener(final View view) {
		// 刷新监听
		refreshLv.setOnRefreshListener(new PullToRefreshTopBottomListener());
		refreshLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				refreshLv.smoothScrollFromBottom();
			}
		});
		setItemClickListener();// item监听
		setDataRequestListener(mDataRequest);
		// 删除监听
		myCommentAdapter.setOnAdapterActionListener(new MyMsgCommentAdapter.OnAdapterActionListener() {
			@Override
			public void onDeleteItem(int index) {
				// Out-of-range indexes are ignored. The row leaves the list and is redrawn before
				// the delete request goes out.
				if (mDataList != null && mDataList.size() > index) {
					Notification delNotification = mDataList.remove(index);
					myCommentAdapter.notifyDataSetChanged();
					if (mDataRequest != null) {
						mDataRequest.requestDeleteMsgData(mUser.getUid(),
								delNotification.getId());
					}

				}
			}
		});
		// 消息红点监听回调
		myCommentAdapter.setOnRedPointListener(new MyMsgCommentAdapter.OnRedPointListener() {
			@Override
			public void onShowRed() {
				// Forwards the adapter's red-point events to the outside listener unchanged.
				mFraRedPointListener.fraShowRed();
			}

			@Override
			public void onHideRed() {
				mFraRedPointListener.fraHideRed();
			}
		});
	}
	// 消息红点回调
	/** 设置红点监听器 */
	public void setFraRedPointListener(FraRedPointListener fraRedpointListener) {
		mFraRedPointListener = fraRedpointListener;
	}
	public interface FraRedPointListener {
		void fraShowRed();
		void fraHideRed();
	}
	/** 设置数据监听器 */
	private void setDataRequestListener(HomeDataRequest dataRequest) {
		GlobalHelper.logD("CommentListFragment_setDataRequestListener:...request  data...");
		dataRequest
				.setOnNotificationDataRequestListener(new OnDataRequestListener<List<Notification>>() {
					/** 列表数据请求成功 */
					@Override
					public void onRequestDataSuccess(List<Notification> data) {
						GlobalHelper.logD("CommentListFragment_setDataRequestListener:请求评论成功!");
						// The first page replaces the list and later pages append to it. For
						// example, after page 1 arrives mCurCommentPage becomes 2, so the next
						// bottom pull requests page 2; failures and empty answers leave the
						// counter as it is, so a retry asks for the same page.
						if (mCurCommentPage == 1) {
							mDataList.clear();
						}

						mDataList.addAll(data);
						myCommentAdapter.notifyDataSetChanged();
						mCurCommentPage++;
						/** 请求完数据后, 回弹刷新列表 */
						smoothBackRefreshLv();
						checkHasData();
					}

					/** 下列表数据请求失败 */
					@Override
					public void onRequestDataFailed(int coce, String msg) {
						GlobalHelper.logD("CommentListFragment_setDataRequestListener:"+msg);
						CommonTools.showToast(getActivity(), R.string.please_check_network);
						smoothBackRefreshLv();
						checkHasData();
					}

					/** 没有更多数据 */
					@Override
					public void onHasNoData() {
						GlobalHelper.logE("CommentListFragment_setDataRequestListener:...has no data...");
						CommonTools.showToast(getActivity(),
								R.string.has_no_more_data);
						smoothBackRefreshLv();
						checkHasData();
					}
				});
		// 请求文章详情数据内容
		dataRequest
				.setOnPaperDataRequestListener(new OnBaseDataRequestListener<Paper>() {
					/** 单一文章数据请求成功 */
					@Override
					public void onRequestDataSuccess(Paper data) {
						if (isFragmentInvalid()) {
							return;
						}
						jump2ArticlePage(data);
					}

					@Override
					public void onRequestDataFailed(int code, String msg) {
						// A failed article fetch shows the network toast and opens nothing.
						CommonTools.showToast(getActivity(), R.string.please_check_network);
					}
				});
	}

	/** 设置item点击监听 */
	private void setItemClickListener() {
		refreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions include header rows. With two headers, position 2 is mDataList index
				// 0, and lower positions are ignored.
				int headViewCnt = refreshLv.getRefreshableView()
						.getHeaderViewsCount();
				if (position - headViewCnt >= 0) {
					Notification notification = mDataList.get(position
							- headViewCnt);
					if (mDataRequest != null) {
						// Every tap fetches the article, which the paper listener opens later;
						// only unread rows send a read state.
						mDataRequest.requestPaperDataById(notification
								.getPost_id());
						if(!"1".equals(notification.getIs_read())){
							mDataRequest.requestSendMsgReadState(notification.getId()
									, mUser.getUid(), notification.getType());
							// Each first read lowers the global unread count, and the red point is
							// hidden only when the count lands exactly on 0. For example, 2
							// becomes 1 with no change, and the next read brings it to 0 and hides
							// the point.
							Constants.COMMENT_UNREADS--;
							//判断未读数目是否为0 为0就隐藏消息红点
							if(Constants.COMMENT_UNREADS ==0){
								mFraRedPointListener.fraHideRed();
							}
							notification.setIs_read("1");

						}
					}
					// Redraws on every valid tap so the new read flag shows at once.
					myCommentAdapter.notifyDataSetChanged();
				}
			}
		});
	}


	/** 跳转到文章页 */
	private void jump2ArticlePage(Paper paper) {
		// 跳转到文章详情页
		Intent intent = null;
		if ("3".equals(paper.getModel())) {// 跳转到语音播放界面
			intent = new Intent(getActivity(), VoiceActivity.class);
		} else if ("6".equals(paper.getModel())) {// 跳转到微问
			intent = new Intent(getActivity(), WereadAskActivity.class);
		} else {
			intent = new Intent(getActivity(), NewsActivity.class);
		}

		intent.putExtra("KEY_INTENT_OBJ", paper);
		// onActivityResult does not check this request code; it only calls super.
		startActivityForResult(intent, 106);
	}

	/** 从跳转过的页面返回 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 回弹刷新列表 */
	private void smoothBackRefreshLv() {
		if (refreshLv != null) {
			// Ends the refresh state before scrolling back. The null check covers answers that
			// arrive after onDestroyView has unbound refreshLv.
			refreshLv.onRefreshComplete();
			refreshLv.smotthScrollBackBottom();
			GlobalHelper.logD("fresh2 smoothBackRefreshLv");
		}
	}

	private void loadData(View view) {
		// Loads the stored user once, so its uid serves the first page request and later deletes
		// and read states, while the pulls read the uid through AppUtils.
		mUser = DBMananger.getUserData(getActivity());

		mDataRequest.requestNotificationData(mUser.getUid(),
				mCurPage,1);
	}

	private void checkHasData() {
		// A null list and an empty list both show the no-comments text. An answer after
		// onDestroyView finds noDataTv unbound and leaves it.
		if (noDataTv == null) {
			return;
		}
		if (mDataList == null) {
			noDataTv.setVisibility(View.VISIBLE);
			noDataTv.setText("未有评论");
		} else if(mDataList.isEmpty()) {
			noDataTv.setVisibility(View.VISIBLE);
			noDataTv.setText("未有评论");
		}else{
			noDataTv.setVisibility(View.GONE);
		}
	}

	/** 从顶部刷新 */
	@Override
	protected void pull2RefreshFromTop() {
		// Setting the page to 1 makes the next success clear the list before refilling it.
		mCurCommentPage = 1;
		mDataRequest.requestNotificationData(AppUtils.getUid(getActivity()),
				mCurCommentPage, 1);
	}

	/** 从底部加载更多 */
	@Override
	protected void pull2RefreshFromBottom() {
		mDataRequest.requestNotificationData(AppUtils.getUid(getActivity()),
				mCurCommentPage, 1);
	}


	@Override
	public void onDestroyView() {
		// Unbinding nulls refreshLv and noDataTv, which smoothBackRefreshLv and checkHasData test
		// before using them.
		ButterKnife.unbind(this);
		Constants.REQUESTDATATIME = 0;

		super.onDestroyView();

	}
}
