/*
 * Binds a list of Tag objects to rows that show each tag's name, reusing row views. The list
 * passed to the constructor is held as is, so whoever changes it must call notifyDataSetChanged
 * afterwards.
 */
package com.ixnotix.weread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnotix.weread.R;
import com.ixnotix.weread.model.Tag;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;

import java.util.List;

/**
 * The hot search keywords of the search page, one per row. SearchActivity handles the row tap.
 */
public class HotSearchAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Tag> mDataList;

    public HotSearchAdapter(Context context, List<Tag> dataList) {
        mInflater = LayoutInflater.from(context);
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Tag getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id stops matching its tag when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the item root's layout params are not applied.
            convertView = mInflater.inflate(R.layout.item_hot_search, null);
            // The typeface is set once, when a row is inflated; recycled rows keep it and only get
            // new text.
            CustomTypeFaceUtils.setPFRegularTypeFace((TextView) convertView.findViewById(R.id.hot_search_tv));
        }
        ((TextView) convertView.findViewById(R.id.hot_search_tv)).setText(mDataList.get(position).getName());
        return convertView;
    }
}
