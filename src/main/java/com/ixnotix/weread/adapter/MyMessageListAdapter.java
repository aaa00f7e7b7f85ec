package com.ixnotix.weread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotix.weread.R;
import com.ixnotix.weread.model.Notification;
import com.ixnotix.weread.utils.AppUtils;

import java.util.List;

/**
 * Backs the message list and reads mDataList directly, so callers that change that list, for
 * example through getDataList, need to call notifyDataSetChanged afterwards.
 */
public class MyMessageListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Notification> mDataList;
	private OnAdapterActionListener mOnActionListener;
	private Context ctx;

	public MyMessageListAdapter(Context ctx, List<Notification> mDataList) {
		this.ctx = ctx;
		this.mDataList = mDataList;
		mInflater = LayoutInflater.from(ctx);
	}

	public List<Notification> getDataList() {
		return mDataList;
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
		// Ids are plain positions, so an item's id shifts when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled. The holder is kept as the row's tag so the child views are looked up
		// only once per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_swipe_notification, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notification data = mDataList.get(position);
		
		// Only the exact string "1" counts as read; null or any other value gets the unread style.
		// Both branches set every color because a recycled row keeps the previous item's colors.
		if ("1".equals(data.getIs_read())) {
			holder.readStateTv.setSelected(true);
			holder.readStateTv.setText("已读");
			holder.titleTv.setTextColor(0xffb6b6b6);
			holder.contentTv.setTextColor(0xffb6b6b6);
		} else {
			holder.readStateTv.setSelected(false);
			holder.readStateTv.setText("未读");
			holder.titleTv.setTextColor(0xff000000);
			holder.contentTv.setTextColor(0xff666666);
		}
		holder.timeTv.setText(data.getCreate_time());
		
		// "Like" messages have no title
		if (AppUtils.isLikeMsg(data.getType())) {
			if (holder.titleTv.getVisibility() != View.GONE) {
				holder.titleTv.setVisibility(View.GONE);
			}
			holder.titleTv.setText("");
		} else {
			if (holder.titleTv.getVisibility() != View.VISIBLE) {
				holder.titleTv.setVisibility(View.VISIBLE);
			}
			holder.titleTv.setText(data.getTitle());
		}
		holder.contentTv.setText(data.getContent());
		boolean isShowDetail = true;
		// Only -1 hides the detail hint; every other value shows it.
		if (data.getWezeit_jump() == -1) {
			isShowDetail = false;
		} else {
			isShowDetail = true;
		}
		
		if (isShowDetail) {
			holder.showDetailTv.setVisibility(View.VISIBLE);
		} else {
			holder.showDetailTv.setVisibility(View.GONE);
		}
		
		// The listener is replaced on every bind so a recycled row reports its current position,
		// not the one it was first built for.
		holder.deleteLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != mOnActionListener) {
					mOnActionListener.onDeleteItem(position);
				}
			}
		});
		
		return convertView;
	}
	
	public void setOnAdapterActionListener (OnAdapterActionListener listener) {
		mOnActionListener = listener;
	}
	
	public interface OnAdapterActionListener {
		public void onDeleteItem(int position);
	}
	
	class ViewHolder {

		TextView readStateTv;
		TextView timeTv;
		TextView titleTv;
		TextView contentTv;
		TextView showDetailTv;
		LinearLayout deleteLl;
		
		public ViewHolder(View view) {
			
			readStateTv = (TextView) view.findViewById(R.id.read_state_tv);
			timeTv = (TextView) view.findViewById(R.id.time_tv);
			titleTv = (TextView) view.findViewById(R.id.title_tv);
			contentTv = (TextView) view.findViewById(R.id.content_tv);
			showDetailTv = (TextView) view.findViewById(R.id.show_detail_tv);
			deleteLl = (LinearLayout) view.findViewById(R.id.delete_ll);
		}
	}

}
