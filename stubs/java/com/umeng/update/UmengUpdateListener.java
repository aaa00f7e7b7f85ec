// Stand-in for the Umeng update service (outside code): the update-check callback.
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus is an UpdateStatus value; updateInfo is null when the check failed. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
