/*
 * Shows Paper items as rows with an image, a single-line title and a formatted creation time,
 * reusing rows through a ViewHolder kept in the row's tag. The image comes from bookmark_lunar
 * when the model is "4" and from thumbnail otherwise, and is loaded by Glide with a colour
 * placeholder and a cross-fade. The image height is fixed as a fraction of screen width when each
 * holder is created.
 */
package com.ixnotix.weread.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.engine.manager.TypefaceManager;
import com.ixnotix.weread.R;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.Constants;

import java.util.List;

public class WereadAskAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private List<Paper> mDataList;

    public WereadAskAdapter(Context context,List<Paper> dataList){
        this.mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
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
        ViewHolder holder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_wereadask,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        Paper data = mDataList.get(position);
        // Compared as "4".equals(...), so a null model falls through to the thumbnail.
        if("4".equals(data.getModel())) {
            loadImage(holder.imgIv, data.getBookmark_lunar(),position);
        } else {
            loadImage(holder.imgIv, data.getThumbnail(),position);
        }
        holder.timeTv.setText(AppUtils.formatTimeStamp(data.getCreate_time()));
        // CRLF pairs are replaced first, with a full-width comma, so that "a\r\nb" becomes "a，b"
        // rather than two commas; lone CR or LF then become ASCII commas. A null title throws
        // here.
        String documentTxt = data.getTitle().replaceAll("\\r\\n", "，").replaceAll("\\r", ",").replaceAll("\\n", ",");
        holder.titleTv.setText(documentTxt);
        // Typefaces are set again on every bind, not only when the row is created.
        initViewTypeface(holder);
        return convertView;

    }
    private void initViewTypeface(ViewHolder holder)
    {
        TypefaceManager.setPMingTypeface(holder.timeTv);
        TypefaceManager.setPMingTypeface(holder.titleTv);

    }

    /**
     * The placeholder colour shows until the load finishes, then the image cross-fades in.
     */
    private void loadImage(ImageView imageView,String thumbnail,int position){
        Glide.with(mContext).load(thumbnail).placeholder(R.color.image_next_default).crossFade().into(imageView);
    }

    @SuppressLint("ResourceAsColor")
    class ViewHolder{
        ImageView imgIv;
        TextView titleTv;
        TextView timeTv;

        public ViewHolder(View convertView){
            imgIv = (ImageView) convertView.findViewById(R.id.wereadask_img);
            titleTv = (TextView)convertView.findViewById(R.id.wereadask_title);
            timeTv = (TextView) convertView.findViewById(R.id.wereadask_time);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgIv.getLayoutParams();
            // Height is SCREENWIDTH*30/71 in integer math, multiplied before dividing to keep
            // precision; a width of 1080 gives 456.
            params.height = (Constants.SCREENWIDTH*30/71);
            imgIv.setLayoutParams(params);
        }

    }
}
