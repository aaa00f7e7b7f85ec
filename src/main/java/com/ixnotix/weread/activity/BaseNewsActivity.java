/*
 * Hosts an article screen. It reads the Paper from the launching Intent and requests the full
 * article by id. For models other than "6", a logged-in user's notes are fetched next, and then
 * the title, lead and parsed HTML body are rendered into native views; model "6" renders at once
 * and loads its own comment list. The mData field is shared state that each successful request
 * replaces, and the favourite, like, share, comment and result handlers all read it. An embedded
 * WebView exposes this activity to page scripts as "webview_function", and Java calls back into
 * the page with javascript: URLs to keep the liker list and count in step. Scroll callbacks fade
 * the title bar and hot-author views and record the position, which is saved on destroy and
 * restored after the first window focus.
 */
package com.ixnotix.weread.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.engine.manager.DBMananger;
import com.engine.manager.SettingManager;
import com.engine.network.NetworkAPI;
import com.engine.note.bean.ArticleStyleBean;
import com.engine.note.bean.NotesNetData;
import com.engine.note.bean.PagerNotes;
import com.engine.note.tool.AnalysisHTML;
import com.engine.note.tool.popUtils;
import com.engine.tools.AnalyzeTools;
import com.engine.tools.CommonTools;
import com.engine.tools.NetworkTools;
import com.engine.view.CustomScrollView;
import com.engine.view.GifMovieView;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.CommentAdapter;
import com.ixnotix.weread.adapter.UupCommentAdapter;
import com.ixnotix.weread.application.WeReadApplication;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.LoginRegisterInterface;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.manager.CacheManager;
import com.ixnotix.weread.manager.GlideManager;
import com.ixnotix.weread.manager.MyACacheManager;
import com.ixnotix.weread.manager.MyWebViewManager;
import com.ixnotix.weread.manager.SharedPreferenceManager;
import com.ixnotix.weread.model.AuthorName;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.CommentDataRequest;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.network.NewsArticleRequest;
import com.ixnotix.weread.network.NotesDataRequest;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.Constants;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;
import com.ixnotix.weread.utils.NoteUtils;
import com.ixnotix.weread.utils.ObjectAcache;
import com.ixnotix.weread.utils.ScrollUtils;
import com.ixnotix.weread.utils.ShareTools;
import com.ixnotix.weread.view.selectabletextview.SelectableTextView;
import com.ixnotix.weread.view.selectabletextview.SelectionCursorController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 新闻页-基类
 * 功能如下：
 * 1：设置控件(见子类)
 * 2：加载p1网页；p2;笔记;
 * 3：添加滑动，顶部，底部效果；
 * 4：设置监听事件
 * <p/>
 */
public class BaseNewsActivity extends BaseActivity implements LoginRegisterInterface  {
    /**
     * Request code for ShareActivity; onActivityResult reads the chosen platform from its result
     * extra KEY_ACTION_INTENT and dispatches it to clickShare(int).
     */
    protected static final int CODE_JUMP_TO_SHARE = 1;
    protected static final int CODE_JUMP_2_ARTICLE_DETAIL_PAGE = 100;
    /**
     * Minimum time in milliseconds the loading animation stays up, counted from
     * handleDefaultLoading, once WebView progress reaches 60.
     */
    private static final long TIME_LOADING = 1000;

    /*所有的控件定义在这-母类*/
    public   ImageButton mFavoriteIb;
    public   ImageView  tImg;
    public   WebView mWebView;
    public   TextView tAuthor;
    public   TextView tDate;
    public   TextView tTitle;
    public   TextView tType;
    /*添加标题栏阴影层*/
    public   View mTitlebarLayout;
    public   View tImgUnderLine;
    public   View leadLineV;
    public   CustomScrollView pageSv;
    public   View tImgUpLine;
    public   SelectableTextView tLead;
    public   RelativeLayout newsBody;
    public   LinearLayout newsBodyTop;
    public   LinearLayout newsParseWebLl;
    public  LinearLayout botComments;
    public  LinearLayout botCommentsMore;
    public ImageView mHotAuthorIv;
    public TextView mHotAuthorName;


    public ImageView mLoadingIv;
    public GifMovieView mLoadingGmv;
    public RelativeLayout mLoadingRl;

    /**
     * Renders article HTML into newsParseWebLl inside fillNewsPage, receiving the user's notes and
     * the lead length along with the content.
     */
    private AnalysisHTML analysisHTML = new AnalysisHTML();
    protected Handler mHandler = new Handler();

    public HomeDataRequest mDataRequest;
    /**
     * Optional subclass callback, set with setOnReturnBaseNewsDataListener, that receives the
     * article Paper after the page request succeeds or is told it failed.
     */
    private ReturnBaseNewsDataListener dataReturnListener;
    /**
     * Current article. It is replaced wholesale by initParams, fillCachePaperData, the page
     * request and the paper-data request, so code must read the field rather than keep an older
     * reference.
     */
    protected Paper mData = new Paper();
    protected User mUser = new User();
    private NotesDataRequest getNoteDataRequest;
    private NewsArticleRequest notePageRequest;
    protected boolean mIsLiked;
    /**
     * While true, every finished page load in the WebView runs the page's hideContent() script and
     * makes the WebView visible.
     */
    protected boolean webViewShouldHideContent = true;
    /**
     * When false, non-"6" articles hide the bottom comment list and its more link instead of
     * requesting comments.
     */
    protected boolean isLoadSelfComments = true;
    /**
     * Scroll distance over which the title bar fades in: top image height minus title bar height.
     * It is computed lazily on the first non-zero scroll and then cached. Example: a 600 px image
     * and a 150 px bar give 450.
     */
    private int mThreshold = 0;
    /**
     * Last Y reported by the scroll view; onDestroy persists it and scroll2Ever compares it with
     * the target to decide whether to retry.
     */
    private int currentScrollY = 0;
    /**
     * Position to restore, read once from preferences on the first restore attempt that finds it
     * still 0.
     */
    private int everScrollY = 0;
    /**
     * Set by a share tap. If the share fields were incomplete, the paper-data success callback
     * sees it, clears it and opens ShareActivity once the full Paper arrives.
     */
    private boolean isShareing = false;
    private MyWebViewManager mMyWebViewManager;
    protected boolean mIsVideoPlayed = false;
    private ShareTools.OnShareListener mShareListener = new ShareTools.OnShareListener() {
        @Override
        public void onShareResult(String msg) {
            CommonTools.showToast(BaseNewsActivity.this, msg);
        }
    };
    /**
     * Counts restore attempts in scroll2Ever; starting at 1, retries stop once it reaches 5,
     * giving at most five scroll attempts.
     */
    private int pageScrollEverTimes = 1;
    /**
     * Makes onWindowFocusChanged start the scroll restore only for the first focus event after
     * creation.
     */
    private boolean isActivityCreatedFirst = true;
    /**
     * Becomes true once the delayed hide in goneLoadingView has run, so later progress events stop
     * scheduling new hides.
     */
    private boolean mHasGoneLoading = false;
    /**
     * Start time set by handleDefaultLoading; the progress handler measures the elapsed loading
     * time from it.
     */
    private long mLoadingStartTime;

    /**
     * Left empty in this class; the layout is not set here.
     */
    @Override
    public void setContentView() {
    }

    /*初始化控件*/
    @Override
    public void initView() {
        // Binding attaches the back, favourite, share, write and more-comments click listeners
        // through the generated view binder before the fields are looked up below.
        ButterKnife.bind(this);
        //初始化控件ID
        initViewId();
        initFakeStatusBarHeight(true);
    }




    /*初始化控件和数据*/
    @Override
    public void initWidget() {
        // Applies the shared WebView settings, then creates the three request objects that
        // setupListener, initParams and loadArticleContent register on or call, so this must run
        // before them.
        MyWebViewManager.initWebViewSetting(mWebView);
        mDataRequest = new HomeDataRequest();
        notePageRequest = new NewsArticleRequest();
        getNoteDataRequest  = new NotesDataRequest();
    }

    /*设置监听事件*/
    @Override
    public void setupListener() {

        // Uses mWebView, pageSv and mDataRequest, so initView and initWidget must already have
        // run; the WebView listener also registers this activity as the script interface.
        setupWebViewListener();
        setScrollListener();
        //时刻监听登陆状态的变化
        setLoginRegisterInterface(this);
        setupDataRequestListener(mDataRequest);

    }

    /**
     * 1-初始化控件id
     */
    private void initViewId() {
        // Fields are looked up by id rather than through the binder. Each id must exist in the
        // layout in use, or later calls on the resulting null field throw.
        mHotAuthorIv = (ImageView) findViewById(R.id.article_author_iv);
        mHotAuthorName = (TextView) findViewById(R.id.article_hotauthor_tv);
        CustomTypeFaceUtils.setPFLightTypeFace(mHotAuthorName);
        pageSv  = (CustomScrollView) findViewById(R.id.sv_body);
        tLead = (SelectableTextView) findViewById(R.id.news_top_lead);
        newsBody = (RelativeLayout) findViewById(R.id.news_body);
        newsBodyTop = (LinearLayout) findViewById(R.id.news_top);
        newsParseWebLl = (LinearLayout) findViewById(R.id.news_parse_web);
        mFavoriteIb = (ImageButton) findViewById(R.id.favorite_iv);
        tImg = (ImageView) findViewById(R.id.news_top_img);
        mWebView = (WebView) findViewById(R.id.webview);
        tAuthor = (TextView) findViewById(R.id.news_top_author);
        tDate = (TextView) findViewById(R.id.news_top_date);
        tTitle = (TextView) findViewById(R.id.news_top_title);
        tType = (TextView) findViewById(R.id.news_top_type);
        mTitlebarLayout = findViewById(R.id.news_titlebar_rl);
        tImgUnderLine = findViewById(R.id.news_top_img_under_line);
        leadLineV = findViewById(R.id.news_top_lead_line);
        tImgUpLine = findViewById(R.id.page_up_img_line);
        botComments = (LinearLayout)findViewById(R.id.article_bot_comments);
        botCommentsMore = (LinearLayout)findViewById(R.id.article_bot_comments_more);
        mLoadingIv = (ImageView) findViewById(R.id.loading_iv);
        mLoadingGmv = (GifMovieView) findViewById(R.id.gmv);
        mLoadingRl = (RelativeLayout) findViewById(R.id.loading_rl);
    }





    /**
     * 初始化基类数据
     */
    protected void loadCommonData() {
        // Starts the GIF loader and stamps mLoadingStartTime, which the progress and hide logic
        // measure against.
        handleDefaultLoading();
        // Favourite state comes from the local database by article id, not from the server.
        boolean isFavorite = DBMananger.isPaperFavoritedById(this, mData.getId());
        mFavoriteIb.setSelected(isFavorite);

        // Models 4 and 6 get the solid title bar colour at once, because the scroll listener does
        // not fade the bar for those models.
        if ("4".equals(mData.getModel()) || "6".equals(mData.getModel())) {
            mTitlebarLayout.setBackgroundColor(getResources().getColor(R.color.news_titlebar_bg));
        }

        //(umeng)PV
        MobclickAgent.onEvent(this, "ViewArticle");


    }

    /*接受数据*/
    protected void initParams() {
        // A parcelable Paper extra takes precedence. With only a post_id, a minimal Paper is built
        // from the id and its article URL, plus the optional parseXML flag.
        Intent intent = getIntent();
        if (intent != null) {
            mData = intent.getParcelableExtra("KEY_INTENT_OBJ");
            String id = intent.getStringExtra("post_id");
            if(mData == null){
                mData = new Paper();
                mData.setId(id);
                mData.setHtml5(NetworkAPI.getArticleUrlById(id));
                if (intent.getStringExtra("parseXML") != null) {
            // parseXML must be a decimal integer string; Integer.parseInt throws
            // NumberFormatException for anything else.
            int parseXML =  Integer.parseInt(intent.getStringExtra("parseXML"));
            mData.setParseXML(parseXML);
                }
            }
            // The click is recorded only if initWidget has already created mDataRequest.
            if (mDataRequest != null) {
                mDataRequest.requestAnalyMediaClick(mData.getId());// 统计点播链接
            }
        }
        // Covers a null Intent, so mData is never null after this method.
        if (mData == null) {
            mData = new Paper();
        }
        // Publishes the current article id through the global Constants.PAGE_ID.
        Constants.PAGE_ID = mData.getId();
    }

    protected void loadArticleContent() {
        // An empty or null id shows a not-found toast and requests nothing; otherwise the request
        // is issued and both the page and notes handlers are registered.
        if (!TextUtils.isEmpty(mData.getId())) {
            notePageRequest.requestNewsDataById(mData.getId());
            setOnPageContentRequestListener();
        } else {
            CommonTools.showToast(BaseNewsActivity.this, "未找到该篇文章");
        }
    }

    //拿到p1网页获得的paper对象
    private void setOnPageContentRequestListener() {
        // On success, the returned Paper replaces mData, is handed to the subclass callback, and
        // is cached in preferences under its id for fillCachePaperData to read back.
        notePageRequest.setOnNewsPageContentRequestListener(new OnDataRequestListener<Paper>() {
            @Override
            public void onRequestDataSuccess(Paper pageData) {
                mData = pageData;
                if (dataReturnListener != null) {
                    dataReturnListener.handleData(pageData);
                }
                SharedPreferenceManager.HandleSharedPre.putBeanJson2Sp(BaseNewsActivity.this, "name_article_content", pageData.getId(), pageData);
                GlobalHelper.logD("pagedata:" + AppUtils.convertBeanToJson(pageData));
                // For non-"6" models, a logged-in user's notes are fetched first and the page is
                // filled from the notes callback; without a login the page is filled at once with
                // no notes. Model "6" fills immediately and loads its own comment list.
                if(!("6").equals(mData.getModel())) {
                    setUnderImgLineVisible(pageData);
                    setUpImgLineVisibleListener(pageData);
                    if(DBMananger.hasLogin(BaseNewsActivity.this))
                    {
                    getNoteDataRequest.requestGetNotesData(mData.getId());
                    }else {
                        fillNewsPage(pageData,null);}
                    loadSelfComments(pageData);
                }else {
                    fillNewsPage(pageData,null);
                    Log.e("ddddddddddd","      "+NetworkAPI.getUupCommentListById(pageData.getId(), 1, "new"));
                    loadUupComments(pageData);
                }

                // Every outcome of the page request ends in goneLoadingView, which hides the
                // overlay 1.5 s later.
                goneLoadingView();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                GlobalHelper.logE("'request 2 get page failed'==code:" + code + ";msg:" + msg);
                dataReturnListener.handleFailed();
                goneLoadingView();
            }

            @Override
            public void onHasNoData() {
                GlobalHelper.logE("'request 2 get page hasNoData");
                dataReturnListener.handleFailed();
                goneLoadingView();
            }
        });
        // Each notes outcome ends in fillNewsPage, with the notes on success and null on failure
        // or no data, so the article renders even when notes cannot be loaded.
        getNoteDataRequest.setOnGetNotesDataRequestListener(new OnDataRequestListener<NotesNetData<ArrayList<PagerNotes>>>() {
            @Override
            public void onRequestDataSuccess(NotesNetData<ArrayList<PagerNotes>> pageData) {
                GlobalHelper.logD("BaseNewsActivity_requestNotes:请求note成功!");
                // Notes are cached under the key made by concatenating the user id and the article
                // id.
                ObjectAcache.saveNotesObj(mUser.getUid() + mData.getId(), pageData.getDatas());
                fillNewsPage(mData,pageData.getDatas());
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                fillNewsPage(mData, null);
                GlobalHelper.logE("'request 2 get note failed'==code:" + code + ";msg:" + msg);
            }

            @Override
            public void onHasNoData() {
                fillNewsPage(mData, null);
                GlobalHelper.logE("'request 2 get note hasNoData");
            }
        });
    }

    /**
     * 加载评论列表
     */
    protected void loadSelfComments(Paper pageData){

        // When isLoadSelfComments is false, both the comment list and its more link are hidden and
        // no comment request is made.
        if(isLoadSelfComments)
            { addComments(pageData);}
        else {
            botComments.setVisibility(View.GONE);
            botCommentsMore.setVisibility(View.GONE);
        }
        }

    //uup评论
    protected void loadUupComments(Paper pageData){

        {
            // Shares mCommentList and mCommentDataRequest with addComments; the list is cleared
            // and a fresh request object is created, so a reload starts empty.
            mUupLv = (PullToRefreshListView) findViewById(R.id.uup_article_comment_lv);
            mCommentList.clear();
            mCommentDataRequest = new CommentDataRequest();
            muupcommentadapter = new UupCommentAdapter(this, mCommentList);
            mUupLv.setAdapter(muupcommentadapter);
            setUupupCommentListener();
            loadFirstAllUupCommentData();


        }
    }
    private PullToRefreshListView mUupLv;
    private UupCommentAdapter muupcommentadapter;
    /*加载缓存数据*/
    protected void fillCachePaperData() {
        // Falls back to the current mData when nothing is cached. Either way, the top image,
        // divider and scroll divider listener are set up from the resulting Paper.
        Paper cacheData = SharedPreferenceManager.HandleSharedPre.getBeanFromSp(this, "name_article_content", mData.getId(), "", Paper.class);
        GlobalHelper.logD("'fillCachePaperData getCachePaperData is null?" + (cacheData == null));
        if (cacheData != null) {
            mData = cacheData;
        }
        setUnderImgLineVisible(mData);
        setUpImgLineVisibleListener(mData);
    }




    /**
     * 填充新闻页
     *
     * @param data 数据
     */
    protected void fillNewsPage(Paper data,ArrayList<PagerNotes> pagerNotes) {
        // A null Paper is only logged, and the page stays as it was.
        if (data == null) {
            GlobalHelper.logE("BaseNewsActivity_mData:null");
            return;
        } else {
            setTitleInformation(data,pagerNotes);/*将文章主要内容填充到控件中,tLead,tAuthor,tType,tAuthor等*/
                if(!("6").equals(data.getModel())){
                    if(data.getContent() != null){
                        // Trimmed lead length, or 0 when there is no lead; for example, a lead of
                        // " Hello " gives 5. It is passed to the HTML renderer with the notes.
                        int leadLength = data.getLead() != null ? data.getLead().trim().length() : 0;
                       analysisHTML.loadHtml(this,data.getContent(),analysisHTML.HTML_STRING,newsParseWebLl,pagerNotes,leadLength);
                    }
                }

            // Model "6" hides the lead divider again after setTitleInformation has made it
            // visible.
            if(("6").equals(data.getModel())){
                leadLineV. setVisibility(View.GONE);
            }
        }
    }

    private void setTitleInformation(Paper data,ArrayList<PagerNotes> pagerNotes) {
        if(data != null)
        {
            // The type label comes from the numeric model: 1, 2 and 3 each set a label, and model
            // 1 also loads the thumbnail into the top image. Other values leave the label
            // unchanged.
            if(!("6").equals(data.getModel())) {
                if (tType != null && tImg != null) {
                    switch (Integer.parseInt(data.getModel())) {
                        case 1:
                            tType.setText("文 字");
                            if (data.getThumbnail() != null) {
                                GlideManager.glideImage(tImg, data.getThumbnail());
                            }
                            break;
                        case 2:
                            tType.setText("视 频");
                            break;
                        case 3:
                            tType.setText("音 频");
                            break;
                    }
                }
                if (data != null) {
                    if (data.getTitle() != null) {
                        tTitle.setText(data.getTitle().replace("\r\n", ""));
                    }
                    // The author line reads mData rather than the data argument; in this class's
                    // callbacks both refer to the same Paper.
                    final AuthorName author_info = mData.getAuthor_info();
                    String discover = null;
                    if (author_info != null) {
                        discover =author_info.getDiscover();
                    }
                    // When the author's discover flag is "1" on a model-1 article, the author line
                    // shows the update time instead of the author name.
                    if ("1".equals(discover) && "1".equals(mData.getModel())){
                        tAuthor.setText(mData.getUpdate_time());
                    } else {
                        tAuthor.setText(data.getAuthor());
                    }
                    tDate.setText(data.getUpdate_time());
                }
            } else {
                // Model "6" sets only the type, title and date; the author line is left untouched.
                tType.setText("单独问");
                if (data != null) {
                    if (data.getTitle() != null) {
                        tTitle.setText(data.getTitle().replace("\r\n", ""));
                    }
                    tDate.setText(data.getUpdate_time());
                }
            }
            leadLineV.setVisibility(View.VISIBLE);
            // Under the night theme the lead divider gets its night colour before any style
            // configuration is applied below.
            if(WeReadApplication.getWeThemeModel().equals("THEME_NIGHT")){
                leadLineV.setBackgroundResource(R.color.article_line_theme_night);
            }
            //页面样式设置
            final ArticleStyleBean setStyleConfig;
            // Styling applies only when a cached article style exists and NoteUtils turns it into
            // a config; the assignment inside the condition keeps that parsed config for the calls
            // below.
            if (MyACacheManager.getArticleStyleACache()!=null&&((setStyleConfig=NoteUtils.getStyleConfig(this,MyACacheManager.getArticleStyleACache()))!=null)) {
                NoteUtils.setPageTextViewSpan(tType,setStyleConfig.getType(),false);
                NoteUtils.setPageTextViewSpan(tDate,setStyleConfig.getTime(),false);
                NoteUtils.setPageTextViewSpan(tTitle,setStyleConfig.getTitle(),false);
                if(!("6").equals(data.getModel())) {
                    if (tAuthor != null)
                        NoteUtils.setPageTextViewSpan(tAuthor, setStyleConfig.getAuthor(), false);
                }

                if(("6").equals(data.getModel())){
                    tDate.setGravity(Gravity.LEFT);
                }

                NoteUtils.setPageTextViewSpan(tLead,setStyleConfig.getLead(),false);
                NoteUtils.setPageViewSpan(leadLineV,setStyleConfig.getLead_line(),false);

            }


            //初始化导语
            if (data.getLead() != null) {
                // The lead goes in as a spannable buffer, and popUtils receives that same builder
                // together with the notes.
                SpannableStringBuilder tLeadSsb=new SpannableStringBuilder(data.getLead());
                tLead.setText(tLeadSsb, TextView.BufferType.SPANNABLE);
                popUtils.initListener(this,tLead,tLeadSsb,0,0,pagerNotes);
            } else {
                // Without a lead, the lead view is hidden entirely.
                tLead.setVisibility(View.GONE);
            }
        }
    }


    /**
     * At the top of the page the title bar shows the shadow drawable; elsewhere its colour alpha
     * follows the scroll through setTitleBarBg.
     */
    private void handleWebviewScroll(int y) {
        GlobalHelper.logD("web2 handleWebviewScroll y: " + y);

        if (y == 0) {
            if ( mTitlebarLayout!= null) {
                mTitlebarLayout.setBackgroundResource(R.drawable.shape_titlebar_shadow);
            }
        } else {

            if (mThreshold == 0) {
                mThreshold = tImg.getHeight() - mTitlebarLayout.getHeight();
            }
            int delta = mThreshold - y;
            setTitleBarBg(delta);
        }
    }

    private void setTitleBarBg(int delta) {
        if (mTitlebarLayout != null) {
            // alpha = 1 - max(0, delta) / mThreshold. With mThreshold 450, y = 90 gives delta 360
            // and alpha 0.2; at y 450 or beyond, delta is 0 or less and alpha is 1, fully opaque.
            float alpha = 1 - (float) Math.max(0, delta) / mThreshold;
            mTitlebarLayout.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, getResources().getColor(R.color.news_titlebar_bg)));
        }
    }

    protected void setupDataRequestListener(HomeDataRequest request) {
        // Success stores the new Paper. If a share tap was waiting on it, ShareActivity opens now
        // that the share fields are filled.
        request.setOnPaperDataRequestListener(new OnBaseDataRequestListener<Paper>() {

            @Override
            public void onRequestDataSuccess(Paper data) {
                mData = data;
                GlobalHelper.logD("BaseNewsActivity_requestPaperDataById:::success");
                if (isShareing) {
                    isShareing = false;
                    Intent intent = new Intent(BaseNewsActivity.this, ShareActivity.class);
                    BaseNewsActivity.this.startActivityForResult(intent, CODE_JUMP_TO_SHARE);
                    BaseNewsActivity.this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                GlobalHelper.logD("BaseNewsActivity_requestPaperDataById:::failed");
                // Failure clears the pending share, so a later successful load does not open the
                // share screen.
                isShareing = false;
                CommonTools.showToast(BaseNewsActivity.this, "请求分享数据失败");
            }
        });

        // Add and remove results are only logged; the button, local database and cache were
        // already updated in handleAddFavorite and handleDeleteFavorite without waiting for this
        // reply.
        request.setOnAddRemoveFavorityDataRequestListener(new OnBaseDataRequestListener<String>() {

            @Override
            public void onRequestDataSuccess(String data) {
                GlobalHelper.logD("BaseNewsActivity_requestAddRemoveFavorityData:::success");
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                GlobalHelper.logD("BaseNewsActivity_requestAddRemoveFavorityData:::failed");
            }
        });
    }

    protected void loadWebviewUrl(String url) {
        // Extra parameters are appended to the URL first; nothing loads if the WebView is absent
        // or the result is empty.
        String current = NetworkAPI.addParams2WezeitUrl(url, false);
        GlobalHelper.logD("js2 discovery2 jump3 vote2 news2 current url: " + current);
        if (mWebView != null && !TextUtils.isEmpty(current)) {
            mWebView.loadUrl(current);
        }
    }

    @Override
    public void onResume() {

        GlobalHelper.logD("video2 onResume");
        //文章页需要手动旋转
        if (!"2".equals(mData.getModel())) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
        super.onResume();

    }

    @OnClick(R.id.back_iv)
    public void clickBack() {
        handleClickBack();
    }

    @OnClick(R.id.favorite_iv)
    public void clickFavority() {
        GlobalHelper.logD("read2 click clickFavority");
        // When no user is stored, the login dialog opens with action code 6. Otherwise the
        // button's selected state decides between add and remove, and the choice is reported to
        // analytics.
        boolean hasLogin = DBMananger.hasUser(this);
        if (!hasLogin) {
            GlobalHelper.logD("login2 favorite not login, so show dialog");
            showLoginActivityDialog(6);
        } else {
            if (!mFavoriteIb.isSelected()) {
                handleAddFavorite();
                AnalyzeTools.analyzeFavorite(BaseNewsActivity.this, mData.getId(), true);
            } else {
                handleDeleteFavorite();
                AnalyzeTools.analyzeFavorite(BaseNewsActivity.this, mData.getId(), false);
            }
        }

    }

    @OnClick(R.id.share_iv)
    public void clickShare(View v) {
        GlobalHelper.logD("read2 click clickShare");
        // isShareing is set before the check. When the data is incomplete, the full Paper is
        // requested and the paper-data success callback opens ShareActivity.
        isShareing = true;
        boolean isPrepared = isPreparedShareElement();
        if (!isPrepared) {
            mDataRequest.requestPaperDataById(mData.getId());
        } else {
            Intent intent = new Intent(BaseNewsActivity.this, ShareActivity.class);
            startActivityForResult(intent, CODE_JUMP_TO_SHARE);
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    /**
     * Only the share text blocks sharing, plus share_lunar for model "4"; a missing title or
     * thumbnail is only logged.
     */
    private boolean isPreparedShareElement() {
        boolean result = true;
        if (mData.getShare() == null || mData.getShare().isEmpty()) {
            result = false;
            GlobalHelper.logD("baseNewsActivity_isPreparedShareElement_share:null");
        }
        if (mData.getTitle() == null || mData.getTitle().isEmpty()) {
            GlobalHelper.logD("baseNewsActivity_isPreparedShareElement_title:null");
        }
        if ("4".equals(mData.getModel())) {
            if (mData.getShare_lunar() == null || mData.getShare_lunar().isEmpty()) {
                result = false;
                GlobalHelper.logD("baseNewsActivity_isPreparedShareElement_share_lunar:null");
            }
        } else {
            if (mData.getThumbnail() == null || mData.getThumbnail().isEmpty()) {
                GlobalHelper.logD("baseNewsActivity_isPreparedShareElement_thumbnail:null");
            }
        }
        return result;
    }

    @OnClick(R.id.write_iv)
    public void clickWriteComments()

    {
        GlobalHelper.logD("read2 click clickWriteComments");
        jump2CommentActivity();
    }

    protected void handleClickBack() {
        // Back in landscape returns to portrait instead of leaving; the next back then closes the
        // screen.
        if (isFullScreen()) {
            setFullScreen(false);
        } else {
            if (mData == null) {
                GlobalHelper.logD("handleClickBack", "mData == null");
                return;
            }
            // For model "3", page audio is paused through the page script and the WebView is
            // paused before the activity finishes.
            if ("3".equals(mData.getModel())) {
                pauseWebviewMedia();
                if (mWebView != null) {
                    mWebView.onPause();
                }
            }
            // The subclass hook runs first, then the result extras are set, then the activity
            // finishes; the result must be set before finish for the caller to receive it.
            handleSpecifialWork();
            setResultData();
            finish();
        }
    }

    protected void handleSpecifialWork() {

    }

    /**
     * Full screen is expressed only through the requested orientation, and isFullScreen reads it
     * back from the current configuration.
     */
    protected void setFullScreen(boolean isFull) {
        if (isFull) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    protected boolean isFullScreen() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    protected void pauseWebviewMedia() {
        // Runs soundManager.pauseAll() inside the loaded page.
        String call = "javascript:soundManager.pauseAll()";
        if (mWebView != null) {
            GlobalHelper.logD("js2 pauseWebviewMedia call: " + call);
            mWebView.loadUrl(call);
        }
    }

    protected void hideContent(WebView webview) {

        // Runs the page's hideContent() and then shows the WebView; onPageFinished calls this for
        // each load while webViewShouldHideContent is true.
        String call = "javascript:hideContent()";
        if (webview != null) {
            GlobalHelper.logD("js2 hideContent call: " + call);
            webview.loadUrl(call);
            webview.setVisibility(View.VISIBLE);
        }
    }

    private void destroyWebview() {
        if (mWebView != null) {
            // Stops loading and detaches child views before destroy releases the WebView.
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        GlobalHelper.logD("currentScrollY:" + currentScrollY);
        // The scroll position is saved per article id only while the network is available, under
        // the same key that scroll2Ever reads.
        if (NetworkTools.isNetworkAvailable(WeReadApplication.getWezeitApplication()))
            SharedPreferenceManager.HandleSharedPre.putInt2Sp(BaseNewsActivity.this, "name_view_scroll", "key_article_page_scrolly" + mData.getId(), currentScrollY);
        GlobalHelper.logD("js2 onDestroy");
        destroyWebview();
        // Hides any selection cursors from the selectable text views, then unbinds the views
        // before the superclass tears down.
        SelectionCursorController.hideAll();
        ButterKnife.unbind(this);
        super.onDestroy();

    }

    protected void setResultData() {
        // Returns the current comment and like counts and whether a video was played, using result
        // code 200.
        Intent data = new Intent();
        data.putExtra("KEY_INTENT_COMMENT_COUNT", mData.getComment());
        data.putExtra("KEY_INTENT_LIKE_COUNT", mData.getGood());
        data.putExtra("KEY_INTENT_IS_PLAYED_VIDEO", mIsVideoPlayed);
        setResult(200, data);
    }

    protected void loadImage(ImageView imageView, String thumbnail) {
        GlobalHelper.logD("page2 loadImage thumbnail: " + thumbnail);
        GlideManager.glideImage(imageView, thumbnail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GlobalHelper.logD("share2 onActivityResult requestCode: " + requestCode + " data null: " + (data == null));
        if (requestCode == CODE_JUMP_TO_SHARE) {
            if (data != null) {
                // The chosen platform arrives as KEY_ACTION_INTENT, defaulting to 0 when the extra
                // is missing.
                int code = data.getIntExtra("KEY_ACTION_INTENT", 0);
                clickShare(code);
            }
        } else if (requestCode == 200) {
            if (data != null) {
                int comment = data.getIntExtra("KEY_INTENT_COMMENT_COUNT", mData.getComment());
                int good = data.getIntExtra("KEY_INTENT_LIKE_COUNT", mData.getGood());
                if (good < 0) good = 0;
                if (comment < 0) comment = 0;
                mData.setComment(comment);
                mData.setGood(good);

                // Like state is re-read from the local database. If it changed since mIsLiked was
                // last set, the page's liker list is updated and the adapter's like row is brought
                // in line.
                boolean isLiked = DBMananger.isLikedById(this, mData.getId(), true);
                GlobalHelper.logD("comment2 video activity comment: " + comment + " good: " + good);
                GlobalHelper.logD("comment2 js2 onResume mIsLiked: " + mIsLiked + " isLiked: " + isLiked);
                if (this.mIsLiked != isLiked) {
                    notifyH5WhenAddRemoveUser(mUser.getUid(), mUser.getAvatar(), isLiked);
                    this.mIsLiked = isLiked;
                }
                if (mCommentAdapter != null) {
                    if (mCommentAdapter.getIsArticleLiked() != isLiked) {
                        mCommentAdapter.setIsArticleLicke(isLiked);
                        mIsSyncingLike = true; // the row follows the comments screen's like; no second like request
                        mCommentAdapter.mOnCommentIsPageLickedListener.SetIsLiked(isLiked);
                        mIsSyncingLike = false;

                    }
                }
                // When a login happened on the comment screen, the article is reloaded so notes
                // and comments load for the new user.
                if (data != null && data.getStringExtra("KEY_ACTION_LOGIN_SUCCESS") != null && data.getStringExtra("KEY_ACTION_LOGIN_SUCCESS").equals("KEY_ACTION_LOGIN_SUCCESS")) {
                    refreshCurActivity();
                }
            }
        }
    }

    private void clickShare(int platType) {
        GlobalHelper.logD("share2 clickShare platType: " + platType);
        // Each platform except copy goes through ShareTools with the current Paper and
        // mShareListener; the first argument is false only for Weibo. Copy puts the share text on
        // the clipboard.
        switch (platType) {
            case ShareActivity.TYPE_SHARE_WEIBO:
                ShareTools.onSharing(false, mData,
                        BaseNewsActivity.this, new SinaWeibo(BaseNewsActivity.this),
                        mShareListener);
                break;
            case ShareActivity.TYPE_SHARE_WECHAT:
                ShareTools.onSharing(true, mData,
                        BaseNewsActivity.this, new Wechat(BaseNewsActivity.this),
                        mShareListener);
                break;
            case ShareActivity.TYPE_SHARE_WECHATMOMENT:
                ShareTools.onSharing(true, mData,
                        BaseNewsActivity.this, new WechatMoments(BaseNewsActivity.this),
                        mShareListener);
                break;
            case ShareActivity.TYPE_SHARE_NOTE:
                ShareTools.onSharing(true, mData,
                        BaseNewsActivity.this, new Evernote(BaseNewsActivity.this),
                        mShareListener);
                break;
            case ShareActivity.TYPE_SHARE_EMAIL:
                ShareTools.onSharing(true, mData,
                        BaseNewsActivity.this, new Email(BaseNewsActivity.this),
                        mShareListener);
                break;
            case ShareActivity.TYPE_SHARE_COPY:
                handleClickCopy();
                AnalyzeTools.analyzeShare(this, "copy");
                break;
            default:
                break;
        }
    }

    /**
     * Copies the Paper's share text, not its URL or title.
     */
    private void handleClickCopy() {
        if (mData != null) {
            CommonTools.copyStr2Clipboard(this, mData.getShare());
            CommonTools.showToast(BaseNewsActivity.this, R.string.copy_success);
        }
    }

    private void handleAddFavorite() {
        // Updates the server, the button state, the local database and the preference cache in one
        // pass, without waiting for the server reply.
        User user = DBMananger.getUserData(this);
        mDataRequest.requestAddRemoveFavorityData(user.getUid(), mData.getId(),
                mData.getModel(), true);
        mFavoriteIb.setSelected(true);
        DBMananger.addFavorite2Db(this, mData.getId());
        CacheManager.addFavorite2PrefCache(this, mData);
        CommonTools.showToast(this, "已收藏");
    }

    private void handleDeleteFavorite() {
        User user = DBMananger.getUserData(this);
        mDataRequest.requestAddRemoveFavorityData(user.getUid(), mData.getId(),
                mData.getModel(), false);
        mFavoriteIb.setSelected(false);
        DBMananger.deleteFavoriteFromDb(this, mData.getId());
        CacheManager.deleteFavorite2PrefCache(this, mData.getId());
        CommonTools.showToast(this, "取消收藏");
    }

    protected void initWebViewStorage(WebView webview) {
        // Sets an app cache limit of 1024 * 1024 * 8 = 8388608 bytes (8 MB), with the database
        // stored in the app's cache directory.
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDatabasePath(appCachePath);
    }

    protected void initWebViewSetting(WebView webview) {
        WebSettings webseting = webview.getSettings();
        webseting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webseting.setJavaScriptEnabled(true);
        webseting.setSupportZoom(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webseting.setUseWideViewPort(true);
        webseting.setLoadWithOverviewMode(true);
        // With a network, pages bypass the cache (LOAD_NO_CACHE); offline, LOAD_DEFAULT lets the
        // WebView use cached copies.
        if (NetworkTools.isNetworkAvailable(this)) {
            webseting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        initWebViewStorage(webview);
    }

    private void comfirmDialogInit(final WebView view, String url) {
        // Every link tapped in the WebView goes through MyWebViewManager.jump; when it chooses
        // custom handling, the URL is loaded back into the same WebView.
        GlobalHelper.logD("jump3 discovery2 news2 comfirmDialogInit jump url--------: " + url);
        mMyWebViewManager = new MyWebViewManager();
        mMyWebViewManager.setOnJumpListener(new MyWebViewManager.OnJumpListener() {

            @Override
            public void customHandle(String url, Object data) {
                view.loadUrl(url);
            }
        });
        mMyWebViewManager.jump(this, url, null);
    }


    protected void isHideNewsBody(boolean flag) {
        // Does nothing unless both sections are bound; true hides the native header and the parsed
        // body.
        if (newsBodyTop == null||newsParseWebLl==null) {
            return;
        }
        newsBodyTop.setVisibility(flag ? View.GONE : View.VISIBLE);
        newsParseWebLl.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    protected void setUnderImgLineVisible(Paper data) {
        // Model "2" hides both the top image and its divider, model "3" hides only the image, and
        // every other model shows both. A non-null model is expected.
        if (data != null) {
            if (data.getModel().equals("2")) {
                tImg.setVisibility(View.GONE);
                tImgUnderLine.setVisibility(View.GONE);
            } else if (data.getModel().equals("3")) {
                tImg.setVisibility(View.GONE);
                tImgUnderLine.setVisibility(View.VISIBLE);
            } else {
                tImg.setVisibility(View.VISIBLE);
                tImgUnderLine.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setUpImgLineVisibleListener(final Paper pageData) {
        // Only models "1" and "3" track the upper divider. The header height is the top image's
        // for model 1 and the voice block's for model 3.
        if (pageData != null && (pageData.getModel().equals("3") || pageData.getModel().equals("1"))) {

            pageSv.addOnScrollChangedListener(new CustomScrollView.OnScrollChangedListener() {

                @Override
                public void onScrollChanged(CustomScrollView scrollView, int l, int t, int oldl, int oldt) {
                    int imgHei = 0;

                    if (pageData.getModel().equals("1")) {
                        imgHei = tImg.getHeight();
                    } else if (pageData.getModel().equals("3")) {
                        imgHei = findViewById(R.id.voice_rl).getHeight();
                    }
                    // stander = title bar height + scroll - header height. With a 150 px bar and a
                    // 600 px header, scroll 500 gives 50, inside (0, 600), so the line shows;
                    // scroll 400 gives -50 and hides it. Outside both ranges the visibility is
                    // left as it is.
                    int stander = mTitlebarLayout.getHeight() + t - imgHei;
                    if (stander > 0 && stander < imgHei) {
                        tImgUpLine.setVisibility(View.VISIBLE);
                    } else if (stander <= 0 && stander > -imgHei) {
                        tImgUpLine.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 滚动到上次阅读的位置
     */
    protected void scroll2Ever() {
        if (pageSv == null) {

            GlobalHelper.logE(this, "pageSv=null");
        } else {
            // Each attempt waits 300 ms. If currentScrollY is still below the target afterwards,
            // another attempt is scheduled, until pageScrollEverTimes reaches 5.
            pageSv.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The stored value is read only while everScrollY is 0; if it stays 0, nothing
                    // scrolls.
                    if (everScrollY == 0) {
                        everScrollY = SharedPreferenceManager.HandleSharedPre.getIntFromSp(BaseNewsActivity.this, "name_view_scroll", "key_article_page_scrolly" + mData.getId(), 0);
                    }
                    GlobalHelper.logD("intFromSp:" + everScrollY);
                    if (everScrollY > 0) {
                        pageSv.smoothScrollTo(0, everScrollY);
                        if (everScrollY - currentScrollY > 0 && pageScrollEverTimes < 5) {
                            scroll2Ever();
                            pageScrollEverTimes++;
                        }
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The first focus event, rather than onCreate, starts the restore, and the flag makes
        // later focus changes skip it.
        if (isActivityCreatedFirst) {
            scroll2Ever();
            isActivityCreatedFirst = false;
        }
        GlobalHelper.logD(this, "onWindowFocusChanged:" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void setScrollListener() {
        pageSv.setOnScrollViewScrollListener(new CustomScrollView.OnScrollViewScrollListener() {
            @Override
            public void onScroll(int y) {
                // Every scroll records the position, fades the title bar for article models other
                // than "2", "4" and "6", fades the hot-author views while both are visible, and
                // reveals the bottom comments.
                currentScrollY = y;
                GlobalHelper.logD("voice2 onScroll y: " + y);
                // 以下是文章页
                if (!"4".equals(mData.getModel()) && !"2".equals(mData.getModel())
                        && !"6".equals(mData.getModel())) {
                    handleArticlePageScroll(y);
                }
                if(mHotAuthorIv.getVisibility() != View.GONE && mHotAuthorName.getVisibility() != View.GONE){
                    handleHotAuthorIvScroll(y);
                }
                if(botComments.getVisibility() != View.VISIBLE){
                    botComments.setVisibility(View.VISIBLE);
                }
            }


        });
    }

    protected void handleArticlePageScroll(int y) {
        if (y == 0) {
            if (mTitlebarLayout != null) {
                mTitlebarLayout.setBackgroundResource(R.drawable.shape_titlebar_shadow);
            }
        } else {
            // Same lazy threshold as handleWebviewScroll; both handlers share mThreshold.
            if (mThreshold == 0) mThreshold = tImg.getHeight() - mTitlebarLayout.getHeight();
            int delta = mThreshold - y;
            setTitleBarBg(delta);
        }
    }
    protected void handleHotAuthorIvScroll(int y){
        if (y == 0) {
            if(mHotAuthorIv != null)
            mHotAuthorIv.setAlpha(1f);
            if(mHotAuthorName!= null)
            mHotAuthorName.setAlpha(1f);
        } else {
            int delta= 0;
            if (mThreshold == 0) mThreshold = tImg.getHeight() - mTitlebarLayout.getHeight();
            // The hot-author views fade twice as fast as the bar fills: alpha = max(0, mThreshold
            // - 2y) / mThreshold. With mThreshold 450, y = 90 gives 270 / 450 = 0.6, and y of 225
            // or more gives 0.
            delta = mThreshold - y* 2;
            if(mHotAuthorIv != null){
                float alpha = (float) Math.max(0, delta) / mThreshold;
                mHotAuthorIv.setAlpha(alpha);
                mHotAuthorName.setAlpha(alpha);
            }
        }
    }

    private void refreshCurActivity() {
        // Clears the parsed body and re-requests the article; the existing page callback refills
        // the page, fetches notes and reloads the comments.
        newsParseWebLl.removeAllViews();
        //补充p1数据，并刷新note
        notePageRequest.requestNewsDataById(mData.getId());
    }

    @SuppressLint("NewApi")
    protected void setupWebViewListener() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Returning true stops the WebView from navigating on its own; comfirmDialogInit
                // decides where the URL goes.
                comfirmDialogInit(view, url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                GlobalHelper.logD("news2 webview onReceivedSslError");
                // Any SSL error cancels the load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                if (!NetworkTools
                        .isNetworkAvailable(BaseNewsActivity.this)) {
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webViewShouldHideContent) {
                    hideContent(view);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress feeds the loading-overlay timing in handleWebViewProgressChange.
                handleWebViewProgressChange(newProgress);
            }
        });

        GlobalHelper.logD("voice2 mData.getModel(): " + mData.getModel());

        // Page scripts reach the @JavascriptInterface methods below through the name
        // webview_function.
        mWebView.addJavascriptInterface(this, "webview_function");
    }

    // ----JS调用JAVA

    /**
     * 点击喜欢按钮
     */
    @JavascriptInterface
    public String clickLikeButton() {
        GlobalHelper.logD("js2 clickLikeButton");
        // Toggle on the main thread: the like state is read from the local database, the server is
        // asked for the opposite state, and the database and count are updated before the page is
        // notified.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUser = DBMananger.getUserData(BaseNewsActivity.this);
                boolean hasLogin = DBMananger.hasLogin(BaseNewsActivity.this.mUser);
                if (hasLogin) {// 该用户已登录
                    mIsLiked = DBMananger.isLikedById(BaseNewsActivity.this, mData.getId(), true);
                    GlobalHelper.logD("js2 clickLikeButton isLiked: " + mIsLiked);
                    if (mDataRequest != null) {
                        mDataRequest.requestDianPaperZan(mData.getId(),
                                mUser.getUid(), mData.getModel(), !mIsLiked);
                    }
                    if (mIsLiked) {
                        DBMananger.deleteLikeFromDb(BaseNewsActivity.this, mData.getId(), true);
                        mData.setGood(mData.getGood() - 1);
                        CommonTools.showToast(BaseNewsActivity.this, "取消喜欢");
                    } else {
                        DBMananger.addLike2Db(BaseNewsActivity.this, mData.getId(), true);
                        mData.setGood(mData.getGood() + 1);
                        CommonTools.showToast(BaseNewsActivity.this, "已喜欢");
                    }
                    // Clamps the count so unliking at 0 leaves it at 0 rather than -1.
                    if (mData.getGood() < 0)
                        mData.setGood(0);
                    mIsLiked = !mIsLiked;
                    notifyH5WhenAddRemoveUser(mUser.getUid(), mUser.getAvatar(), mIsLiked);
                } else {

                        // Login dialog action code 2, the same code used for comment likes.
                        showLoginActivityDialog(2);
                    GlobalHelper.logD("login2 dian zan not login, so show dialog");
                }
            }
        });
        // Returns at once to the page; the actual work runs later on the main thread.
        return "ok";
    }

    @JavascriptInterface
    public String checkLiked() {
        GlobalHelper.logD("js2 checkLiked");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUser = DBMananger.getUserData(BaseNewsActivity.this);
                mIsLiked = DBMananger.isLikedById(BaseNewsActivity.this, mData.getId(), true);
                // Reports the current state to the page with an empty avatar, unlike the click
                // path, which sends the user's avatar.
                notifyH5WhenAddRemoveUser(mUser.getUid(), "", mIsLiked);
            }
        });
        return "ok";
    }

    /**
     * 获得用户的字体大小
     */
    @JavascriptInterface
    public String changeSize() {
        // The three named sizes map to 1, 2 and 3 in order; any other or unset value gives 4. The
        // result is returned directly to the page.
        String size = SettingManager.getFontSize(this);
        String call;
        if ("小".equals(size)) {
            call = "1";
        } else if ("中".equals(size)) {
            call = "2";
        } else if ("大".equals(size)) {
            call = "3";
        } else {
            call = "4";
        }
        GlobalHelper.logD("js2 changeSize call: " + call);
        return call;
    }

    /**
     * jump到所有评论页
     */
    @JavascriptInterface
    public String moreComments() {
        GlobalHelper.logD("js2 moreComments");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                jump2CommentActivity();
            }
        });
        return "ok";
    }

    @JavascriptInterface
    public String getArticleData(Object data) {
        GlobalHelper.logD("js2 getArticleData data: " + data);
        GlobalHelper.logD("js2 getArticleData data String: " + (data instanceof String));
        mHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        return "ok";
    }

    /**
     * 点赞评论
     *
     * @param data 评论id
     */
    @JavascriptInterface
    public String diggComment(final String data) {
        GlobalHelper.logD("js2 diggComment data String: " + data);
        // Runs on the main thread; a logged-in user's comment like is sent to the server and
        // echoed to the page at once, without waiting for the reply.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUser = DBMananger.getUserData(BaseNewsActivity.this);
                boolean hasLogin = DBMananger.hasLogin(BaseNewsActivity.this.mUser);
                if (hasLogin) {// 该用户已登录
                    if (mDataRequest != null) {
                        mDataRequest.requestDianCommentZan(mData.getId(),
                                mUser.getUid(), data, mData.getModel());
                    }
                    notifyH5WhenClickCommentLike(data);

                } else {
                    showLoginActivityDialog(2);
                    GlobalHelper.logD("login2 dian zan not login, so show dialog");
                }
            }
        });
        return "ok";
    }

    /**
     * 通知网页添加或移除喜欢的用户，并更新喜欢数
     */
    protected void notifyH5WhenAddRemoveUser(String uid, String avater, boolean isAdd) {
        String call;
        // Two script calls: one adds or removes the user in the page's liker list, the next sets
        // the displayed count from mData.getGood().
        if (isAdd) {
            call = "javascript:addUser('" + avater + "','" + uid + "')";
        } else {
            call = "javascript:removeUser('" + avater + "','" + uid + "')";
        }
        String numCall = "javascript:userLikedNum('" + mData.getGood() + "')";
        if (mWebView != null) {
            GlobalHelper.logD("js2 notifyH5WhenAddRemoveUser call: " + call);
            GlobalHelper.logD("js2 notifyH5WhenAddRemoveUser2 numCall: " + numCall);
            mWebView.loadUrl(call);
            mWebView.loadUrl(numCall);
        }
    }

    /**
     * 点赞某个评论
     */
    private void notifyH5WhenClickCommentLike(String data) {
        String call = "javascript:commLiked(" + data + ")";
        if (mWebView != null) {
            GlobalHelper.logD("js2 notifyH5WhenClickCommentLike call: " + call);
            mWebView.loadUrl(call);
        }
    }

    protected void jump2CommentActivity() {
        // Fragment type "20" carries the current Paper; request code 200 brings the counts back
        // through onActivityResult.
        Intent intent = new Intent(BaseNewsActivity.this, SimpleFragmentActivity.class);
        intent.putExtra("KEY_FRAGMENT_TYPE", "20");
        intent.putExtra("KEY_INTENT_OBJ", mData);
        startActivityForResult(intent, 200);
    }

    private void handleWebViewProgressChange(int newProgress) {
        GlobalHelper.logD("news2 handleWebViewProgressChange newProgress: " + newProgress);
        // At 60% progress or more: if at least 1000 ms have passed since loading started, the
        // overlay is hidden now; otherwise a hide is scheduled for the remainder. For example, 400
        // ms elapsed schedules it 600 ms later, and goneLoadingView then adds its own 1500 ms.
        if (newProgress>=60) {
            int delta = (int) (System.currentTimeMillis() - mLoadingStartTime);
            GlobalHelper.logD("news2 handleWebViewProgressChange delta: " + delta);
            if (delta >= TIME_LOADING) {
                if (!mHasGoneLoading) goneLoadingView();
            } else {
                if (!mHasGoneLoading) {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            goneLoadingView();
                        }
                    }, TIME_LOADING - delta);
                }
            }
        }
    }

    @Override
    public void onLoginRegisterSuccess(int currentActionCode) {

    }
    @Override
    public void loadData() {
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    protected void handleDefaultLoading() {
        // Shows the GIF loader in place of the static image and restarts the load timer.
        mLoadingIv.setVisibility(View.GONE);
        mLoadingGmv.setVisibility(View.VISIBLE);
        mLoadingGmv.setMovieResource(R.drawable.loading_news);
        mLoadingStartTime = System.currentTimeMillis();
    }

    protected void goneLoadingView() {
        // Hides the overlay 1500 ms after the call. mHasGoneLoading is set only when this runs,
        // and each step checks the current state first, so repeated runs change nothing further.
        mLoadingRl.postDelayed(new Runnable() {

            @Override
            public void run() {
                mHasGoneLoading = true;
                if (mLoadingGmv != null && mLoadingGmv.getVisibility() != View.GONE)
                    mLoadingGmv.setVisibility(View.GONE);
                if (mLoadingGmv != null && !mLoadingGmv.isPaused())
                    mLoadingGmv.setPaused(true);
                if (mLoadingRl != null && mLoadingRl.getVisibility() != View.GONE)
                    mLoadingRl.setVisibility(View.GONE);

                GlobalHelper.logD("news2 goneLoadingView total time: "
                        + (System.currentTimeMillis() - mLoadingStartTime));
            }
        }, 1500);
    }

    protected void setOnReturnBaseNewsDataListener(ReturnBaseNewsDataListener listener) {
        this.dataReturnListener = listener;
    }

    /**
     * Subclass callback: handleData on success, handleFailed on a failed request or one with no
     * data.
     */
    protected interface ReturnBaseNewsDataListener {
        public void handleData(Paper data);

        public void handleFailed();
    }

    private StickyListHeadersListView mCommentLv;
    private CommentAdapter mCommentAdapter;
    private CommentDataRequest mCommentDataRequest;
    private List<CommentInfo> mCommentList = new ArrayList<CommentInfo>();
    /**
     * Next page of likers to request. Page 1 inserts a new like row at the top of the list, and
     * later pages append to that row.
     */
    private int mPaperLikePage = 1;
    private boolean mIsSyncingLike;
    private final int MAX_SIZE_HOT_COMMENT = 3;

    /**
     * 1-处理评论（列表和按钮）跳转至评论页
     * 显示评论的和对某篇文章的喜欢（好评）
     */
    private void addComments(Paper data) {
        // A reload of the article (after a login) fetches the comments and likers anew.
        mCommentList.clear();
        // Reset to 1 so the first liker response creates the like row again.
        mPaperLikePage = 1;
        mCommentLv = (StickyListHeadersListView) findViewById(R.id.article_comment_lv);
        mCommentDataRequest = new CommentDataRequest();
        mCommentAdapter = new CommentAdapter(this, mCommentList);
        // Compact mode for the article page: no reply button, two-line comment text, no up/down
        // icons, and no more-likes link.
        mCommentAdapter.setIsShowRreplyTv(false);
        mCommentAdapter.setParentContentTextMaxLine(2);
        mCommentAdapter.setIsShowUpDownIv(false);
        mCommentAdapter.setShowMorepaperLike(false);
        mCommentLv.setAdapter(mCommentAdapter);

        setupCommentListener();
        setupCommentAdapterListener();
        // Likers and comments are requested independently. Whichever arrives first, the like row
        // goes to index 0, so it stays at the top.
        requestCommentLikeList();
        loadFirstAllCommentData();
        // Counts come from the current Paper.
        mCommentAdapter.setCommentCount(mData.getComment());
        mCommentAdapter.setPaperLikeCount(mData.getGood());
    }
    /**
     * 4-进入评论更多页
     */
    @OnClick(R.id.article_bot_comments_more)
    public void commentsMore(){
        jump2CommentActivity();
    }
    /**
     * 5-设置uup评论列表的监听
     * */
    private void setUupupCommentListener(){
        mCommentDataRequest.setOnCommentListDataRequestListener(new CommentDataRequest.OnCommentRequestListener() {
            @Override
            public void onRequestNewDataSuccess(ArrayList<CommentInfo> data) {

                GlobalHelper.logD("comment", "comment2_BaseNewsActivity_onCommentListDataRequestNewDataSuccess,data=" + GlobalHelper.parseBean2JsonString(data));
                AppUtils.addNewHotType2CommentList(data, "new");
                AppUtils.setCommentListCount(data, 3, false);
                // An empty result gets one text-only placeholder entry, so the list never shows
                // blank.
                if (data.size() < 1) {
                    CommentInfo info = new CommentInfo();
                    String noComment = "还没有评论!";
                    info.setContent(noComment);
                    info.setIsJustText(1);
                    data.add(info);
                }
                mCommentList.addAll(data);
                GlobalHelper.logD("comment", "comment2_BaseNewsActivity_onCommentListDataRequestNewDataSuccess,size=" + mCommentList.size());
                muupcommentadapter.notifyDataSetChanged();
                // After notifying, a fresh adapter is built over the same shared list and set on
                // the view.
                muupcommentadapter = new UupCommentAdapter(BaseNewsActivity.this,mCommentList);
                mUupLv.setAdapter(muupcommentadapter);
            }

            @Override
            public void onRequestHotDataSuccess(ArrayList<CommentInfo> data) {

            }

            @Override
            public void onRequestDataFailed(int code, String msg) {

            }

            @Override
            public void onHasNoNewData() {
                GlobalHelper.logE("comment2 more2 here2 onHasNoNewData");
            }

            @Override
            public void onHasNoHotData() {
                GlobalHelper.logE("comment2 more2 here2 onHasNoHotData");
            }
        });

    }
    /**
     * 2：显示评论列表并设置评论列表的监听事件
     * */
    private void setupCommentListener(){
        mCommentDataRequest.setOnCommentListDataRequestListener(new CommentDataRequest.OnCommentRequestListener() {
            @Override
            public void onRequestNewDataSuccess(ArrayList<CommentInfo> data) {

                GlobalHelper.logD("comment", "comment2_BaseNewsActivity_onCommentListDataRequestNewDataSuccess,data=" + GlobalHelper.parseBean2JsonString(data));
                AppUtils.addNewHotType2CommentList(data, "new");
                AppUtils.setCommentListCount(data, 3, false);
                // An empty result gets one text-only placeholder entry, so the list never shows
                // blank.
                if (data.size() < 1) {
                    CommentInfo info = new CommentInfo();
                    String noComment = "还没有评论!";
                    info.setContent(noComment);
                    info.setIsJustText(1);
                    data.add(info);
                }
                mCommentList.addAll(data);
                GlobalHelper.logD("comment", "comment2_BaseNewsActivity_onCommentListDataRequestNewDataSuccess,size=" + mCommentList.size());
                mCommentAdapter.notifyDataSetChanged();
                // After one second, the list's height is set from its children, and the bottom
                // comment section and more link are shown.
                mCommentLv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.setStickyListViewHeightBasedOnChildren(mCommentLv.getWrappedList());
                        botComments.setVisibility(View.VISIBLE);
                        botCommentsMore.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }

            @Override
            public void onRequestHotDataSuccess(ArrayList<CommentInfo> data) {

            }

            @Override
            public void onRequestDataFailed(int code, String msg) {

            }

            @Override
            public void onHasNoNewData() {
                GlobalHelper.logE("comment2 more2 here2 onHasNoNewData");
            }

            @Override
            public void onHasNoHotData() {
                GlobalHelper.logE("comment2 more2 here2 onHasNoHotData");
            }
        });
        /*喜欢paper*/
        mCommentDataRequest.setOnPaperLikeCommentDataRequestListener(new OnDataRequestListener<List<User>>() {
            @Override
            public void onRequestDataSuccess(List<User> data) { //该方法用来显示有多少人喜欢这个paper
                GlobalHelper.logD("comment", "comment2_BaseNewsActivity_onPaperLikeCommentDataRequest,data.size=" + data.size());
                if (mPaperLikePage == 1) {
                    CommentInfo comment = new CommentInfo();
                    comment.setLikeList(data);
                    comment.setType("like");
                    comment.setPost_id(mData.getId());
                    comment.setShowMore(1);
                    mCommentList.add(0, comment);
                } else {
                    // Later pages extend the existing like row only while it is still the first
                    // entry; otherwise the users are dropped.
                    if (!mCommentList.isEmpty()) {
                        if (TextUtils.equals("like", mCommentList.get(0).getType())) {
                            CommentInfo comment = mCommentList.get(0);
                            comment.getLikeList().addAll(data);
                            comment.setShowMore(1);
                        }
                    }
                }
                mCommentAdapter.notifyDataSetChanged();
                mPaperLikePage++;
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {

            }

            @Override
            public void onHasNoData() {
                mCommentAdapter.handleNoMorePaperLike();
            }
        });
        //初始底部评论栏的跳转
        botCommentsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2CommentActivity();

            }
        });
    }
    /**处理评论列表点击事件*/
    private void setupCommentAdapterListener() {
        mCommentAdapter.setOnCommentListener(new CommentAdapter.OnCommentListener() {
            @Override
            public void getMoreData(Button loadLayout) { //查看更多时
            }

            @Override
            public void reply(int position) { //回复评论
            }

            @Override
            public void onClickZan(CommentInfo tag) { //点赞事件
                handleCommentClickZan(tag);
            }

            @Override
            public void onNotRegister(CommentInfo tag) { //未注册
                GlobalHelper.logD("login2 dian zan not login, so show dialog");
                // Unregistered taps take the same path, and handleCommentClickZan shows the login
                // dialog when no user is stored.
                handleCommentClickZan(tag);
            }

            @Override
            public void onClickLikePaper() { //点赞PAPER
                // Ignored while mIsSyncingLike is set by onActivityResult.
                if (!mIsSyncingLike) handleCommentClickPaperLike();
            }

            @Override
            public void onClickChildMore(String commentid, int page) {
            }

            @Override
            public void onClickMoreLike() { //点击查看更多喜欢
                requestCommentLikeList();
            }
        });
        //监听paper的点击事件，跳转到评论列表里
        mCommentAdapter.setOnCommentRlListener(new CommentAdapter.OnCommentRlListener() {

            @Override
            public void Click() {
                jump2CommentActivity();
            }
        });
    }
    /**
     * 3-用户点赞评论，先判断是否登录
     */
    private void handleCommentClickZan(CommentInfo tag) { //点赞
        GlobalHelper.logD("user2 handleClickZan");
        boolean hasLogin = DBMananger.hasUser(this);
        if (hasLogin) {
            mUser = DBMananger.getUserData(this);
            handleCommentDianZan(tag);
        } else {
            showLoginActivityDialog(2);
            GlobalHelper.logD("login2 dian zan not login, so show dialog");
        }

    }
    /**
     * 3.1-请求点赞评论
     */
    private void handleCommentDianZan(CommentInfo tag) {
        if (mCommentDataRequest != null) {
            mCommentDataRequest.requestDianCommentZan(mData.getId(),
                    mUser.getUid(), tag.getId(),tag.getModel());

        }

    }
    /**
     *处理底部喜欢事件
     */
    private void handleCommentClickPaperLike() {
        GlobalHelper.logD("comment2 handleClickZan");
        // Toggles the like against the local database and the server and adjusts the count. A user
        // who is not logged in gets the login dialog with code 4.
        boolean hasLogin = DBMananger.hasUser(this);
        if (hasLogin) {
            mUser = DBMananger.getUserData(this);
            boolean isLiked = DBMananger.isLikedById(this, mData.getId(), true);
            GlobalHelper.logD("comment2 handleClickPaperLike isLiked: " + isLiked);
            if (mCommentDataRequest != null) {
                mCommentDataRequest.requestDianPaperZan(mData.getId(),
                        mUser.getUid(), mData.getModel(), !isLiked);
            }
            if (isLiked) {// 之前已经喜欢过了了
                DBMananger.deleteLikeFromDb(this, mData.getId(), true);
                CommonTools.showToast(this, "取消喜欢");
                mData.setGood(mData.getGood() - 1);
            } else {
                DBMananger.addLike2Db(this, mData.getId(), true);
                CommonTools.showToast(this, "已喜欢");
                mData.setGood(mData.getGood() + 1);
            }
            GlobalHelper.logD("comment2 handleClickPaperLike good: " + mData.getGood());
        } else {
            showLoginActivityDialog(4);
            GlobalHelper.logD("login2 dian zan not login, so show dialog");
        }
    }
    /*请求喜欢该文章的用户列表*/
    private void requestCommentLikeList() {

        if (mCommentDataRequest != null) {
            // Requests the page in mPaperLikePage, which the liker success callback advances.
            mCommentDataRequest.requestLikeList(mData.getId(), mPaperLikePage);

        }
    }

    /*请求第一页全部评论*/
    private void loadFirstAllCommentData() {

        if (mCommentDataRequest != null) {
            // First page of all comments for the article; responses go to the listener set in
            // setupCommentListener.
            mCommentDataRequest.fetchCommentData(mData.getId(),"all",1, "0");
        }
    }
    private void loadFirstAllUupCommentData() {

        if (mCommentDataRequest != null) {
            // First page of the uup comments with the "new" argument; responses go to the listener
            // set in setUupupCommentListener.
            mCommentDataRequest.fetchUupCommentData(mData.getId(), "new",1);
        }
    }



}
