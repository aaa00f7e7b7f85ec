/*
 * Shows a pull-up list of papers requested with type "6" through HomeDataRequest and drawn by
 * WereadAskAdapter over one shared list. onCreateView binds views, creates the request object,
 * registers the list and request listeners, then asks for the first page; the order matters
 * because setupListener and loadData both use mDataRequest and refreshLv. Every request outcome,
 * whether success, failure or no more data, ends the refresh animation and updates the empty-state
 * text. Tapping a row opens a detail screen picked by the paper's model, started for a result.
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
import com.ixnotix.weread.adapter.WereadAskAdapter;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;
import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Paged list. mCurPage is the next page to request: page 1 replaces the list, and later
 * pages are appended to it.
 */
public class WereadAskFragment extends BaseRefreshFragment {

    /**
     * Request code sent with every launch from jump2ArticlePage.
     */
    public static final int CODE_JUMP_2_ARTICLE_DETAIL_PAGE = 100;
    private int mCurPage = 1;
    /**
     * Static, so all instances of this fragment and their adapters share one list that outlives
     * each instance; the adapter is given this same list and only needs notifyDataSetChanged after
     * edits.
     */
    private static List<Paper> mDataList = new ArrayList<Paper>();
    private WereadAskAdapter mAdapter;
    private HomeDataRequest mDataRequest;
    /**
     * Index in mDataList of the paper last tapped, set just before its detail screen opens.
     */
    private int mOpenedIndex;

    @Bind(R.id.refresh_lv) public PullToRefreshListView refreshLv;
    @Bind(R.id.no_data_tv) public TextView noDataTv;


    public static WereadAskFragment newInstance(String type) {
        return new WereadAskFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_common_list,null);
        // initView binds refreshLv and initWidget creates mDataRequest; both must run before
        // setupListener and loadData use them.
        initView(view);
        initWidget();
        setupListener(view);
        loadData(view);
        return view;
    }


    private void loadData(View view) {
        // The third argument is worked out by AppUtils from the current list and page.
        mDataRequest.requestWrAskListData("6",mCurPage, AppUtils
                .getLastDataIdAndTime(mDataList, mCurPage));
    }

    private void setDataRequestListener(HomeDataRequest dataRequest) {
        GlobalHelper.logD("MyFavoriteListFragment_setDataRequestListener:请求data");
        dataRequest.setOnFavorityDataRequestListener(new OnDataRequestListener<List<Paper>>() {
            @Override
            public void onRequestDataSuccess(List<Paper> paperList) {
                GlobalHelper.logD("MyFavoriteListFragment_setDataRequestListener:请求收藏成功!");
                if (mCurPage == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(paperList);
                // The page advances only on success, so a failed or empty request asks for the
                // same page on the next pull; after pages 1 and 2 load, mCurPage is 3.
                mCurPage++;
                mAdapter.notifyDataSetChanged();
                smoothBackRefreshLv();
                checkHasData();
            }

            @Override
            public void onRequestDataFailed(int coce, String msg) {
                // The list and mCurPage stay as they were, so earlier rows remain on screen.
                CommonTools.showToast(getActivity(), R.string.please_check_network);
                smoothBackRefreshLv();
                checkHasData();
            }

            @Override
            public void onHasNoData() {
                CommonTools.showToast(getActivity(), R.string.has_no_more_data);
                smoothBackRefreshLv();
                checkHasData();
            }
        });

        // Add/remove answers are only logged; the list is not changed.
        dataRequest.setOnAddRemoveFavorityDataRequestListener(new OnBaseDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                GlobalHelper.logD("favorite2 onRequestDataSuccess success");
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                GlobalHelper.logD("favorite2 onRequestDataFailed code: " + code + " msg: " + msg);
            }
        });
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

    private void smoothBackRefreshLv() {
        // Responses can arrive after onDestroyView has nulled refreshLv, so the call is skipped
        // then.
        if (refreshLv != null) {
            refreshLv.onRefreshComplete();
            refreshLv.smotthScrollBackBottom();
            GlobalHelper.logD("fresh2 smoothBackRefreshLv");
        }
    }

    private void setItemClickListener() {
        refreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GlobalHelper.logD("favorite2 onItemClick position: " + position);
                int headerViewCount = refreshLv.getRefreshableView().getHeaderViewsCount();
                // Header rows shift adapter positions: with one header, tapping position 1 gives
                // index 0, and a tap on the header itself gives a negative index and is ignored.
                int truePosition = position - headerViewCount;
                if (truePosition >= 0) {
                    Paper data = mDataList.get(truePosition);
                    mOpenedIndex = truePosition;
                    jump2ArticlePage(data);
                }
            }
        });
    }

    private void jump2ArticlePage(Paper data) {
        Intent intent;
        // "3" opens VoiceActivity, "6" WereadAskActivity, and anything else, a null model included
        // since equals is called on the literal, opens NewsActivity.
        if ("3".equals(data.getModel())) {
            intent = new Intent(getActivity(), VoiceActivity.class);
        } else if("6".equals(data.getModel())){
            intent = new Intent(getActivity(), WereadAskActivity.class);
        }else {
            intent = new Intent(getActivity(), NewsActivity.class);
        }

        // The whole Paper travels as an extra under this key, which putExtra accepts only for
        // Serializable or Parcelable values.
        intent.putExtra("KEY_INTENT_OBJ", data);
        startActivityForResult(intent, CODE_JUMP_2_ARTICLE_DETAIL_PAGE);
    }

    private void checkHasData() {
        // Like refreshLv, noDataTv is null once onDestroyView has unbound it.
        if (noDataTv == null) {
            return;
        }
        if (mDataList != null && !mDataList.isEmpty()) {
            noDataTv.setVisibility(View.GONE);
        } else {
            noDataTv.setVisibility(View.VISIBLE);
            noDataTv.setText("没有文章");
        }
    }

    private void initWidget() {
        mDataRequest = new HomeDataRequest();
    }

    private void initView(View view) {
        // Must run before anything touches refreshLv or noDataTv, which stay null until bound.
        ButterKnife.bind(this, view);
        mAdapter = new WereadAskAdapter(getActivity(), mDataList);
        refreshLv.setAdapter(mAdapter);
        // Only pulling from the end of the list is enabled.
        refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    protected void pull2RefreshFromTop() {
        // Back to page 1 so the next success clears the list instead of appending to it.
        mCurPage = 1;
        mDataRequest.requestWrAskListData("6", mCurPage, AppUtils
                .getLastDataIdAndTime(mDataList, mCurPage));
    }

    @Override
    protected void pull2RefreshFromBottom() {
        // mCurPage already names the next unloaded page, so no increment happens here; the success
        // callback does it.
        mDataRequest.requestWrAskListData("6", mCurPage, AppUtils
                .getLastDataIdAndTime(mDataList, mCurPage));
    }



    @Override
    public void onDestroyView() {
        // Unbinding nulls refreshLv and noDataTv, which smoothBackRefreshLv and checkHasData test
        // before use.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
