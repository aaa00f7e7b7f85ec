/*
 * Search callback: success delivers T plus a list of AuthorName, and failure gives a code and a
 * message.
 */
package com.ixnotix.weread.interfac.search;

import com.ixnotix.weread.model.AuthorName;

import java.util.List;

public interface OnBaseSearchDataRequestListener<T> {
    public void onRequestDataSuccess(T data, List<AuthorName> authorNames);

    public void onRequestDataFailed(int errorCode, String msg);
}
