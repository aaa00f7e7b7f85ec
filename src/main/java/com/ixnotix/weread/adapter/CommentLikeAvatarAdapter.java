/*
 * Feeds user avatars into a FlowLayout, where each bound item loads the avatar URL of the User at
 * its position into the item's image, with a default drawable as fallback. In single-line mode,
 * which is the default, the item count is capped at a per-row limit that AppUtils supplies when
 * the adapter is built, so only the first users of the list appear. With single-line mode off, the
 * whole list is reported.
 */
package com.ixnotix.weread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.engine.view.FlowLayout;
import com.ixnotix.weread.R;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.manager.GlideManager;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.utils.AppUtils;

import java.util.List;

public class CommentLikeAvatarAdapter extends FlowLayout.Adapter<FlowLayout.ViewHolder> {

    private Context mContext;
    private List<User> mDataList;
    private LayoutInflater mInfater;

    private boolean mIsSingleLine = true;
    /**
     * The constructor replaces this with the value from AppUtils, so 7 holds only until then.
     */
    private int MAX_NUM = 7;

    public CommentLikeAvatarAdapter(Context context, List<User> list) {
        mContext = context;
        mDataList = list;
        mInfater = LayoutInflater.from(context);
        MAX_NUM = AppUtils.getPaperLikeMaxNumPerRow(context);
    }


    @Override
    public FlowLayout.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = mInfater.inflate(R.layout.item_comment_avater, parent, false);
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FlowLayout.ViewHolder holder, int position) {
        updateData((NiceViewHolder) holder, position);
    }

    private void updateData(final NiceViewHolder holder, int position) {
        User data = mDataList.get(position);
        loadImage(holder.avaterIv, data.getAvatar());
    }

    @Override
    public int getItemCount() {
        int count = mDataList.size();
        // Example: with a limit of 7 and 10 users, single-line mode reports 7 items and positions
        // 7 to 9 are never bound. With 5 users it reports 5. With single-line mode off it reports
        // all 10.
        if (mIsSingleLine && count >= MAX_NUM) {
            count = MAX_NUM;
        }
        return count;
    }

    class NiceViewHolder extends FlowLayout.ViewHolder {
        ImageView avaterIv;

        public NiceViewHolder(View view) {
            super(view);
            avaterIv = (ImageView) view.findViewById(R.id.avater_iv);
        }
    }

    private void loadImage(ImageView imageView, String avaterUrl) {
        GlobalHelper.logD("volley2 loadImage thumbnail: " + avaterUrl);
        GlideManager.glideCircleImage(imageView, avaterUrl, R.drawable.avater_default);
    }

    public boolean isSingleLine() {
        return mIsSingleLine;
    }

    /**
     * This only stores the flag and nothing here refreshes the layout. The new value takes effect
     * the next time getItemCount is read.
     */
    public void setSingleLine(boolean singleLine) {
        mIsSingleLine = singleLine;
    }
}
