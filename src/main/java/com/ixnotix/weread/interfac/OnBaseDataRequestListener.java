/*
 * Generic callback: success delivers data of type T, and failure delivers a code and a message.
 */
package com.ixnotix.weread.interfac;

public interface OnBaseDataRequestListener<T> {
    public void onRequestDataSuccess(T data);

    public void onRequestDataFailed(int errorCode, String msg);
}
