/*
 * Shows one article, either as a web page loaded from its HTML5 address or as a native body filled
 * from parsed or cached data, depending on network availability and the article's parseXML flag.
 * Once data is in hand, initPage picks a layout from the article's model string: "2" sets up an
 * inline video player, "4" a calendar layout with header views hidden, and any other value, null
 * included, the news layout with an optional author badge. The video branch keeps a holder,
 * VideoView and controller in fields that onPause, the orientation handler and setVideoViewLayout
 * read later, so initVideoMode must run before the layout or fullscreen methods touch them. The
 * back key goes to handleClickBack, and onPause stops web and video playback for every model
 * except "3".
 */
package com.ixnotix.weread.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.engine.tools.AnalyzeTools;
import com.engine.tools.CommonTools;
import com.engine.tools.NetworkTools;
import com.engine.video.VideoViewHolderControl;
import com.engine.view.GlideTransform;
import com.ixnotix.weread.R;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.AuthorName;
import com.ixnotix.weread.model.Paper;

public class NewsActivity extends BaseNewsActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_news);
    }

    @Override
    public void loadData() {
        // The video area starts hidden so no part of the player shows before the model is known;
        // only initVideoMode makes it visible again, for model "2".
        hideVideoView(true);
        initParams();

        loadCommonData();

        // With a network, parseXML 1 selects native parsing, 0 selects the web page, and any other
        // value is logged as an error and also falls back to the web page; without a network the
        // native path is used, whose failure handler falls back to cached paper data.
        if (NetworkTools.isNetworkAvailable(this)) {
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
            goneLoadingView();
            loadPageFromParseXML();
        }
    }

    /**
     * 通过h5加载文章页长文页面
     */
    private void loadPageAsHTML5() {
        GlobalHelper.logD("loadPageAsHTML5_loadPageAsHTML5_loadPageAsHTML5");
        initPage();
        // Both flags are set the opposite way from loadPageFromParseXML: here the web view keeps
        // its content visible, own comments are not loaded, and the native body is hidden.
        webViewShouldHideContent = false;
        isLoadSelfComments = false;
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        isHideNewsBody(true);
        // initPage has already run on the passed-in data, so the mode layout is in place before
        // the URL starts loading.
        loadWebviewUrl(mData.getHtml5());
    }

    /**
     * 通过解析Html或者缓存信息，加载页面
     */
    private void loadPageFromParseXML() {
        GlobalHelper.logD("loadPageFromParseXML_loadPageFromParseXML");
        webViewShouldHideContent = true;
        isLoadSelfComments = true;
        isHideNewsBody(false);
        // Registered before loadArticleContent is called so its result reaches this listener; on
        // success the fetched Paper replaces mData before initPage lays out the page, and on
        // failure cached data is filled first so that initPage and fillNewsPage work from it.
        setOnReturnBaseNewsDataListener(new BaseNewsActivity.ReturnBaseNewsDataListener() {
            @Override
            public void handleData(Paper data) {
                mData = data;
                initPage();
            }

            @Override
            public void handleFailed() {
                fillCachePaperData();
                initPage();
                fillNewsPage(mData, null);
                GlobalHelper.logD("loadPageAsHTML5_loadPageAsHTML5_loadPageAsHTML5");
            }
        });
        loadArticleContent();
    }

    /**
     * 根据文章数据模型，展示对应页面
     */
    private void initPage() {
        // A null mData is only logged, leaving the layout as loadData left it, with the video area
        // hidden.
        if (mData == null) {
            GlobalHelper.logE("BaseNewsActivity_mData:null");
        } else {
            // The string is on the left of equals, so a null model does not throw and falls
            // through to the news branch.
            if ("2".equals(mData.getModel()) && mTitlebarLayout != null) {
                mTitlebarLayout.setBackgroundColor(getResources().getColor(R.color.news_titlebar_bg));
            }
            GlobalHelper.logD("news2 loadData model: " + mData.getModel());
            if ("2".equals(mData.getModel())) {
                View view = findViewById(R.id.activity_news_rl);
                initVideoMode(view);

            } else if ("4".equals(mData.getModel())) {
                initCalendarMode();
            } else {
                initNewsMode();
                final AuthorName authorName = mData.getAuthor_info();
                // The author badge appears only when author_info exists and its discover value is
                // exactly "1"; the date becomes INVISIBLE rather than GONE, so it keeps its space
                // in the layout.
                if (authorName != null && "1".equals(authorName.getDiscover())) {
                    if (mHotAuthorIv != null) {
                        mHotAuthorIv.setVisibility(View.VISIBLE);
                    }
                    if (tDate != null) {
                        tDate.setVisibility(View.INVISIBLE);
                    }
                    // The avatar URL comes from the Paper itself, not from the author object,
                    // while a tap hands the author object to AuthorPageActivity under
                    // "KEY_INTENT_OBJ".
                    loadAvater(mHotAuthorIv, mData.getAvatar());
                    if (mHotAuthorName != null) {
                        mHotAuthorName.setVisibility(View.VISIBLE);
                        mHotAuthorName.setText(authorName.getNickname());
                    }
                    mHotAuthorIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NewsActivity.this, AuthorPageActivity.class);
                            intent.putExtra("KEY_INTENT_OBJ", authorName);
                            startActivity(intent);
                        }
                    });
                }

            }
        }
    }

    /**
     * 加载头像
     */
    private void loadAvater(ImageView avaterIv, String avater) {
        // A valid URL is drawn with a border-colored transform; otherwise the bundled default
        // avatar is loaded, so either branch puts an image in the view.
        if (CommonTools.isImageUrlValid(avater)) {
            Glide.with(this).load(avater).transform(new GlideTransform(this, 0.0F, R.color.avatar_border)).crossFade().into(avaterIv);
        } else {
            Glide.with(this).load(R.drawable.avater_default).transform(new GlideTransform(this)).crossFade().into(avaterIv);
        }
    }

    /**
     * 初始化页面为新闻模式
     */
    private void initNewsMode() {
        hideVideoView(true);
        if (newsBody != null) {
            // The cast requires newsBody to sit inside a RelativeLayout; any other parent would
            // throw ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newsBody.getLayoutParams();
            // Pins the body to the parent top.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            newsBody.setLayoutParams(params);
        }
    }

    /**
     * 初始化为日历模式
     */
    private void initCalendarMode() {
        hideVideoView(true);
        hidePageTitleLeadView();
        if (newsBody != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newsBody.getLayoutParams();
            // In calendar mode the body is placed below the title bar instead of being pinned to
            // the parent top.
            params.addRule(RelativeLayout.BELOW, R.id.news_titlebar_rl);
            newsBody.setLayoutParams(params);
        }
    }

    /**
     * 在日历模式中，隐藏页面头部和站内信提示
     */
    private void hidePageTitleLeadView() {
        // Neither lookup is null-checked, so the layout must contain both news_top and
        // news_parse_web.
        findViewById(R.id.news_top).setVisibility(View.GONE);
        findViewById(R.id.news_parse_web).setVisibility(View.GONE);
    }

    /**
     * 隐藏视频控件
     */
    private void hideVideoView(boolean ishideVideoView) {
        // The box and its divider always toggle together: true makes both GONE, taking no space,
        // and false makes both VISIBLE.
        if (ishideVideoView) {
            findViewById(R.id.video_box).setVisibility(View.GONE);
            findViewById(R.id.video_divider_tv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.video_box).setVisibility(View.VISIBLE);
            findViewById(R.id.video_divider_tv).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set only by initVideoMode, so they stay null for every model other than "2"; onPause checks
     * mVideoControl for null for this reason.
     */
    private VideoViewHolderControl.VideoViewHolder mVideoHolder;
    private VideoView mVideoView;
    private VideoViewHolderControl mVideoControl;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Only the ACTION_DOWN event of the back key is consumed and sent to handleClickBack;
        // every other key event goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleClickBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Web media, the web view and the video controller are paused for every model except "3";
        // mData itself must be non-null here or getModel throws.
        if (!"3".equals(mData.getModel())) {
            pauseWebviewMedia();
            if (mWebView != null) {
                mWebView.onPause();
            }

            if (mVideoControl != null) {
                mVideoControl.pause();
            }
        }
    }

    /**
     * 初始化视频类型文章
     */
    private void initVideoMode(View view) {
        // The order matters: the holder and VideoView come from the passed root view, the
        // thumbnail is shown, the controller is built with the video source and gets its listener
        // before setup(), and the portrait layout is applied last because setVideoViewLayout reads
        // mVideoHolder.
        hideVideoView(false);
        showFullScreen(false);
        mVideoView = (VideoView) view.findViewById(R.id.videoview);
        mVideoHolder = new VideoViewHolderControl.VideoViewHolder(view);
        loadImage(mVideoHolder.imgIv, mData.getThumbnail());
        mVideoControl = new VideoViewHolderControl(mVideoHolder, mVideoView, mData.getVideo());
        setupVideoControlListener(mVideoControl);
        mVideoControl.setup();
        setVideoViewLayout(false);
    }

    /**
     * 添加listener
     */
    private void setupVideoControlListener(VideoViewHolderControl control) {
        control.setOnVideoControlListener(new VideoViewHolderControl.OnVideoControlListener() {

            @Override
            public void onPrepared() {
                GlobalHelper.logD("video2 onPrepared");
            }

            @Override
            public void onCompletion() {
                GlobalHelper.logD("video2 onCompletion");
                // When playback ends, the screen drops out of fullscreen.
                setFullScreen(false);
            }

            @Override
            public void onClickResume() {
                GlobalHelper.logD("video2 onClickResume");
            }

            @Override
            public void onClickPause() {
                GlobalHelper.logD("video2 onClickPause");
            }

            @Override
            public void onClickHalfFullScreen() {
                // The half/full button is a toggle: when isFullScreen() reports true it asks for
                // false, and the reverse.
                boolean isFull = isFullScreen();
                setFullScreen(!isFull);

            }

            @Override
            public void onError(int code, String msg) {
                CommonTools.showToast(NewsActivity.this, msg);
            }

            @Override
            public void onClickPlay() {
                GlobalHelper.logD("video2 onClickPlay");

                // Starting playback logs an analytics event tagged "video_h5", stops voice
                // playback through handleDestroyVoice and sets mIsVideoPlayed.
                AnalyzeTools.analyzePlayVideo(NewsActivity.this, "video_h5");
                handleDestroyVoice();
                mIsVideoPlayed = true;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GlobalHelper.logD("video2 onConfigurationChanged mode: " + mData.getModel());
        // Only video articles react; landscape maps to the full layout and portrait to the half
        // layout, and any other orientation value changes nothing.
        if ("2".equals(mData.getModel())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                initHalfFullState(true);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                initHalfFullState(false);
            }
        }

    }

    private void initHalfFullState(boolean isFull) {
        GlobalHelper.logD("video2 initHalfFullState isFull: " + isFull);
        setVideoViewLayout(isFull);
        showFullScreen(isFull);
    }

    private void showFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            // Both branches keep the stable, layout-fullscreen flags; only full mode adds
            // FLAG_FULLSCREEN, which hides the status bar, so content stays laid out behind the
            // bar either way.
            hideNavigationBar();
        } else {
            showNavigationBar();
        }
    }

    private void showNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void hideNavigationBar() {
        // layout behind the status bar and hide it
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    private void setVideoViewLayout(boolean isFull) {
        // All four holder views and the title bar must have RelativeLayout params or the casts
        // throw.
        RelativeLayout.LayoutParams paramsAll = (RelativeLayout.LayoutParams) mVideoHolder.videoAll.getLayoutParams();
        RelativeLayout.LayoutParams paramsRl = (RelativeLayout.LayoutParams) mVideoHolder.videoRl.getLayoutParams();
        RelativeLayout.LayoutParams controlParams = (RelativeLayout.LayoutParams) mVideoHolder.mediaControl.getLayoutParams();
        RelativeLayout.LayoutParams indexImageParams = (RelativeLayout.LayoutParams) mVideoHolder.imgIv.getLayoutParams();
        RelativeLayout.LayoutParams titlebarParams = (RelativeLayout.LayoutParams) mTitlebarLayout.getLayoutParams();
        // Full mode makes the container and inner layout fill the parent, centered, with zero
        // margins, stretches the thumbnail to full height and makes the title bar INVISIBLE.
        if (isFull) {
            paramsAll.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            paramsAll.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            paramsAll.addRule(RelativeLayout.CENTER_IN_PARENT);
            paramsAll.setMargins(0, 0, 0, 0);

            paramsRl.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            paramsRl.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            paramsRl.addRule(RelativeLayout.CENTER_IN_PARENT);
            paramsRl.setMargins(0, 0, 0, 0);

            controlParams.setMargins(0, 0, 0, 0);

            indexImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            indexImageParams.setMargins(0, 0, 0, 0);
            mTitlebarLayout.setVisibility(View.INVISIBLE);
        } else {
            // Half mode fixes the container and thumbnail at 202dp and sets the container's top
            // margin to the title bar height plus the status bar height, e.g. a 48 px bar and a 24
            // px status bar give 72 px; getHeight() is 0 until the title bar has been laid out, in
            // which case only the status bar height is used.
            paramsAll.height = CommonTools.dip2px(this, 202.0F);
            paramsAll.setMargins(0, mTitlebarLayout.getHeight() + CommonTools.getStatusbarHeight(this), 0, 0);
            paramsAll.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // The title bar is moved down by the status bar height because the layout-fullscreen
            // flag draws content underneath the status bar.
            titlebarParams.setMargins(0, CommonTools.getStatusbarHeight(this), 0, 0);
            controlParams.setMargins(0, 0, 0, 0);

            indexImageParams.height = CommonTools.dip2px(this, 202.0F);
            indexImageParams.setMargins(0, 0, 0, 0);
            mTitlebarLayout.setVisibility(View.VISIBLE);
        }
        // The edited params are set back on each view so that the new sizes and margins are
        // applied.
        mVideoHolder.videoAll.setLayoutParams(paramsAll);
        mVideoHolder.videoRl.setLayoutParams(paramsRl);
        mVideoHolder.mediaControl.setLayoutParams(controlParams);
        mVideoHolder.imgIv.setLayoutParams(indexImageParams);
        GlobalHelper.logD("NewsActivity_isFullScreen:" + isFull);
        GlobalHelper.logD("NewsActivity_isFullScreen_paramsAll.height:" + paramsAll.height);
        GlobalHelper.logD("NewsActivity_isFullScreen_paramsRl.height:" + paramsRl.height);
    }

}
