/*
 * Shows the user's favorited articles in a pull-to-refresh list, loaded page by page through a
 * HomeDataRequest whose callbacks append into a list the FavoriteAdapter also displays.
 * onCreateView binds the views, creates the request and registers its listeners before it asks for
 * the first page, so the results have a listener to arrive at. pull2RefreshFromTop resets to page
 * 1, which makes the next success replace the list, and pull2RefreshFromBottom asks for the page
 * after the last one loaded. Tapping an item opens a detail screen chosen by the paper's model. On
 * return, the item is dropped if the local database no longer marks it as a favorite. Deleting
 * through the adapter removes the item from the list, the server and the database.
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
import com.engine.tools.AnalyzeTools;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.MyFavoriteCommentActivity;
import com.ixnotix.weread.activity.NewsActivity;
import com.ixnotix.weread.activity.VoiceActivity;
import com.ixnotix.weread.activity.WereadAskActivity;
import com.ixnotix.weread.adapter.FavoriteAdapter;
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
 * 我的收藏
 */
public class FavoriteListFragment extends BaseRefreshFragment {
    public static FavoriteListFragment newInstance(String title) {
        return new FavoriteListFragment();
    }

    //====================== 额外变量 =========================
    public final static int CODE_JUMP_2_ARTICLE_DETAIL_PAGE = 100;

    /**
     * ButterKnife.bind in initView fills this field and unbind in onDestroyView clears it. Code
     * that can run after the view is gone must check it for null.
     */
    @Bind(R.id.refresh_lv)
    public PullToRefreshListView refreshLv;
    @Bind(R.id.no_data_tv)
    public TextView noDataTv;

    private HomeDataRequest mDataRequest;
    /**
     * Static, so every instance of this fragment shares this one list and it outlives
     * onDestroyView. The adapter reads this same list, so each change here is followed by
     * notifyDataSetChanged.
     */
    private static List<Paper> mDataList = new ArrayList<>();

    /**
     * Next page to request. It starts at 1 and goes up only after a successful load, so a failed
     * or empty request leaves it unchanged and the next bottom pull asks for the same page again.
     */
    private int mCurFavoritePage = 1;

    private FavoriteAdapter favoriteAdapter;

    /**
     * Index in mDataList of the item that was last opened; handleFavoriteDataWhenActivityBack
     * reads it.
     */
    private int mOpenedIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_list, null);
        initView(view);
        initWidget();
        setupListener(view);
        // The order matters: initWidget creates mDataRequest, and setupListener attaches its
        // listeners, before this first request goes out.
        loadData(view);
        return view;
    }

    /**
     * 获取数据
     */
    private void loadData(View view) {
        mDataRequest.requestFavorityData(AppUtils.getUid(getActivity()), mCurFavoritePage);
    }

    /**
     * 设置数据请求监听
     */
    private void setDataRequestListener(HomeDataRequest request) {
        GlobalHelper.logD("MyFavoriteListFragment_setDataRequestListener:请求data");
        request.setOnFavorityDataRequestListener(new OnDataRequestListener<List<Paper>>() {
            @Override
            public void onRequestDataSuccess(List<Paper> data) {
                GlobalHelper.logD("MyFavoriteListFragment_setDataRequestListener:请求收藏成功!");
                // Page 1 means a fresh load, so old items are cleared. For example, after a top
                // pull resets the page, the next success replaces the list and leaves the page at
                // 2.
                if (mCurFavoritePage == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(data);
                mCurFavoritePage ++;
                //更新界面
                favoriteAdapter.notifyDataSetChanged();
                // Each of the three outcomes calls this, so the refresh indicator is dismissed and
                // the empty-state text updated whatever the result.
                smoothBackRefreshLv();
                checkHasData();
            }

            @Override
            public void onRequestDataFailed(int coce, String msg) {
                GlobalHelper.logE("MyFavoriteListFragment_setDataRequestListener:" + msg);
                // On failure the current list is kept as it is; only the indicator and the
                // empty-state text are updated.
                CommonTools.showToast(getActivity(), R.string.please_check_network);
                smoothBackRefreshLv();
                checkHasData();
            }

            @Override
            public void onHasNoData() {
                GlobalHelper.logE("MyFavoriteListFragment_setDataRequestListener:...has no data...");
                CommonTools.showToast(getActivity(), R.string.has_no_more_data);
                smoothBackRefreshLv();
                checkHasData();
            }
        });
        // 增加或者删除收藏监听
        request.setOnAddRemoveFavorityDataRequestListener(new OnBaseDataRequestListener<String>() {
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

    /**
     * 设置监听
     */
    private void setupListener(View view) {
        // 刷新监听
        refreshLv.setOnRefreshListener(new PullToRefreshTopBottomListener());
        refreshLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                refreshLv.smoothScrollFromBottom();
            }
        });

        // 点击监听
        setItemClickListener();
        // This must run after initWidget, because it attaches listeners to mDataRequest.
        setDataRequestListener(mDataRequest);
    }

    private void smoothBackRefreshLv() {
        // refreshLv is null once onDestroyView has unbound the views, and a network callback can
        // still arrive after that.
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
                // List positions count header views, so those are subtracted. With one header,
                // tapping position 3 opens mDataList index 2. A tap on the header gives a negative
                // index and is ignored.
                int index = position - refreshLv.getRefreshableView().getHeaderViewsCount();
                if (index >= 0) {
                    // 跳转至文章详情
                    Paper data = mDataList.get(index);
                    mOpenedIndex = index;
                    jump2ArticlePage(data);
                }
            }
        });
    }

    private void jump2ArticlePage(Paper data) {
        Intent intent = null;
        // The model string picks the screen: "3" opens VoiceActivity, "6" opens WereadAskActivity,
        // and any other value, null included, opens NewsActivity.
        if ("3".equals(data.getModel())) { //音频
            intent = new Intent(getActivity(), VoiceActivity.class);
        } else if ("6".equals(data.getModel())) { //问政
            intent = new Intent(getActivity(), WereadAskActivity.class);
        } else { //普通Article
            intent = new Intent(getActivity(), NewsActivity.class);
        }
        intent.putExtra("KEY_INTENT_OBJ", data);
        // It is started for a result so that onActivityResult can recheck the favorite state when
        // the user comes back.
        startActivityForResult(intent, CODE_JUMP_2_ARTICLE_DETAIL_PAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; any result code, including a cancel, triggers the
        // recheck.
        if (requestCode == CODE_JUMP_2_ARTICLE_DETAIL_PAGE) {
            handleFavoriteDataWhenActivityBack();
        }
    }

    private void handleFavoriteDataWhenActivityBack() {
        if (mDataList != null && ! mDataList.isEmpty()) {
            // Assumes mOpenedIndex still points at the item that was opened. The local database
            // decides whether that article is still a favorite.
            Paper data = mDataList.get(mOpenedIndex);
            if (! DBMananger.isPaperFavoritedById(getActivity(), data.getId())) { //文章取消收藏
                // Removing by index shifts the later items down one place, and
                // notifyDataSetChanged redraws the list to match.
                mDataList.remove(mOpenedIndex);
                favoriteAdapter.notifyDataSetChanged();
            }
        }
    }

    private void checkHasData() {
        // Callbacks may arrive after onDestroyView, when unbind has set noDataTv to null.
        if (noDataTv == null) {
            return;
        }
        // The text is shown only when no items are loaded, for example when the first page fails
        // or returns nothing.
        if (mDataList != null && ! mDataList.isEmpty()) {
            noDataTv.setVisibility(View.GONE);
        } else {
            noDataTv.setVisibility(View.VISIBLE);
            noDataTv.setText("未有收藏");
        }
    }

    /**
     * 初始化部件
     */
    private void initWidget() {
        mDataRequest = new HomeDataRequest();
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        ButterKnife.bind(this, view);
        // The adapter is given mDataList itself, so additions and removals on that list appear
        // after notifyDataSetChanged.
        favoriteAdapter = new FavoriteAdapter(getActivity(), mDataList, mFavoriteListener);
        refreshLv.setAdapter(favoriteAdapter);
        // Only pulling from the end of the list is enabled.
        refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    private FavoriteAdapter.IFavorite mFavoriteListener = new FavoriteAdapter.IFavorite() {
        @Override
        public void onDeleteItem(int index) {
            // An index at or past the end is ignored. The removed Paper supplies the id for the
            // server, database and analytics calls. The server call is skipped when
            // MyFavoriteCommentActivity.mDataRequest is null, but the database delete still runs.
            if (mDataList != null && mDataList.size() > index) {
                Paper data = mDataList.remove(index);
                favoriteAdapter.notifyDataSetChanged();
                //从服务器上删除
                if (MyFavoriteCommentActivity.mDataRequest != null) {
                    MyFavoriteCommentActivity.mDataRequest.requestAddRemoveFavorityData(
                            AppUtils.getUid(getActivity()),
                            data.getId(), data.getModel(), false);
                }
                //从数据库里删除
                DBMananger.deleteFavoriteFromDb(getActivity(), data.getId());
                //统计
                AnalyzeTools.analyzeFavorite(getActivity(), data.getId(), false);
            }
        }
    };

    /**
     * 刷新顶部
     */
    @Override
    protected void pull2RefreshFromTop() {
        // Resetting to 1 makes the success callback clear the list before it adds the fresh page.
        mCurFavoritePage = 1;
        mDataRequest.requestFavorityData(AppUtils.getUid(getActivity()), mCurFavoritePage);
    }

    /**
     * 刷新底部
     */
    @Override
    protected void pull2RefreshFromBottom() {
        // Requests whatever page the last successful load left in mCurFavoritePage.
        mDataRequest.requestFavorityData(AppUtils.getUid(getActivity()), mCurFavoritePage);
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets refreshLv and noDataTv to null, which is why smoothBackRefreshLv and
        // checkHasData check them first.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
