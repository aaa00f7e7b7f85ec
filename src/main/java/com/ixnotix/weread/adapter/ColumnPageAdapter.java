/*
 * Shows one row per Paper with its title, its author and a center-cropped thumbnail loaded by
 * Glide. getView reuses a recycled row and its tagged ViewHolder when one is passed in. Otherwise
 * it inflates item_column_page and attaches a new holder, then binds the Paper at that position.
 * The list is stored by reference, so the count and the items follow its current contents.
 */
package com.ixnotix.weread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.engine.manager.TypefaceManager;
import com.ixnotix.weread.R;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.Paper;

import java.util.List;

public class ColumnPageAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Paper> mDataList;
	private String mKeyWords;
	
	/**
	 * Any Context will do here; it feeds both the inflater and Glide, and the list is not copied.
	 */
	public ColumnPageAdapter(Context context, List<Paper> dataList){
		mContext = context;
		mDataList = dataList;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void setKeyWord(String keyWords){
		mKeyWords = keyWords;
	}
	
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Paper getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable across reordering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows already carry their holder as a tag, so the view lookups happen only when
		// a row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_column_page, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Paper data = mDataList.get(position);
		holder.titleTv.setText(data.getTitle());
		holder.author.setText(data.getAuthor());
		// Glide binds the request to this image view, so a load started for the row's earlier
		// position is replaced.
		loadImage(holder.imageView, data.getThumbnail(), position);
		// Title and author fonts are reapplied on every bind.
		initViewTypeface(holder );
		return convertView;
	}
	
	private class ViewHolder {  
		ImageView imageView;
        TextView titleTv;  
        TextView author;  
        TextView typeTv;
        /**
         * Looks up four views once per inflated row, though getView binds only the image, title
         * and author.
         */
        public ViewHolder(View convertView) {
        	imageView = (ImageView) convertView.findViewById(R.id.image_iv);
            typeTv = (TextView) convertView.findViewById(R.id.type_tv);
            titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            author = (TextView) convertView.findViewById(R.id.author_tv);
        }  
    }
	
	
	private void initViewTypeface(ViewHolder holder) {
		TypefaceManager.setPMingTypeface(holder.titleTv);
		TypefaceManager.setPMingTypeface(holder.author);
	}
	
	private void loadImage(ImageView imageView, String imageurl, int position) {
		GlobalHelper.logD("img2 position: " + position + " thumbnail: " + imageurl);
		// centerCrop fills the view and trims the overflow, and crossFade fades the picture in
		// once it has loaded.
		Glide.with(mContext)
				.load(imageurl).centerCrop()
				.crossFade()
				.into(imageView);
	}

}
