/*
 * Binds a list of CommentInfo records to rows of a list view. Each row is either a "no comment"
 * placeholder or a full comment showing avatar, name, time, a mark, the content and the zan (赞),
 * cai (踩) and reply counts. Before a row is drawn, its counts are overwritten from locally stored
 * records. The zan and cai click handlers read the user's current vote through
 * DBMananger.getNowred, then change the icons and count text, send an add/remove to the server and
 * rewrite the local vote and count rows. The field nowred is shared by all rows and holds the last
 * vote state read.
 */
package com.ixnotix.weread.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.manager.DBMananger;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.BaseActivity;
import com.ixnotix.weread.activity.WereadAskCommentDetail;
import com.ixnotix.weread.manager.GlideManager;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.model.WRCommentNum;
import com.ixnotix.weread.model.WRZCPNum;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.Constants;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;

import java.util.List;

/**
 * The hosting Context is cast to BaseActivity for the login dialog and to FragmentActivity to open
 * the detail screen, so it must be an instance of both or those clicks throw ClassCastException.
 */
public class UupCommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommentInfo> mDataList;
	private LayoutInflater mInflater;
	/**
	 * One value shared by every row and click, overwritten on each bind and click. The value
	 * "good" means zan was chosen, "bad" means cai was chosen, and any other value means no vote.
	 */
	private String nowred = "";
	public HomeDataRequest mDataRequest ;
	
	/**
	 * The list reference itself is kept, so later changes to it show only after
	 * notifyDataSetChanged.
	 */
	public UupCommentAdapter(Context context, List<CommentInfo> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
		this.mInflater = LayoutInflater.from(context);
		
		mDataRequest = new HomeDataRequest();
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
		// The row id is simply the position, so it does not follow an item if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		// Standard view-holder reuse: a recycled convertView may come from either a placeholder
		// row or a full row, so both branches below must reset every visibility.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_uupcomment, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CommentInfo data = mDataList.get(position);
		
		// 显示没有评论的标识
		if (data.getId() == null) {
			holder.uupcaill.setVisibility(View.GONE);
			holder.uupzanll.setVisibility(View.GONE);
			holder.uupcommentll.setVisibility(View.GONE);
			holder.avaterIv.setVisibility(View.GONE);
			holder.nameTv.setVisibility(View.GONE);
			holder.timeTv.setVisibility(View.GONE);
			holder.uupmark.setVisibility(View.GONE);
			holder.contentTv.setVisibility(View.GONE);
			holder.nocommentline.setVisibility(View.GONE);
			
			holder.uupoutll.setVisibility(View.GONE);
			
			holder.nocomment_rl.setVisibility(View.VISIBLE);
			holder.nocommentsign.setVisibility(View.VISIBLE);
			
			return convertView;
		}
		else {
			// The views are made visible again because this convertView may previously have shown
			// the placeholder.
			holder.uupcaill.setVisibility(View.VISIBLE);
			holder.uupzanll.setVisibility(View.VISIBLE);
			holder.uupcommentll.setVisibility(View.VISIBLE);
			holder.avaterIv.setVisibility(View.VISIBLE);
			holder.nameTv.setVisibility(View.VISIBLE);
			holder.timeTv.setVisibility(View.VISIBLE);
			holder.uupmark.setVisibility(View.VISIBLE);
			holder.contentTv.setVisibility(View.VISIBLE);
			holder.nocommentline.setVisibility(View.VISIBLE);
			
			holder.uupoutll.setVisibility(View.VISIBLE);
			
			holder.nocomment_rl.setVisibility(View.GONE);
			holder.nocommentsign.setVisibility(View.GONE);
		}
		
		// Content is bound first, and the click handlers are reattached on every bind so they
		// capture this position's data and holder rather than a recycled row's.
		setUupComment(holder, data);

		setListener(holder, data);
		
		return convertView;
	}

	private void setListener(final ViewHolder holder, final CommentInfo data) {
		holder.uupzanll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no user is stored locally, the login dialog opens with code 6 and nothing
				// else happens.
				if(!DBMananger.hasUser(mContext)){
					((BaseActivity) mContext).showLoginActivityDialog(6);
				}
				else{
					// The latest locally saved counts replace the list values, because earlier
					// clicks stored their results only in the database and never in data.
					WRZCPNum zanCaiNum = DBMananger.findWRZCPNumById(mContext, data.getId());
					if(zanCaiNum!=null){
						data.setGood(zanCaiNum.getZannum());
						data.setBad(zanCaiNum.getCainum());
					}
					
					// Three-state toggle for zan. Example with good "5" and bad "3" and a current
					// vote of "bad": the vote switches, the labels show "赞 6" and "踩 2", the
					// server gets add/remove, and the stored vote becomes "good".
					nowred = DBMananger.getNowred(mContext, data);
					if (nowred.equals("bad")) {
						holder.uupzaniv.setImageResource(R.drawable.uup_comment_zaned);
						holder.uupcaiiv.setImageResource(R.drawable.uup_comment_cai);
						
						// 服务器更新数据
						sendMoodData2Server(data, "add", "remove");
						
						// parseInt throws NumberFormatException if a count string is null or not a
						// number.
						int nowgood = Integer.parseInt(data.getGood());
						nowgood = nowgood + 1;
						int nowbad = Integer.parseInt(data.getBad());
						nowbad = nowbad - 1;
						holder.uupzannum.setText("赞 "+nowgood);
						holder.uupcainum.setText("踩 "+nowbad);
						DBMananger.deleteWereadZanCai2Db(mContext, data.getId());
						DBMananger.addWereadZanCai2Db(mContext, data.getId(), "good");
						
						// Delete-then-add replaces the stored count row for this id. The next
						// click or bind reads the new numbers from here.
						DBMananger.deleteWRZCPById(mContext, data.getId());
						DBMananger.addWRZCP2Db(mContext, data.getId(), nowgood+"", nowbad+"");
						
					} else if (nowred.equals("good")) {
						holder.uupzaniv.setImageResource(R.drawable.uup_comment_zan);
						holder.uupcaiiv.setImageResource(R.drawable.uup_comment_cai);
						
						int nowgood = Integer.parseInt(data.getGood());
						nowgood = nowgood - 1;
						int nowbad = Integer.parseInt(data.getBad());
						holder.uupzannum.setText("赞 "+nowgood);
						holder.uupcainum.setText("踩 "+nowbad);
						
						// 服务器更新数据
						sendMoodData2Server(data, "remove", ""); 
						
						DBMananger.deleteWereadZanCai2Db(mContext, data.getId());
						
						DBMananger.deleteWRZCPById(mContext, data.getId());
						DBMananger.addWRZCP2Db(mContext, data.getId(), nowgood+"", nowbad+"");
						
					} else {
						holder.uupzaniv.setImageResource(R.drawable.uup_comment_zaned);
						holder.uupcaiiv.setImageResource(R.drawable.uup_comment_cai);
						
						int nowgood = Integer.parseInt(data.getGood());
						nowgood = nowgood + 1;
						int nowbad = Integer.parseInt(data.getBad());
						holder.uupzannum.setText("赞 "+nowgood);
						holder.uupcainum.setText("踩 "+nowbad);
						
						// 服务器更新数据
						sendMoodData2Server(data, "add", ""); 
						
						DBMananger.addWereadZanCai2Db(mContext, data.getId(), "good");
						
						DBMananger.deleteWRZCPById(mContext, data.getId());
						DBMananger.addWRZCP2Db(mContext, data.getId(), nowgood+"", nowbad+"");
					}
				}
			}
		});
		// Mirror of the zan handler for cai, using the same refresh, vote lookup and three-way
		// branch.
		holder.uupcaill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!DBMananger.hasUser(mContext)){
					((BaseActivity) mContext).showLoginActivityDialog(6);
				}
				else{
					WRZCPNum zanCaiNum = DBMananger.findWRZCPNumById(mContext, data.getId());
					if(zanCaiNum!=null){
						data.setGood(zanCaiNum.getZannum());
						data.setBad(zanCaiNum.getCainum());
					}
					
					nowred = DBMananger.getNowred(mContext, data);
					if (nowred.equals("bad")) {
						// Undoing an existing cai vote leaves both icons unselected and lowers cai
						// by one, for example 3 becomes 2.
						holder.uupzaniv.setImageResource(R.drawable.uup_comment_zan);
						holder.uupcaiiv.setImageResource(R.drawable.uup_comment_cai);
						
						int nowgood = Integer.parseInt(data.getGood());
						int nowbad = Integer.parseInt(data.getBad());
						nowbad = nowbad - 1;
						holder.uupzannum.setText("赞 "+nowgood);
						holder.uupcainum.setText("踩 "+nowbad);
						
						// 服务器更新数据
						sendMoodData2Server(data, "", "remove");
						
						DBMananger.deleteWereadZanCai2Db(mContext, data.getId());
						
						DBMananger.deleteWRZCPById(mContext, data.getId());
						DBMananger.addWRZCP2Db(mContext, data.getId(), nowgood+"", nowbad+"");
					} else if (nowred.equals("good")) {
						// Switching from zan to cai: for example 5/3 becomes 4/4, the server gets
						// remove/add, and the stored vote becomes "bad".
						holder.uupzaniv.setImageResource(R.drawable.uup_comment_zan);
						holder.uupcaiiv.setImageResource(R.drawable.uup_comment_caied);
						
						int nowgood = Integer.parseInt(data.getGood());
						nowgood = nowgood - 1;
						int nowbad = Integer.parseInt(data.getBad());
						nowbad = nowbad + 1;
						holder.uupzannum.setText("赞 "+nowgood);
						holder.uupcainum.setText("踩 "+nowbad);
						
						// 服务器更新数据
						sendMoodData2Server(data, "remove", "add");
						
						DBMananger.deleteWereadZanCai2Db(mContext, data.getId());
						DBMananger.addWereadZanCai2Db(mContext, data.getId(), "bad");
						
						DBMananger.deleteWRZCPById(mContext, data.getId());
						DBMananger.addWRZCP2Db(mContext, data.getId(), nowgood+"", nowbad+"");
						
					} else {
						// No vote yet: cai goes up by one, for example 3 becomes 4, and "bad" is
						// recorded.
						holder.uupzaniv.setImageResource(R.drawable.uup_comment_zan);
						holder.uupcaiiv.setImageResource(R.drawable.uup_comment_caied);
						
						int nowgood = Integer.parseInt(data.getGood());
						int nowbad = Integer.parseInt(data.getBad());
						nowbad = nowbad + 1;
						holder.uupzannum.setText("赞 "+nowgood);
						holder.uupcainum.setText("踩 "+nowbad);
						
						// 服务器更新数据
						sendMoodData2Server(data, "", "add");
						
						DBMananger.addWereadZanCai2Db(mContext, data.getId(), "bad");
						
						DBMananger.deleteWRZCPById(mContext, data.getId());
						DBMananger.addWRZCP2Db(mContext, data.getId(), nowgood+"", nowbad+"");
					}
				}
			}
		});

		// Tapping the row's outer area opens the detail screen. The whole CommentInfo and its
		// dispute flag go in as extras, and the result comes back to the hosting FragmentActivity
		// under CODE_JUMP_TO_WRDETAIL.
		holder.uupoutll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The refreshed vote state only updates the shared field; it is not put into the
				// intent.
				nowred = DBMananger.getNowred(mContext, data);
				
				Intent intent = new Intent(mContext, WereadAskCommentDetail.class);
				intent.putExtra("KEY_INTENT_OBJ", data);
				intent.putExtra("dddddd", data.getDispute());
				((FragmentActivity) mContext)
				.startActivityForResult(intent, Constants.CODE_JUMP_TO_WRDETAIL);
			}
		});
	}
	
	/**
	 * The empty string is passed for whichever count the click does not touch. Nothing is sent
	 * when no user record exists, yet the callers have already updated the icons, text and
	 * database regardless of this call.
	 */
	private void sendMoodData2Server(CommentInfo cinfo, String good, String bad) {
		// 服务器更新数据
		User user = DBMananger.getUserData(mContext);
		if (null != user) {
			mDataRequest.updateMoodComment(user.getUid(), Constants.PAGE_ID, cinfo.getId(), good, bad);
		}
	}
	
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
	}

	// 通用评论尾部
	private void setUupComment(ViewHolder holder, CommentInfo data) {
		if (DBMananger.hasUser(mContext)) {
			WRZCPNum zanCaiNum = DBMananger.findWRZCPNumById(mContext, data.getId());
			if(zanCaiNum!=null){
				data.setGood(zanCaiNum.getZannum());
				data.setBad(zanCaiNum.getCainum());
			}
		}
		WRCommentNum commentNum = DBMananger.findWRCommentNumById(mContext, data.getId());
		if (commentNum != null) {
			data.setComment(commentNum.getCommentnum());
		}

		loadImage(holder.avaterIv, data.getAvatar());
		holder.nameTv.setText(data.getNickname());
		holder.timeTv.setText(data.getUpdate_time());
		// 条目标记：推荐或争议
		if(data.getTop()!=null&&"1".equals(data.getTop())){
			holder.uupmark.setText("推荐");
			holder.uupmark.setVisibility(View.VISIBLE);
		}else{
			if (data.getDispute()==1) {
				holder.uupmark.setText("争议");
				holder.uupmark.setVisibility(View.VISIBLE);
			}
			else{
				// INVISIBLE rather than GONE keeps the mark's space, so the layout stays the same
				// whether or not a mark is shown.
				holder.uupmark.setVisibility(View.INVISIBLE);
			}
		}
		
		holder.contentTv.setText(data.getContent());
		holder.uupzannum.setText("赞  " + data.getGood());
		holder.uupcainum.setText("踩  " + data.getBad());
		holder.uupcommentnum.setText("评论  " + data.getComment());

		// Vote icons depend on hasLogin, a separate check from hasUser. Without a login, the
		// shared vote state is cleared, and the icons keep whatever the recycled row last showed.
		if (DBMananger.hasLogin(mContext))
			loadZanCai(holder, data);
		else
			nowred = "";

	}

	/**
	 * Both icons are set in every branch so that a recycled row never keeps the previous comment's
	 * highlighted icon.
	 */
	private void loadZanCai(final ViewHolder holder, final CommentInfo data) {
		
		nowred = DBMananger.getNowred(mContext, data);
		if (nowred.equals("bad")) {
			holder.uupcaiiv.setImageResource(R.drawable.uup_comment_caied);
			holder.uupzaniv.setImageResource(R.drawable.uup_comment_zan);
		} else if (nowred.equals("good")) {
			holder.uupzaniv.setImageResource(R.drawable.uup_comment_zaned);
			holder.uupcaiiv.setImageResource(R.drawable.uup_comment_cai);
		} else {
			holder.uupcaiiv.setImageResource(R.drawable.uup_comment_cai);
			holder.uupzaniv.setImageResource(R.drawable.uup_comment_zan);
		}

	}

	/**
	 * A null or empty avatar URL loads the default drawable, and a URL loads with the same default
	 * as the fallback, through a circular-image helper.
	 */
	private void loadImage(ImageView imageView, String thumbnail) {

		if (TextUtils.isEmpty(thumbnail)) {
			GlideManager.glideCircleImage(imageView, R.drawable.avater_default,
					R.drawable.avater_default);
		} else {
			GlideManager.glideCircleImage(imageView, thumbnail,
					R.drawable.avater_default);
		}
	}

	/**
	 * Holds a row's view lookups, which are done once per inflated view and then reused through
	 * the view tag.
	 */
	private static class ViewHolder {
		LinearLayout uupoutll;
		ImageView avaterIv;
		TextView nameTv;
		TextView timeTv;
		TextView uupmark;
		TextView contentTv;
		ImageView uupzaniv;
		TextView uupzannum;
		ImageView uupcaiiv;
		TextView uupcainum;
		TextView uupcommentnum;
		LinearLayout uupzanll;
		LinearLayout uupcaill;
		LinearLayout uupcommentll;

		TextView nocommentsign;// 无评论标识
		RelativeLayout nocomment_rl;
		View nocommentline;

		public ViewHolder(View view) {

			uupoutll = (LinearLayout) view.findViewById(R.id.out_comment_ll);

			avaterIv = (ImageView) view.findViewById(R.id.avater_iv);
			nameTv = (TextView) view.findViewById(R.id.name_tv);
			timeTv = (TextView) view.findViewById(R.id.time_tv);
			uupmark = (TextView) view.findViewById(R.id.uup_mark);
			contentTv = (TextView) view.findViewById(R.id.content_tv);
			uupzaniv = (ImageView) view.findViewById(R.id.uup_comment_zan_iv);
			uupzannum = (TextView) view.findViewById(R.id.uup_comment_zan_num);
			uupcaiiv = (ImageView) view.findViewById(R.id.uup_comment_cai_iv);
			uupcainum = (TextView) view.findViewById(R.id.uup_comment_cai_num);
			uupcommentnum = (TextView) view
					.findViewById(R.id.uup_comment_num);
			uupzanll = (LinearLayout) view.findViewById(R.id.uupzan_ll);
			uupcaill = (LinearLayout) view.findViewById(R.id.uupcai_ll);
			uupcommentll = (LinearLayout) view
					.findViewById(R.id.uupcomment_ll);
			
			nocommentsign = (TextView) view.findViewById(R.id.nocomment_content_tv);
			nocomment_rl = (RelativeLayout) view.findViewById(R.id.nocomment_rl);
			nocommentline = view.findViewById(R.id.nocomment_hideline);
		
			
			// Typefaces are applied once here at creation, so recycled rows keep them without
			// resetting them in getView.
			CustomTypeFaceUtils.setPFLightTypeFace(nameTv);
			CustomTypeFaceUtils.setPFRegularTypeFace(timeTv);
			CustomTypeFaceUtils.setPFLightTypeFace(contentTv);
			CustomTypeFaceUtils.setPFLightTypeFace(nocommentsign);
			CustomTypeFaceUtils.setPMingLiUTypeFace(uupzannum);
			CustomTypeFaceUtils.setPMingLiUTypeFace(uupcainum);
			CustomTypeFaceUtils.setPMingLiUTypeFace(uupcommentnum);
			CustomTypeFaceUtils.setPFRegularTypeFace(uupmark);
		}
	}

}
