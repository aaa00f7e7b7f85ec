/*
 * Binds favorited Paper items to list rows that show an image, a type label from AppUtils and the
 * title, and reports taps on a row's delete area to the IFavorite given to the constructor.
 * getView stores the row's position as the delete view's tag each time it binds, and one shared
 * click listener reads that tag back. The reported index therefore matches the item the recycled
 * row currently shows. Papers whose model is "4" show their bookmark_lunar image instead of the
 * thumbnail.
 */
package com.ixnotix.weread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.engine.manager.TypefaceManager;
import com.ixnotix.weread.R;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.utils.AppUtils;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

    private Context mContext;
    private List<Paper> mDataList;
    private LayoutInflater mInflater;
    private IFavorite mListener;

    public FavoriteAdapter(Context context, List<Paper> list, IFavorite iFavorite) {
        mContext = context;
        mDataList = list;
        mInflater = LayoutInflater.from(context);
        mListener = iFavorite;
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
            convertView = mInflater.inflate(R.layout.item_favorite_swip, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The view is re-tagged on every bind because a recycled row may have been tagged with
        // another position.
        holder.deleteLl.setTag(index);
        holder.deleteLl.setOnClickListener(mClickListener);

        Paper data = mDataList.get(index);

        // Model "4" takes the bookmark_lunar image. Any other model, including null, falls back to
        // the thumbnail.
        if ("4".equals(data.getModel())) {
            loadImage(holder.imgIv, data.getBookmark_lunar(), index);
        } else {
            loadImage(holder.imgIv, data.getThumbnail(), index);
        }

        holder.typeTv.setText(AppUtils.getShowTypeByCategory(data.getModel()));
        holder.contentTv.setText(data.getTitle());

        // Applied on every bind, including to recycled rows.
        initViewTypeface(holder);

        return convertView;
    }

    private void initViewTypeface(ViewHolder holder) {
        TypefaceManager.setPMingTypeface(holder.typeTv);
        TypefaceManager.setPMingTypeface(holder.contentTv);
    }

    class ViewHolder {
        ImageView imgIv;
        LinearLayout deleteLl;
        TextView typeTv;
        TextView contentTv;

        public ViewHolder(View convertView) {
            imgIv = (ImageView) convertView.findViewById(R.id.image_iv);
            deleteLl = (LinearLayout) convertView.findViewById(R.id.delete_ll);
            typeTv = (TextView) convertView.findViewById(R.id.type_tv);
            contentTv = (TextView) convertView.findViewById(R.id.title_tv);
        }
    }

    /**
     * Glide shows the placeholder color until the image arrives, then fades the image in.
     */
    private void loadImage(ImageView imageView, String thumbnail, int index) {
        Glide.with(mContext).load(thumbnail).placeholder(R.color.image_next_default).crossFade().into(imageView);
    }

    /**
     * Receives the position of the row whose delete area was tapped.
     */
    public interface IFavorite {
        public void onDeleteItem(int itemIndex);
    }

    /**
     * One listener is shared by all rows. With no IFavorite set, taps are ignored.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The tag is the position getView stored, e.g. 2 for the third row, which the
                // callback receives as itemIndex.
                int index = (Integer) v.getTag();
                mListener.onDeleteItem(index);
            }
        }
    };
}
