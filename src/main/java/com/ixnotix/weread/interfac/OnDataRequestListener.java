/*
 * Extends the base data callback with a separate no-data notification.
 */
package com.ixnotix.weread.interfac;

public interface OnDataRequestListener<T> extends OnBaseDataRequestListener<T> {
    public void onHasNoData();
}
