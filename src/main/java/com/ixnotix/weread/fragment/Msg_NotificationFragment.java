/*
 * Shows the signed-in user's notifications in a pull-to-refresh list that loads further pages from
 * the bottom, and lets the user delete an entry, mark it read or open its linked article.
 * onCreateView binds the list and builds a NotificationAdapter over mDataList. It then wires the
 * list, adapter and HomeDataRequest listeners, and loadData reads the user from DBMananger and
 * requests the current page. Replies come back through the callbacks set in
 * setDataRequestListener, which fill mDataList, advance mCurPage and end the refresh animation.
 * The host must call setNotifyFraRedPointListener before the adapter or a click reports read
 * state, because that listener is used without a null check.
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
import com.ixnotix.weread.adapter.NotificationAdapter;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.Notification;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;
import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * @Description: [消息通知界面Fragment]
 */
public class Msg_NotificationFragment extends BaseRefreshFragment {

    //取得文章详情界面会返回的时候的响应码
    private static final int CODE_INTENT_JUMP_TO_NEWS_PAGE = 100;

    @Bind(R.id.refresh_lv)
    public PullToRefreshListView mRefreshLv;

    private HomeDataRequest mDataRequest;
    /**
     * Backing list handed to the adapter; every change below is made in place on this instance and
     * followed by notifyDataSetChanged.
     */
    private List<Notification> mDataList = new ArrayList<>();
    private NotificationAdapter mAdapter;

    /**
     * Next page number to ask for: starts at 1, grows by one after each successful page, and is
     * set back to 1 by a pull from the top.
     */
    private int mCurPage = 1;
    private User mUser = new User();

    public static Msg_NotificationFragment newInstance(String type) {
        return new Msg_NotificationFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_notification, null);
        Constants.NOTIFYREQUESTDATATIME = 1;
        initView(view);
        initWidget();
        setupListener(view);
        loadData();
        return view;
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    public void initView(View view) {
        ButterKnife.bind(this,view);
        // Only the pull-up gesture at the end of the list is enabled, so further pages are fetched
        // by pulling at the bottom and there is no pull-down reload.
        mRefreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    /**
     * 初始化部件
     */
    public void initWidget() {
        mDataRequest = new HomeDataRequest();
        mAdapter = new NotificationAdapter(getActivity(), mDataList);
        mRefreshLv.setAdapter(mAdapter);
    }

    /**
     * 设置事件监听
     */
    public void setupListener(View view) {
        mRefreshLv.setOnRefreshListener(new PullToRefreshTopBottomListener());

        mRefreshLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                mRefreshLv.smoothScrollFromBottom();
            }
        });
        setItemClickListener();
        setDataRequestListener(mDataRequest, view);
        mAdapter.setOnAdapterActionListener(new NotificationAdapter.OnAdapterActionListener() {
            @Override
            public void onDeleteItem(int position) {
                // The size check skips stale positions; the item is removed and redrawn at once,
                // before the server is asked to delete it, and the delete reply changes nothing
                // here.
                if (mDataList != null && mDataList.size() > position) {
                    Notification data = mDataList.remove(position);
                    mAdapter.notifyDataSetChanged();
                    if (mDataRequest != null) {
                        mDataRequest.requestDeleteMsgData(mUser.getUid(), data.getId());
                    }
                }
            }
        });
        //通知该fragment显示或隐藏底部的红点提示
        mAdapter.setOnNotifyRedPointListener(new NotificationAdapter.OnNotifyRedPointListener() {
            @Override
            public void onShowRed() {
                mNotifyFraRedPointListener.franotifyShowRed();
            }

            @Override
            public void onHideRed() {
                mNotifyFraRedPointListener.franotifyHideRed();
            }
        });
    }
    private FraNotifyRedPointListener mNotifyFraRedPointListener;
    public void setNotifyFraRedPointListener(FraNotifyRedPointListener listener){
        mNotifyFraRedPointListener = listener;
    }

    /**
     * mUser is reloaded first because the request below sends its uid; on the first call mCurPage
     * is 1, so the first page is fetched.
     */
    public void loadData() {
        GlobalHelper.logD( "fresh2 mDataList size: " + mDataList.size());
        mUser = DBMananger.getUserData(getActivity());
        pull2RefreshFromBottom();
    }

    /**
     * 设置数据请求处理监听器
     *
     * @param request
     */
    private void setDataRequestListener(HomeDataRequest request, final View view) {

        //通知数据请求处理监听器
        request.setOnNotificationDataRequestListener(new OnDataRequestListener<List<Notification>>() {
            @Override
            public void onRequestDataSuccess(List<Notification> notifications) {
                // Page 1 replaces the list and later pages append: after a pull from the top
                // resets mCurPage to 1 the old entries are cleared, while a bottom pull for page 3
                // adds to what pages 1 and 2 loaded.
                if (mCurPage == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(notifications);
                mAdapter.notifyDataSetChanged();
                // Advanced only on success, so after a failure or an empty reply the next pull
                // asks for the same page again.
                mCurPage++;
                smoothBackRefreshLv();
                checkHasData(view);
            }

            @Override
            public void onRequestDataFailed(int coce, String msg) {

                CommonTools.showToast(getActivity(), R.string.please_check_network);
                smoothBackRefreshLv();
                checkHasData(view);
            }

            @Override
            public void onHasNoData() {

                CommonTools.showToast(getActivity(), R.string.has_no_more_data);
                smoothBackRefreshLv();
                checkHasData(view);
            }
        });

        //Paper 请求处理监听器
        request.setOnPaperDataRequestListener(new OnBaseDataRequestListener<Paper>() {
            @Override
            public void onRequestDataSuccess(Paper paper) {

                // The result is dropped when isFragmentInvalid returns true, so no activity is
                // started from a fragment in that state.
                if (isFragmentInvalid()) {
                    return;
                }
                jump2ArticlePage(paper);
            }

            @Override
            public void onRequestDataFailed(int coce, String msg) {

                GlobalHelper.logE("Notification", "PaperDataRequest failed!");
            }
        });

        //删除消息
        request.setOnDeleteMsgDataRequestListener(new OnBaseDataRequestListener<String>() {

            @Override
            public void onRequestDataSuccess(String data) {

            }

            @Override
            public void onRequestDataFailed(int coce, String msg) {

            }
        });
    }

    /**
     * 列表项点击监听
     */
    private void setItemClickListener() {

        mRefreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // ListView positions count header rows too, so the header count is subtracted to
                // index mDataList; with one header, position 1 maps to element 0 and position 0 is
                // ignored.
                int headerCount = mRefreshLv.getRefreshableView().getHeaderViewsCount();


                if (position - headerCount >= 0) {

                    Notification data = mDataList.get(position - headerCount);
                    if (mDataRequest != null) {
                        // A jump value of -1 marks an entry without a link: it is only marked
                        // read, and the method returns without opening anything.
                        if(data.getWezeit_jump()==-1)       //无链接
                        {
                            // Read state is kept as a string, and only an entry not yet at "1" is
                            // reported to the server and counted down, so clicking the same item
                            // twice lowers the shared unread count once.
                            if (!"1".equals(data.getIs_read())) {
                                mDataRequest.requestSendMsgReadState(data.getId(), mUser.getUid(), data.getType());
                                Constants.CNOTIFY_UNREADS--;
                                // When the shared unread count reaches 0 the host is told to hide
                                // its red point.
                                if(Constants.CNOTIFY_UNREADS==0){
                                    mNotifyFraRedPointListener.franotifyHideRed();
                                }
                                data.setIs_read("1");
                                mAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        else {
                            // The article opens later, from the Paper listener, once this request
                            // succeeds; the read update below runs right away without waiting for
                            // it.
                            mDataRequest.requestPaperDataById(data.getPost_id());
                            GlobalHelper.logD("Notification", "requestPaperDataById");
                            if (!"1".equals(data.getIs_read())) {
                                mDataRequest.requestSendMsgReadState(data.getId(), mUser.getUid(), data.getType());
                                Constants.CNOTIFY_UNREADS--;
                                if(Constants.CNOTIFY_UNREADS==0){
                                    mNotifyFraRedPointListener.franotifyHideRed();
                                }
                                data.setIs_read("1");
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 结束界面下拉后,弹回原位
     */

    private void smoothBackRefreshLv() {

        // mRefreshLv is null after onDestroyView, and a network reply can still arrive then, so
        // the reset is skipped in that case.
        if (mRefreshLv != null) {

            mRefreshLv.onRefreshComplete();
            mRefreshLv.smotthScrollBackBottom();
            GlobalHelper.logD("fresh2 smoothBackRefreshLv");
        }
    }

    /**
     * 跳转到文章界面
     *
     * @param data
     */
    private void jump2ArticlePage(Paper data) {
        GlobalHelper.logD("Notification", "jump2ArticlePage");
        Intent intent;
        // The paper's model picks the screen: "3" opens VoiceActivity, "6" opens
        // WereadAskActivity, and any other value, null included, opens NewsActivity.
        if ("3".equals(data.getModel())) {
            intent = new Intent(getActivity(), VoiceActivity.class);
        } else if ("6".equals(data.getModel())) {
            intent = new Intent(getActivity(), WereadAskActivity.class);
        } else {
            intent = new Intent(getActivity(), NewsActivity.class);
        }
        intent.putExtra("KEY_INTENT_OBJ", data);
        startActivityForResult(intent, CODE_INTENT_JUMP_TO_NEWS_PAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code for this request, a cancel included, redraws the list when the reader
        // screen closes.
        if (requestCode == CODE_INTENT_JUMP_TO_NEWS_PAGE) {

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void pull2RefreshFromTop() {
        // Resetting to 1 makes the success callback clear the list before adding the new first
        // page.
        mCurPage = 1;
        if (mDataRequest != null) {
            mDataRequest.requestNotificationData(mUser.getUid(), mCurPage, 2);
        }
    }

    @Override
    public void pull2RefreshFromBottom() {
        if (mDataRequest != null) {
            mDataRequest.requestNotificationData(mUser.getUid(), mCurPage, 2);
        }
    }

    private void checkHasData(View view) {
        // Called after every reply, so the no_data_tv text appears whenever the list is empty,
        // including after a failed first load, and is hidden otherwise.
        if (mDataList == null || mDataList.isEmpty()) {
            view.findViewById(R.id.no_data_tv).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.no_data_tv)).setText("未有消息");
        } else {
            view.findViewById(R.id.no_data_tv).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding here clears mRefreshLv, which is why the refresh helpers check it for null.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Lets the host show or hide a red point for unread notifications; the fragment calls it from
     * adapter events and when the unread count drops to 0 after a click.
     */
    public interface FraNotifyRedPointListener {
        void franotifyShowRed();
        void franotifyHideRed();
    }
}
