package com.ixnotix.weread.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.weread.R;
import com.ixnotix.weread.manager.GlideManager;
import com.ixnotix.weread.model.MyComment;

import java.util.List;

/**
 * My comments: the rows of WrCommentAdapter (item_my_comment), shown with the current user's
 * avatar and name when the caller sets them, since every row is the user's own comment.
 */
public class MyCommentAdapter extends WrCommentAdapter {

    private String mHeaderUrl;
    private String mName;

    /** The context is the hosting activity (an Activity or a fragment's getActivity()). */
    public MyCommentAdapter(Context context, List<MyComment> dataList) {
        super((Activity) context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        if (mHeaderUrl != null) {
            GlideManager.glideCircleImage((ImageView) row.findViewById(R.id.avater_iv), mHeaderUrl,
                    R.color.image_next_default);
        }
        if (mName != null) {
            ((TextView) row.findViewById(R.id.username_tv)).setText(mName);
        }
        return row;
    }

    public void setHeaderUrl(String headerUrl) {
        mHeaderUrl = headerUrl;
    }

    public void setName(String name) {
        mName = name;
    }
}
