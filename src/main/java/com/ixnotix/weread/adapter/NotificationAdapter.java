package com.ixnotix.weread.adapter;

import android.content.Context;

import com.ixnotix.weread.model.Notification;
import com.ixnotix.weread.utils.Constants;

import java.util.List;

/**
 * System notifications: the message rows of MyMessageListAdapter (read state, delete action),
 * plus the tab's red point. Every notifyDataSetChanged recounts the unread rows into
 * Constants.CNOTIFY_UNREADS and shows the point while any is left.
 */
public class NotificationAdapter extends MyMessageListAdapter {

    private OnNotifyRedPointListener mRedPointListener;

    public NotificationAdapter(Context ctx, List<Notification> dataList) {
        super(ctx, dataList);
    }

    @Override
    public void notifyDataSetChanged() {
        Constants.CNOTIFY_UNREADS = countUnread(getDataList());
        if (mRedPointListener != null) {
            if (Constants.CNOTIFY_UNREADS > 0) {
                mRedPointListener.onShowRed();
            } else {
                mRedPointListener.onHideRed();
            }
        }
        super.notifyDataSetChanged();
    }

    /** Rows whose is_read is not "1", the same test the rows use for their unread style. */
    static int countUnread(List<Notification> list) {
        int count = 0;
        for (Notification data : list) {
            if (!"1".equals(data.getIs_read())) {
                count++;
            }
        }
        return count;
    }

    public void setOnNotifyRedPointListener(OnNotifyRedPointListener listener) {
        mRedPointListener = listener;
    }

    public interface OnNotifyRedPointListener {
        void onShowRed();

        void onHideRed();
    }
}
