/*
 * Backs a list view with one row per Paper in the given list, showing its spaced-out category,
 * title, update time and a thumbnail. getView reuses a recycled row when one is passed in and
 * reads its ViewHolder from the row's tag; otherwise it inflates item_authorpage and tags the new
 * row with a fresh holder. It then fills the holder from the Paper at that position, starts a
 * Glide load for the thumbnail and applies the fonts. The list is kept by reference, so getCount
 * and getItem read its current contents.
 */
package com.ixnotix.weread.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class AuthorPageAdapter extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater mInflater;
	private List<Paper> mDataList;
	private String mKeyWords;

	/**
	 * The activity is kept for Glide and for building the inflater; the list is stored as given,
	 * not copied.
	 */
	public AuthorPageAdapter(Activity context, List<Paper> dataList) {
		mContext = context;
		mDataList = dataList;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setKeyWord(String keyWords) {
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
		// The row id is simply the position, so ids shift whenever the list is reordered.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A non-null convertView was inflated here earlier and carries its holder as a tag, so the
		// findViewById lookups run once per row view rather than on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_authorpage, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Paper data = mDataList.get(position);

		holder.typeTv.setText(AppUtils.spaceOutCategory(data.getCategory()));
		holder.titleTv.setText(data.getTitle());
		holder.TimeTv.setText(data.getUpdate_time());

		// Glide ties the request to the image view, so on a recycled row this load replaces any
		// earlier one still pending for that view.
		loadImage(holder.imageView, data.getThumbnail(), position);

		// Fonts are set on every bind, recycled rows included.
		initViewTypeface(holder);

		return convertView;
	}


	private class ViewHolder {
		TextView titleTv;
		ImageView imageView;
		TextView typeTv;
		TextView TimeTv;

		public ViewHolder(View convertView) {
			imageView = (ImageView) convertView
					.findViewById(R.id.home_advertise_iv);
			typeTv = (TextView) convertView.findViewById(R.id.type_tv);
			titleTv = (TextView) convertView.findViewById(R.id.authoritem_title);
			TimeTv = (TextView) convertView.findViewById(R.id.authoritem_time);
		}
	}

	private void initViewTypeface(ViewHolder holder) {
		TypefaceManager.setPMingTypeface(holder.typeTv);
		CustomTypeFaceUtils.setPMingLiUTypeFace(holder.titleTv);
		CustomTypeFaceUtils.setPMingLiUTypeFace(holder.TimeTv);
	}

	private void loadImage(ImageView imageView, String imageurl, int position) {
		GlobalHelper.logD("img2 position: " + position + " thumbnail: " + imageurl);
		// centerCrop fills the image view and trims the overflow, and crossFade fades the picture
		// in once it arrives.
		Glide.with(mContext)
				.load(imageurl).centerCrop()
				.crossFade()
				.into(imageView);
	}

}
