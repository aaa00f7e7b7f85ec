// Stand-in for the Netroid library (outside code): callbacks of a request, delivered on the main thread.
package com.duowan.mobile.netroid;

public abstract class Listener<T> {

    /** The request starts its work. */
    public void onPreExecute() {
    }

    public abstract void onSuccess(T response);

    public void onError(NetroidError error) {
    }

    /** The request stopped: after success, or when it was paused. */
    public void onFinish() {
    }

    /** fileSize is -1 while the server has not told the length. */
    public void onProgressChange(long fileSize, long downloadedSize) {
    }
}
