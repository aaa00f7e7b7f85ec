/*
 * Shows a paged list of Paper items for the string passed as the fragment argument, which also
 * serves as the title, cache key and request parameter. On view creation it fills the list from
 * CacheManager, then after one second puts the list into its refreshing state. A pull-down resets
 * the page to 1 and asks HomeDataRequest for author data, and a pull-up asks for the current page.
 * The request listener replaces the rows and rewrites the cache on page 1, appends rows on later
 * pages, and advances mCurPage after each success. Tapping a row opens a voice, ask or news screen
 * chosen by the item's model code.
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

public class AuthorPageFragment extends BaseRefreshFragment {


    @Bind(R.id.titlebar_title_tv)
    public TextView mTitleTv;

    @Bind(R.id.refresh_lv)
    public PullToRefreshListView mRefreshLv;

    private HomeDataRequest mDataRequest;
    private ColumnPageAdapter mAdapter;
    /**
     * Handed to ColumnPageAdapter and changed in place by the cache load and the request listener.
     * Each change is followed by notifyDataSetChanged.
     */
    private List<Paper> mDataList = new ArrayList<Paper>();
    /**
     * The next page to request, starting at 1. A top refresh resets it to 1 and each successful
     * response increments it, so after the first load it is 2 and a bottom pull asks for page 2.
     */
    private int mCurPage = 1;
    /**
     * Posts the delayed refresh start. It binds to the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * The string is stored under KEY_TYPE and is read back into mFragmentType in onCreate.
     */
    public static AuthorPageFragment newInstance(String obj) {
        AuthorPageFragment fragment = new AuthorPageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, obj);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFragmentType = getArguments().getString(KEY_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_column_page, null);
        initView(view);
        initWidget();
        setupListener(view);
        // The order matters: views must be bound and the adapter and listeners set before loadData
        // touches mTitleTv and mAdapter.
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
        mRefreshLv.setOnRefreshListener(new PullToRefreshTopBottomListener());
        mRefreshLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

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
        mTitleTv.setText(mFragmentType);
        initViewTypeface();
        GlobalHelper.logD("fresh2 mDataList size: " + mDataList.size());
        // Cached rows appear at once, and the delayed refresh state follows them.
        loadCacheData();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // onDestroy unbinds and sets mRefreshLv to null, and the posted runnable may run
                // after that, so the null check is needed.
                if (mRefreshLv != null) {
                    mRefreshLv.setRefreshing(true);
                }
            }
        }, 1000);
    }

    private void initViewTypeface() {
        TypefaceManager.setPMingTypeface(mTitleTv);
    }

    private void loadCacheData() {
        List<Paper> list = CacheManager.getPaperCacheData(getActivity(), mFragmentType);
        // An empty or missing cache leaves the current rows untouched rather than clearing them.
        if (list != null && list.size() > 0) {
            mDataList.clear();
            mDataList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setDataRequestListener(HomeDataRequest dataRequest) {
        dataRequest.setOnHomeDataRequestListener(new OnDataRequestListener<List<Paper>>() {

            @Override
            public void onRequestDataSuccess(List<Paper> list) {
                // A response that arrives once isFragmentInvalid reports true is dropped before it
                // touches any views. The same check guards all three callbacks.
                if (isFragmentInvalid()) {
                    return;
                }
                // On page 1 the old rows are replaced and only this first page is written to the
                // cache. Later pages are appended.
                if (mCurPage == 1) {
                    mDataList.clear();
                    CacheManager.savePaperCacheData(getActivity(), list, mFragmentType);
                }
                mDataList.addAll(list);
                mAdapter.notifyDataSetChanged();
                // The page advances only on success, so a failed or empty bottom pull retries the
                // same page next time.
                mCurPage++;
                // All three outcomes end the refresh indicator through smoothBackRefreshLv.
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
                CommonTools.showToast(getActivity(), R.string.has_no_more_data);
                smoothBackRefreshLv();
            }
        });
    }

    private void setItemClickListener() {
        mRefreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDataList == null || mDataList.isEmpty()) {
                    return;
                }
                // Header views shift ListView positions. With one header, position 1 maps to
                // mDataList index 0, and a tap on the header (position 0) gives index -1 and is
                // ignored.
                int count = mRefreshLv.getRefreshableView().getHeaderViewsCount();
                GlobalHelper.logD("search2 position: " + position + " count: " + count);
                if (position - count >= 0) {
                    Paper data = mDataList.get(position - count);
                    jump2ArticlePage(data);
                }
            }
        });
    }

    private void jump2ArticlePage(Paper data) {
        Intent intent;
        // Model "3" opens VoiceActivity and "6" opens WereadAskActivity. Anything else, including
        // a null model, opens NewsActivity. The Paper itself is sent as the KEY_INTENT_OBJ extra.
        if ("3".equals(data.getModel())) {
            intent = new Intent(getActivity(), VoiceActivity.class);
        } else if ("6".equals(data.getModel())) {
            intent = new Intent(getActivity(), WereadAskActivity.class);
        } else {
            intent = new Intent(getActivity(), NewsActivity.class);
        }
        intent.putExtra("KEY_INTENT_OBJ", data);
        startActivity(intent);
    }

    /**
     * Stops the refresh animation and scrolls the list back. It does nothing once the views are
     * unbound.
     */
    private void smoothBackRefreshLv() {
        if (mRefreshLv != null) {
            mRefreshLv.onRefreshComplete();
            mRefreshLv.smotthScrollBackBottom();
            GlobalHelper.logD("fresh2 smoothBackRefreshLv");
        }
    }

    /**
     * The position is only logged. Every call opens the same comment screen.
     */
    private void handleClickComment(int position) {
        GlobalHelper.logD("comment2 handleClickComment position: " + position);
        jump2CommentActivity();
    }

    private void jump2CommentActivity() {
        Intent intent = new Intent(getActivity(), SimpleFragmentActivity.class);
        // Passes fragment type "20" to SimpleFragmentActivity under KEY_FRAGMENT_TYPE.
        intent.putExtra("KEY_FRAGMENT_TYPE", "20");
        startActivity(intent);
    }

    @Override
    public void pull2RefreshFromTop() {
        if (mDataRequest != null) {
            // The page is reset before the call, so AppUtils.getLastDataIdAndTime receives the
            // current list together with page 1.
            mCurPage = 1;
            mDataRequest.requestAuthorData(mFragmentType, mCurPage,AppUtils.getLastDataIdAndTime(mDataList,mCurPage));
        }
    }

    @Override
    public void pull2RefreshFromBottom() {
        if (mDataRequest != null) {
            // Requests mCurPage without changing it. The success callback advances it.
            mDataRequest.requestAuthorData(mFragmentType, mCurPage,AppUtils.getLastDataIdAndTime(mDataList,mCurPage));
        }
    }

    @OnClick(R.id.titlebar_left_ib)
    public void clickTitlebarLeftIb() {
        // Closes the whole host activity, not only this fragment.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Unbinding sets mRefreshLv and mTitleTv to null, which the delayed runnable and
        // smoothBackRefreshLv check for.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
