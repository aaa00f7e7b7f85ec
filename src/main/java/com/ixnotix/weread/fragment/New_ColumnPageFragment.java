/*
 * Shows the papers of one column in a pull-to-refresh list under a title bar whose back button
 * closes the host activity. newInstance puts the type, tag and title into the arguments, and
 * onCreate reads them back into mFragmentType, mTag and classifyColumnName so a recreated fragment
 * keeps them. onCreateView binds the views, builds a ColumnPageAdapter over mDataList and
 * registers the click and response listeners. loadData then sets the title and, a second later,
 * puts the list into its refreshing state. Replies fill mDataList page by page, with page 1
 * replacing the list and being cached under mFragmentType, and clicking an entry opens a reader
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

import java.util.ArrayList;
import java.util.List;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;
import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * @Description: [栏目界面]
 */
public class New_ColumnPageFragment extends BaseRefreshFragment {

    @Bind(R.id.refresh_lv)
    public PullToRefreshListView mRefreshLv;
    @Bind(R.id.titlebar_title_tv)
    public TextView mTitleTv;

    private HomeDataRequest mDataRequest;
    private List<Paper> mDataList = new ArrayList<>();
    private ColumnPageAdapter mAdapter;

    /**
     * Next page to request; starts at 1, moves up by one after each successful page and is set
     * back to 1 by a pull from the top.
     */
    private int mCurPage = 1 ;
    /**
     * Created on the thread that builds the fragment and used only to delay the first refresh in
     * loadData.
     */
    private Handler mHandler = new Handler();
    /**
     * Each fragment's own tag and title, kept in its arguments so that they survive recreation.
     */
    private String mTag,classifyColumnName;
    public static New_ColumnPageFragment newInstance(String type, String tag, String titlename) {
        New_ColumnPageFragment fragment = new New_ColumnPageFragment();
        Bundle args = new Bundle();
        args.putString("KEY_TITLE", titlename);
        // KEY_TYPE is inherited, while the tag and title keys are string literals that onCreate
        // reads back with the same spelling.
        args.putString(KEY_TYPE, type);
        args.putString("KEY_TAG", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments the three fields stay null; mFragmentType and mTag then go into
        // requests as null and the title is left unchanged.
        if (getArguments() != null) {

            mFragmentType = getArguments().getString(KEY_TYPE);
            mTag = getArguments().getString("KEY_TAG");
            classifyColumnName = getArguments().getString("KEY_TITLE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_column_page, null);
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
        // The right button and divider of the shared title bar are hidden on this screen.
        view.findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);
        view.findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
    }

    /**
     * 初始化部件
     */
    public void initWidget() {

        mDataRequest = new HomeDataRequest();
        mAdapter = new ColumnPageAdapter(getActivity(), mDataList);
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
        setDataRequestListener(mDataRequest);
        setupAdapterListener();

    }

    private void setupAdapterListener() {
    }
    public void loadData() {

        if(classifyColumnName!=null)
        {
            //显示当前栏目的名字
            mTitleTv.setText(classifyColumnName);}
        initViewTypeface();
        GlobalHelper.logD( "fresh2 mDataList size: " + mDataList.size());
        // Delayed by 1000 ms after the view is built; the runnable checks mRefreshLv because
        // unbind may have cleared it by then, and loadData itself sends no request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(mRefreshLv!=null){
                    mRefreshLv.setRefreshing(true);
                }
            }
        }, 1000);
    }

    /**
     * 初始化字体
     */
    private void initViewTypeface() {
        TypefaceManager.setPMingTypeface(mTitleTv);
    }

    /**
     * 载入缓存数据
     */
    private void loadCacheData() {

        List<Paper> dataList = CacheManager.getPaperCacheData(getActivity(), mFragmentType);
        if (dataList != null && dataList.size() > 0) {
            mDataList.clear();
            mDataList.addAll(dataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置数据请求处理监听器
     *
     *
     */
    private void setDataRequestListener(HomeDataRequest request) {

        //首页数据请求处理监听器
        request.setOnHomeDataRequestListener(new OnDataRequestListener<List<Paper>>() {
            @Override
            public void onRequestDataSuccess(List<Paper> papers) {

                // Callbacks stop here when isFragmentInvalid returns true, so no list or toast
                // work is done for a fragment in that state.
                if (isFragmentInvalid()) {
                    return;
                }
                // Page 1 replaces the list and overwrites the cache for mFragmentType; later pages
                // only append, so a bottom pull for page 2 adds to page 1 without touching the
                // cache.
                if (mCurPage == 1) {
                    mDataList.clear();
                    CacheManager.savePaperCacheData(getActivity(), papers, mFragmentType);
                }
                mDataList.addAll(papers);
                mAdapter.notifyDataSetChanged();
                // Advanced only on success; after a failure or an empty reply the next pull asks
                // for the same page again.
                mCurPage++;
                smoothBackRefreshLv();
            }

            @Override
            public void onRequestDataFailed(int coce, String msg) {

                if (isFragmentInvalid()) {
                    return;
                }

                // Shows the message text from the failed request as it is.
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

    /**
     * 列表项点击监听
     */
    private void setItemClickListener() {

        mRefreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicks on an empty list, such as on a header row before any data arrives, are
                // ignored.
                if (mDataList == null || mDataList.isEmpty())
                    return;

                int headerCount = mRefreshLv.getRefreshableView().getHeaderViewsCount();
                GlobalHelper.logD( "search2 position: " + position + " count: " + headerCount);

                // Header rows shift ListView positions, so the header count is subtracted; with
                // one header, position 1 opens element 0.
                if (position - headerCount >= 0) {

                    Paper data = mDataList.get(position - headerCount);
                    jump2ArticlePage(data);
                }
            }
        });
    }

    /**
     * 跳转到文章界面
     *
     * @param data
     */
    private void jump2ArticlePage(Paper data) {

        Intent intent;
        // Same model mapping as in the notification list: "3" opens VoiceActivity, "6" opens
        // WereadAskActivity, and anything else, null included, opens NewsActivity.
        if("3".equals(data.getModel())){
            intent = new Intent(getActivity(), VoiceActivity.class);
        }else if("6".equals(data.getModel())){
            intent = new Intent(getActivity(), WereadAskActivity.class);
        }else{
            intent = new Intent(getActivity(), NewsActivity.class);
        }

        intent.putExtra("KEY_INTENT_OBJ", data);
        // Started without expecting a result; onActivityResult is not overridden in this class.
        startActivity(intent);
    }

    /**
     * 结束界面下拉后,弹回原位
     */
    private void smoothBackRefreshLv() {

        // A late reply can arrive after unbind has cleared mRefreshLv, so the reset is skipped
        // then.
        if (mRefreshLv != null) {
            mRefreshLv.onRefreshComplete();
            mRefreshLv.smotthScrollBackBottom();
            GlobalHelper.logD( "fresh2 smoothBackRefreshLv");
        }
    }

    /**
     * 点击评论图标响应
     */
    private void handleClickComment(int position) {
        GlobalHelper.logD( "comment2 handleClickComment position: " + position);
        jump2CommentActivity();
    }

    /**
     * 跳转到评论页面
     */
    private void jump2CommentActivity() {
        Intent intent = new Intent(getActivity(), SimpleFragmentActivity.class);
        intent.putExtra("KEY_FRAGMENT_TYPE", "20");
        startActivity(intent);
    }

    @Override
    public void pull2RefreshFromTop() {

        // The page is reset only when a request object exists, and the request carries
        // mFragmentType and mTag from the arguments.
        if(mDataRequest!=null){
        mCurPage = 1;
        mDataRequest.requestClassifyColumnData(mFragmentType,mTag, mCurPage);
        }
    }

    @Override
    public void pull2RefreshFromBottom() {

        // Requests mCurPage as it stands, which the last successful reply already moved to the
        // next unloaded page.
        if (mDataRequest != null) {
            mDataRequest.requestClassifyColumnData(mFragmentType, mTag, mCurPage);
        }
    }
    @OnClick(R.id.titlebar_left_ib)
    public void clickTitlebarLeftIb(){
        // Closes the host activity, which removes this fragment with it.
        getActivity().finish();
    }
    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

}
