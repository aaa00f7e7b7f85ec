/*
 * Lists the user's comments, requested page by page via requestWrcommentData and drawn by
 * WrCommentAdapter over one static list shared by all instances. onCreateView binds views, builds
 * the request object and adapter, registers listeners, then asks for the first page; each step
 * uses what the one before set up. Tapping a comment opens nothing at once: it requests the paper
 * by the comment's post id, and the paper listener opens the matching detail screen when that
 * answer arrives. Each comment-list outcome ends the refresh animation and refreshes the
 * empty-state text.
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

import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.NewsActivity;
import com.ixnotix.weread.activity.VoiceActivity;
import com.ixnotix.weread.activity.WereadAskActivity;
import com.ixnotix.weread.adapter.WrCommentAdapter;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.MyComment;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HomeDataRequest;

import java.util.ArrayList;
import java.util.List;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;
import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class WrCommentListFragment extends  BaseRefreshFragment {

    private HomeDataRequest mDataRequest;
    private WrCommentAdapter myCommentAdapter;
    /**
     * Next page to request; starts at 1 for each new instance and grows by one after each
     * successful load.
     */
    private int mCurCommentPage = 1;
    @Bind(R.id.no_data_tv) public TextView noDataTv;
    @Bind(R.id.refresh_lv) public PullToRefreshListView refreshLv;



    /**
     * Static, so it outlives the fragment; a new instance first shows what an earlier one left
     * until its page-1 answer clears it.
     */
    private static List<MyComment> mDataList = new ArrayList<MyComment>();

    public static WrCommentListFragment newInstance(String type) {
        return new WrCommentListFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_common_list,null);
        initView(view);
        initWidget();
        setupListener(view);
        loadData(view);
        return view;
    }
    private void initView(View view) {
        // Must run before initWidget, which sets the adapter and mode on refreshLv.
        ButterKnife.bind(this, view);
    }

    private void initWidget() {
        mDataRequest = new HomeDataRequest();
        // The adapter reads mDataList itself, so edits show after notifyDataSetChanged.
        myCommentAdapter = new WrCommentAdapter(getActivity(), mDataList);
        refreshLv.setAdapter(myCommentAdapter);
        // Pull gestures are switched off in this mode.
        refreshLv.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void setupListener(final View view) {
        refreshLv.setOnRefreshListener(new PullToRefreshTopBottomListener());
        refreshLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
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
        dataRequest.setOnMyCommentDataRequestListener(new OnDataRequestListener<List<MyComment>>() {
            @Override
            public void onRequestDataSuccess(List<MyComment> commentList) {
                GlobalHelper.logD("CommentListFragment_setDataRequestListener:请求评论成功!");
                // Page 1 replaces the shared list and later pages append; after page 1 loads,
                // mCurCommentPage becomes 2.
                if (mCurCommentPage == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(commentList);
                myCommentAdapter.notifyDataSetChanged();
                mCurCommentPage++;
                smoothBackRefreshLv();
                checkHasData();
            }

            @Override
            public void onRequestDataFailed(int coce, String msg) {
                // The page counter is left as is, so the same page is asked for again later.
                GlobalHelper.logD("CommentListFragment_setDataRequestListener:" + msg);
                CommonTools.showToast(getActivity(), R.string.please_check_network);
                smoothBackRefreshLv();
                checkHasData();
            }

            @Override
            public void onHasNoData() {
                // The list keeps its rows; checkHasData shows the empty text only when it holds
                // none.
                GlobalHelper.logE("CommentListFragment_setDataRequestListener:...has no data...");
                CommonTools.showToast(getActivity(), R.string.has_no_more_data);
                smoothBackRefreshLv();
                checkHasData();
            }
        });

        // Completes an item tap by opening the fetched paper, unless the fragment has left its
        // screen meanwhile. A failure shows the network prompt, and nothing opens.
        dataRequest.setOnPaperDataRequestListener(new OnBaseDataRequestListener<Paper>() {
            @Override
            public void onRequestDataSuccess(Paper paper) {
                if (isFragmentInvalid()) {
                    return;
                }
                jump2ArticlePage(paper);
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                // Only a toast; nothing opens for that tap.
                CommonTools.showToast(getActivity(), R.string.please_check_network);
            }
        });
    }

    private void setItemClickListener() {
        refreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerViewCount = refreshLv.getRefreshableView().getHeaderViewsCount();
                // Positions count header rows, so one header turns position 1 into index 0; a
                // negative index means a header was tapped and nothing is requested.
                int truePosition = position - headerViewCount;
                if (truePosition >= 0) {
                    MyComment data = mDataList.get(truePosition);
                    if (mDataRequest != null) {
                        // The answer comes back through the paper listener registered in
                        // setDataRequestListener, which then calls jump2ArticlePage.
                        mDataRequest.requestPaperDataById(data.getPost_id());
                    }
                }
            }
        });
    }

    private void jump2ArticlePage(Paper data) {
        Intent intent ;
        // "3" goes to VoiceActivity, "6" to WereadAskActivity, anything else, null included, to
        // NewsActivity.
        if ("3".equals(data.getModel())) {
            intent = new Intent(getActivity(), VoiceActivity.class);
        } else if("6".equals(data.getModel())){
            intent = new Intent(getActivity(), WereadAskActivity.class);
        }else {
            intent = new Intent(getActivity(), NewsActivity.class);

        }
        intent.putExtra("KEY_INTENT_OBJ", data);

        // Started without a request code, so no result comes back to this fragment.
        startActivity(intent);
    }

    private void smoothBackRefreshLv() {
        // Skipped when onDestroyView has already nulled refreshLv.
        if (refreshLv != null) {
            refreshLv.onRefreshComplete();
            refreshLv. smotthScrollBackBottom();
            GlobalHelper.logD("fresh2 smoothBackRefreshLv");
        }
    }


    private void loadData(View view) {
        // Asks for page mCurCommentPage, which is 1 on a fresh instance.
        mDataRequest.requestWrcommentData(mCurCommentPage);
    }

    private void checkHasData() {
        // A null list and an empty list show the same empty-state text. An answer after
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
        // Reset so the next success replaces the list.
        mCurCommentPage = 1;
        mDataRequest.requestWrcommentData(mCurCommentPage);
    }

    @Override
    protected void pull2RefreshFromBottom() {
        // Ends the refresh indicator without requesting another page.
        refreshLv.onRefreshComplete();
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound views, which the listener callbacks check before touching them.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
