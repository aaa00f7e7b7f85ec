/*
 * Sends the ad id from a click to the server as a GET request and passes the parsed NetData to one
 * OnDataRequestListener. requestServer2ColectAdv builds and queues the request. Volley then calls
 * either the error listener or handleServer2ColectAdvRequestSuccess, and that handler reports
 * failure, success or no data to the listener stored by setOnRequestServer2ColectAdvListener. The
 * listener is read when the response arrives, so it can be set after the request is queued; with a
 * null listener, no outcome is reported.
 */
package com.ixnotix.weread.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.engine.network.BaseDataRequest;
import com.engine.network.NetworkAPI;
import com.engine.network.VolleyGsonRequest;
import com.engine.tools.CommonTools;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.NetData;
import com.ixnotix.weread.utils.AppUtils;

import java.lang.reflect.Type;

/**
 * 此类用于服务器返回的数据结构类似的情况使用
 */
public class GlobalComRequest extends BaseDataRequest {
    /**
     * Holds one outcome callback. Each later setter call replaces it, so every ad request still in
     * flight reports to whichever listener is set when it completes.
     */
    public OnDataRequestListener<NetData> mOnRequestServer2ColectAdvListener;

    /**
     * 点击广告所带的id，向服务器回传一次，在后台进行广告数统计
     */
    public void requestServer2ColectAdv(String advId) {
        String url = NetworkAPI.getColectAdvClickTimesUrl(advId);
        url = CommonTools.convertUrl2Md5Url(url);
        GlobalHelper.logD("requestSaveNotesData url: " + url);
        Type type = new TypeToken<NetData>() {
        }.getType();
        Request<NetData> request = new VolleyGsonRequest<>(url, type, new Response.Listener<NetData>() {
            @Override
            public void onResponse(NetData response) {
                handleServer2ColectAdvRequestSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalHelper.logD("request2 home2 requestHomeData onErrorResponse msg:" + error.toString());
                if (mOnRequestServer2ColectAdvListener != null) {
                    mOnRequestServer2ColectAdvListener.onRequestDataFailed(10, "访问失败");
                }
            }
        });
        // Volley retry policy with a 5000 ms initial socket timeout, plus Volley's default retry
        // count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request(request);
    }

    private void handleServer2ColectAdvRequestSuccess(NetData response) {
        // A status other than "ok" is a server-side failure and is reported with the response's
        // own code. A null response skips this branch and ends up as no data below.
        if (response != null && !"ok".equals(response.getStatus())) {
            GlobalHelper.logD("request2 data error");
            String msg = AppUtils.getErrorMsg(response);
            if (mOnRequestServer2ColectAdvListener != null) {
                mOnRequestServer2ColectAdvListener.onRequestDataFailed(response.getCode(), msg);
            }
        } else {
            if (response != null && response.getDatas() != null) {
                if (mOnRequestServer2ColectAdvListener != null) {
                    mOnRequestServer2ColectAdvListener.onRequestDataSuccess(response);
                }
            } else {
                if (mOnRequestServer2ColectAdvListener != null) {
                    mOnRequestServer2ColectAdvListener.onHasNoData();
                }
            }
        }
    }

    public void setOnRequestServer2ColectAdvListener(OnDataRequestListener<NetData> listener) {
        this.mOnRequestServer2ColectAdvListener = listener;
    }
}
