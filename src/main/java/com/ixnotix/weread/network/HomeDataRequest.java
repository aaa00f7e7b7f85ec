/*
 * Wraps the app's server calls on top of Volley and hands each result to a caller-supplied
 * listener. Each public method builds an endpoint URL with NetworkAPI and usually rewrites it with
 * CommonTools. It then wraps the URL in a Gson-typed VolleyGsonRequest, a raw JsonObjectRequest or
 * a VolleyPostRequest and submits it through the inherited request(...). The private handle*
 * methods sort each parsed response into one of four cases: a server error (status other than
 * "ok", carrying the server's code), data, no data, or a generic failure with code 10. They then
 * call the listener field for that kind of result. Several request methods share one listener
 * field, so the listener must be set before the request is sent, and it receives results from
 * every request of that kind.
 */
package com.ixnotix.weread.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.engine.manager.SettingManager;
import com.engine.network.BaseDataRequest;
import com.engine.network.NetworkAPI;
import com.engine.network.VolleyGsonRequest;
import com.engine.network.VolleyPostRequest;
import com.engine.tools.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.AdConfigInfo;
import com.ixnotix.weread.model.AdInfo;
import com.ixnotix.weread.model.AppConfig;
import com.ixnotix.weread.model.AuthorName;
import com.ixnotix.weread.model.ClassifyData;
import com.ixnotix.weread.model.ClassifyItem;
import com.ixnotix.weread.model.Classify_NetDataList;
import com.ixnotix.weread.model.MyComment;
import com.ixnotix.weread.model.NetData;
import com.ixnotix.weread.model.NetDataList;
import com.ixnotix.weread.model.NetTempModel;
import com.ixnotix.weread.model.Notification;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseDataRequest for its request(...) submit method. No method here returns a value:
 * results reach callers only through the listener fields, and a field left null means that outcome
 * is dropped silently.
 */
public class HomeDataRequest extends BaseDataRequest {

    private static final String REQUEST_RESULT = "request_result";

    /**
     * Set only by the Context constructor. With the no-arg constructor it stays null, yet
     * fetchAdConfigData's error path passes it to SettingManager.clearAdConfig.
     */
    private Context mContext;
    private static final int TIME_DELAY = 1000;

    /**
     * Leaves mContext null. Use the Context constructor if fetchAdConfigData may be called.
     */
    public HomeDataRequest() {
        super();
    }
    /**
     * Private, unlike the other listeners; it is set only through setOnAppConfigListener and read
     * only by handleAppConfigData.
     */
    private OnAppAdListener mAppConfigListener;

    /**
     * Milliseconds, used as the starting timeout in DefaultRetryPolicy(REQUEST_TIMEOUT, 1, 1.0f).
     * The first attempt waits 5000 ms. Volley then adds timeout × multiplier before the single
     * retry, so the retry waits 5000 + 5000 × 1.0 = 10000 ms. Requests without setRetryPolicy keep
     * whatever policy Volley or the base class gives them.
     */
    private static final int REQUEST_TIMEOUT = 5000;

    /**
     * Shared by requestHomeData, requestClassifyColumnData, requestAuthorListData and
     * requestAuthorData, and by the error path of requestLikePaper. Overlapping calls all report
     * here and cannot be told apart by the callback alone.
     */
    public OnDataRequestListener<List<Paper>> mOnHomeDataRequestListener;
    /**
     * Receives the results of both requestFavorityData and requestWrAskListData.
     */
    public OnDataRequestListener<List<Paper>> mOnFavorityDataRequestListener;
    public OnBaseDataRequestListener<String> mOnAddRemoveFavorityDataRequestListener;
    public OnBaseDataRequestListener<String> mOnDeleteMsgDataRequestListener;
    /**
     * Fed by both requestNotificationData overloads.
     */
    public OnDataRequestListener<List<Notification>> mOnNotificationDataRequestListener;
    /**
     * Fed by both requestMyCommentData and requestWrcommentData through
     * handleMyCommentDataRequestSuccess.
     */
    public OnDataRequestListener<List<MyComment>> mOnMyCommentDataRequestListener;
    public OnBaseDataRequestListener<Paper> mOnPaperDataRequestListener;
    public OnBaseDataRequestListener<String> mOnPersonalDataRequestListener;
    public OnBaseDataRequestListener<String> mOnPersonalAvatarDataRequestListener;
    /**
     * Gets the unread count taken from NetTempModel.getCount() in
     * handleMsgCountDataRequestSuccess.
     */
    public OnBaseDataRequestListener<Integer> mOnMsgCountDataRequestListener;
    public OnBaseDataRequestListener<AppConfig> mOnAppInfoDataRequestListener;
    public OnBaseDataRequestListener<AdInfo> mOnAdInfoDataRequestListener;
    public OnDataRequestListener<ClassifyData<ClassifyItem>> mOnClassifyDataRequestListener;
    public OnDataRequestListener<List<AuthorName>> mOnHotAuthorsDataRequestListener;
    /**
     * Raw type, because sendLocationMsg2ServerRequest parses into a raw NetDataList and passes its
     * raw list through unchanged.
     */
    public OnBaseDataRequestListener mOnSendLocationMsg2ServerListener;

    public HomeDataRequest(Context context) {
        super();
        mContext = context;
    }

    /**
     * Each setter replaces a single field, so there is one observer per result kind and a later
     * call drops the earlier listener. Passing null turns that kind of callback off, because every
     * call site in this class checks the field for null first. The fields are also public and can
     * be assigned directly.
     */
    public void setOnAdInfotDataRequestListener(OnBaseDataRequestListener<AdInfo> listener) {
        mOnAdInfoDataRequestListener = listener;
    }

    public void setOnAppInfotDataRequestListener(OnBaseDataRequestListener<AppConfig> listener) {
        mOnAppInfoDataRequestListener = listener;
    }

    public void setOnMsgCountDataRequestListener(OnBaseDataRequestListener<Integer> listener) {
        mOnMsgCountDataRequestListener = listener;
    }

    public void setOnPaperDataRequestListener(OnBaseDataRequestListener<Paper> listener) {
        mOnPaperDataRequestListener = listener;
    }

    public void setOnMyCommentDataRequestListener(OnDataRequestListener<List<MyComment>> listener) {
        mOnMyCommentDataRequestListener = listener;
    }

    public void setOnClassiFyDatatListener(OnDataRequestListener<ClassifyData<ClassifyItem>> listener) {
        mOnClassifyDataRequestListener = listener;
    }

    public void setOnHotAuthorsDatatListener(OnDataRequestListener<List<AuthorName>> listener) {
        mOnHotAuthorsDataRequestListener = listener;
    }

    public void setOnHomeDataRequestListener(OnDataRequestListener<List<Paper>> listener) {
        mOnHomeDataRequestListener = listener;
    }

    public void setOnFavorityDataRequestListener(OnDataRequestListener<List<Paper>> listener) {
        mOnFavorityDataRequestListener = listener;
    }

    public void setOnDeleteMsgDataRequestListener(OnBaseDataRequestListener<String> listener) {
        mOnDeleteMsgDataRequestListener = listener;
    }

    public void setOnAddRemoveFavorityDataRequestListener(OnBaseDataRequestListener<String> listener) {
        mOnAddRemoveFavorityDataRequestListener = listener;
    }

    public void setOnNotificationDataRequestListener(OnDataRequestListener<List<Notification>> listener) {
        mOnNotificationDataRequestListener = listener;
    }

    public void setOnPesonalDataRequestListener(OnBaseDataRequestListener<String> listener) {
        mOnPersonalDataRequestListener = listener;
    }

    public void setOnPesonalAvatarDataRequestListener(OnBaseDataRequestListener<String> listener) {
        mOnPersonalAvatarDataRequestListener = listener;
    }



    /**
     * Sends a GET through a plain JsonObjectRequest and reports nothing to any listener. A success
     * only writes a log line, and null is passed as the error listener, so a failed call gives no
     * callback at all.
     */
    public void updateMoodComment(String uid, String pageid, String cardid, String good, String bad){
        String url = NetworkAPI.getUpdateHaMengUrl2(uid, pageid, cardid, good, bad);
        url = CommonTools.convertUrl2Md5Url(url);
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("点赞成功了！！！", "点赞成功了");
            }
        }, null);
        request(jsonRequest);
    }

    /**
     * Unlike most requests here, this URL is sent as NetworkAPI returns it, without
     * convertUrl2Md5Url. A response goes to handleAppConfigData. A network error does not notify
     * mAppConfigListener; it clears the stored ad config instead.
     */
    public void fetchAdConfigData() {
        String url =  NetworkAPI.getAdConfigUrl();
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                handleAppConfigData(json);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String msg = "config2 fetch msg count error";
                // Volley normally passes an error object, but the message is built so that a null
                // error still logs the base text.
                if (error != null) {
                    msg += ": " + error.toString();
                }
                Log.e("", msg);
                // Needs a non-null mContext, so this path depends on the object being built with
                // the Context constructor.
                SettingManager.clearAdConfig(mContext);
            }
        });
        request(jsonRequest);
    }

    /**
     * Turns the raw config JSON into an AdConfigInfo and reports to mAppConfigListener. Only two
     * cases fail: a null json, or a Gson exception, which leaves adInfo null. An empty object "{}"
     * still parses into an AdConfigInfo with default field values and is reported as success.
     */
    private void handleAppConfigData(JSONObject json) {
        if (json == null) {
            if (mAppConfigListener != null) {
                mAppConfigListener.onAppConfigRequestFaild("json null");
            }
        }
        else {
            // The anonymous TypeToken subclass is how Gson is handed the target type. Here it is
            // not generic, so AdConfigInfo.class would give the same Type.
            Type type = new TypeToken<AdConfigInfo>(){}.getType();
            AdConfigInfo adInfo = null;
            try {
                Gson gson = new Gson();
                adInfo = gson.fromJson(json.toString(), type);
            }
            catch (Exception e) {
                // A parse exception is only printed, and the null check below then turns it into
                // the failure callback.
                e.printStackTrace();
            }
            if (adInfo == null) {
                if (mAppConfigListener != null) {
                    mAppConfigListener.onAppConfigRequestFaild("convert json config error");
                }
            }
            else {
                if (mAppConfigListener != null) {
                    mAppConfigListener.onAppConfigRequestSuccess(adInfo);
                }
            }
        }
    }

    public void setOnAppConfigListener(OnAppAdListener listener) {
        mAppConfigListener = listener;
    }

    /**
     * Callback for fetchAdConfigData. Failures carry only a text reason, not a numeric code like
     * the other listeners.
     */
    public interface OnAppAdListener{
        void onAppConfigRequestSuccess(AdConfigInfo adInfo);
        void onAppConfigRequestFaild(String msg);
    }


    /**
     * pager_id must hold at least two elements. Indexes 0 and 1 go into the URL, so a shorter
     * array throws ArrayIndexOutOfBoundsException before anything is queued. The parsed list goes
     * to handleHomeArticleDataRequestSuccess.
     */
    public void requestHomeData(String tag, int page, String[] pager_id) {
        String url = NetworkAPI.getArticleListUrl(tag, page, pager_id[0], pager_id[1]);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 home2 requestHomeData url: " + url);
        // The anonymous subclass keeps the generic argument Paper at runtime. A plain
        // NetDataList.class would lose it, and Gson would not build Paper objects for the list
        // items.
        Type type = new TypeToken<NetDataList<Paper>>(){}.getType();
        Request<NetDataList<Paper>> request = new VolleyGsonRequest<NetDataList<Paper>>(url, type, new Response.Listener<NetDataList<Paper>>() {
            @Override
            public void onResponse(NetDataList<Paper> dataList) {
                handleHomeArticleDataRequestSuccess(dataList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                GlobalHelper.logE( "request2 home2 requestHomeData onErrorResponse msg:" + volleyError.toString());
                if(mOnHomeDataRequestListener != null) {
                    // Transport failures such as a timeout, no connection or an HTTP error reach
                    // the listener as code 10 with a fixed message. That is the same code the
                    // handler uses for an empty or null body.
                    mOnHomeDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        // Gives this feed a 5000 ms first attempt and one 10000 ms retry; see REQUEST_TIMEOUT.
        request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT, 1, 1.0f));
        request(request);
    }



    /**
     * Same flow, parse type and listener as requestHomeData, only with the classify-column
     * endpoint. The log lines reuse the requestHomeData text, so logs alone do not show which of
     * the two was sent.
     */
    public void requestClassifyColumnData( String classifyKey, String column_key, int page) {
        String url = NetworkAPI.getClassifyColumnUrl(classifyKey, column_key, page);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 home2 requestHomeData url: " + url);
        Type type = new TypeToken<NetDataList<Paper>>(){}.getType();
        Request<NetDataList<Paper>> request = new VolleyGsonRequest<NetDataList<Paper>>(url, type, new Response.Listener<NetDataList<Paper>>() {
            @Override
            public void onResponse(NetDataList<Paper> dataList) {
                handleHomeArticleDataRequestSuccess(dataList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                GlobalHelper.logE( "request2 home2 requestHomeData onErrorResponse msg:" + volleyError.toString());
                if(mOnHomeDataRequestListener != null) {
                    mOnHomeDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT, 1, 1.0f));
        request(request);
    }

    /**
     * Needs pager_id to have at least two elements, like requestHomeData. Results go to the
     * favourites listener through handleFavorityDataRequestSuccess, so a response whose datas is
     * null gives onHasNoData, not a failure. No retry policy is set here.
     */
    public void requestWrAskListData( String uid, int page, String[] pager_id) {
        String url = NetworkAPI.getWrAskListUrl(uid, page, pager_id[0], pager_id[1]);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 requestFavorityData url: " + url);

        Type type = new TypeToken<NetDataList<Paper>>(){}.getType();
        Request<NetDataList<Paper>> request = new VolleyGsonRequest<NetDataList<Paper>>(url, type, new Response.Listener<NetDataList<Paper>>() {
            @Override
            public void onResponse(NetDataList<Paper> dataList) {
                handleFavorityDataRequestSuccess(dataList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(mOnFavorityDataRequestListener != null) {
                    mOnFavorityDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request(request);
    }

    /**
     * Reports to the home listener through handleHomeArticleDataRequestSuccess. authorName is
     * final but only used before the request is built.
     */
    public void requestAuthorListData( final String authorName, int page) {
        String url = NetworkAPI.getAuthorListUrl(authorName, page);
        url = CommonTools.convertUrl2Md5Url(url);
        Type type = new TypeToken<NetDataList<Paper>>(){}.getType();
        Request<NetDataList<Paper>> request = new VolleyGsonRequest<NetDataList<Paper>>(url, type, new Response.Listener<NetDataList<Paper>>() {
            @Override
            public void onResponse(NetDataList<Paper> dataList) {
                handleHomeArticleDataRequestSuccess(dataList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                GlobalHelper.logD( "request2 home2 requestHomeData onErrorResponse msg: " + volleyError.toString());
                if(mOnHomeDataRequestListener != null) {
                    mOnHomeDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request(request);
    }


    /**
     * The only feed request that reports to mOnHotAuthorsDataRequestListener.
     */
    public void requestHotAuthorsData(final int page){
        // Unlike the other feed methods, the response is handled inline rather than in a shared
        // handle* method.
        String url = NetworkAPI.getHotAuthorsUrl(page);
        url = CommonTools.convertUrl2Md5Url(url);
        Type type = new TypeToken<NetDataList<AuthorName>>(){}.getType();
        Request<NetDataList<AuthorName>> request = new VolleyGsonRequest<NetDataList<AuthorName>>(url, type, new Response.Listener<NetDataList<AuthorName>>() {
            @Override
            public void onResponse(NetDataList<AuthorName> dataList) {
                // The checks run in this order. A non-null body whose status is not "ok" reports
                // the server's code and the message from AppUtils.getErrorMsg. For example,
                // {"status":"ok","datas":[]} gives onHasNoData, {"status":"ok"} with no datas
                // gives code 10, and a null body also gives code 10.
                if (dataList != null && !"ok".equals(dataList.getStatus())) {
                    String msg = AppUtils.getErrorMsg(dataList);
                    if(mOnHotAuthorsDataRequestListener != null) {
                        mOnHotAuthorsDataRequestListener.onRequestDataFailed(dataList.getCode(), msg);
                    }
                }
                else if (dataList != null && dataList.getDatas() != null) {
                    List<AuthorName> data = dataList.getDatas();
                    if(mOnHotAuthorsDataRequestListener != null) {
                        if (data != null && !data.isEmpty()) {
                            mOnHotAuthorsDataRequestListener.onRequestDataSuccess(data);
                        }else{
                            mOnHotAuthorsDataRequestListener.onHasNoData();
                        }

                    }

                }
                else {
                    if (mOnHotAuthorsDataRequestListener != null) {
                        mOnHotAuthorsDataRequestListener.onRequestDataFailed(10, "访问失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Logged at debug level with the requestHomeData text, although this is the
                // hot-authors request.
                GlobalHelper.logD( "request2 home2 requestHomeData onErrorResponse msg: " + volleyError.toString());

                if(mOnHotAuthorsDataRequestListener != null) {
                    mOnHotAuthorsDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request(request);

    }


    /**
     * Parses into Classify_NetDataList, whose datas is a single ClassifyData object rather than a
     * list. The result goes to mOnClassifyDataRequestListener.
     */
    public void requestClassifyData(String key, int page) {
        String url = NetworkAPI.getClassifyUrl(key,  page);
        url = CommonTools.convertUrl2Md5Url(url);
        Type type = new TypeToken<Classify_NetDataList >(){}.getType();
        Request<Classify_NetDataList> request = new VolleyGsonRequest<Classify_NetDataList>(url, type, new Response.Listener<Classify_NetDataList>() {
            @Override
            public void onResponse(Classify_NetDataList dataList) {
                // A status other than "ok" wins over everything else. A null body, or an "ok" body
                // with no datas, falls through to the code 10 branch.
                if (dataList != null && !"ok".equals(dataList.getStatus())) {
                    String msg = AppUtils.getErrorMsg(dataList);
                    if(mOnClassifyDataRequestListener != null) {
                        mOnClassifyDataRequestListener.onRequestDataFailed(dataList.getCode(), msg);
                    }
                }
                else if (dataList != null && dataList.getDatas() != null) {
                    ClassifyData<ClassifyItem>  classifyData = dataList.getDatas();
                    classifyData.getList();
                    if(mOnClassifyDataRequestListener != null) {
                        // classifyData was checked non-null by the branch condition, so this
                        // reports success even when the list inside it is empty. The listener has
                        // to judge emptiness itself.
                        if (classifyData != null ) {
                            mOnClassifyDataRequestListener.onRequestDataSuccess(classifyData);
                        }else{
                            mOnClassifyDataRequestListener.onHasNoData();
                        }

                    }

                }
                else {
                    if (mOnClassifyDataRequestListener != null) {
                        mOnClassifyDataRequestListener.onRequestDataFailed(10, "访问失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(mOnClassifyDataRequestListener != null) {
                    mOnClassifyDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request(request);
    }

    /**
     * pager_id needs at least two elements, as in requestHomeData. Results and errors go to the
     * home listener, so they mix with any other feed request in flight.
     */
    public void requestAuthorData( String author, int page, final String[] pager_id) {
        String url = NetworkAPI.getAuthorOpusUrl( author,  page, pager_id[0], pager_id[1]);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2text:"+url);
        Type type = new TypeToken<NetDataList< Paper>>(){}.getType();
        Request<NetDataList<Paper>> request = new VolleyGsonRequest<NetDataList<Paper>>(url, type, new Response.Listener<NetDataList<Paper>>() {
            @Override
            public void onResponse(NetDataList<Paper> dataList) {
                handleHomeArticleDataRequestSuccess(dataList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                GlobalHelper.logD( "request2 home2 requestHomeData onErrorResponse msg: " + volleyError.toString());
                if(mOnHomeDataRequestListener != null) {
                    mOnHomeDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request(request);
    }

    /**
     * A successful response is ignored. A failure, though, reaches mOnHomeDataRequestListener with
     * code 10, so a screen listening for its feed also sees failed like calls as failed loads.
     */
    public void requestLikePaper(String params_uid, String hmid, String status, String classify){
        String url = NetworkAPI.getUpdateHaMengUrl(params_uid, hmid, status, classify);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 home2 requestHomeData url: " + url);
        Type type = new TypeToken<NetDataList<Paper>>() {
        }.getType();
        Request<NetDataList<Paper>>request = new VolleyGsonRequest<NetDataList<Paper>>(url, type, new Response.Listener<NetDataList<Paper>>() {

            @Override
            public void onResponse(NetDataList<Paper> dataList) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                GlobalHelper.logD( "request2 home2 requestHomeData onErrorResponse msg: " + volleyError.toString());
                if (mOnHomeDataRequestListener != null) {
                    mOnHomeDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        }
        );
            request(request);
    }


    /**
     * Results go through handleMyCommentDataRequestSuccess, which treats a null datas as no data
     * rather than as a failure.
     */
    public void requestMyCommentData(final String uid,final int page){
        String url = NetworkAPI.getMyCommentUrl(uid,page);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 requestMyCommentData url: " + url);
        Type type = new TypeToken<NetDataList<MyComment>>(){}.getType();
        Request<NetDataList<MyComment>> request = new VolleyGsonRequest<NetDataList<MyComment>>(url, type, new Response.Listener<NetDataList<MyComment>>() {
            @Override
            public void onResponse(NetDataList<MyComment> dataList) {
                handleMyCommentDataRequestSuccess(dataList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(mOnMyCommentDataRequestListener != null) {
                    mOnMyCommentDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request(request);
    }

    /**
     * Shares mOnMyCommentDataRequestListener and its handler with requestMyCommentData, so the two
     * lists cannot both be in flight to different screens.
     */
    public void requestWrcommentData(final int page){
        String url = NetworkAPI.getWrCommentUrl(page);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 requestMyCommentData url: " + url);
        Type type = new TypeToken<NetDataList<MyComment>>(){}.getType();
        Request<NetDataList<MyComment>> request = new VolleyGsonRequest<NetDataList<MyComment>>(url, type, new Response.Listener<NetDataList<MyComment>>() {
            @Override
            public void onResponse(NetDataList<MyComment> dataList) {
                handleMyCommentDataRequestSuccess(dataList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(mOnMyCommentDataRequestListener != null) {
                    mOnMyCommentDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request(request);
    }


    /**
     * The log line runs before convertUrl2Md5Url, so it shows the URL as NetworkAPI built it, not
     * the one sent. A single Paper, not a list, goes to handlePaperDataRequestSuccess.
     */
    public void requestPaperDataById(String id) {
        String url = NetworkAPI.getPaperByIdUrl(id);
        GlobalHelper.logD( "url2 fetchDataFromNetwork url: " + url);
        url = CommonTools.convertUrl2Md5Url(url);
        Type type = new TypeToken<NetData<Paper>>(){}.getType();
        Request<NetData<Paper>> request = new VolleyGsonRequest<NetData<Paper>>(url, type, new Response.Listener<NetData<Paper>>() {
            @Override
            public void onResponse(NetData<Paper> dataList) {
                handlePaperDataRequestSuccess(dataList);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(mOnPaperDataRequestListener != null) {
                    mOnPaperDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request(request);
    }

    /**
     * Reports to the favourites listener, the same one requestWrAskListData uses.
     */
    public void requestFavorityData( String uid, int page) {
        String url = NetworkAPI.getMyFavoriteUrl(uid,page);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 requestFavorityData url: " + url);
        Type type = new TypeToken<NetDataList< Paper>>(){}.getType();
        Request<NetDataList<Paper>> request = new VolleyGsonRequest<NetDataList<Paper>>(url, type, new Response.Listener<NetDataList<Paper>>() {
            @Override
            public void onResponse(NetDataList<Paper> dataList) {
                handleFavorityDataRequestSuccess(dataList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(mOnFavorityDataRequestListener != null) {
                    mOnFavorityDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request(request);
    }


    /**
     * add chooses between adding and removing when NetworkAPI builds the URL. The Type variable is
     * named t because the parameter type already uses the name. The response body is parsed as a
     * raw NetData, and only its status is checked.
     */
    public void requestAddRemoveFavorityData(String uid, String paperId, String type, boolean add) {
        String url = NetworkAPI.getAddRemoveFavoriteUrl(uid, paperId, type, add);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 requestAddRemoveFavorityData url: " + url);
        Type t = new TypeToken<NetData>(){}.getType();
        Request<NetData> request = new VolleyGsonRequest<NetData>(url, t, new Response.Listener<NetData>() {
            @Override
            public void onResponse(NetData data) {
                handleAddRemoveFavorityDataRequestSuccess(data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(mOnAddRemoveFavorityDataRequestListener != null) {
                    mOnAddRemoveFavorityDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request(request);
    }

    /**
     * Parsed as a raw NetData, since only status, code and message are read from it.
     */
    public void requestDeleteMsgData(String uid, String msgId) {
        String url = NetworkAPI.getRemoveMessageUrl(uid, msgId);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 requestDeleteMsgData url: " + url);
        Type type = new TypeToken<NetData>(){}.getType();
        Request<NetData> request = new VolleyGsonRequest<NetData>(url, type, new Response.Listener<NetData>() {
            @Override
            public void onResponse(NetData data) {
                handleDeleteMsgDataRequestSuccess(data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(mOnDeleteMsgDataRequestListener != null) {
                    mOnDeleteMsgDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request(request);
    }

    /**
     * Both overloads share parse type, handler and listener. This one asks NetworkAPI for the URL
     * without a message type.
     */
    public void requestNotificationData(final String uid, final int page) {
        String url = NetworkAPI.getNotificationUrl(uid, page);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 requestNotificationData url: " + url);

        Type type = new TypeToken<NetDataList<Notification>>(){}.getType();
        Request<NetDataList<Notification>> request = new VolleyGsonRequest<NetDataList<Notification>>(url, type, new Response.Listener<NetDataList<Notification>>() {
            @Override
            public void onResponse(NetDataList<Notification> dataList) {
                handleNotificationDataRequestSuccess(dataList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(mOnNotificationDataRequestListener != null) {
                    mOnNotificationDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request(request);
    }

    /**
     * Same as the two-argument overload, with MessageType added to the URL.
     */
    public void requestNotificationData(final String uid, final int page, final int MessageType) {
        String url = NetworkAPI.getNotificationUrl(uid, page,MessageType);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 requestNotificationData url: " + url);

        Type type = new TypeToken<NetDataList<Notification>>(){}.getType();
        Request<NetDataList<Notification>> request = new VolleyGsonRequest<NetDataList<Notification>>(url, type, new Response.Listener<NetDataList<Notification>>() {
            @Override
            public void onResponse(NetDataList<Notification> dataList) {
                handleNotificationDataRequestSuccess(dataList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(mOnNotificationDataRequestListener != null) {
                    mOnNotificationDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request(request);
    }


    /**
     * Likes (isAdd) or unlikes an article. Fire-and-forget: the callers update the count and the
     * local like record at once, so the answer is only logged.
     */
    public void requestDianPaperZan(String postId, String uid, String model, boolean isAdd) {
        String url = NetworkAPI.getDianPaperZanUrl(postId, uid, model, isAdd);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 requestDianPaperZan url: " + url);
        request(newLoggedRequest(url, "requestDianPaperZan"));
    }

    /**
     * Likes a comment, or takes the like back when this user already liked it. Fire-and-forget
     * like requestDianPaperZan.
     */
    public void requestDianCommentZan(String postId, String uid, String commentId, String model) {
        String url = NetworkAPI.getDianCommentZanUrl(postId, uid, commentId, model);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 requestDianCommentZan url: " + url);
        request(newLoggedRequest(url, "requestDianCommentZan"));
    }

    /**
     * Counts one opening of an article (its view count). Fire-and-forget.
     */
    public void requestAnalyMediaClick(String postId) {
        String url = NetworkAPI.getAnalyMediaClickUrl(postId);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 requestAnalyMediaClick url: " + url);
        request(newLoggedRequest(url, "requestAnalyMediaClick"));
    }

    /**
     * A NetData request whose answer and error are only logged.
     */
    private Request<NetData> newLoggedRequest(String url, final String name) {
        Type type = new TypeToken<NetData>(){}.getType();
        return new VolleyGsonRequest<NetData>(url, type, new Response.Listener<NetData>() {
            @Override
            public void onResponse(NetData data) {
                GlobalHelper.logD( "request2 " + name + " status: " + (data == null ? null : data.getStatus()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                GlobalHelper.logD( "request2 " + name + " onErrorResponse msg: " + volleyError.toString());
            }
        });
    }

    /**
     * Both callbacks are empty, so the caller never learns whether the read state reached the
     * server.
     */
    public void requestSendMsgReadState(String msgId, String uid, String time) {
        String url = NetworkAPI.getMessageReadStateUrl(msgId, uid, time);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 requestSendMsgReadState url: " + url);
        Type type = new TypeToken<NetData>(){}.getType();
        Request<NetData> request = new VolleyGsonRequest<NetData>(url, type, new Response.Listener<NetData>() {
            @Override
            public void onResponse(NetData data) {
                //do nothing
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //do nothing
            }
        });
        request(request);
    }

    /**
     * POST variant. The parameters are taken out of the full URL into a map, and the request is
     * sent to the shortened URL with that map. Failures report code 11 with the Volley error text,
     * while successes go to handleChangePersonalDataRequestSuccess.
     */
    public void requestUpdatePersonalData( String uid, String key, String value) {
        String url = NetworkAPI.getUpdatePersonalDataUrl(uid, key, value);
        GlobalHelper.logD( "personal2 requestUpdatePersonalData url: " + url);
        // The map has to be built before the next line reassigns url, because after that the full
        // URL with its parameters is no longer held anywhere in this method.
        HashMap<String, String> map = CommonTools.getMapFromUrlWithMd5(url);
        url = CommonTools.getPrefixUrl(url);
        GlobalHelper.logD( "personal2 request2 requestUpdatePersonalData after url: " + url);
        CommonTools.showMapData(map, "personal2");
        Type t = new TypeToken<NetData>(){}.getType();
        VolleyPostRequest<NetData> request = new VolleyPostRequest<NetData>(url, t, new Response.Listener<NetData>() {
            @Override
            public void onResponse(NetData jsonObject) {
                handleChangePersonalDataRequestSuccess(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mOnPersonalDataRequestListener != null) {
                    // Code 11 separates a transport failure of this POST from the code 10 the
                    // response handler uses. error.toString() includes the Volley error class
                    // name.
                    mOnPersonalDataRequestListener.onRequestDataFailed(11, error.toString());
                }
            }
        }, map);
        request(request);
    }

    /**
     * Same POST flow as requestUpdatePersonalData, except the response is typed
     * NetData<NetTempModel> so the handler can read the new avatar value out of datas.
     */
    public void requestUpdatePersonalAvaterData(final String uid, String avatar) {
        String url = NetworkAPI.getUpdatePersonalAvatarDataUrl(uid, avatar);
        GlobalHelper.logD( "personal2 requestUpdatePersonalData url: " + url);
        HashMap<String, String> map = CommonTools.getMapFromUrlWithMd5(url);
        url = CommonTools.getPrefixUrl(url);
        GlobalHelper.logD( "personal2 request2 requestUpdatePersonalData after url: " + url);
        CommonTools.showMapData(map, "personal2");
        Type t = new TypeToken<NetData<NetTempModel>>(){}.getType();
        VolleyPostRequest<NetData<NetTempModel>> request = new VolleyPostRequest<NetData<NetTempModel>>(url, t, new Response.Listener<NetData<NetTempModel>>() {
            @Override
            public void onResponse(NetData<NetTempModel> jsonObject) {
                handleChangePersonalAvatarDataRequestSuccess(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mOnPersonalAvatarDataRequestListener != null) {
                    mOnPersonalAvatarDataRequestListener.onRequestDataFailed(11, error.toString());
                }
            }
        }, map);
        request(request);
    }

    /**
     * The unread count arrives inside NetTempModel. Transport failures report code 11 with the
     * error text, not code 10.
     */
    public void requestMsgCount(String uid) {
        String url = NetworkAPI.getUnreadMsgCountUrl(uid);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "msg2 requestDianCommentZan url: " + url);
        Type type = new TypeToken<NetData<NetTempModel>>(){}.getType();
        VolleyGsonRequest<NetData<NetTempModel>> request = new VolleyGsonRequest<NetData<NetTempModel>>(url, type, new Response.Listener<NetData<NetTempModel>>() {
            @Override
            public void onResponse(NetData<NetTempModel> jsonObject) {
                handleMsgCountDataRequestSuccess(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mOnMsgCountDataRequestListener != null) {
                    mOnMsgCountDataRequestListener.onRequestDataFailed(11, error.toString());
                }
            }
        });
        request(request);
    }

    /**
     * Sent as a raw JsonObjectRequest so the handler can pick out the NetworkAPI.VERSION object
     * before Gson parsing. On error the listener gets code 0, and Throwable.getMessage() may be
     * null.
     */
    public void requestAppInfo() {
        String url =  NetworkAPI.getAppVersionUrl();
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "ad2 requestAppInfo url: " + url);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url,(JSONObject) null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                handleAppInfoDataRequestSuccess(json);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError msg) {
                if (mOnAppInfoDataRequestListener != null) {
                    mOnAppInfoDataRequestListener.onRequestDataFailed(0,msg.getMessage());
                }
            }
        });
        request(request);
    }



    /**
     * The error listener is empty, so a network failure gives mOnAdInfoDataRequestListener no
     * callback at all. Only a response reaching handleAdInfoDataRequestSuccess produces one.
     */
    public void requestAdUrl() {
        String url =  NetworkAPI.getCalendarUrl();
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "ad2 requestAdUrl url: " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url,(JSONObject) null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                handleAdInfoDataRequestSuccess(json);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        );

        request(request);
    }

    /**
     * Uses the same 5000/10000 ms retry policy as requestHomeData. The body is parsed into a raw
     * NetDataList and handled by handleSendLocationMsg2ServerRequestSuccess.
     */
    public void sendLocationMsg2ServerRequest(String longitude, String latitude, String city, String address){
        String url = NetworkAPI.getSendLocationMsg2ServerUrl(longitude, latitude, city, address);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD( "request2 home2 requestHomeData url:" + url);
        Type type = new TypeToken<NetDataList>(){}.getType();
        Request<NetDataList> request = new VolleyGsonRequest<NetDataList>(url, type, new Response.Listener<NetDataList>() {
            @Override
            public void onResponse(NetDataList dataList) {
                handleSendLocationMsg2ServerRequestSuccess(dataList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                GlobalHelper.logE( "request2 home2 requestHomeData onErrorResponse msg:" + volleyError.toString());
                if(mOnSendLocationMsg2ServerListener != null) {
                    mOnSendLocationMsg2ServerListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT, 1, 1.0f));
        request(request);
    }
    /**
     * Reads the status and then datas[today], and parses that entry into AdInfo. Every failure
     * reaches the listener as code 10: a null json, a status other than "ok", no entry for today,
     * or a Gson error.
     */
    private void handleAdInfoDataRequestSuccess(JSONObject json) {
        if (json == null) {
            if (mOnAdInfoDataRequestListener != null) {
                mOnAdInfoDataRequestListener.onRequestDataFailed(10, "访问失败");
            }
        }
        else {
            // The key into datas is the current date string from CommonTools.getCurSystemYMDTime,
            // so the result depends on the device clock and changes at midnight.
            String time = CommonTools.getCurSystemYMDTime();
            GlobalHelper.logD( "ad2 handleAdInfoDataRequestSuccess time: " + time);
            JSONObject configJson = null;
            String status = null;
            // One try block covers both reads. A missing "status" throws before datas is read,
            // leaving status null, which leads to failure. An "ok" status with no entry under
            // today's key leaves configJson null, which also leads to failure.
            try {
                status = json.getString("status");
                configJson = json.getJSONObject("datas").getJSONObject(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GlobalHelper.logD( "ad2 handleAdInfoDataRequestSuccess status: " + status);
            // Only a non-null configJson under an "ok" status goes on to Gson. Because
            // "ok".equals(...) is null-safe, a missing status counts as not ok.
            if ("ok".equals(status)) {
                GlobalHelper.logD( "ad2 handleAdInfoDataRequestSuccess configJson null: " + (configJson == null));
                if (configJson == null) {
                    if (mOnAdInfoDataRequestListener != null) {
                        mOnAdInfoDataRequestListener.onRequestDataFailed(10, "访问失败");
                    }
                }else {
                    Type type = new TypeToken<AdInfo>() {
                    }.getType();
                    AdInfo data = null;
                    try {
                        Gson gson = new Gson();
                        // Parsing from configJson.toString() goes through text because Gson works
                        // on strings or its own tree, not on org.json objects.
                        data = gson.fromJson(configJson.toString(), type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GlobalHelper.logD( "ad2 handleAdInfoDataRequestSuccess data null: " + (data == null));
                    if (mOnAdInfoDataRequestListener != null) {
                        if (data == null) {
                            mOnAdInfoDataRequestListener.onRequestDataFailed(10, "访问失败");
                        } else {
                            mOnAdInfoDataRequestListener.onRequestDataSuccess(data);
                        }
                    }
                }
            }

            else{
                if (mOnAdInfoDataRequestListener != null) {
                    mOnAdInfoDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            }
        }
    }

    /**
     * Picks the object stored under NetworkAPI.VERSION in the raw response and parses it into
     * AppConfig. The response status is not checked here, only whether that key holds an object.
     */
    private void handleAppInfoDataRequestSuccess(JSONObject json) {
        if (json == null) {
            if (mOnAppInfoDataRequestListener != null) {
                mOnAppInfoDataRequestListener.onRequestDataFailed(10, "访问失败");
            }
        }
        else {
                            JSONObject configJson = null;
            try {
                // getJSONObject throws JSONException when the key is missing or not an object. The
                // exception is caught, so configJson stays null and the failure branch runs.
                configJson = json.getJSONObject(NetworkAPI.VERSION);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (configJson == null) {
                if (mOnAppInfoDataRequestListener != null) {
                    mOnAppInfoDataRequestListener.onRequestDataFailed(10, "访问失败");
                }
            } else {
                Type type = new TypeToken<AppConfig>(){}.getType();
                AppConfig data = null;
                try {
                    Gson gson = new Gson();
                    data = gson.fromJson(configJson.toString(), type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mOnAppInfoDataRequestListener != null) {
                    if (data == null) {
                        mOnAppInfoDataRequestListener.onRequestDataFailed(10, "访问失败");
                    } else {
                        mOnAppInfoDataRequestListener.onRequestDataSuccess(data);
                    }
                }
            }
        }
    }


    /**
     * The three-way split is server error, then datas present, then code 10. A null body, or an
     * "ok" body with no datas, both give code 10.
     */
    private void handleMsgCountDataRequestSuccess(NetData<NetTempModel> data) {
        if (data != null && !"ok".equals(data.getStatus())) {
            GlobalHelper.logD( "request2 data error");
            String msg = AppUtils.getErrorMsg(data);
            if (mOnMsgCountDataRequestListener != null) {
                mOnMsgCountDataRequestListener.onRequestDataFailed(data.getCode(), msg);
            }
        }
        else if (data != null && data.getDatas() != null) {
            NetTempModel tempModel = data.getDatas();
            if (mOnMsgCountDataRequestListener != null) {
                // Passes only the count out of NetTempModel. Any other fields are not reported.
                mOnMsgCountDataRequestListener.onRequestDataSuccess(tempModel.getCount());
            }
        }
        else {
            if (mOnMsgCountDataRequestListener != null) {
                mOnMsgCountDataRequestListener.onRequestDataFailed(10, "访问失败");
            }
        }
    }




    /**
     * Differs from the home handler: here only a null body is a code 10 failure. An "ok" body with
     * a null or empty datas list gives onHasNoData.
     */
    private void handleMyCommentDataRequestSuccess(NetDataList<MyComment> dataList) {
        if (dataList != null && !"ok".equals(dataList.getStatus())) {
            GlobalHelper.logD( "request2 data error");
            String msg = AppUtils.getErrorMsg(dataList);
            if (mOnMyCommentDataRequestListener != null) {
                mOnMyCommentDataRequestListener.onRequestDataFailed(dataList.getCode(), msg);
            }
        }
        else if (dataList == null) {
            if (mOnMyCommentDataRequestListener != null) {
                mOnMyCommentDataRequestListener.onRequestDataFailed(10, "访问失败");
            }
        }

        else {
            List<MyComment> data = dataList.getDatas();
            if (mOnMyCommentDataRequestListener != null) {
                if (data != null && !data.isEmpty()) {
                    mOnMyCommentDataRequestListener.onRequestDataSuccess(data);
                }
                else {
                    mOnMyCommentDataRequestListener.onHasNoData();
                }
            }
        }
    }

    /**
     * A single-object handler, so there is no no-data case. A missing datas counts as a code 10
     * failure.
     */
    private void handlePaperDataRequestSuccess(NetData<Paper> data) {
        if (data != null && !"ok".equals(data.getStatus())) {
            GlobalHelper.logD( "request2 data error");
            String msg = AppUtils.getErrorMsg(data);
            if (mOnPaperDataRequestListener != null) {
                mOnPaperDataRequestListener.onRequestDataFailed(data.getCode(), msg);
            }
        }
        else if (data != null && data.getDatas() != null) {
            Paper paper = data.getDatas();
            if (mOnPaperDataRequestListener != null) {
                mOnPaperDataRequestListener.onRequestDataSuccess(paper);
            }
        }
        else {
            if (mOnPaperDataRequestListener != null) {
                mOnPaperDataRequestListener.onRequestDataFailed(10, "访问失败");
            }
        }
    }

    /**
     * A status other than "ok" reports the server code. An "ok" body with a non-empty list reports
     * success and an empty list gives onHasNoData. A null body, or a null datas, gives code 10.
     * For example, {"status":"ok","datas":[]} gives onHasNoData, but {"status":"ok"} gives a
     * failure.
     */
    private void handleHomeArticleDataRequestSuccess(NetDataList<Paper> dataList) {
        if (dataList != null && !("ok").equals(dataList.getStatus())) {
            GlobalHelper.logD( "request2 data error");
            String msg = AppUtils.getErrorMsg(dataList);
            if (mOnHomeDataRequestListener != null) {
                mOnHomeDataRequestListener.onRequestDataFailed(dataList.getCode(), msg);
                // The two-argument logD uses the literal tag "REQUEST_RESULT", and it only logs
                // when a listener is set.
                GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestFailed");
            }
        }
        else if (dataList != null && dataList.getDatas() != null) {
            List<Paper> data = dataList.getDatas();
            if (mOnHomeDataRequestListener != null) {
                if (data != null && !data.isEmpty()) {
                    mOnHomeDataRequestListener.onRequestDataSuccess(data);
                    GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestSuccess");
                }
                else {
                    mOnHomeDataRequestListener.onHasNoData();
                    GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestHasNoData");
                }
            }
        }
        else {
            if (mOnHomeDataRequestListener != null) {
                mOnHomeDataRequestListener.onRequestDataFailed(10, "访问失败");
                GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestFailed");
            }
        }
    }


//for testing
    private void handleTestPager(List<Paper> data) {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            data.get(i).setModel("2");
        }

    }
    /**
     * Like the comment handler, only a null body counts as failure here. An "ok" body whose datas
     * is null or empty gives onHasNoData. The log lines reuse the home-article text.
     */
    private void handleFavorityDataRequestSuccess(NetDataList<Paper> dataList) {
        if (dataList != null && !("ok".equals(dataList.getStatus()))) {
            GlobalHelper.logD( "request2 data error");
            String msg = AppUtils.getErrorMsg(dataList);
            if (mOnFavorityDataRequestListener != null) {
                mOnFavorityDataRequestListener.onRequestDataFailed(dataList.getCode(), msg);
                GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestFailed");
            }
        }
        else if (dataList == null) {
            if (mOnFavorityDataRequestListener != null) {
                mOnFavorityDataRequestListener.onRequestDataFailed(10, "访问失败");
                GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestFailed");
            }
        }
        else {
            List<Paper> data = dataList.getDatas();
            if (mOnFavorityDataRequestListener != null) {
                if (data != null && !data.isEmpty()) {
                    mOnFavorityDataRequestListener.onRequestDataSuccess(data);
                    GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestSuccess");
                }
                else {
                    mOnFavorityDataRequestListener.onHasNoData();
                }
            }
        }
    }

    /**
     * Success reads nothing from the body and reports the literal "ok". The caller learns only
     * that the server accepted the add or remove.
     */
    private void handleAddRemoveFavorityDataRequestSuccess(NetData data) {
        if (data != null && !("ok").equals(data.getStatus())) {
            GlobalHelper.logD( "request2 data error");
            String msg = AppUtils.getErrorMsg(data);
            if (mOnAddRemoveFavorityDataRequestListener != null) {
                mOnAddRemoveFavorityDataRequestListener.onRequestDataFailed(data.getCode(), msg);
                GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestFailed");
            }
        }
        else if (data == null) {
            if (mOnAddRemoveFavorityDataRequestListener != null) {
                mOnAddRemoveFavorityDataRequestListener.onRequestDataFailed(10, "访问失败");
                GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestFailed");
            }
        }
        else {
            if (mOnAddRemoveFavorityDataRequestListener != null) {
                mOnAddRemoveFavorityDataRequestListener.onRequestDataSuccess("ok");
                GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestSuccess");
            }
        }
    }

    /**
     * Same three-way split as the add/remove handler: a server error with its code, a null body as
     * code 10, otherwise success with the literal "ok".
     */
    private void handleDeleteMsgDataRequestSuccess(NetData data) {
        if (data != null && !("ok").equals(data.getStatus())) {
            GlobalHelper.logD( "request2 data error");
            String msg = AppUtils.getErrorMsg(data);
            if (mOnDeleteMsgDataRequestListener != null) {
                mOnDeleteMsgDataRequestListener.onRequestDataFailed(data.getCode(), msg);
                GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestFailed");
            }
        }
        else if (data == null) {
            if (mOnDeleteMsgDataRequestListener != null) {
                mOnDeleteMsgDataRequestListener.onRequestDataFailed(10, "访问失败");
                GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestFailed");
            }
        }
        else {
            if (mOnDeleteMsgDataRequestListener != null) {
                mOnDeleteMsgDataRequestListener.onRequestDataSuccess("ok");
                GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestSuccess");
            }
        }
    }

    /**
     * Only a null body is a code 10 failure. An "ok" body with a null or empty datas gives
     * onHasNoData, as in the favourites handler.
     */
    private void handleNotificationDataRequestSuccess(NetDataList<Notification> dataList) {
        if (dataList != null && !("ok").equals(dataList.getStatus())) {
            GlobalHelper.logD( "request2 data error");
            String msg = AppUtils.getErrorMsg(dataList);
            if (mOnNotificationDataRequestListener != null) {
                mOnNotificationDataRequestListener.onRequestDataFailed(dataList.getCode(), msg);
                GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestFailed");
            }
        }
        else if (dataList == null) {
            if (mOnNotificationDataRequestListener != null) {
                mOnNotificationDataRequestListener.onRequestDataFailed(10, "访问失败");
                GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestFailed");
            }
        }
        else {
            List<Notification> data = dataList.getDatas();
            if (mOnNotificationDataRequestListener != null) {
                if (data != null && !data.isEmpty()) {
                    mOnNotificationDataRequestListener.onRequestDataSuccess(data);
                    GlobalHelper.logD( "REQUEST_RESULT", "HomeArticleDataRequestSuccess");
                }
                else {
                    mOnNotificationDataRequestListener.onHasNoData();
                }
            }
        }
    }

    /**
     * Success passes an empty string, because the update response carries nothing the caller
     * needs. The value it sent is already known on the calling side.
     */
    private void handleChangePersonalDataRequestSuccess(NetData data) {
        if (data != null && !("ok").equals(data.getStatus())) {
            GlobalHelper.logD( "request2 data error");
            String msg = AppUtils.getErrorMsg(data);
            if (mOnPersonalDataRequestListener != null) {
                mOnPersonalDataRequestListener.onRequestDataFailed(data.getCode(), msg);
            }
        }
        else if (data == null) {
            if (mOnPersonalDataRequestListener != null) {
                mOnPersonalDataRequestListener.onRequestDataFailed(10, "访问失败");
            }
        }
        else {
            if (mOnPersonalDataRequestListener != null) {
                mOnPersonalDataRequestListener.onRequestDataSuccess("");
            }
        }
    }

    /**
     * Success needs datas to be present and passes out only NetTempModel.getAvatar(). An "ok" body
     * without datas counts as a code 10 failure.
     */
    private void handleChangePersonalAvatarDataRequestSuccess(NetData<NetTempModel> data) {
        if (data != null && !"ok".equals(data.getStatus())) {
            GlobalHelper.logD("request2 data error");
            String msg = AppUtils.getErrorMsg(data);
            if (mOnPersonalAvatarDataRequestListener != null) {
                mOnPersonalAvatarDataRequestListener.onRequestDataFailed(data.getCode(), msg);
            }
        } else if (data != null && data.getDatas() != null) {
            if (mOnPersonalAvatarDataRequestListener != null) {
                mOnPersonalAvatarDataRequestListener.onRequestDataSuccess(data.getDatas().getAvatar());
            }
        } else {
            if (mOnPersonalAvatarDataRequestListener != null) {
                mOnPersonalAvatarDataRequestListener.onRequestDataFailed(10, "访问失败");
            }
        }
    }

    /**
     * Unlike the feed handlers, an empty datas list here counts as a code 10 failure, not as no
     * data. Only a non-empty list reaches onRequestDataSuccess, passed on as the raw list.
     */
    private void handleSendLocationMsg2ServerRequestSuccess(NetDataList dataList){
        if(dataList != null && !"ok".equals(dataList.getStatus())){
            GlobalHelper.logD( "request2 data error");
            String msg = AppUtils.getErrorMsg(dataList);
            if(mOnSendLocationMsg2ServerListener != null){
                mOnSendLocationMsg2ServerListener.onRequestDataFailed(dataList.getCode(), msg);
            }
        }else if(dataList != null && dataList.getDatas() != null){
            List data = dataList.getDatas();
            if(mOnSendLocationMsg2ServerListener != null){
                if(data != null && !data.isEmpty()) {
                    mOnSendLocationMsg2ServerListener.onRequestDataSuccess(data);
                }else{
                    mOnSendLocationMsg2ServerListener.onRequestDataFailed(10, "访问失败");
                }
            }
        }else{
            if (mOnSendLocationMsg2ServerListener != null) {
                mOnSendLocationMsg2ServerListener.onRequestDataFailed(10, "访问失败");
            }
        }
    }

    /**
     * Raw listener type to match the raw list that handleSendLocationMsg2ServerRequestSuccess
     * passes on.
     */
    public void setOnSendLocationMsg2ServerListener(OnBaseDataRequestListener listener){
            mOnSendLocationMsg2ServerListener = listener;
    }

}
