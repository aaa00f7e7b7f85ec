package com.ixnotix.weread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnotix.weread.R;
import com.ixnotix.weread.manager.GlideManager;
import com.ixnotix.weread.model.Notification;
import com.ixnotix.weread.utils.Constants;

import java.util.List;

/**
 * Comment messages (replies and likes to me): the message rows of MyMessageListAdapter with the
 * user's avatar beside them (item_msg_comment includes item_swipe_notification), and the tab's
 * red point, recounted into Constants.COMMENT_UNREADS on every notifyDataSetChanged.
 */
public class MyMsgCommentAdapter extends MyMessageListAdapter {

    private LayoutInflater mInflater;
    private String mHeaderUrl;
    private OnRedPointListener mRedPointListener;

    public MyMsgCommentAdapter(Context ctx, List<Notification> dataList) {
        super(ctx, dataList);
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row carries the holder the base class expects, so the base binds the message.
            convertView = mInflater.inflate(R.layout.item_msg_comment, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        View row = super.getView(position, convertView, parent);
        GlideManager.glideCircleImage((ImageView) row.findViewById(R.id.avater_iv), mHeaderUrl,
                R.color.image_next_default);
        return row;
    }

    @Override
    public void notifyDataSetChanged() {
        Constants.COMMENT_UNREADS = NotificationAdapter.countUnread(getDataList());
        if (mRedPointListener != null) {
            if (Constants.COMMENT_UNREADS > 0) {
                mRedPointListener.onShowRed();
            } else {
                mRedPointListener.onHideRed();
            }
        }
        super.notifyDataSetChanged();
    }

    public void setHeaderUrl(String headerUrl) {
        mHeaderUrl = headerUrl;
    }

    public void setOnRedPointListener(OnRedPointListener listener) {
        mRedPointListener = listener;
    }

    public interface OnRedPointListener {
        void onShowRed();

        void onHideRed();
    }
}
