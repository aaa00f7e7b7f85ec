/*
 * Shows one category of content as a grid with a tappable header, filling it first from a local
 * cache and then from paged network requests. The base-class hooks build on each other: initView
 * binds views and inflates the header, initWidget reads the category from the intent and creates
 * the request object and adapter, setupListener attaches callbacks to those, and loadData starts
 * the first page, so they must run in that order. mDataList is shared with the adapter, and
 * mPageIndex, advanced only on successful non-empty responses, selects both the next page to fetch
 * and which loading indicator to stop.
 */
package com.ixnotix.weread.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.engine.swiperefresh.layout.GL_SwipeRefreshLayout;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.ClassificationAdapter;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.manager.CacheManager;
import com.ixnotix.weread.model.ClassifyData;
import com.ixnotix.weread.model.ClassifyItem;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import third.com.handmark.pulltorefresh.library.HeaderGridView;

public class ClassificationActivity extends BaseActivity
{
    @Bind(R.id.classification_gv)
    public HeaderGridView mClassificationgv;
    
    @Bind(R.id.titlebar_title_tv)
    public TextView mTitlebarTitleTv;
    
    @Bind(R.id.classifycation_swiperefreshlayout)
    public GL_SwipeRefreshLayout mRefreshLayout;
    
    private ClassificationAdapter mAdapter;
    
    private HomeDataRequest mDataRequest;
    
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ClassifyItem> mDataList = new ArrayList<ClassifyItem>();
    
    private String mClassifyType = "1";
    
    /**
     * Next page to request; 1 means the following response replaces the list instead of appending
     * to it.
     */
    private int mPageIndex = 1;
    
    /**
     * Volatile because a Timer thread sets it back to true while the UI thread reads it.
     */
    private volatile boolean couldLoadMore = true;
    
    private View mHeaderView;
    
    private String mType;
    

    public ClassificationActivity()
    {
        super();
    }
    public ClassificationActivity(String type)
    {
        this.mType = "cf"+type;
    }
    @Override
    public void setContentView()
    {
        setContentView(R.layout.activity_classification);
    }
    @Override
    public void initView()
    {
        ButterKnife.bind(this);
        CustomTypeFaceUtils.setPMingLiUTypeFace(mTitlebarTitleTv);
        mHeaderView = this.getLayoutInflater().inflate(R.layout.header_classification,null);
        TextView name = (TextView)mHeaderView.findViewById(R.id.hotauthor_title);
        CustomTypeFaceUtils.setPMingLiUTypeFace(name);
        TextView ename = (TextView)mHeaderView.findViewById(R.id.hotauthor_etitle);
        CustomTypeFaceUtils.setDidot(ename);
        
    }
    @Override
    public void initWidget()
    {
        mRefreshLayout.setRefreshMode(GL_SwipeRefreshLayout.RefreshMode.PULL_DOWN);
        Intent intent = getIntent();
        if (intent != null)
        {
            // Any intent present replaces the default "1"; the value then picks the title text and
            // is passed to the adapter, the cache key and every request.
            mClassifyType = intent.getStringExtra("KEY_CLASSIFY_TYPE");
        }
        // Types "1" and "3" have their own titles; every other value falls to the last branch.
        if(mClassifyType.equals("1"))
        {
            mTitlebarTitleTv.setText("文   字");
        }
        else if(mClassifyType.equals("3"))
        {
            mTitlebarTitleTv.setText("声   音");
        }
        else
        {
            mTitlebarTitleTv.setText("影   像");
        }
        mDataRequest = new HomeDataRequest();
        mAdapter = new ClassificationAdapter(this, mDataList,mClassifyType);
        mClassificationgv.addHeaderView(mHeaderView);
        mClassificationgv.setAdapter(mAdapter);
    }
    @Override
    public void setupListener()
    {
        setDataRequestListener(mDataRequest);
        setRefreshListener();
        mHeaderView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ClassificationActivity.this, HotAuthorsActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public void loadData()
    {
        // Cached items appear first, and the page-1 request that follows replaces them when it
        // succeeds; it asks for page 1 directly, matching the initial mPageIndex.
        loadCacheData();
        mDataRequest.requestClassifyData(mClassifyType,1);
    }
    
    /**
     * 刷新
     */
    private void setRefreshListener()
    {
        mRefreshLayout.setOnRefreshListener(new GL_SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Resetting to 1 makes the success handler replace the list and rewrite the cache
                // instead of appending.
                mPageIndex = 1;
                mDataRequest.requestClassifyData(mClassifyType,mPageIndex);
            }
            @Override
            public void onPullDown(float percent)
            {
            }
            @Override
            public void onLoadMore()
            {
            }
            @Override
            public void onScrollUpEnd()
            {
                // allow at most one load-more request per second
                if (couldLoadMore)
                {
                    couldLoadMore = false;
                    Toast.makeText(ClassificationActivity.this, "加载中...",Toast.LENGTH_SHORT).show();
                    // Each accepted scroll starts a new Timer. Its task resets the flag on the
                    // timer's own thread after 1000 ms, then ends that thread.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask()
                    {
                        public void run()
                        {
                            couldLoadMore = true;
                            timer.cancel();
                        }
                    }, 1000);
                    // Requests the current mPageIndex; since the index advances only on a
                    // non-empty success, a failed or empty page is asked for again on the next
                    // accepted scroll.
                    mDataRequest.requestClassifyData(mClassifyType, mPageIndex);
                }
            }
        });
    }
    /**
     * 加载缓存
     */
    private void loadCacheData()
    {
        // Uses the same "cf" + type key that the page-1 success handler saves under, so this reads
        // the last first page fetched for the category; a null or empty result leaves the list
        // untouched.
        List<ClassifyItem> dataList = CacheManager.getCfPaperCacheData(this, "cf"+mClassifyType);
        if (dataList != null && dataList.size() > 0)
        {
            mDataList.clear();
            mDataList.addAll(dataList);
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 获取加载数据
     */
    private void setDataRequestListener(HomeDataRequest dataRequest)
    {
        dataRequest.setOnClassiFyDatatListener(new OnDataRequestListener<ClassifyData<ClassifyItem>>()
        {
            @Override
            public void onRequestDataSuccess(ClassifyData<ClassifyItem> data)
            {
                // Runs before mPageIndex changes, so it stops the indicator belonging to the page
                // just answered.
                dismissLoading();
                if (mPageIndex == 1)
                {
                    CacheManager.saveCFCacheData(ClassificationActivity.this,data.getList(),"cf"+mClassifyType);                    
                    // The header is shown only for type "1" with show_author equal to 1; INVISIBLE
                    // keeps its space in the grid.
                    if(data.getShow_author()==1&&mClassifyType.equals("1"))
                    {
                        mHeaderView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mHeaderView.setVisibility(View.INVISIBLE);
                    }
                    List<ClassifyItem> items = data.getList();
                    mDataList.clear();
                    mDataList.addAll(items);
                    mAdapter.notifyDataSetChanged();
                }
                else 
                {
                    List<ClassifyItem> items = data.getList();
                    // An empty later page leaves both the list and mPageIndex as they are and
                    // reports that no more data exists.
                    if (items.size() > 0)
                    {
                        mDataList.addAll(items);
                        mAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        onHasNoData();
                        return;
                    }
                }
                // Example: after a refresh, page 1 loads and the index becomes 2; the next
                // scroll-end requests page 2, and a successful page 2 moves it to 3.
                mPageIndex++;
            }
            @Override
            public void onRequestDataFailed(int result_code, String msg)
            {
                dismissLoading();
                // The list and mPageIndex stay as they were, so the same page is requested again
                // next time.
                Toast.makeText(ClassificationActivity.this, "请检查网络",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onHasNoData()
            {
                dismissLoading();
                Toast.makeText(ClassificationActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    private void dismissLoading()
    {
        dismissLoadingDialog();
        if (mRefreshLayout != null)
        {
            // Page 1 means the initial load or a pull-down refresh is pending, so the refresh
            // spinner is stopped; any later page stops the load-more indicator.
            if (mPageIndex == 1)
            {
                mRefreshLayout.setRefreshing(false);
            }
            else
            {
                mRefreshLayout.setLoadingMore(false);
            }
        }
    }
    /**
     * 跳转专栏
     */
    private void jump2ColumnPage(String frgType,String titleValue)
    {
        // Opens SimpleFragmentActivity with the fragment type and title passed as extras.
        Intent intent = new Intent(this, SimpleFragmentActivity.class);
        intent.putExtra("KEY_FRAGMENT_TYPE", frgType);
        intent.putExtra("KEY_FRAGMENT_TAG", titleValue);
        startActivity(intent);
    }
    @OnClick(R.id.titlebar_left_ib)
    public void clickBack()
    {
        finish();
    }
    @Override
    protected void onDestroy()
    {
        // Clears the bound view fields before the base class tears down.
        ButterKnife.unbind(this);
        super.onDestroy();       
    }
}
