/*
 * parseNetworkResponse decodes the body with the charset named in the response headers and lets
 * Gson turn it into mType. Any failure there becomes a ParseError. deliverResponse then passes the
 * result to the listener given to the constructor.
 */
package com.engine.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * GET request whose JSON answer is parsed with Gson into the given type. A body that is not valid
 * JSON for that type reaches the error listener as a ParseError.
 */
public class VolleyGsonRequest<T> extends Request<T> {
    /**
     * A single Gson shared by all requests; Gson instances are thread-safe.
     */
    private static final Gson sGson = new Gson();

    private final Type mType;
    private final Response.Listener<T> mListener;

    public VolleyGsonRequest(String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, type, listener, errorListener);
    }

    protected VolleyGsonRequest(int method, String url, Type type, Response.Listener<T> listener,
                                Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mType = type;
        mListener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from Content-Type, or UTF-8 when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // An empty body makes Gson return null, which is delivered as a success with a null
            // result.
            T result = sGson.fromJson(json, mType);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Catches every exception, including an unknown charset and a JsonSyntaxException.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // With a null listener, a successful answer is simply dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
