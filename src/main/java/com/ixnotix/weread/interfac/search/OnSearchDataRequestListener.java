/*
 * Adds a no-data notification to the search result callback.
 */
package com.ixnotix.weread.interfac.search;

public interface OnSearchDataRequestListener<T> extends OnBaseSearchDataRequestListener<T> {
    public void onHasNoData();
}
