/*
 * Runs the search screen: a list of hot-search tags at first, then paged paper results with an
 * author header. A search starts from the keyboard's search action or a tapped tag, and calls
 * SearchDataRequest with the keyword and mPageIndex. Its results come back through the listeners
 * set in setupDataRequestListener, which fill mDataList and mNameList in place; the adapters
 * display those same lists. showDataState then picks which result areas to show. initWidget must
 * run before setupListener and loadData, because both use mDataRequest and the adapters without
 * creating them.
 */
package com.ixnotix.weread.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.engine.manager.TypefaceManager;
import com.engine.tools.CommonTools;
import com.engine.tools.NetworkTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.HotSearchAdapter;
import com.ixnotix.weread.adapter.SearchAuthorListAdapter;
import com.ixnotix.weread.adapter.SearhAdapter;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.interfac.search.OnSearchDataRequestListener;
import com.ixnotix.weread.model.AuthorName;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.Tag;
import com.ixnotix.weread.network.SearchDataRequest;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;
import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra that initParams reads as the starting keyword. loadData puts it in the search
     * box but does not start a search.
     */
    public static final String SEARCH_KEY = "keyWord";

    @Bind(R.id.refresh_lv)
    public PullToRefreshListView mRefreshLv;

    @Bind(R.id.search_et)
    public EditText mSearchEdit;

    @Bind(R.id.hot_refresh_lv)
    public ListView mHotSearchLv;

    @Bind(R.id.hot_search_ll)
    public LinearLayout mHotSearchLl;

    @Bind(R.id.titlebar_title_tv)
    public TextView mTitlebarTitleTv;

    @Bind(R.id.label_title_tv)
    public TextView mHotSearchTv;

    @Bind(R.id.search_et_cancel)
    public Button btCancelSearch;

    private LayoutInflater inflater;

    private SearchDataRequest mDataRequest;

    private SearhAdapter mAdapter;

    /**
     * The same list object is held by mAdapter, so it is cleared and appended in place and never
     * reassigned.
     */
    private List<Paper> mDataList = new ArrayList<>();

    /**
     * Held by mAuthorListAdapter for the header author list. It is filled only from the first page
     * of each search.
     */
    private List<AuthorName> mNameList = new ArrayList<>();

    private String mKeyWord;

    /**
     * Page number that the next search request asks for. handleSearchData resets it to 1, and each
     * successful response increments it. Example: a new search sets it to 1; the response clears
     * the lists, bumps it to 2 and appends. A bottom pull then requests page 2, and that response
     * bumps it to 3.
     */
    private int mPageIndex = 1;

    // 作者列表
    private SearchAuthorListAdapter mAuthorListAdapter;

    private ListView headerLv;//header的作者列表

    private TextView headerTvAuthorView;//header作者大类

    private TextView headerTvOpusView;//header作品大类

    private RelativeLayout headerRlLv;//header作者区域

    private View line3;//第三分隔线

    private List<Tag> mHotDataList = new ArrayList<>();

    private HotSearchAdapter mHotAdapter;

    private long mLastTime = 0;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void initWidget() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataRequest = new SearchDataRequest();
        mAdapter = new SearhAdapter(this, mDataList);
        mRefreshLv.setAdapter(mAdapter);
        mHotAdapter = new HotSearchAdapter(this, mHotDataList);
        mHotSearchLv.setAdapter(mHotAdapter);
        AddLvHeader(mRefreshLv);
        mRefreshLv.setLoadingLayoutBgRes(R.color.white);
    }

    // 添加header
    private void AddLvHeader(PullToRefreshListView ptrLv) {
        // The header holds the author list and the category labels, and scrolls inside the result
        // list above the papers.
        View headerView  = View.inflate(this,R.layout.item_search_list_header,null);
        ListView lv = ptrLv.getRefreshableView();
        headerLv = (ListView) headerView.findViewById(R.id.search_author_lv);
        headerTvAuthorView = (TextView)headerView.findViewById(R.id.tv_author);
        headerTvOpusView = (TextView) headerView.findViewById(R.id.tv_opus);
        headerRlLv = (RelativeLayout) headerView.findViewById(R.id.rl_header);
        line3 = headerView.findViewById(R.id.searchline3);
        setHeaderAdapter(headerLv);
        lv.addHeaderView(headerView);
        // The author part stays hidden until showDataState finds authors in a result.
        setHeaderViewVisibility(bGone);
    }

    /**
     * Private codes for setHeaderViewVisibility, not View visibility constants; any other value
     * changes nothing.
     */
    private final int bVisible = 0;
    private final int inVisible = 1;
    private final int bGone = 2;

    /**
     * Changes only the author area and the author label. The works label and line3 are set
     * separately in showDataState.
     */
    private void setHeaderViewVisibility(int visibilityCode) {
        switch (visibilityCode) {
            case bVisible:
                if (headerRlLv != null)
                    headerRlLv.setVisibility(View.VISIBLE);
                if (headerTvAuthorView != null)
                    headerTvAuthorView.setVisibility(View.VISIBLE);

                break;
            case inVisible:
                if (headerRlLv != null)
                    headerRlLv.setVisibility(View.INVISIBLE);
                if (headerTvAuthorView != null)
                    headerTvAuthorView.setVisibility(View.INVISIBLE);
                break;
            case bGone:
                if (headerRlLv != null)
                    headerRlLv.setVisibility(View.GONE);
                if (headerTvAuthorView != null)
                    headerTvAuthorView.setVisibility(View.GONE);
                break;
        }


    }


    // 设置头列表适配器
    private void setHeaderAdapter(ListView headerLv) {

        mAuthorListAdapter = new SearchAuthorListAdapter(this, mNameList);

        headerLv.setAdapter(mAuthorListAdapter);
    }

    @Override
    public void setupListener() {
        // Only pulling up from the end of the list starts a refresh; pull2RefreshFromTop is left
        // empty.
        mRefreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mRefreshLv.setOnItemClickListener(mItemClickListener);
        mRefreshLv.setOnRefreshListener(new PullToRefreshTopBottomListener());
        mRefreshLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                mRefreshLv.smoothScrollFromBottom();
            }
        });

        setupHotSearchLabelListener();
        setupSearchBtnListener();
        setupDataRequestListener();
    }

    @Override
    public void loadData() {
        initTitlebarData();
        initParams();
        // The intent keyword also becomes the highlight term in the adapter, even before any
        // search runs.
        mSearchEdit.setText(mKeyWord);
        mAdapter.setKeyWord(mKeyWord);

        // Hot tags are requested once, only when the network is up; nothing retries them later.
        if (!NetworkTools.isNetworkAvailable(this)) {
            CommonTools.showToast(this, R.string.no_network_notice);
        } else {
            loadHotSearchData();
        }

        // The screen always opens in the hot-tag state, even when a keyword was passed in.
        switch2SearchResultState(false);

        initViewTypeface();
    }

    private void initViewTypeface() {
        TypefaceManager.setPMingTypeface(mTitlebarTitleTv);
        TypefaceManager.setPMingTypeface(mSearchEdit);
        TypefaceManager.setPMingTypeface(mHotSearchTv);

        CustomTypeFaceUtils.setPFRegularTypeFace(headerTvAuthorView);
        CustomTypeFaceUtils.setPFRegularTypeFace(headerTvOpusView);
    }

    private void initTitlebarData() {
        mTitlebarTitleTv.setText("搜 索");
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mKeyWord = intent.getStringExtra(SEARCH_KEY);
        }
    }

    private void setupDataRequestListener() {

        mDataRequest.setOnHotSearchDataRequestListener(
                new OnDataRequestListener<List<Tag>>() {
                    @Override
                    public void onRequestDataSuccess(List<Tag> data) {
                            GlobalHelper.logD("search2 size: "+data.size());
                        // Tags are appended to whatever the list already holds, not used to
                        // replace it.
                        mHotDataList.addAll(data);
                        mHotAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg) {

                    }

                    @Override
                    public void onHasNoData() {

                    }
                });

        mDataRequest.setOnSearchDataRequestListener(
                new OnSearchDataRequestListener<List<Paper>>() {
                    @Override
                    public void onRequestDataSuccess(List<Paper> dataList, List<AuthorName> nameList) {
                        // Page 1 is a fresh search, so the results of the previous keyword are
                        // cleared before appending. If the list view has already been released,
                        // the callback returns here and leaves the loading dialog and lists
                        // untouched.
                        if (mPageIndex == 1) {

                            if (mRefreshLv == null
                                    || mRefreshLv.getRefreshableView() == null)
                                return;
                            mRefreshLv.getRefreshableView().smoothScrollToPosition(0);

                            mDataList.clear();

                            mNameList.clear();
                        }

                        // The page number goes up before the checks below, so a value of 2 at the
                        // check further down means this response was page 1.
                        mPageIndex++;

                        mDataList.addAll(dataList);


                        // Author names are taken only from the first page's response; later pages'
                        // names are ignored. A null or empty list leaves mNameList empty.
                        if (mPageIndex == 2) {
                            if (nameList != null) {
                                if (nameList.size() > 0) {
                                    mNameList.addAll(nameList);
                                }
                            }
                        }

                        showDataState();

                        mAdapter.notifyDataSetChanged();

                        mAuthorListAdapter.notifyDataSetChanged();

                        // A ListView nested inside another list does not size itself, so its
                        // height is recomputed from its rows after each data change.
                        if (headerLv != null)
                            AppUtils.setListViewHeightBasedOnChildren(headerLv);

                        dismissLoadingDialog();

                        // Ends the pull indicator whether the response came from a new search or a
                        // bottom pull.
                        smoothBackRefreshLv();

                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg) {
                        // The lists and mPageIndex stay as they were, so the next bottom pull asks
                        // for the same page again.
                        showDataState();

                        dismissLoadingDialog();

                        smoothBackRefreshLv();
                    }

                    @Override
                    public void onHasNoData() {
                        // A first page with no data clears the previous search's results. On later
                        // pages the pages already shown are kept.
                        if (mPageIndex == 1) {
                            mDataList.clear();

                            mNameList.clear();

                            mAdapter.notifyDataSetChanged();

                            mAuthorListAdapter.notifyDataSetChanged();

                            if (headerLv != null)
                                AppUtils.setListViewHeightBasedOnChildren(headerLv);

                        }

                        // The toast appears only when earlier results are still shown, meaning no
                        // more pages exist. An empty first result is shown by the no-data layout
                        // in showDataState instead.
                        if (!mDataList.isEmpty())

                            CommonTools.showToast(SearchActivity.this, R.string.has_no_data);

                        dismissLoadingDialog();

                        showDataState();

                        smoothBackRefreshLv();
                    }
                });
    }

    private void smoothBackRefreshLv() {
        if (mRefreshLv != null) {
            // Resets the pull-to-refresh state so another bottom pull can trigger the next page.
            mRefreshLv.onRefreshComplete();
            mRefreshLv.smotthScrollBackBottom();
            GlobalHelper.logD("fresh2 smoothBackRefreshLv");
        }
    }

    private void onClickSearch() {
        if (!NetworkTools.isNetworkAvailable(this)) {
            CommonTools.showToast(this, R.string.no_network_notice);
        } else {
            // Hides the no-data message from a previous search before the new result arrives.
            findViewById(R.id.no_data_layout).setVisibility(View.INVISIBLE);
            mKeyWord = mSearchEdit.getText().toString();

            // A keyword of only spaces is rejected, but the untrimmed text is what gets sent. For
            // example, "  poem " is searched with its spaces.
            if (TextUtils.isEmpty(mKeyWord.trim())) {
                CommonTools.showToast(this, R.string.no_search_content_notice);
            } else {
                handleSearchData(mKeyWord);
            }
        }
    }

    /**
     * Switches to the result view before the response arrives, and resets the page to 1 so the
     * first response replaces the old results.
     */
    private void handleSearchData(String key) {
        mAdapter.setKeyWord(key);
        switch2SearchResultState(true);
        mPageIndex = 1;
        if (mDataRequest != null) {
            // The last-item argument is computed from the current list before it is cleared, with
            // page 1 passed in.
            mDataRequest.requestSearchData(key, mPageIndex, AppUtils.getLastDataIdAndTime(mDataList, mPageIndex));
            showLoadingDialog();
            CommonTools.closeInput(this);
        }

        // The analytics event is logged even when no request could be sent.
        MobclickAgent.onEvent(this, "Search");  //搜索
    }

    private void setupHotSearchLabelListener() {
        mHotSearchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The hot list has no header, so the click position indexes mHotDataList directly.
                String tag = mHotDataList.get(position).getName();
                handleClickHotSearchLabel(tag);
            }
        });
    }

    @OnClick(R.id.search_et_cancel)
    public void clickSearchEtCancel() {
        mSearchEdit.setText("");
        leaveSearchResult();
    }

    /**
     * true shows the result list and cancel button and hides the hot-tag area. false does the
     * reverse and also hides the no-data message, which the true branch leaves as it is.
     */
    private void switch2SearchResultState(boolean isResult) {
        if (isResult) {
            mRefreshLv.setVisibility(View.VISIBLE);
            mHotSearchLl.setVisibility(View.GONE);
            btCancelSearch.setVisibility(View.VISIBLE);
        } else {
            mRefreshLv.setVisibility(View.GONE);
            findViewById(R.id.no_data_layout).setVisibility(View.GONE);
            mHotSearchLl.setVisibility(View.VISIBLE);
            btCancelSearch.setVisibility(View.GONE);
        }
    }

    private boolean isHotVisible() {
        return mHotSearchLl.getVisibility() == View.VISIBLE;
    }

    private void handleClickHotSearchLabel(String label) {
        if (!NetworkTools.isNetworkAvailable(this)) {
            CommonTools.showToast(this, R.string.no_network_notice);
        } else {
            mKeyWord = label;
            mSearchEdit.setText(mKeyWord);
            // Puts the cursor after the tag text in the box.
            mSearchEdit.setSelection(mKeyWord.length());
            handleSearchData(mKeyWord);
        }
    }

    private void setupSearchBtnListener() {
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textview, int actionId, KeyEvent event) {
                GlobalHelper.logD("wezeit2 search2 search");
                // Returning false keeps the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//搜索键
                    onClickSearch();
                }
                return false;
            }
        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {//动态搜索没做

            }
        });
    }

    @OnClick(R.id.titlebar_left_ib)
    public void clickTitleLeftIb() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Acts only while results are showing. Clearing both lists keeps stale results from appearing
     * if the result list becomes visible again before a new response.
     */
    private void leaveSearchResult() {
        if (mRefreshLv.getVisibility() == View.VISIBLE) {
            mNameList.clear();
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            mAuthorListAdapter.notifyDataSetChanged();
            switch2SearchResultState(false);
        }
    }

    private void loadHotSearchData() {
        if (mDataRequest != null) {
            mDataRequest.requestHotSearchData();
        }
    }

    /**
     * Runs only while the result list is visible. With no papers and no authors, the result area
     * is hidden and the no-data layout shown. With authors only, the author header is shown and
     * the works label and line3 are hidden. With papers only, the author header is hidden and the
     * works label shown. With both, everything is shown.
     */
    private void showDataState() {
        if (mRefreshLv != null && mRefreshLv.getVisibility() == View.VISIBLE) {

            if (mDataList.size() < 1 && mNameList.size() < 1) {

                findViewById(R.id.search_result_ll).setVisibility(View.INVISIBLE);
                findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
            } else {

                if (mDataList.size() < 1) {      //没有作品
                    findViewById(R.id.search_result_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_layout).setVisibility(View.INVISIBLE);
                    headerTvOpusView.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);
                    setHeaderViewVisibility(bVisible);
                } else if (mNameList.size() < 1) {          //没有作者
                    findViewById(R.id.search_result_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_layout).setVisibility(View.INVISIBLE);
                    headerTvOpusView.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    setHeaderViewVisibility(bGone);
                } else {    //都有
                    findViewById(R.id.search_result_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_layout).setVisibility(View.INVISIBLE);
                    headerTvOpusView.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    setHeaderViewVisibility(bVisible);
                }
            }
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> av, View view, int position, long id) {

            // The click position counts header rows as well, so it is shifted by the header count.
            // For example, with a count of 1, position 1 maps to paper 0. Positions below the
            // count are header taps and are ignored.
            int count = mRefreshLv.getRefreshableView().getHeaderViewsCount();
            GlobalHelper.logD("search2 position: "+position+" count: "+count);
            if (position - count >= 0) {

                clickItem(position - count);
            }

        }
    };

    private void clickItem(int pos) {
        // Positions past the data, such as a footer row, are ignored.
        if (pos < mDataList.size()) {
            Paper data = mDataList.get(pos);
            jump2ArticlePage(data);
        }
    }

    private void jump2ArticlePage(Paper data) {
        Intent intent;

        // model "3" opens VoiceActivity and "6" opens WereadAskActivity; any other value,
        // including null, opens NewsActivity.
        if ("3".equals(data.getModel())) {
            intent = new Intent(this, VoiceActivity.class);
        } else if ("6".equals(data.getModel())) {
            //答问
            intent = new Intent(this, WereadAskActivity.class);
        } else {
            intent = new Intent(this, NewsActivity.class);
        }
        // The whole Paper goes to the target screen under this extra key.
        intent.putExtra("KEY_INTENT_OBJ", data);
        startActivity(intent);
    }

    @Override
    public void pull2RefreshFromTop() {

    }

    @Override
    public void pull2RefreshFromBottom() {
        if (mDataRequest != null) {
            // mPageIndex already points at the next page after the last success, and the keyword
            // is the one last searched, not what the box now holds.
            mDataRequest.requestSearchData(
                    mKeyWord,
                    mPageIndex,
                    AppUtils.getLastDataIdAndTime(mDataList, mPageIndex));
        }
    }

    @Override
    protected void onDestroy() {
        // The views are released before the activity goes away. A search response that arrives
        // later finds mRefreshLv null; the first-page path and smoothBackRefreshLv check for that.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
