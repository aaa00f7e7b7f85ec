/*
 * Shows an article on top of BaseNewsActivity in one of two ways: a parsed-XML path that shows the
 * news body and hides web content, or an HTML5 page in the web view. When online, loadData chooses
 * by the paper's parseXML flag; when offline, it always takes the parsed path, whose failure
 * handler draws the page from cached paper data. Back key handling goes through handleClickBack,
 * and onPause pauses web media.
 */
package com.ixnotix.weread.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.engine.tools.NetworkTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.Paper;

public class UupActivity extends BaseNewsActivity {


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_uup);
    }

    @Override
    public void loadData() {
        findViewById(R.id.write_iv).setVisibility(View.GONE);
        initParams();
        loadCommonData();
        if (NetworkTools.isNetworkAvailable(this)) {
            // parseXML 1 selects the parsed path and 0 selects HTML5. Any other value is logged as
            // an error and also handled as HTML5.
            if (1 == mData.getParseXML()) {
                GlobalHelper.logD("Activity_load_way_news_parseXML:" + mData.getParseXML());
                loadPageFromParseXML();
            } else if (mData.getParseXML() == 0) {
                GlobalHelper.logD("Activity_load_way_news_html_sec:" + mData.getParseXML());
                loadPageAsHTML5();
            } else {
                GlobalHelper.logE("NewsActivity_loadData:...getParseXML 参数错误!");
                loadPageAsHTML5();
            }
        } else {
            // Offline, the loading view is hidden first. If the article load then fails,
            // handleFailed fills the page from cached paper data.
            goneLoadingView();
            loadPageFromParseXML();
        }
    }

    private void loadPageAsHTML5() {
        GlobalHelper.logD("loadPageAsHTML5_loadPageAsHTML5_loadPageAsHTML5");
        initPage();
        // These flags are set opposite to the parsed path, so web content is shown and this
        // activity does not load its own comments.
        webViewShouldHideContent = false;
        isLoadSelfComments = false;
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        isHideNewsBody(true);
        loadWebviewUrl(mData.getHtml5());
    }

    private void loadPageFromParseXML() {
        GlobalHelper.logD("loadPageFromParseXML_loadPageFromParseXML");
        webViewShouldHideContent = true;
        isLoadSelfComments = true;
        isHideNewsBody(false);
        // The listener is registered before loadArticleContent so the result reaches it. On
        // success the received paper replaces mData before the page is set up.
        setOnReturnBaseNewsDataListener(new ReturnBaseNewsDataListener() {
            @Override
            public void handleData(Paper paper) {
                mData = paper;
                initPage();
            }

            @Override
            public void handleFailed() {
                fillCachePaperData();
                initPage();
                fillNewsPage(UupActivity.this.mData, null);
                GlobalHelper.logD("loadPageAsHTML5_loadPageAsHTML5_loadPageAsHTML5");
            }
        });
        loadArticleContent();
    }

    /***
     * 初始化界面显示
     */
    private void initPage() {
        // A null mData only logs an error. Otherwise the news body is pinned to the top of its
        // parent.
        if (mData == null) {
            GlobalHelper.logE("BaseNewsActivity_mData:null");
        } else {
            initNewsMode();
        }
    }

    private void initNewsMode() {
        if (newsBody != null) {
            // The cast requires newsBody's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newsBody.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            newsBody.setLayoutParams(params);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is consumed and routed to handleClickBack. Returning true
        // keeps the default key handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleClickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mData must be non-null here. Papers with model "3" skip pausing the web view and its
        // media.
        if (!"3".equals(mData.getModel())) {
            pauseWebviewMedia();
            if (mWebView != null) {
                mWebView.onPause();
            }
        }
    }




}
