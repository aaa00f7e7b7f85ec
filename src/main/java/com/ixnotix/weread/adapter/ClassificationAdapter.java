/*
 * Shows one row per ClassifyItem with its title, its sign framed by two dashes, and a thumbnail
 * that opens SimpleFragmentActivity when tapped. Rows are recycled through a ViewHolder kept in
 * each view's tag. Fonts are applied once, when the holder is built, rather than on each bind. The
 * type string given to the constructor is shared by every row and goes into the launched intent
 * together with the tapped item's id and title.
 */
package com.ixnotix.weread.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.SimpleFragmentActivity;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.ClassifyItem;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;

import java.util.List;

public class ClassificationAdapter extends BaseAdapter {

	private List<ClassifyItem> mDataList;
	private LayoutInflater mInflater;
	private Context mContext;
	private String mType;
	
	/**
	 * type is stored unchanged and is sent as KEY_FRAGMENT_TYPE whichever row is tapped.
	 */
	public ClassificationAdapter(Context context, List<ClassifyItem> dataList, String type) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataList = dataList;
		mType = type;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_classification, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ClassifyItem data = mDataList.get(position);
		holder.cftitle.setText(data.getTitle());
		// A sign "Art" shows as "─   Art   ─", and a null sign shows the text "null" between the
		// dashes, since string concatenation turns null into "null".
		holder.etitle.setText("─   "+data.getSign()+"   ─");
		loadImage(holder.cfitemiv, data.getThumbnail(), position);
		
		// The listener is replaced on each bind, so a recycled row opens the item it now shows
		// rather than the one it was first built for.
		setListener(holder, data);
		
		return convertView;
	}

	/**
	 * Only the image reacts to taps; data is final so that the anonymous listener can capture it.
	 */
	private void setListener(ViewHolder holder, final ClassifyItem data) {
		holder.cfitemiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SimpleFragmentActivity.class);
				// The receiving activity gets the category type, the item id and the display title
				// under these three keys.
				intent.putExtra("KEY_FRAGMENT_TYPE", mType);
				intent.putExtra("KEY_FRAGMENT_TAG", data.getId());
				intent.putExtra("KEY_CLASSIFYCOLUMMN_NAME", data.getTitle());
				mContext.startActivity(intent);
			}
			
		});
	}

	private void loadImage(ImageView imageView, String imageurl, int position) {
		GlobalHelper.logD("img2 position: " + position + " thumbnail: " + imageurl);
		// centerCrop fills the image view and trims the overflow; crossFade fades the image in
		// once loaded.
		Glide.with(mContext)
				.load(imageurl).centerCrop()
				.crossFade()
				.into(imageView);
		
	}

	class ViewHolder {  
        TextView cftitle;
        TextView etitle; 
        ImageView cfitemiv;

        /**
         * Runs once per inflated row, which is why the fonts are set here: they do not depend on
         * the bound data.
         */
        public ViewHolder(View convertView) {  
            cftitle = (TextView) convertView.findViewById(R.id.cfitem_title);  
            etitle = (TextView) convertView  
                    .findViewById(R.id.cfitem_etitle); 
            cfitemiv = (ImageView) convertView  
                    .findViewById(R.id.cfitem_iv);
            
            CustomTypeFaceUtils.setPMingLiUTypeFace(cftitle);
            
            CustomTypeFaceUtils.setDidot(etitle);
        }  
    }  
	
}
