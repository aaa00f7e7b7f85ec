/*
 * Callback that reports a click on the item at a given position.
 */
package com.ixnotix.weread.interfac;

public interface OnItemClickListener {

    public void onItemClick(int pos);

}
