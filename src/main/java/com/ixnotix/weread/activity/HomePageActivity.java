/*
 * Runs the home screen: a vertical pager of article pages with pull-to-refresh and load-more
 * paging, a title bar that opens the left or right slide menu, and a start-up welcome or ad
 * overlay that can be followed by a calendar dialog. onCreate fetches ad config and then calls
 * initView, initWidget, setupListener and loadData in that order, because each uses objects the
 * previous one creates. Papers and the PageFragments built from them are kept in two parallel
 * lists indexed by pager position, and mPageIndex is the next page number to request. Media
 * control broadcasts and touch events are routed to the current page fragment and the side menus.
 */
package com.ixnotix.weread.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.engine.analyze.BaseAnalyticsFragmentActivity;
import com.engine.manager.DBMananger;
import com.engine.manager.SettingManager;
import com.engine.manager.TypefaceManager;
import com.engine.network.NetworkAPI;
import com.engine.note.bean.NoteStyleConfig;
import com.engine.receiver.ScreenStateHelper;
import com.engine.service.MediaPlayService;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.engine.tools.CommonTools;
import com.engine.tools.FileUtils;
import com.engine.tools.NetworkTools;
import com.engine.view.CustomScrollView;
import com.engine.view.VerticalViewPager;
import com.engine.welcome.WelcomeLoadingManager;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.PagerStateAdapter;
import com.ixnotix.weread.application.WeReadApplication;
import com.ixnotix.weread.dialog.CalendarDialog;
import com.ixnotix.weread.fragment.PageFragment;
import com.ixnotix.weread.fragment.RightMenuFragment;
import com.ixnotix.weread.global.GlobalDestroy;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.manager.AdManager;
import com.ixnotix.weread.manager.CacheManager;
import com.ixnotix.weread.manager.MuTouchEventManager;
import com.ixnotix.weread.manager.MyACacheManager;
import com.ixnotix.weread.manager.MyWebViewManager;
import com.ixnotix.weread.manager.SharedPreferenceManager;
import com.ixnotix.weread.model.AdConfigInfo;
import com.ixnotix.weread.model.AdInfo;
import com.ixnotix.weread.model.AppConfig;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.GlobalComRequest;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.network.HttpUtil;
import com.ixnotix.weread.network.NewsArticleRequest;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.Constants;
import com.ixnotix.weread.utils.ThemeUtils;
import com.ixnotix.weread.view.GradualChangeRelativeLayout;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.wbtech.ums.UmsAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页activity
 */
public class HomePageActivity extends SlideBaseActivity implements PageFragment.OnPageFragmentListener
        , SlideBaseActivity.SlideMenuListener, MuTouchEventManager.MyFragmentTouchListener {

    /**
     * 标题栏
     */
    @Bind(R.id.titlebar_title_tv)
    public TextView mTitleTv;
    /**
     * 标题栏右侧按钮
     */
    @Bind(R.id.titlebar_right_ib)
    public ImageButton mTitlebarRightIb;
    @Bind(R.id.titlebar_left_ib)
    public ImageButton mTitlebarLeftIb;
    /**
     * 透明渐变的layout
     */
    @Bind(R.id.gradual_shadow_rl)
    public GradualChangeRelativeLayout mGradualLayout;
    @Bind(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;
    /**
     * 标题栏
     */
    @Bind(R.id.titlebar_rl)
    public RelativeLayout mTitlebarLayout;
    @Bind(R.id.welcome_rl)
    public RelativeLayout mwelcomerl;
    @Bind(R.id.ad_multview)
    public ImageView mMultAd;
    @Bind(R.id.ad_rl)
    public RelativeLayout madrl;
    @Bind(R.id.welcome_skip_btn)
    public ImageView mAdSkip;
    /**
     * viewpage，即滑动的部分
     */
    @Bind(R.id.verticalviewpager)
    public VerticalViewPager mViewPager;
    @Bind(R.id.welcome_iv)
    public ImageView mWelcomeIv;
    /**
     * Static list shared by every instance; dispatchTouchEvent hands each touch to every listener
     * in it. This activity adds itself in setupListener and removes itself in onDestroy.
     */
    public static ArrayList<MuTouchEventManager.MyFragmentTouchListener> myTouchListeners = new ArrayList<>();
    /**
     * Theme name captured in onCreate; onActivityResult compares it with the application's current
     * theme to detect a change made on another screen.
     */
    public static String mThemeModel;

    /**
     * Minimum time in milliseconds the refresh indicator stays up before first-page results
     * replace the list. If a response arrives 1200 ms after the pull started, handling is delayed
     * by the remaining 1800 ms.
     */
    private static final int TIME_SHOW_REFRESH = 3000;
    /**
     * 首页数据
     */
    private ArrayList<Paper> mDataList = new ArrayList<Paper>();
    /**
     * 首页栏目。首页：0
     */
    private String mFragmentType = "0";
    /**
     * Bundle key,页码
     */
    private final String PAGE_INDEX = "page_index";

    /**
     * 页码索引
     */
    private int mPageIndex = 1;
    /**
     * 网络请求核心类
     */
    private HomeDataRequest mDataRequest;
    /**
     * Welcome ad image decoded from a local file under the app's cooperation folder; null while no
     * ad is shown.
     */
    private Bitmap mAdBitmap;
    /**
     * Target link of the welcome ad, read again from mAdConfig on every ad click.
     */
    private String mAdUrl;

    /**
     * 点击时间间隔
     */
    private long mLastClickTime;
    /**
     * 刷新时间间隔
     */
    private long mLastRefreshTime;
    /**
     * Created on the main thread with the activity, so every posted welcome, ad, calendar and
     * refresh step runs on the UI thread; onDestroy removes everything still pending.
     */
    private Handler mHandler = new Handler();
    private PagerStateAdapter mAdapter;
    /**
     * One PageFragment per entry of mDataList, in the same order. The adapter holds this list, so
     * each change has to be followed by notifyDataSetChanged or a new adapter.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Created and registered in initWidget; setupListener sets its callback, so initWidget must
     * run first.
     */
    private ScreenStateHelper mScreenStateHelper;

    /**
     * Gives the path of the locally stored welcome image and is asked to download new ones six
     * seconds after the welcome screen loads.
     */
    private WelcomeLoadingManager mWelcomeImageManager;
    /**
     * 当前播放index
     */
    private int mIndex;
    /**
     * 当加载广告，又或者是欢迎页时
     * 2:广告欢迎页
     * 3:不显示欢迎页
     * 其他:系统欢迎页
     */
    private int mLoadAdMode = 1;

    /**
     * Downloaded welcome image; if it decodes to null the file is deleted and the default asset is
     * shown instead.
     */
    private Bitmap mWelcomeBitmap;
    /**
     * Last audio URL seen, set both by play clicks from a page and by media control broadcasts.
     */
    private String mVoiceUrl;
    private MediaControlBroadcast mMediaControlBroadcast;
    private Bitmap defaultBitmap;
    private boolean isFirstLocate = true;
    /**
     * Requests the article page style config in loadData; the result is cached for the article
     * pages.
     */
    private NewsArticleRequest articleRequest;

    // 广告config
    private AdConfigInfo mAdConfig;
    /**
     * Created in onCreate before the view setup; supplies the welcome ad config to
     * loadAdorWelcomeData and loads ad data when the remote ad config arrives.
     */
    private AdManager mAdManger;
    /**
     * Created in initWidget; turns raw touch sequences into horizontal swipe directions for
     * onMyFragmentTouchEvent.
     */
    private MuTouchEventManager homeMuTouchEventManager;

    /**
     * Receives the remote ad config. An id that is neither null nor "0" is handed to the ad
     * manager to load. An id of "0", a null id or a failed request clears the stored config, and
     * null data changes nothing.
     */
    private HomeDataRequest.OnAppAdListener mAppConfigListener = new HomeDataRequest.OnAppAdListener() {

        @Override
        public void onAppConfigRequestSuccess(AdConfigInfo data) {
            if (data != null) {
                String adId = data.getId();
                if (adId != null && !"0".equals(adId)) {
                    mAdManger.handleLoadWezeitAd(data);
                } else {
                    SettingManager.clearAdConfig(HomePageActivity.this);
                }
            }
        }

        @Override
        public void onAppConfigRequestFaild(String msg) {
            SettingManager.clearAdConfig(HomePageActivity.this);
        }
    };

    public HomePageActivity() {
        super(R.string.properties);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // layout uses it.
        ThemeUtils.setTheme(this);
        super.onCreate(savedInstanceState);
        mDataRequest = new HomeDataRequest(this);
        mDataRequest.setOnAppConfigListener(mAppConfigListener);
        mDataRequest.fetchAdConfigData();
        setContentView(R.layout.activity_home_page);
        mThemeModel = WeReadApplication.getWeThemeModel();
        // After process death the pages and page counter come back from onSaveInstanceState.
        // Cached home data found later in loadData replaces the restored list.
        if (savedInstanceState != null) {
            mDataList = savedInstanceState.getParcelableArrayList("KEY_INTENT_OBJ");
            mPageIndex = savedInstanceState.getInt(PAGE_INDEX, 1);
        }
        PushAgent.getInstance(this).enable();
        mAdManger = new AdManager(this);
        initView();
        initWidget();
        setupListener();
        loadData();
    }

    private void initCobub() {
        UmsAgent.init(this, "http://count.stats.example?");
        UmsAgent.setDebugEnabled(false);
        UmsAgent.setDebugLevel(UmsAgent.LogLevel.Verbose);
        UmsAgent.setDefaultReportPolicy(this, UmsAgent.SendPolicy.REALTIME);
        UmsAgent.bindUserid(this, CommonTools.getDeviceId(this));
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Fills every @Bind field through the generated binder, so no view field may be used
        // before this call.
        ButterKnife.bind(this);
        mTitlebarRightIb.setVisibility(View.VISIBLE);
        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
        mTitlebarLayout.setBackgroundResource(R.drawable.shape_titlebar_shadow);
        ((CustomScrollView) findViewById(R.id.scrollview)).setAllowScroll(false);
    }

    private void setupListener() {
        // Relies on homeMuTouchEventManager and mScreenStateHelper, which initWidget creates. The
        // screen state callbacks only log.
        homeMuTouchEventManager.registerMyTouchListener(myTouchListeners, this);
        // 为请求数据设置监听
        setDataRequestListener(mDataRequest);
        // 为viewpager设置监听
        setupViewListener(mViewPager);
        // 屏幕解锁广播
        mScreenStateHelper.setOnScreenStateListener(new ScreenStateHelper.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                GlobalHelper.logD("screen2 onUserPresent");
            }

            @Override
            public void onScreenOn() {
                GlobalHelper.logD("screen2 onScreenOn");
            }

            @Override
            public void onScreenOff() {
                GlobalHelper.logD("screen2 onScreenOff");
            }
        });
        //网络状态变化广播
        setNetworkStateChangeListener();
        //设置百度定位监听
        setBaiduLocationListener();

        // Skipping hides the ad at once and shows the calendar dialog. The ad's own timer later
        // finds the layout already hidden and does nothing, and showCalendarDialog's counter stops
        // the timer's second calendar call.
        findViewById(R.id.welcome_skip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                madrl.setVisibility(View.GONE);
                showCalendarDialog();
            }
        });

        findViewById(R.id.ad_multview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClickAd();
            }
        });


        // The right menu reports whether it has something new, and the title bar's right icon
        // switches between the red-dot and plain person images to match.
        setRightMenuShowRed(new RightMenuFragment.ShowRed() {
            @Override
            public void showred() {
                // 改变为有红色的状态
                mTitlebarRightIb.setImageResource(R.drawable.red_red);
            }

            @Override
            public void hideRed() {
                mTitlebarRightIb.setImageResource(R.drawable.person);
            }
        });


    }

    private MyWebViewManager myWebViewManager;

    /**
     * Needs both a loaded ad config and a network connection; an empty ad link does nothing. Each
     * click opens the link in a web view screen and reports the click with the ad's id.
     */
    private void handleClickAd() {
        myWebViewManager = new MyWebViewManager();
        if (mAdConfig != null && AppUtils.isNetworkAvailable(this)) {
            mAdUrl = mAdConfig.getAdv_url();
            if (!TextUtils.isEmpty(mAdUrl)) {
                // 点击后跳转到一个新的webview界面
                myWebViewManager.jump(HomePageActivity.this, mAdUrl, new Object());
                // 发送统计数据
                new GlobalComRequest().requestServer2ColectAdv(mAdConfig.getId());
            }
        }
    }

    private void setBaiduLocationListener() {
    }

    /**
     * 初始化widget
     */
    private void initWidget() {
        // Creates the request objects, adapter and helpers that setupListener and loadData use.
        // The adapter keeps a reference to mFragmentList, so fragments added later show up after
        // notifyDataSetChanged.
        articleRequest = new NewsArticleRequest();
        homeMuTouchEventManager = new MuTouchEventManager();
        mAdapter = new PagerStateAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
        // Keeps two pages on each side of the current one alive, which is the range
        // resetNearFragmentVoiceControllerState walks.
        mViewPager.setOffscreenPageLimit(2);
        setMenuSlideListener(mMenuSlideListener);
        mSlideMenu.setSlidingEnabled(true);
        // 当设置启动推送时，注册
        NetworkAPI.setVersion(CommonTools.getVersionValue(this));
        NetworkAPI.setDeviceId(CommonTools.getDeviceId(this));
        enablePush(SettingManager.isAllowPush(this));
        /**
         * 对应版本
         */
        UmengUpdateAgent.update(this);
        mDataRequest.requestAppInfo();
        // The screen state receiver is registered here and unregistered in onDestroy.
        mScreenStateHelper = new ScreenStateHelper(this);
        mScreenStateHelper.registerListener();
        mWelcomeImageManager = new WelcomeLoadingManager(this);
        // Registers the media control receiver; onDestroy unregisters it.
        registerMediaControlBroadcast();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Opens an article first if the activity was started from a link. It then shows cached
        // pages and switches on the refresh indicator.
        initBunble();
        DBMananger.activeRecordDbAysc(this);
        initTitlebarData();
        // 加载缓存数据，完成后去请求最新数据
        loadHomeCacheData();
        mRefreshLayout.setRefreshing(true);
        // mTitlebarHeight must be set before any pull event reaches setTitleBarBg, which divides
        // by it.
        mTitlebarHeight = (int) getResources().getDimension(R.dimen.title_bar_height);
        TypefaceManager.unzipFont(this);
        // 获取数据列表样式
        articleRequest.requestNewsPageConfig();
        getNewsPageConfig(articleRequest);
        // The choice between ad and welcome image is postponed by two seconds.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdorWelcomeData();
            }
        }, 2 * 1000);
    }

    private int mTitlebarHeight;

    /**
     * Chooses the start-up overlay from the stored ad config. Show type 3 hides the welcome layout
     * and shows only the calendar after 500 ms. Show type 2 with the current time inside the ad's
     * start and end window and an image URL shows the ad. Every other case shows the welcome image
     * and fades it out after 3 s; for example, show type 2 with an end time already passed takes
     * that path.
     */
    private void loadAdorWelcomeData() {
        mAdConfig = mAdManger.getWeReadWelcomeAdConfig();
        mLoadAdMode = mAdConfig.getShow_type();
        boolean isTimeValid = AppUtils.isCurTimeValid(mAdConfig.getStart_time(),
                mAdConfig.getEnd_time());
        if (mLoadAdMode == 3) {
            mwelcomerl.setVisibility(View.GONE);
            dismiss3WelcomePageDelay();
        } else if (mLoadAdMode == 2 && isTimeValid) {
            String imagePath = mAdConfig.getImg_url();
            if (imagePath != null) {
                loadAdMode(imagePath);
            } else {
                dismissWelcomePageDelay();
                loadWelcomeMode();
            }
        } else {
            dismissWelcomePageDelay();
            loadWelcomeMode();
        }
    }

    /**
     * Shows the ad only if the image file named after the URL's last part exists in the
     * cooperation folder and decodes. A missing or undecodable file falls back to the welcome
     * image with its 3 s fade.
     */
    private void loadAdMode(String path) {
        String name = CommonTools.getFileNameFromUrl(path);
        name = Constants.APPPATH + "/cooperation/" + name;
        if (!TextUtils.isEmpty(name)) {
            if (FileUtils.isFileExistByFullPath(name)) {
                mAdBitmap = BitmapFactory.decodeFile(name);
                if (mAdBitmap != null) {
                    // 在这里跳过显示欢迎页
                    mwelcomerl.setVisibility(View.GONE);
                    madrl.setVisibility(View.VISIBLE);
                    // The skip button is shown only when is_jump is 1. Otherwise it is INVISIBLE,
                    // so it still takes up its place in the layout.
                    if (mAdConfig.getIs_jump() == 1) {
                        mAdSkip.setVisibility(View.VISIBLE);
                    } else {
                        mAdSkip.setVisibility(View.INVISIBLE);
                    }
                    mMultAd.setImageBitmap(mAdBitmap);
                    int time = 0 ;
                    if(mAdConfig.getShow_time() != 0){
                        time = mAdConfig.getShow_time();
                    }
                    // The show time is in seconds: 5 gives 5000 ms. A show time of 0 posts both
                    // steps below with no delay, so the ad is dismissed on the next loop pass.
                    time *= 1000;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Dismisses only while the ad is still showing, because the skip
                            // button may already have hidden it.
                            if (madrl.getVisibility() == View.VISIBLE) {
                                dismissAdWelcomePage();
                            }
                        }
                    }, time);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // showCalendarDialog increases this counter on every call. The dialog
                            // is shown here only if nothing, such as the skip button, has shown it
                            // yet; after a skip the counter is 2 and this call does nothing.
                            if (whichtimetoshowcalender == 1) {
                                showCalendarDialog();
                            }
                        }
                    }, time);
                } else {
                    // 加载欢迎图片的代码
                    dismissWelcomePageDelay();
                    loadWelcomeMode();
                }
            } else {
                // 加载欢迎图片的代码
                dismissWelcomePageDelay();
                loadWelcomeMode();
            }
        } else {
            dismissWelcomePageDelay();
            loadWelcomeMode();
        }

    }

    /**
     * 加载缓存数据
     */
    private void loadHomeCacheData() {
        // 用json的方式进行存储
        Type type = new TypeToken<List<Paper>>() {
        }.getType();
        // Reads the page list that handleDataRequestSuccess stored as JSON for the first page; the
        // TypeToken keeps the List<Paper> element type for deserialization. With no cache nothing
        // changes and the loading indicator stays up.
        List<Paper> beanFromSp = SharedPreferenceManager.HandleSharedPre.getBeanFromSp(this, "name_home_page", "key_home_page_list",
                "", type);
        if (beanFromSp != null) {
            // The cached list replaces both parallel lists together, so positions in mDataList and
            // mFragmentList stay matched.
            dismissLoading();
            mDataList.clear();
            mFragmentList.clear();
            mDataList.addAll(beanFromSp);
            initFragment(beanFromSp);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On success the style config is turned back into JSON and cached for the article pages. A
     * failure only logs, and an empty result is ignored.
     */
    private void getNewsPageConfig(NewsArticleRequest articleRequest) {
        articleRequest
                .setOnNewsPageConfigRequestListener(new OnDataRequestListener<NoteStyleConfig>() {
                    @Override
                    public void onRequestDataSuccess(NoteStyleConfig data) {
                        String styleJson = AppUtils
                                .convertBeanToJson(data);
                        MyACacheManager
                                .saveArticleStyle2ACache(styleJson);
                        GlobalHelper.logD("HomePageActivity_NewsPageConfig:" + styleJson);
                    }

                    @Override
                    public void onRequestDataFailed(int errorCode,
                                                    String msg) {
                        GlobalHelper.logD("HomePageActivity_NewsPageConfig:FAILED");
                    }

                    @Override
                    public void onHasNoData() {

                    }
                });
    }

    /**
     * 加载欢迎图片
     */
    private void loadWelcomeMode() {
        // A stored image that decodes is shown and animated. One that fails to decode is replaced
        // by the default asset and deleted, so later launches do not try it again. A non-empty
        // path whose file is missing sets no image. In every case, new welcome images are
        // requested six seconds later.
        String path = mWelcomeImageManager.getCurrentWelcomeImage();
        GlobalHelper.logD("welcome2 download2 loadWelcomeMode path: " + path);
        if (!TextUtils.isEmpty(path)) {
            if (FileUtils.isFileExistByFullPath(path)) {
                mWelcomeBitmap = BitmapFactory.decodeFile(path);
                GlobalHelper.logD("welcome2 download2 loadWelcomeMode mWelcomeBitmap null: " + (mWelcomeBitmap == null));
                if (mWelcomeBitmap != null) {
                    mWelcomeIv.setImageBitmap(mWelcomeBitmap);
                    animWelcomeImage();
                } else {
                    loadDefaultWelcome();
                    FileUtils.delFileByFullPath(path);
                }
            }
        } else {
            loadDefaultWelcome();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWelcomeImageManager.requestLoadingImages();
            }
        }, 6000);
    }

    /**
     * 加载默认的图片
     */
    private void loadDefaultWelcome() {
        // Falls back to the image bundled in the app's assets; if even that returns null, no
        // welcome image is set.
        defaultBitmap = CommonTools.getImageFromAssetsFile(this, "welcome_default.jpg");
        GlobalHelper.logD("welcome2 loadDefaultWelcome bitmap null: " + (defaultBitmap == null));
        if (defaultBitmap != null) {
            mWelcomeIv.setImageBitmap(defaultBitmap);
            animWelcomeImage();
        }
    }

    /**
     * 欢迎页动画
     */
    private void animWelcomeImage() {
        // Slides the welcome image 100 px to the left over 3.5 s. Without fillAfter it returns to
        // its place when the animation ends.
        TranslateAnimation anim = new TranslateAnimation(0, -100, 0, 0);
        anim.setDuration(3500);
        mWelcomeIv.startAnimation(anim);
    }

    /**
     * 初始化初始数据
     */
    private void initBunble() {
        // A launch intent carrying a data URI opens the matching article on top of the home page.
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            GlobalHelper.logD("web2 initBunble uri null: " + (uri == null));
            if (uri != null) {
                // 当为广告跳转时
                handleIntentScheme(uri.toString());
            }
        }
    }

    private void handleIntentScheme(String schema) {
        GlobalHelper.logD("web2 handleIntentScheme schema: " + schema);
        if (!TextUtils.isEmpty(schema)) {
            String[] arr = schema.split("://");
            if (arr != null && arr.length == 2) {
                String id = arr[1];
                if (!TextUtils.isEmpty(id)) {
                    GlobalHelper.logD("web2 handleIntentScheme id: " + id);
                    jump2ArticlePage(id);
                }
            }
        }
    }

    /**
     * 初始化头部
     */
    private void initTitlebarData() {
        // Sets the title text and its typeface. Both side icons are reset here; the right icon
        // later changes with the menu's red-dot callback.
        mTitleTv.setText("\u5355  \u8bfb");
        TypefaceManager.setPMingTypeface(mTitleTv);
        mTitlebarLeftIb.setImageResource(R.drawable.column);
        mTitlebarRightIb.setImageResource(R.drawable.person);
    }

    /**
     * Both steps are posted on the same handler with the same 3000 ms delay, so they run in
     * posting order: the welcome fade starts just before the calendar dialog opens.
     */
    private void dismissWelcomePageDelay() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWelcomePage();
            }
        }, 3000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCalendarDialog();
            }
        }, 3000);
    }

    /**
     * With no welcome screen there is nothing to fade, so only the calendar dialog is scheduled,
     * after 500 ms.
     */
    private void dismiss3WelcomePageDelay() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCalendarDialog();
            }
        }, 500);
    }

    /**
     * 移除提示页
     */
    private void dismissWelcomePage() {
        dismissWelcomeWithAnim(findViewById(R.id.welcome_rl), 500);
    }

    private void dismissAdWelcomePage() {
        dismissWelcomeWithAnim(findViewById(R.id.ad_rl), 500);
    }

    /**
     * 带有动画的欢迎页关闭
     *
     * @param view
     * @param time
     */
    private void dismissWelcomeWithAnim(final View view, int time) {
        // An alpha animation only changes how the view is drawn. Setting GONE when it ends stops
        // the overlay from showing again at full opacity and from catching touches.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        alphaAnimation.setDuration(time);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 请求数据列表
     *
     * @param category 首页栏目
     * @param pageIndex
     */
    private void requestData(String category, int pageIndex) {
        // Passes a marker built from the current list and page number as the position to continue
        // from, so later pages follow the loaded ones. It does nothing before mDataList's request
        // object exists.
        if (mDataRequest != null) {
            mDataRequest.requestHomeData(category, pageIndex,
                    AppUtils.getLastDataIdAndTime(mDataList, mPageIndex));
        }
    }

    /**
     * 显示左侧或者右侧slideMenu
     *
     * @param isLeft
     */
    private void showLeftMenu(boolean isLeft) {
        // true opens the primary menu and false opens the secondary one; a menu that is already
        // shown is left alone.
        if (isLeft) {
            if (!mSlideMenu.getMenu().isShown()) {
                mSlideMenu.showMenu();
            }
        } else {
            if (!mSlideMenu.getSecondaryMenu().isShown()) {
                mSlideMenu.showSecondaryMenu();
            }
        }
    }

    /**
     * 跳转到文章详情
     *
     * @param id
     */
    private void jump2ArticlePage(String id) {
        // The article screen receives the id under the "post_id" extra.
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("post_id", id);
        startActivity(intent);
    }

    /**
     * 显示左边栏目
     */
    @OnClick(R.id.titlebar_left_ib)
    public void clickTitleLeftBtn() {
        // Opens the left menu and starts its opening animation.
        showLeftMenu(true);
        mLeftMenu.startAnim(true);
    }

    /**
     * 显示右边栏目
     */
    @OnClick(R.id.titlebar_right_ib)
    public void clickTitleRightBtn() {
        // Opens the right menu and starts its opening animation.
        showLeftMenu(false);
        mRightMenu.startAnim(true);
    }

    /**
     * 双击标题栏回到第一页
     */
    @OnClick(R.id.titlebar_rl)
    public void clickTitlebarRl() {
        // Two title bar taps less than 1000 ms apart count as a double tap; taps at 0 ms and 600
        // ms jump back to page 0. mLastClickTime is shared with onBackPressed, so a tap followed
        // by Back within 2 s exits at once.
        if (System.currentTimeMillis() - mLastClickTime < 1 * 1000) {
            GlobalHelper.logD("request2 clickTitlebarRl mIndex: " + mIndex);
            if (mIndex > 0) {
                if (mViewPager != null) {
                    // 把当前Fragment暂停
                    destroyPauseFragmentMedia(false, false);
                    mIndex = 0;
                    mViewPager.setCurrentItem(mIndex, false);
                }
            }
        }
        mLastClickTime = System.currentTimeMillis();
    }

    private void setDataRequestListener(HomeDataRequest request) {
        request
                .setOnHomeDataRequestListener(new OnDataRequestListener<List<Paper>>() {
                    @Override
                    public void onRequestDataSuccess(final List<Paper> data) {
                        // First-page results are held until TIME_SHOW_REFRESH has passed since the
                        // pull started, so the indicator does not just flash. mLastRefreshTime
                        // starts at 0, so the first load, which is not started by a pull, is
                        // handled at once. Later pages are always handled immediately.
                        GlobalHelper.logD("request2 onRequestDataSuccess data size: " + data.size() + " mPageIndex: " + mPageIndex);
                        if (mPageIndex == 1) {
                            Paper paper = data.get(0);
                            long diffTime = System.currentTimeMillis() - mLastRefreshTime;
                            if (diffTime < TIME_SHOW_REFRESH) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleDataRequestSuccess(data);
                                    }
                                }, TIME_SHOW_REFRESH - diffTime);
                            } else {
                                handleDataRequestSuccess(data);
                            }
                        } else {
                            handleDataRequestSuccess(data);
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg) {
                        // Shows a no-network message when offline, or the server's message
                        // otherwise, and stops the indicators. mPageIndex is unchanged, so the
                        // next attempt asks for the same page.
                        if (!NetworkTools.isNetworkAvailable(HomePageActivity.this)) {
                            CommonTools.showToast(HomePageActivity.this,
                                    R.string.notice_no_network);
                        } else {
                            CommonTools.showToast(HomePageActivity.this, msg);
                        }
                        dismissLoading();
                        GlobalHelper.logD("load2 onRequestDataFailed");
                    }

                    @Override
                    public void onHasNoData() {
                        // Stops automatic loading at the last page until the next pull-to-refresh
                        // sets it again; onScrollUpEnd then shows the no-more-data message.
                        mHasMoreData = false;
                        dismissLoading();
                    }
                });

        // 获取应用配置监听
        request.setOnAppInfotDataRequestListener(new OnBaseDataRequestListener<AppConfig>() {
            @Override
            public void onRequestDataSuccess(AppConfig data) {
                GlobalHelper.logD("ad2 onRequestDataSuccess data: " + AppUtils.convertBeanToJson(data));
                // The calendar image is requested only when the server sends lunar status "1" and
                // the calendar has not been marked as loaded; the answer arrives in the ad
                // listener below.
                boolean isCanLoad = TextUtils.equals("1", data.getLunar_status());
                if (isCanLoad) {
                    boolean isLoaded = SettingManager.isCalendarLoaded(HomePageActivity.this);
                    GlobalHelper.logD("ad2 onRequestDataSuccess isLoaded: " + isLoaded);
                    if (!isLoaded) {
                        mDataRequest.requestAdUrl();
                    }
                }

                String share_picure = data.getShare_picure();
                if (!TextUtils.isEmpty(share_picure)) {
                    String cacheShareLogoUrl = CacheManager.getAppLogoDimetionImg(HomePageActivity.this);
                    // The share logo is downloaded as "logoImage" into the app folder only when
                    // its URL differs from the cached one; the new URL is cached before the
                    // download starts.
                    if (cacheShareLogoUrl == null || !share_picure.equals(cacheShareLogoUrl)) {
                        CacheManager.saveAppLogoDimetionImg(HomePageActivity.this, share_picure);
                        String imageName = "logoImage";
                        HttpUtil.saveImageFromNetwork(HomePageActivity.this,
                                share_picure, Constants.APPPATH, imageName);
                        GlobalHelper.logD("HomePageActivity_AppLogoDimention:update information");
                    } else {
                        GlobalHelper.logD("HomePageActivity_AppLogoDimention:no update information");
                    }

                } else {
                    GlobalHelper.logE("HomePageActivity_AppLogoDimention:null update information");
                }
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
            }
        });

        // 获取广告
        request.setOnAdInfotDataRequestListener(new OnBaseDataRequestListener<AdInfo>() {
            @Override
            public void onRequestDataSuccess(AdInfo data) {
                // Only keeps the thumbnail URL for the calendar dialog, which stays unshown until
                // this has been set.
                findCalendar(data);
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
            }
        });
    }

    /**
     * 取消加载动画
     */
    private void dismissLoading() {
        // Runs before mPageIndex is increased, so a value of 1 means a first-page load was pending
        // and the top refresh indicator is stopped; any other value stops the load-more footer.
        dismissLoadingDialog();
        if (mRefreshLayout != null) {
            if (mPageIndex == 1) {
                mRefreshLayout.setRefreshing(false);
            } else {
                mRefreshLayout.setLoadingMore(false);
            }
        }
    }

    /**
     * Counts calls to showCalendarDialog, starting at 1; loadAdMode's timer shows the calendar
     * only while it is still 1.
     */
    private int whichtimetoshowcalender = 1;
    /**
     * Cleared when the server reports no more data and set again on pull-to-refresh;
     * handlePageSelected loads more only while it is true.
     */
    private boolean mHasMoreData = true;

    /**
     * 设置viewPager的监听
     *
     * @param viewPager
     */
    private void setupViewListener(VerticalViewPager viewPager) {
        // On each page change, the title bar is hidden (alpha 0) for papers whose model is "5" and
        // fully shown for any other paper; positions past the list end are skipped.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                handlePageSelected(position);
                if (mDataList.size() >= position + 1) {
                    Paper selectPaper = mDataList.get(position);
                    if (selectPaper != null) {
                        if (selectPaper.getModel().equals("5") && mDataList.size() > position)
                            mTitlebarLayout.setAlpha(0);
                        else
                            mTitlebarLayout.setAlpha(1);
                    } else {
                        GlobalHelper.logE(HomePageActivity.this, "mDataList.get(position)==null");
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts at page 1 and allows loading more again, and records the start
                // time used to hold first-page results. It also calls onResume on the right menu
                // so it refreshes.
                mPageIndex = 1;
                mHasMoreData = true;
                requestData(mFragmentType, mPageIndex);
                mLastRefreshTime = System.currentTimeMillis();
                GlobalHelper.logD("request2 time2 mLastRefreshTime: " + mLastRefreshTime);

                mRightMenu.onResume();
            }

            @Override
            public void onLoadMore() {
                // Asks for the page mPageIndex currently points at; it is increased only after a
                // success.
                requestData(mFragmentType, mPageIndex);
            }

            @Override
            public void onScrollUpEnd() {
                // Reached when scrolling up at the end: shows a loading message while more data
                // may come, otherwise the no-more-data message.
                if (mHasMoreData) {
                    CommonTools.showToast(HomePageActivity.this, "加载中");
                } else {
                    CommonTools.showToast(HomePageActivity.this, R.string.has_no_more_data);
                }
            }

            @Override
            public void onPullDown(float percent) {
            }
        });

        mRefreshLayout.setOnPullListener(new SwipeRefreshLayout.OnPullListener() {
            @Override
            public void onPull(int delta) {
                // Fades the title bar as the list is pulled.
                setTitleBarBg(delta);
            }
        });
    }

    private void setTitleBarBg(int delta) {
        // 如果下拉距离不够一个title bar的高度，设置动效
        float height = Math.abs(delta * 1.0f);
        // Alpha falls from 1 to 0 as the pull reaches the title bar height and stays at 0 after
        // that. With a 48 px bar, a pull of -24 gives 0.5 and a pull of 60 gives 0.
        float alpha = 1.0f - height / mTitlebarHeight;
        alpha = Math.max(0.f, alpha);
        mTitlebarLayout.setAlpha(alpha);
    }

    /**
     * 暂停退出全屏的播放视频
     *
     * @param isPause
     * @param isStop
     */
    private void destroyPauseFragmentMedia(boolean isPause, boolean isStop) {
        // Acts only when mIndex is inside the fragment list and isPause is false. isStop true
        // marks the page as left by a click and destroys its video after a delay; isStop false
        // destroys the video at once. The cast holds because initFragment adds only PageFragments.
        int size = mFragmentList.size();
        if (mIndex < size) {
            Fragment fragment = mFragmentList.get(mIndex);
            if (fragment != null) {
                PageFragment pageFragment = (PageFragment) fragment;
                if (isStop) {
                    if (!isPause) {
                        pageFragment.setIsJustClick2Jump(true);
                        pageFragment.destroyVideoDelay();
                    }
                } else {
                    if (!isPause) {
                        pageFragment.destroyVideo();
                    }
                }
            }
        }
    }

    /**
     * 遍历fragment，重置Fragment的语音音频播放状态
     *
     * @param index
     * @param size
     */
    private void resetNearFragmentVoiceControllerState(int index, int size) {
        // Resets the voice controls of the pages up to two before and after the current one,
        // skipping the current page itself, which matches the offscreen limit of 2. With index 0
        // and size 5, positions -2 and -1 are skipped and pages 1 and 2 are reset.
        int targetIndex = index - 2;
        resetTargetFragmentVoiceControllerState(targetIndex, size);
        targetIndex = index - 1;
        resetTargetFragmentVoiceControllerState(targetIndex, size);
        targetIndex = index + 1;
        resetTargetFragmentVoiceControllerState(targetIndex, size);
        targetIndex = index + 2;
        resetTargetFragmentVoiceControllerState(targetIndex, size);
    }

    private void resetTargetFragmentVoiceControllerState(int targetIndex, int size) {
        // Positions before 0 or past the list end are ignored, so callers can pass neighbours
        // freely.
        if (targetIndex >= 0 && targetIndex < size) {
            PageFragment page = (PageFragment) mFragmentList.get(targetIndex);
            page.resetVoiceControlState();
        }
    }

    /**
     * 页面切换处理
     *
     * @param position
     */
    private void handlePageSelected(int position) {
        // The previous page's video is stopped before mIndex moves, because
        // destroyPauseFragmentMedia reads mIndex.
        destroyPauseFragmentMedia(false, false);
        mIndex = position;
        int count = mDataList.size();
        GlobalHelper.logD("request2 refresh5 handlePageSelected count: " + count + " index: " + position + " mHasMoreData: " + mHasMoreData);

        // With 10 pages loaded, selecting position 9 requests page mPageIndex if more data is
        // allowed.
        if (position == count - 1 && mHasMoreData) {// 如果到了最后一条且还有更多数据，加载一次数据
            requestData(mFragmentType, mPageIndex);
        }
    }

    /**
     * Stops the loading indicator first, while mPageIndex still tells whether this was the first
     * page.
     */
    private void handleDataRequestSuccess(List<Paper> dataList) {
        dismissLoading();

        Paper paper = dataList.get(0);

        // On page 1 both lists are replaced, the page is cached for the next launch, and a new
        // adapter replaces the old one so the pager does not reuse the old fragments. Later pages
        // are appended, and the existing adapter is notified. Only a success moves mPageIndex on.
        if (mPageIndex == 1) {
            mDataList.clear();
            mFragmentList.clear();
            // 缓存数据
            SharedPreferenceManager.HandleSharedPre.putBeanJson2Sp(this,
                    "name_home_page",
                    "key_home_page_list",
                    dataList);
            mDataList.addAll(dataList);
            // 加载到Fragment
            initFragment(dataList);
            mAdapter = new PagerStateAdapter(getSupportFragmentManager(),
                    mFragmentList);
            mViewPager.setAdapter(mAdapter);
            mPageIndex++;
        } else {
            // add data
            mDataList.addAll(dataList);
            // Add fragment
            initFragment(dataList);
            mAdapter.notifyDataSetChanged();
            mPageIndex++;
        }
    }

    private String mCalendarUrl;

    /**
     * Stores the calendar image URL; until this runs, showCalendarDialog returns early.
     */
    private void findCalendar(AdInfo data) {
        mCalendarUrl = data.getThumbnail();
        GlobalHelper.logD("ad2 findCalendar mCalendarUrl: " + mCalendarUrl);
    }

    @SuppressLint("NewApi")
    private void showCalendarDialog() {
        // The counter is increased even when the dialog is not shown. An empty URL or a finishing
        // or destroyed activity stops here. isDestroyed does not exist on older platforms, which
        // throw NoSuchMethodError; that is caught and treated the same way.
        whichtimetoshowcalender += 1;
        GlobalHelper.logD("ad2 showCalendarDialog mCalendarUrl: " + mCalendarUrl);
        try {
            if (TextUtils.isEmpty(mCalendarUrl) || isFinishing()) {
                return;
            }
            if (isDestroyed()) {
                return;
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            return;
        }
        final CalendarDialog dialog = new CalendarDialog(this);
        dialog.show();
        dialog.loadImage(mCalendarUrl);
        // The dialog closes itself after five seconds; onDestroy cancels this step together with
        // every other pending one.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 5 * 1000);

    }

    /**
     * Builds one PageFragment for each paper and appends it; each fragment shares this activity's
     * data request. Callers that replace the data must clear mFragmentList first.
     */
    private void initFragment(List<Paper> paperList) {
        int size = paperList.size();
        for (int i = 0; i < size; i++) {
            Paper paper = paperList.get(i);
            PageFragment fragment = PageFragment.newInstance(paper, i);
            fragment.setDataRequest(mDataRequest);
            mFragmentList.add(fragment);
        }

    }

    @Override
    protected void onDestroy() {
        // Unbinds the views, drops the touch listener and removes pending handler steps, so that
        // no delayed step touches released views. It then unregisters both receivers, tells the
        // media service to stop, runs the app-wide cleanup and finally calls super.
        ButterKnife.unbind(this);
        MuTouchEventManager.unRegisterMyTouchListener(myTouchListeners, this);
        mHandler.removeCallbacksAndMessages(null);
        unregisterMediaControlBroadcast();
        if (mScreenStateHelper != null) {
            mScreenStateHelper.unregisterListener();
        }
        sendMediaControlCommand(MediaPlayService.COMMAND_STOP);
        GlobalDestroy.beforeAppDestroy();
        super.onDestroy();
    }

    @Override
    public void onClickPlayVoice(String fm, String voiceUrl, String title) {
        // Remembers the audio URL and passes the title and audio details to the left menu's
        // player.
        mVoiceUrl = voiceUrl;
        if (mLeftMenu != null) {
            mLeftMenu.updateVoiceInfo(fm, voiceUrl, title);
        }
    }

    @Override
    public void destroyLeftMenuVoice() {
        if (mLeftMenu != null) {
            mLeftMenu.destroyVoice();
        }
    }

    @Override
    public void onClickShowContent() {
        mSlideMenu.showContent();
    }

    @Override
    public void onBackPressed() {
        GlobalHelper.logD("back2 onBackPressed");
        // Two Back presses within 2000 ms exit; the first only shows a hint and records its time.
        // The time is shared with the title bar double tap.
        if (System.currentTimeMillis() - mLastClickTime < 2 * 1000) {
            super.onBackPressed();
        } else {
            CommonTools.showToast(this, "再按一次退出程序");
            mLastClickTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onJumpToOtherPage() {
        destroyPauseFragmentMedia(true, false);
    }

    /**
     * 监听网络变化
     */
    private void setNetworkStateChangeListener() {
        setOnNetworkStateChangeListener(new BaseAnalyticsFragmentActivity.OnNetworkStateChangeListener() {
            @Override
            public void onStateChange(int type) {
                GlobalHelper.logD("net2 onStateChange type: " + type);
            }

            @Override
            public void onDisconnected() {
                GlobalHelper.logD("net2 onDisconnected");
            }
        });
    }

    /**
     * 注册音频控制广播
     */
    private void registerMediaControlBroadcast() {
        // The receiver is created once and reused, and registered for the media control action
        // only.
        if (mMediaControlBroadcast == null) {
            mMediaControlBroadcast = new MediaControlBroadcast();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("BRODCAST_ACTION_MEDIA_CONTROL");
        registerReceiver(mMediaControlBroadcast, filter);
    }

    /**
     * 取消注册广播
     */
    private void unregisterMediaControlBroadcast() {
        // Only a receiver that was created is unregistered.
        if (mMediaControlBroadcast != null) {
            unregisterReceiver(mMediaControlBroadcast);
        }
    }

    /**
     * 向播放服务发送控制命令
     */
    private void sendMediaControlCommand(int command) {
        GlobalHelper.logD("voice2 fragment sendMediaControlCommand command: " + command);
        // Commands reach the play service as an intent extra through startService; onDestroy uses
        // this to send the stop command.
        Intent intent = new Intent(this, MediaPlayService.class);
        intent.putExtra("KEY_MEDIA_CONTROL_COMMAND", command);
        startService(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The page list and page counter saved here are read back in onCreate.
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("KEY_INTENT_OBJ", mDataList);
        outState.putInt(PAGE_INDEX, mPageIndex);
    }

    /**
     * 播放器控制事件
     */
    class MediaControlBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Bounds use the fragment list, but the paper is read from mDataList; both lists are
            // filled and cleared together, so one index fits both. If the broadcast's URL matches
            // the current paper's audio, the current page handles it and the pages two either side
            // are reset. Otherwise the current page is reset. The left menu always receives the
            // intent.
            if (intent != null && mFragmentList != null) {
                int size = mFragmentList.size();
                if (mIndex >= 0 && mIndex < size) {
                    Paper paper = mDataList.get(mIndex);
                    mVoiceUrl = intent.getStringExtra("KEY_URL");
                    GlobalHelper.logD("voice2 home MediaControlBroadcast onReceive mIndex: " + mIndex
                            + " isEqual: " + TextUtils.equals(mVoiceUrl, paper.getFm()));
                    GlobalHelper.logD("voice2 home MediaControlBroadcast onReceive mVoiceUrl: " + mVoiceUrl
                            + " data.getFm(): " + paper.getFm() + "-----------");
                    if (TextUtils.equals(mVoiceUrl, paper.getFm())) {
                        ((PageFragment) mFragmentList.get(mIndex)).handleVoiceBroadcastData(intent);
                        resetNearFragmentVoiceControllerState(mIndex, size);
                    } else {
                        resetTargetFragmentVoiceControllerState(mIndex, size);
                    }
                }
            }
            if (mLeftMenu != null) {
                mLeftMenu.handleMediaBroadcastData(intent);
            }
        }
    }

    /**
     * 返回时检查主题是否变化，变化则刷新页面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GlobalHelper.logD("theme_model", "mThemeModel==" + mThemeModel);
        // A theme change made elsewhere is detected here; the stored theme is updated and the
        // pager is redrawn for the new theme.
        if (!mThemeModel.equals(WeReadApplication.getWeThemeModel())) {
            GlobalHelper.logD("theme_model", "Theme changed!!!from_HomePageActivity");
            mThemeModel = WeReadApplication.getWeThemeModel();
            ThemeUtils.handleThemeChanged(this, mViewPager, mThemeModel);
        }
    }

    private CustomViewAbove.IMenuSlide mMenuSlideListener = new CustomViewAbove.IMenuSlide() {

        private float mLastPercent;

        @Override
        public void onMenuSliding(float percent) {
            // Slides under 1% are treated as closed and change nothing. Above that, the fade is
            // redrawn only when the value moves more than 1% from the last drawn one: after 0.30,
            // 0.305 is skipped and 0.32 is drawn.
            if (percent < 0.01f) { // 小于1%的时候就看作0%
            } else if (Math.abs(mLastPercent - percent) > 0.01f) { // 差距大于1%的时候才改变
                mGradualLayout.drawFade(percent);
                mLastPercent = percent;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every registered listener sees each touch before normal dispatch, and the result of
        // normal dispatch is returned unchanged.
        for (MuTouchEventManager.MyFragmentTouchListener listener :
                myTouchListeners) {
            listener.onMyFragmentTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMyFragmentTouchEvent(MotionEvent event) {
        // A left-to-right swipe shows the content when the sliding menu reports page 2, and a
        // right-to-left swipe does so when it reports page 0; swipes in any other state do
        // nothing.
        switch (homeMuTouchEventManager.slide(event)) {
            case MuTouchEventManager.PULL_NONE:
                GlobalHelper.logD("HomePageActivity_onMyFragmentTouchEvent", "PULL_NONE");
                break;
            case MuTouchEventManager.PULL_LEFT2RIGHT:
                GlobalHelper.logD("HomePageActivity_onMyFragmentTouchEvent", "PULL_LEFT2RIGHT");
                if (mSlideMenu.getCurrentPage() == 2)
                    mSlideMenu.showContent();
                break;
            case MuTouchEventManager.PULL_RIGHT2LEFT:
                GlobalHelper.logD("HomePageActivity_onMyFragmentTouchEvent", "PULL_RIGHT2LEFT");
                if (mSlideMenu.getCurrentPage() == 0)
                    mSlideMenu.showContent();
                break;
        }
        GlobalHelper.logD("HomePageActivity_onMyFragmentTouchEvent", "SlidingMenu_curPosition" + mSlideMenu.getCurrentPage());
    }
}
