/*
 * Sets up WebView display, cache and storage settings, and routes URLs opened inside WebViews by
 * their query parameters. jump parses the URL into the shared static map, then setOnJumpRule picks
 * an action from "wezeit_jump" and setOnColectListener sends an ad-tracking request when
 * "dandu_adv" is present. colectDanduAdv does only the tracking part. Both private steps read the
 * map parsed just before them, so parsing must come first. One GlobalComRequest is created on the
 * first tracking call and reused.
 */
package com.ixnotix.weread.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.engine.tools.NetworkTools;
import com.ixnotix.weread.activity.WebviewActivity;
import com.ixnotix.weread.application.WeReadApplication;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.NetData;
import com.ixnotix.weread.network.GlobalComRequest;
import com.ixnotix.weread.utils.UrlEncodedUtils;

import java.util.HashMap;
import java.util.Map;

public class MyWebViewManager {
    /**
     * Holds the "wezeit_jump" value from the latest jump call, replaced by "1" when missing or
     * empty.
     */
    private String jumpParamValue;
    private static String danduAdvParamValue;
    /**
     * Static and shared by all instances: jump and colectDanduAdv overwrite it, and the private
     * steps then read it.
     */
    private static Map<String, String> urlParamList = new HashMap<String, String>();
    private static GlobalComRequest globalComRequest;
    private static Uri mUri;

    /****************************** 通用webView设置 **********************************/
    public static void initWebViewSetting(WebView webview) {
        WebSettings webseting = webview.getSettings();
        webseting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webseting.setJavaScriptEnabled(true);
        webseting.setSupportZoom(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 这两个方法合用才能显示正确比例，否则按webview加载出来比例很大
        webseting.setUseWideViewPort(true);// 关键点
        webseting.setLoadWithOverviewMode(true);

        // Cache mode is chosen once, at setup: online pages bypass the cache, offline pages come
        // from it, expired or not. A later change in connectivity does not update an existing WebView.
        if (NetworkTools.isNetworkAvailable(WeReadApplication.getWezeitApplication())) {
            // 网络可用
            webseting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webseting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        initWebViewStorage(webview);
    }

    // 用以初始化在前端的缓存
    private static void initWebViewStorage(WebView webview) {
        //开启DOM storage API功能
        webview.getSettings().setDomStorageEnabled(true);
        //设置应用缓存大小
        webview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        // The cache directory is both the application cache path and the database path; the cap
        // set above is 8 * 1024 * 1024 = 8,388,608 bytes.
        String appCachePath = WeReadApplication.getWezeitApplication().getCacheDir().getAbsolutePath();
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCachePath(appCachePath);
        webview.getSettings().setAppCacheEnabled(true);
        //开启database storage API功能
        webview.getSettings().setDatabaseEnabled(true);
        //设置数据库路径
        webview.getSettings().setDatabasePath(appCachePath);
    }

    /**
     * @param activity
     * @param url      有WEZEIT_JUMP=1字段，只需要在代理中重写URLLoading()在调用本方法即可
     *                 <p>
     *                 该方法会根据url中的WEZEIT_JUMP参数值分别进入不同的处理方法
     *                 <p>
     *                 ***公用的！
     */
    public void jump(Activity activity, String url, Object obj) {
        GlobalHelper.logD("jump_url", url);
        // A null map skips both routing and tracking; an empty map still routes as "1" through the
        // default in setOnJumpRule.
        urlParamList = UrlEncodedUtils.getUrlParams(url);
        if (urlParamList != null) {
            // Routing runs before tracking, so with "-1" the only effect is the tracking request
            // sent next.
            setOnJumpRule(activity, url, obj);
            setOnColectListener(activity, url);
        }
    }

    /**
     * ***公用的，只收集读书广告监播链接
     *
     * @param context
     * @param url
     */
    public static void colectDanduAdv(Activity context, String url) {
        urlParamList = UrlEncodedUtils.getUrlParams(url);
        // Unlike jump, an empty map is skipped here, because it holds no "dandu_adv" to send.
        if (urlParamList != null && urlParamList.size() >= 1) {
            setOnColectListener(context, url);
        }
    }

    /**
     * 获取监播链接中的参数数值
     * <p>
     * 参数：
     * paramKey = “wezeit_jump”
     * value = -1、1、2、3
     * paramKey = “dandu_adv”
     * value = “”
     */
    private void setOnJumpRule(Activity activity, String url, Object obj) {
        jumpParamValue = urlParamList.get("wezeit_jump");
        // A link without "wezeit_jump" is treated as mode "1", so plain links reach the listener.
        if (TextUtils.isEmpty(jumpParamValue)) {
            jumpParamValue = "1";
        }
        if (jumpParamValue.equals("-1")) {
            /** -1: 只发请求，不做页面的加载 */
            GlobalHelper.logD("MyWebViewManager_jump:param=-1;");
        } else if (jumpParamValue.equals("1")) {
            // If no listener was set through setOnJumpListener, mode "1" only writes an error log.
            if (mJumpListener != null) {
                mJumpListener.customHandle(url, obj);
            } else {
                GlobalHelper.logE("MyWebViewManager_jump:mJumpListener == null");
            }
            GlobalHelper.logD("MyWebViewManager_jump:param=1;url=" + url);
        } else if (jumpParamValue.equals("2")) {
            /** 2: 跳转到系统默认浏览器*/
            jump2SysBrowser(activity, url);
            GlobalHelper.logD("MyWebViewManager_jump:param=2;url=" + url);

        } else if (jumpParamValue.equals("3")) {
            /**3: 跳转到自定义WebView，如广点通广告跳转等等*/
            jump2MyDefaultWebView(activity, url);
        } else {
            // Any other value, such as "4", is logged and nothing is opened.
            GlobalHelper.logE("MyWebViewManager_jump:param...exception;");
        }
    }

    /**
     * 执行请求收集读书广告的逻辑。
     * <p>
     * 从链接中的“dandu_adv”参数值取出监播地址发送请求。
     *
     * @param context
     * @param url
     */
    private static void setOnColectListener(Activity context, String url) {
        danduAdvParamValue = urlParamList.get("dandu_adv");
        // An empty or absent "dandu_adv" sends no request.
        if (!TextUtils.isEmpty(danduAdvParamValue)) {
            // The request object and its listener are built on the first call that has a value and
            // reused by every later call.
            if (globalComRequest == null) {
                globalComRequest = new GlobalComRequest();
                globalComRequest.setOnRequestServer2ColectAdvListener(new OnDataRequestListener<NetData>() {
                    // The success log reads the static danduAdvParamValue when the response
                    // arrives, so a later call may already have replaced it.
                    @Override
                    public void onRequestDataSuccess(NetData data) {
                        // 收集read_adv广告成功，只需要将请求地址传过来，没有返回值，不对成功做什么处理操作
                        GlobalHelper.logD(MyWebViewManager.class, "globalComRequest_success!paramValue = " + danduAdvParamValue);

                    }

                    @Override
                    public void onRequestDataFailed(int errorType, String errorMessage) {
                        GlobalHelper.logD(MyWebViewManager.class, "globalComRequest_failed!");
                    }

                    @Override
                    public void onHasNoData() {
                        GlobalHelper.logD(MyWebViewManager.class, "globalComRequest_has_no_data!");
                    }
                });
            }
            // 请求服务器收集Adv信息
            globalComRequest.requestServer2ColectAdv(danduAdvParamValue);
        }
    }

    /**
     * Called for mode "1" with the raw url and the obj passed to jump.
     */
    public interface OnJumpListener {

        /**
         * 默认回调，当参数为“1”或没有该参数时调用
         */
        public void customHandle(String url, Object obj);
    }

    /******************************
     * 几种跳转的方式
     **********************************/

    /**
     * 2.该方法会把我们的url中的我们的参数列表删除，再跳转到系统默认浏览器
     *
     * @param activity
     * @param url
     */
    public static void jump2SysBrowser(Activity activity, String url) {
        String cleanUrl = UrlEncodedUtils.cleanUrl(url);
        // Only a non-null cleaned url replaces mUri, and the intent below always uses mUri.
        if (cleanUrl != null) {
            mUri = Uri.parse(cleanUrl);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
        // Request code 1000 is the value the calling activity receives in onActivityResult.
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * 3.该方法会把我们的url中的「外部联盟广告的参数——dandu_adv参数」删除，跳到自定义的WebView中
     *
     * @param context
     * @param url
     */
    public static void jump2MyDefaultWebView(Context context, String url) {
        String cleanUrl = UrlEncodedUtils.cleanUrl(url);
        Intent intent = new Intent(context, WebviewActivity.class);
        // The cleaned url goes under "KEY_INTENT_OBJ", and the type extra is an empty string.
        intent.putExtra("KEY_INTENT_OBJ", cleanUrl);
        intent.putExtra("KEY_INTENT_TYPE", "");
        GlobalHelper.logD("MyWebViewManager_jump2MyCustomWebView():" + cleanUrl);
        context.startActivity(intent);
    }

    public void setOnJumpListener(OnJumpListener onJumpListener) {
        mJumpListener = onJumpListener;
    }

    /**
     * Null until setOnJumpListener is called.
     */
    public OnJumpListener mJumpListener;

}
