package com.engine.network;

import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * POST request sending params as a url-encoded UTF-8 form; the JSON answer is parsed with Gson like
 * VolleyGsonRequest.
 */
public class VolleyPostRequest<T> extends VolleyGsonRequest<T> {
    private final Map<String, String> mParams;

    public VolleyPostRequest(String url, Type type, Response.Listener<T> listener,
                             Response.ErrorListener errorListener, HashMap<String, String> params) {
        super(Method.POST, url, type, listener, errorListener);
        mParams = params == null ? new HashMap<String, String>() : params;
    }

    /** Null values are sent as empty fields (the form encoder cannot take null). */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return params;
    }
}
