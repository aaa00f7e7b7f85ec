/*
 * Shows AuthorName entries as rows with a nickname and an avatar, and opens AuthorPageActivity for
 * the author whose row is tapped. getView fills the recycled ViewHolder and loads the avatar
 * through Glide. A URL accepted by CommonTools.isImageUrlValid is loaded with a bordered
 * GlideTransform; otherwise a default drawable is shown. setListener then attaches a click
 * listener that captures the author bound this time. That author is passed to the activity under
 * the extra key "KEY_INTENT_OBJ".
 */
package com.ixnotix.weread.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.engine.tools.CommonTools;
import com.engine.view.GlideTransform;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.AuthorPageActivity;
import com.ixnotix.weread.model.AuthorName;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;

import java.util.List;

public class HotAuthorsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AuthorName> mDataList;

    public HotAuthorsAdapter(Context context, List<AuthorName> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int index) {
        return mDataList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_hotauthors, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AuthorName data = mDataList.get(index);
        holder.hotauthortitle.setText(data.getNickname());
        loadAvater(holder.hotauthoriv, data.getAvatar());
        // A new listener is set on every bind, replacing the one a recycled row kept for its
        // previous author.
        setListener(holder, data);

        return convertView;
    }

    private void setListener(ViewHolder holder, final AuthorName data) {
        holder.rlhotauthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the Context given to the constructor.
                Intent intent = new Intent(mContext, AuthorPageActivity.class);
                intent.putExtra("KEY_INTENT_OBJ", data);
                mContext.startActivity(intent);
            }
        });
    }

    class ViewHolder {
        ImageView hotauthoriv;
        TextView hotauthortitle;
        RelativeLayout rlhotauthor;

        public ViewHolder(View convertView) {
            rlhotauthor = (RelativeLayout) convertView.findViewById(R.id.hotauthor_rl);
            hotauthortitle = (TextView) convertView.findViewById(R.id.hotauthor_title);
            hotauthoriv = (ImageView) convertView.findViewById(R.id.hotauthor_iv);
            // The typeface is set once per holder because it does not depend on the author.
            CustomTypeFaceUtils.setPFLightTypeFace(hotauthortitle);

        }
    }

    private void loadAvater(ImageView imageView, String avater) {
        // A missing or rejected URL is never handed to Glide. The default avatar is loaded
        // instead, with a GlideTransform built from the Context alone.
        if (CommonTools.isImageUrlValid(avater)) {
            Glide.with(mContext).load(avater).transform(new GlideTransform(mContext, 0, R.color.avatar_border)).crossFade().into(imageView);
        } else {
            Glide.with(mContext).load(R.drawable.avater_default).transform(new GlideTransform(mContext)).crossFade().into(imageView);
        }
    }

}
