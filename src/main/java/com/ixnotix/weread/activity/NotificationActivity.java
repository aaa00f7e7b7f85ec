/*
 * Shows the user's message list in a list that pages in more items when pulled from its end,
 * fetching through HomeDataRequest with mCurPage as the next page to ask for. The overrides depend
 * on running in order: initView binds views, initWidget creates the request and adapter over the
 * shared mDataList, setupListener attaches list, click and request callbacks, and loadData reads
 * the stored user and fetches the first page. Tapping an item marks it read on the server and
 * locally, and items with a jump target also fetch their article and open it in a screen chosen by
 * the article's model. Deleting an item removes it locally before asking the server to delete it.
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
import com.ixnotix.weread.adapter.NotificationAdapter;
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

public class NotificationActivity extends BaseActivity {
    @Bind(R.id.refresh_lv)
    public PullToRefreshListView mRefreshLv;
    @Bind(R.id.titlebar_title_tv)
    public TextView mTitlebarTitleTv;

    private List<Notification> mDataList = new ArrayList<>();
    private NotificationAdapter mAdapter;
    /**
     * Next page to request, starting at 1; it only advances after a successful page and is reset
     * to 1 by a top refresh.
     */
    private int mCurPage = 1;
    private HomeDataRequest mDataRequest;
    /**
     * Replaced in loadData by the user stored in the database; every request passes that user's
     * uid.
     */
    private User mUser = new User();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_notification);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Only the end of the list can be pulled, so new pages arrive at the bottom.
        mRefreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public void initWidget() {
        mDataRequest = new HomeDataRequest();
        mAdapter = new NotificationAdapter(this, mDataList);
        mRefreshLv.setAdapter(mAdapter);
    }

    @Override
    public void setupListener() {
        mRefreshLv.setOnRefreshListener(new BaseActivity.PullToRefreshTopBottomListener());

        mRefreshLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                mRefreshLv.smoothScrollFromBottom();
            }
        });

        setItemClickListener();
        setDataRequestListener(mDataRequest);

        mAdapter.setOnAdapterActionListener(new NotificationAdapter.OnAdapterActionListener() {
            @Override
            public void onDeleteItem(int index) {
                // The bounds check skips indexes that are out of range. The item is removed and
                // the list redrawn before the delete request is sent, and the delete callbacks
                // ignore the reply, so the local removal stands whatever the server answers.
                if (mDataList != null && mDataList.size() > index) {
                    Notification data = mDataList.remove(index);
                    mAdapter.notifyDataSetChanged();
                    if (mDataRequest != null) {
                        mDataRequest.requestDeleteMsgData(mUser.getUid(), data.getId());
                    }
                }
            }
        });
    }

    @Override
    public void loadData() {
        mTitlebarTitleTv.setText("消  息");
        GlobalHelper.logD("fresh2 mDataList size: " + mDataList.size());
        mUser = DBMananger.getUserData(this);
        // The first page is fetched through the bottom handler, which asks for mCurPage, still 1
        // at this point.
        pull2RefreshFromBottom();

        initViewTypeface();
    }

    private void initViewTypeface() {
        TypefaceManager.setPMingTypeface(mTitlebarTitleTv);
    }

    /**
     * 设置数据请求回调
     */
    private void setDataRequestListener(HomeDataRequest request) {
        request.setOnNotificationDataRequestListener(new OnDataRequestListener<List<Notification>>() {
            @Override
            public void onRequestDataSuccess(List<Notification> data) {
                // Page 1 clears the list so that a top refresh replaces its content rather than
                // appending to it: after pages 1 and 2, a refresh resets mCurPage to 1, the reply
                // clears and refills the list, and mCurPage becomes 2.
                if (mCurPage == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(data);
                mAdapter.notifyDataSetChanged();
                mCurPage++;
                smoothBackRefreshLv();
                checkHasData();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                // Failure and no-data replies leave mCurPage and the list unchanged; they only end
                // the refresh animation and update the empty label.
                CommonTools.showToast(NotificationActivity.this, R.string.please_check_network);
                smoothBackRefreshLv();
                checkHasData();
            }

            @Override
            public void onHasNoData() {
                CommonTools.showToast(NotificationActivity.this, R.string.has_no_more_data);
                smoothBackRefreshLv();
                checkHasData();
            }
        });

        request.setOnPaperDataRequestListener(new OnBaseDataRequestListener<Paper>() {
            @Override
            public void onRequestDataSuccess(Paper data) {
                // An article fetched for a tapped notification opens right away.
                jump2ArticlePage(data);
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                GlobalHelper.logE("Notification", "PaperDataRequest failed!");
            }
        });

        // Delete replies are received but ignored in both cases.
        request.setOnDeleteMsgDataRequestListener(new OnBaseDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {

            }

            @Override
            public void onRequestDataFailed(int code, String msg) {

            }
        });
    }

    private void setItemClickListener() {
        mRefreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header rows, so the header count is subtracted to index
                // mDataList; a tap on a header gives a negative index and is ignored.
                int count = mRefreshLv.getRefreshableView().getHeaderViewsCount();
                if ((position - count) >= 0) {
                    Notification data = mDataList.get(position - count);
                    if (mDataRequest != null) {
                        // A wezeit_jump of -1 opens nothing: an unread item is marked read once
                        // and redrawn. Any other value requests the article by post_id and marks
                        // the item read if it is unread; the redraw for that case happens in
                        // onActivityResult when the article screen returns.
                        if (data.getWezeit_jump() == -1) {
                            if (!"1".equals(data.getIs_read())) {
                                mDataRequest.requestSendMsgReadState(data.getId(), mUser.getUid(), data.getType());
                                data.setIs_read("1");
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mDataRequest.requestPaperDataById(data.getPost_id());
                            GlobalHelper.logD("Notification", "requestPaperDataById");
                            if (!"1".equals(data.getIs_read())) {
                                mDataRequest.requestSendMsgReadState(data.getId(), mUser.getUid(), data.getType());
                                data.setIs_read("1");
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * 下拉刷新自动回弹效果
     */
    private void smoothBackRefreshLv() {
        if (mRefreshLv != null) {
            // Ends the refresh state and scrolls the list back from the pulled position.
            mRefreshLv.onRefreshComplete();
            mRefreshLv.smotthScrollBackBottom();
            GlobalHelper.logD("fresh2 smoothBackRefreshLv");
        }
    }

    private void jump2ArticlePage(Paper data) {
        GlobalHelper.logD("Notification", "jump2ArticlePage");
        Intent intent;
        // Model "3" opens VoiceActivity, "6" opens WereadAskActivity, and any other value, null
        // included, opens NewsActivity; the Paper is passed under "KEY_INTENT_OBJ".
        if ("3".equals(data.getModel())) {
            intent = new Intent(this, VoiceActivity.class);
        } else if ("6".equals(data.getModel())) {
            intent = new Intent(this, WereadAskActivity.class);
        } else {
            intent = new Intent(this, NewsActivity.class);
        }
        intent.putExtra("KEY_INTENT_OBJ", data);
        startActivityForResult(intent, CODE_INTENT_JUMP_TO_NEWS_PAGE);
    }

    /**
     * Request code that lets onActivityResult recognise a return from the article screen.
     */
    private static final int CODE_INTENT_JUMP_TO_NEWS_PAGE = 0x0064;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_INTENT_JUMP_TO_NEWS_PAGE:
                // Redraws on return so that read states changed at tap time are shown.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void pull2RefreshFromTop() {
        // A top refresh restarts at page 1, so its success reply clears the old list.
        mCurPage = 1;
        if (mDataRequest != null) {
            mDataRequest.requestNotificationData(mUser.getUid(), mCurPage);
        }
    }

    @Override
    public void pull2RefreshFromBottom() {
        if (mDataRequest != null) {
            // mCurPage already points one past the last loaded page, so a bottom pull fetches the
            // next page.
            mDataRequest.requestNotificationData(mUser.getUid(), mCurPage);
        }
    }

    @OnClick(R.id.titlebar_left_ib)
    public void clickTitlebarLeftIb() {
        finish();
    }

    private void checkHasData() {
        // Runs after every reply: the no-data label shows with its text when the list is empty and
        // is removed from the layout otherwise.
        if (mDataList == null || mDataList.isEmpty()) {
            findViewById(R.id.no_data_tv).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.no_data_tv)).setText("未有消息");
        } else {
            findViewById(R.id.no_data_tv).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy clears the bound view fields.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
