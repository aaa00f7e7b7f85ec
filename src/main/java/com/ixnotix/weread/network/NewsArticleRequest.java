/*
 * Fetches two things for the news page over GET: an article's content by its post id, and the
 * page's NoteStyleConfig. Each request method builds a Volley request with a typed Gson target, a
 * 5000 ms initial timeout and Volley's default retries, then hands it to request(). Its callbacks
 * go to a private handler that reports the result to one of two listeners. The two flows share no
 * state, so they can be issued in either order. Each listener is read when its response arrives,
 * and a null listener drops that outcome.
 */
package com.ixnotix.weread.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.engine.network.BaseDataRequest;
import com.engine.network.NetworkAPI;
import com.engine.network.VolleyGsonRequest;
import com.engine.note.bean.NoteStyleConfig;
import com.engine.note.bean.NotesNetData;
import com.engine.tools.CommonTools;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.Paper;

import java.lang.reflect.Type;

/**
 * 获取新闻页首页数据类
 */
public class NewsArticleRequest extends BaseDataRequest {
    /**
     * Receives config results. Only onRequestDataFailed and onRequestDataSuccess are ever called
     * on it here, never onHasNoData.
     */
    public OnDataRequestListener<NoteStyleConfig> mOnNewsPageConfigRequestListener;
    /**
     * Receives article results as the unwrapped Paper, not the NotesNetData envelope.
     */
    public OnDataRequestListener<Paper> mOnNewsPageContentRequestListener;

    /**
     * 根据新闻文章的ID号获取对应的内容
     */
    public void requestNewsDataById(String mPostId) {
        String url = NetworkAPI.getArticleFromId(mPostId);
        // Only the article URL goes through convertUrl2Md5Url; requestNewsPageConfig uses its URL
        // exactly as NetworkAPI returns it.
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD("request2 home2 requestHomeData url: " + url);
        GlobalHelper.logD("pageId:" + mPostId);
        // The anonymous TypeToken subclass keeps the generic argument Paper at runtime, so Gson
        // builds a NotesNetData<Paper> rather than a raw envelope.
        Type type = new TypeToken<NotesNetData<Paper>>() {
        }.getType();
        Request<NotesNetData<Paper>> request = new VolleyGsonRequest<>(url, type, new Response.Listener<NotesNetData<Paper>>() {
            @Override
            public void onResponse(NotesNetData<Paper> response) {
                GlobalHelper.logD("requestmsgsuccess");
                handleHomeArticleDataRequestSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalHelper.logD("requestmsg:" + error.toString());
                // Unlike the config path, the failure message here is the VolleyError's own
                // message rather than a fixed text; the code is always 10.
                if (mOnNewsPageContentRequestListener != null)
                    mOnNewsPageContentRequestListener.onRequestDataFailed(10, error.getMessage());
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request(request);
    }

    /**
     * 这里获取新闻页的页面配置文件”NoteStyleConfig“
     */
    public void requestNewsPageConfig() {
        String url = NetworkAPI.getNewsPageConfigUrl();
        GlobalHelper.logD("request2 home2 requestHomeData url: " + url);
        Type type = new TypeToken<NoteStyleConfig>() {
        }.getType();
        Request<NoteStyleConfig> request = new VolleyGsonRequest<>(url, type, new Response.Listener<NoteStyleConfig>() {
            @Override
            public void onResponse(NoteStyleConfig response) {
                GlobalHelper.logD("requestmsgsuccess");
                handleNewsPageConfigRequestSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors on the config request are logged and reported to the config
                // listener.
                GlobalHelper.logD("requestmsg:" + error.toString());
                if (mOnNewsPageConfigRequestListener != null)
                    mOnNewsPageConfigRequestListener.onRequestDataFailed(10, "访问失败");
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request(request);
    }

    private void handleHomeArticleDataRequestSuccess(NotesNetData<Paper> response) {
        // Checked in order. A non-"ok" status fails with the server's code and msg. An "ok"
        // envelope then yields onHasNoData when datas is null, or onRequestDataSuccess with the
        // Paper itself.
        if (response != null && !"ok".equals(response.getStatus())) {
            GlobalHelper.logD("request2 data error");
            String mErrorMsg = response.getMsg();
            if (mOnNewsPageContentRequestListener != null) {
                mOnNewsPageContentRequestListener.onRequestDataFailed(response.getCode(), mErrorMsg);
            }
        } else {
            if (response != null) {
                Paper paper = response.getDatas();
                if (mOnNewsPageContentRequestListener != null) {
                    if (paper == null)
                        mOnNewsPageContentRequestListener.onHasNoData();
                    else
                        mOnNewsPageContentRequestListener.onRequestDataSuccess(paper);
                }
            } else {
                // A null response is reported as failure code 10; an "ok" response without datas
                // is reported as no data above.
                if (mOnNewsPageContentRequestListener != null)
                    mOnNewsPageContentRequestListener.onRequestDataFailed(10, "访问失败");
            }
        }
    }

    /**
     * The config is judged by its own status field, which must be the string "1", not "ok" as for
     * the article envelope. Any other value, or a null response, fails with code 10.
     */
    private void handleNewsPageConfigRequestSuccess(NoteStyleConfig response) {
        if (response == null) {
            if (mOnNewsPageConfigRequestListener != null) {
                mOnNewsPageConfigRequestListener.onRequestDataFailed(10, "访问失败");
                GlobalHelper.logD("REQUEST_RESULT", "HomeArticleDataRequestFailed");
            }
        } else {
            // Both the result callback and the REQUEST_RESULT log line sit inside the listener
            // check, so with no listener nothing is logged either.
            if (mOnNewsPageConfigRequestListener != null) {
                if (!response.getStatus().equals("1")) {
                    mOnNewsPageConfigRequestListener.onRequestDataFailed(10, "访问失败");
                    GlobalHelper.logD("REQUEST_RESULT", "HomeArticleDataRequestFailed");
                } else {
                    mOnNewsPageConfigRequestListener.onRequestDataSuccess(response);
                    GlobalHelper.logD("REQUEST_RESULT", "HomeArticleDataRequestSuccess");
                }
            }
        }
    }

    public void setOnNewsPageContentRequestListener(OnDataRequestListener<Paper> listener) {
        this.mOnNewsPageContentRequestListener = listener;
    }

    public void setOnNewsPageConfigRequestListener(OnDataRequestListener<NoteStyleConfig> listener) {
        this.mOnNewsPageConfigRequestListener = listener;
    }
}
