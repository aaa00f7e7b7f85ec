package com.engine.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * Base of the *DataRequest classes: every request goes through one shared Volley queue, created on
 * first use. Answers are not cached (each call asks the server again) and are delivered on the
 * main thread.
 */
public class BaseDataRequest {
    private static RequestQueue sRequestQueue;

    public BaseDataRequest() {
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            sRequestQueue.start();
        }
        return sRequestQueue;
    }

    protected void request(Request<?> request) {
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }
}
