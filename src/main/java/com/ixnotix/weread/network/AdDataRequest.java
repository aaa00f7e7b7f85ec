/*
 * Turns a JSON response into an AdConfigInfo with Gson and reports the outcome through the
 * IAdDataRequest callback. The success listener parses the object and calls onLoadDataSuccess, or
 * calls onLoadDataError when parsing throws or yields null. The error listener forwards the Volley
 * error text to onLoadDataError. Each callback call is guarded by a null check, so a request built
 * without a callback drops its results silently.
 */
package com.ixnotix.weread.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.engine.network.BaseDataRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.model.AdConfigInfo;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class AdDataRequest extends BaseDataRequest {

    private Context mContext;
    private IAdDataRequest mRequestCallback;

    public interface IAdDataRequest{
        void onHasNoAd();
        void onLoadDataError(String result);
        void onLoadDataSuccess(AdConfigInfo mAdConfigInfo);
    }

    public AdDataRequest(Context context, IAdDataRequest requestCallback){
        mContext = context;
        mRequestCallback = requestCallback;
    }

    /**
     * Leaves mRequestCallback null, so both listeners still run but report nothing.
     */
    public AdDataRequest(Context context){
        mContext = context;
    }


    private Response.Listener<JSONObject> mRequestRespListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            // A null response ends here without calling any callback.
            if (jsonObject!=null){
                AdConfigInfo mAdConfigInfo = null;
                Type type = new TypeToken<AdConfigInfo>() {
                }.getType();

                try {
                    Gson gson = new Gson();
                    mAdConfigInfo = gson.fromJson(jsonObject.toString(), type);

                } catch (Exception e) {
                    // A parse failure is only printed; mAdConfigInfo stays null, and the check
                    // below turns that into an error callback.
                    e.printStackTrace();
                }

                if (mAdConfigInfo == null) {
                    if (mRequestCallback!=null) {
                        mRequestCallback.onLoadDataError("prase ad data json wrong");
                    }
                } else {
                    if (mRequestCallback!=null) {
                        mRequestCallback.onLoadDataSuccess(mAdConfigInfo);
                    }
                }
            }
        }
    };

    Response.ErrorListener mRequestErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (mRequestCallback!=null){
                mRequestCallback.onLoadDataError(error.toString());
            }
        }
    };


}
