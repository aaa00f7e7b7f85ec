// Stand-in for the Netroid library (outside code): the failure of a request.
package com.duowan.mobile.netroid;

public class NetroidError extends Exception {

    public NetroidError(String message) {
        super(message);
    }

    public NetroidError(Throwable cause) {
        super(cause);
    }
}
