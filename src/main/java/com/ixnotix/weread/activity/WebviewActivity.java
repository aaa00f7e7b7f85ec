/*
 * Loads a single url into a WebView and keeps navigation inside it. The WebViewClient loads every
 * clicked link in the same view, and the WebChromeClient drives the progress bar and, when no
 * title was passed, the title bar text. mUrl and mTitle are read from the intent in initWidget and
 * used later by loadData and the title callback. Back first walks the WebView's history, and the
 * view is detached and destroyed when the activity ends.
 */
package com.ixnotix.weread.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnotix.weread.R;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.manager.MyWebViewManager;

/**
 * In-app browser. Extras: "KEY_INTENT_OBJ" the url (String), "KEY_INTENT_TYPE" the title; an
 * empty title is replaced by the page's own title once it loads. Links open in the same view,
 * and back steps through the page history before leaving.
 */
public class WebviewActivity extends BaseActivity {

    private TextView mTitleTv;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private String mUrl;
    private String mTitle;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.webview_pb);
        mWebView = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initWidget() {
        // May be null or empty; loadData then skips loading and the page stays blank.
        mUrl = getIntent().getStringExtra("KEY_INTENT_OBJ");
        mTitle = getIntent().getStringExtra("KEY_INTENT_TYPE");
        MyWebViewManager.initWebViewSetting(mWebView);
    }

    @Override
    public void setupListener() {
        findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link here and returns true, so the system does not hand the url to
                // another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again when a later page reports progress below
                // that.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(mTitle)) {
                    // Applies only when the passed title is null or empty; a passed title is never
                    // replaced.
                    mTitleTv.setText(title);
                }
            }
        });
    }

    @Override
    public void loadData() {
        mTitleTv.setText(mTitle);
        GlobalHelper.logD("webview2 loadUrl: " + mUrl);
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar_left_ib) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // With no history left, default back handling finishes the activity.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // A WebView is destroyed only after it has left the view tree.
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }
}
