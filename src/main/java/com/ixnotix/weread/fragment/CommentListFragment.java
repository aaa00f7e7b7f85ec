/*
 * Lists the comments for the uid that AppUtils returns, with pull-up paging, and opens the
 * commented article on tap. onCreateView binds the views, builds the request and adapter, attaches
 * listeners, and asks for page 1. Each comment answer replaces the list on page 1 and appends
 * otherwise, then ends the refresh and toggles the empty-state label. A tap first fetches the
 * article by its post id, and the paper listener then opens the reader screen chosen by the
 * paper's model.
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
import com.ixnotix.weread.adapter.MyCommentAdapter;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.MyComment;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;
import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CommentListFragment extends BaseRefreshFragment {

    @Bind(R.id.refresh_lv)
    public PullToRefreshListView refreshLv;
    @Bind(R.id.no_data_tv)
    public TextView noDataTv;

    private MyCommentAdapter myCommentAdapter;

    /**
     * Static, so one list backs every instance and keeps its comments across fragment recreation.
     * mCurCommentPage belongs to each instance and starts at 1, so the first successful answer of
     * a new instance clears the old entries.
     */
    private static List<MyComment> mDataList = new ArrayList<MyComment>();

    private HomeDataRequest mDataRequest;

    /**
     * Next comment page to request. Only a success advances it, so after a failure or a no-data
     * answer the next pull asks for the same page again.
     */
    private int mCurCommentPage = 1;

    /**
     * The type argument is not stored, and every call yields the same kind of fragment.
     */
    public static CommentListFragment newInstance(String type) {
        return new CommentListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_list, null);
        initView(view);
        initWidget();
        setupListener(view);
        loadData(view);
        return view;
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);
    }

    private void initWidget() {
        mDataRequest = new HomeDataRequest();
        myCommentAdapter = new MyCommentAdapter(getActivity(), mDataList);
        // The avatar of the locally stored user is handed to the adapter for the comment rows.
        myCommentAdapter.setHeaderUrl(DBMananger.getUserData(getActivity()).getAvatar());
        refreshLv.setAdapter(myCommentAdapter);
        // Only the pull-from-end gesture is enabled, so the user gets more pages by pulling up at
        // the bottom.
        refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    private void setupListener(View view) {
        refreshLv
                .setOnRefreshListener(new PullToRefreshTopBottomListener());
        refreshLv
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        refreshLv.smoothScrollFromBottom();
                    }
                });
        setItemClickListener();
        setDataRequestListener(mDataRequest);
    }

    private void setDataRequestListener(HomeDataRequest dataRequest) {
        GlobalHelper.logD("CommentListFragment_setDataRequestListener:...request  data...");
        //请求评论列表
        dataRequest
                .setOnMyCommentDataRequestListener(new OnDataRequestListener<List<MyComment>>() {
                    @Override
                    public void onRequestDataSuccess(List<MyComment> result) {
                        GlobalHelper.logD("CommentListFragment_setDataRequestListener:请求评论成功!");
                        // Example: a fresh instance gets 15 comments on page 1, so the list is
                        // cleared and holds 15, and the page moves to 2. Page 2 adds 15 more, for
                        // 30.
                        if (mCurCommentPage == 1) {
                            mDataList.clear();
                        }
                        mDataList.addAll(result);
                        myCommentAdapter.notifyDataSetChanged();
                        mCurCommentPage++;
                        smoothBackRefreshLv();
                        checkHasData();
                    }

                    @Override
                    public void onRequestDataFailed(int coce, String msg) {
                        GlobalHelper.logD("CommentListFragment_setDataRequestListener:" + msg);
                        // The server message goes only to the log. The user sees a fixed network
                        // hint.
                        CommonTools.showToast(getActivity(), R.string.please_check_network);
                        smoothBackRefreshLv();
                        checkHasData();
                    }

                    @Override
                    public void onHasNoData() {
                        GlobalHelper.logE("CommentListFragment_setDataRequestListener:...has no data...");
                        CommonTools.showToast(getActivity(),
                                R.string.has_no_more_data);
                        smoothBackRefreshLv();
                        checkHasData();
                    }
                });
        // 请求文章详情
        dataRequest.setOnPaperDataRequestListener(new OnBaseDataRequestListener<Paper>() {
            @Override
            public void onRequestDataSuccess(Paper paper) {
                // The article opens only after the by-id request succeeds, and only while the
                // fragment is still on its screen. A failure is ignored, and the user stays on the
                // list.
                if (isFragmentInvalid()) {
                    return;
                }
                jump2ArticlePage(paper);
            }

            @Override
            public void onRequestDataFailed(int code, String message) {
            }
        });
    }

    private void setItemClickListener() {
        refreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // Positions include header views. With one header, position 2 reads
                // mDataList.get(1), and the header itself gives -1 and is skipped.
                int headerCount = refreshLv.getRefreshableView()
                        .getHeaderViewsCount();

                if ((position - headerCount) >= 0) {
                    MyComment data = mDataList.get((position - headerCount));
                    if (mDataRequest != null) {
                        // The article is not opened here. The answer to the by-id request reaches
                        // the paper listener set in setDataRequestListener, and that listener
                        // opens it.
                        mDataRequest.requestPaperDataById(data.getPost_id());
                    }
                }

            }
        });
    }

    private void jump2ArticlePage(Paper data) {
        Intent intent = null;

        // Model "3" picks the voice screen, "6" the Q&A screen, and anything else, null included,
        // the news screen.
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
        if (refreshLv != null) {
            // Runs after success, failure and no-data answers alike. The null check skips this
            // once the views are unbound.
            refreshLv.onRefreshComplete();
            refreshLv.smotthScrollBackBottom();
            GlobalHelper.logD("fresh2 smoothBackRefreshLv");
        }
    }

    private void loadData(View view) {
        // Requests comments for the uid at mCurCommentPage, which is 1 on a fresh instance.
        mDataRequest.requestMyCommentData(AppUtils.getUid(getActivity()), mCurCommentPage);
    }

    /**
     * 检测是否有评论
     */
    private void checkHasData() {
        // Null and empty both show the "未有评论" label. Any data hides it. An answer after
        // onDestroyView finds noDataTv unbound and leaves it.
        if (noDataTv == null) {
            return;
        }
        if (mDataList == null) {
            noDataTv.setVisibility(View.VISIBLE);
            noDataTv.setText("未有评论");
        } else if (mDataList.isEmpty()) {
            noDataTv.setVisibility(View.VISIBLE);
            noDataTv.setText("未有评论");
        } else {
            noDataTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void pull2RefreshFromTop() {
        // Resetting to 1 makes the next success replace the list rather than append to it.
        mCurCommentPage = 1;
        mDataRequest.requestMyCommentData(AppUtils.getUid(getActivity()), mCurCommentPage);
    }

    @Override
    protected void pull2RefreshFromBottom() {
        mDataRequest.requestMyCommentData(AppUtils.getUid(getActivity()), mCurCommentPage);

    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls refreshLv and noDataTv. The null checks in smoothBackRefreshLv and
        // checkHasData rely on this when answers arrive late.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
