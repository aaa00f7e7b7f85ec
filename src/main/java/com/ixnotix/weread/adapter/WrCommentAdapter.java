/*
 * Lists MyComment items as rows showing avatar, nickname, content, time and an article title
 * prefixed with a model label, reusing rows through a ViewHolder kept in the row's tag. getView
 * binds each field directly from the item and loads the avatar as a circle through GlideManager.
 */
package com.ixnotix.weread.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.ixnotix.weread.R;
import com.ixnotix.weread.manager.GlideManager;
import com.ixnotix.weread.model.MyComment;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;

import java.util.List;

public class WrCommentAdapter extends BaseAdapter{

    private Context mContext;
    private List<MyComment> mDataList;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    public WrCommentAdapter(Activity activity,List<MyComment> dataList){
        mContext = activity;
        mDataList = dataList;
    }
    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns MyComment rather than Object, so callers need no cast.
     */
    @Override
    public MyComment getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // Inflated with a null parent; the list attaches the returned view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_comment,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        MyComment data = mDataList.get(position);
        holder.contentTv.setText(data.getContent());
        holder.usernameTv.setText(data.getNickname());
        holder.timeTv.setText(data.getUpdate_time());
        String prefix = "";

        // A null model leaves the prefix empty; otherwise the model must parse as an integer, or
        // Integer.parseInt throws NumberFormatException. Model "2" gives getModelText(2) followed
        // by " : " before the title.
        if (data.getModel() != null) {
            prefix = AppUtils.getModelText(Integer.parseInt(data.getModel())) + " : ";
        }

        // The title goes through AppUtils.replaceBlank before display.
        holder.articletitle.setText(prefix + AppUtils.replaceBlank(data.getTitle()));

        loadImage(holder.avaterIv, data.getAvatar(),position);
        return convertView;
    }

    private void loadImage(ImageView imageView, String thumbnail, int position){
        // The avatar string is passed on unchanged, including null or empty, with a colour
        // resource as placeholder; position is not used.
        GlideManager.glideCircleImage(imageView, thumbnail, R.color.image_next_default);
    }

    private class ViewHolder{
        ImageView avaterIv;
        TextView usernameTv;
        TextView contentTv;
        TextView timeTv;
        TextView articletitle;

        /**
         * Typefaces are applied once per inflated row, so recycled rows keep them.
         */
        public ViewHolder(View convertView){
            avaterIv = (ImageView)convertView.findViewById(R.id.avater_iv);
            usernameTv = (TextView)convertView.findViewById(R.id.username_tv);
            contentTv = (TextView)convertView.findViewById(R.id.comment_item_content_tv);
            timeTv = (TextView)convertView.findViewById(R.id.comment_item_time_tv);
            articletitle = (TextView)convertView.findViewById(R.id.comment_item_articletitle);
            CustomTypeFaceUtils.setPMingLiUTypeFace(articletitle);
            CustomTypeFaceUtils.setPFLightTypeFace(contentTv);
            CustomTypeFaceUtils.setPFLightTypeFace(usernameTv);
            CustomTypeFaceUtils.setPFRegularTypeFace(timeTv);
        }
    }
}
