/*
 * Binds a list of CommentInfo items into list rows and reuses each inflated row through a
 * ViewHolder stored as the row's tag. getView picks the row state from the item: a placeholder
 * with a null id, text-only, or a full comment. For a full comment, showCommentLayout fills the
 * text, sizes the avatar for a parent or child comment and calls setListener to attach the like
 * and reply handlers. Like state is read from and written to DBMananger, keyed by comment id, and
 * clicks are reported to an optional OnUupCommentListener. The static recodeshowline counter is
 * shared by every adapter instance and decides whether the first row's divider is hidden.
 */
package com.ixnotix.weread.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.manager.DBMananger;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.BaseActivity;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.manager.GlideManager;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.Constants;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;
import com.ixnotix.weread.utils.ThemeViewAttributeUtils;

import java.util.List;

public class UupDetailCommentAdapter extends BaseAdapter {

    /**
     * Static and public, so it is shared across all instances; this class only increments it and
     * never resets it, so only the first position-0 comment row it binds gets a hidden divider.
     */
    public static int recodeshowline = 0;
    private LayoutInflater mInflater;

    private Context mContext;

    private List<CommentInfo> mDataList;
    /**
     * Avatar edge lengths in dp; showChildParentComment converts each to pixels and uses it for
     * both width and height, so the avatar stays square.
     */
    private static final int SIZE_AVATER_PARENT = 28;
    private static final int SIZE_AVATER_CHILD = 15;

    /**
     * Used only by sendMoodData2Server to post a mood update for a comment.
     */
    public HomeDataRequest mDataRequest;

    /**
     * May stay null; every call site in this adapter checks it before use.
     */
    public OnUupCommentListener mOnCommentListener;

    public UupDetailCommentAdapter(Context context, List<CommentInfo> dataList) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row is not attached here; the list attaches the
            // returned view itself.
            convertView = mInflater.inflate(R.layout.item_uupdetailcomment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GlobalHelper.logD("commentAdapter", "position:" + position);
        final CommentInfo data = (CommentInfo) getItem(position);
        // A comment with a null id is a placeholder row: only the "no comments" text is shown, and
        // the like and click setup is skipped. The listeners of the row's previous item are dropped
        // here, and setListener sets them again for a shown comment.
        holder.uupdetailcommentzan.setOnClickListener(null);
        holder.wr_alldetailcommentitem.setOnClickListener(null);
        if (data.getId() == null) {
            holder.commentLl.setVisibility(View.GONE);
            holder.noComments.setVisibility(View.VISIBLE);
            holder.uupdetailcommentzan.setVisibility(View.GONE);
            holder.avaterIv.setVisibility(View.GONE);
        } else {
            holder.noComments.setVisibility(View.GONE);
            holder.commentLl.setVisibility(View.VISIBLE);
            holder.uupdetailcommentzan.setVisibility(View.VISIBLE);
            holder.avaterIv.setVisibility(View.VISIBLE);
            // A value of 0 fills the full comment, and 1 shows the noComments text in place of the
            // comment area while the avatar and like icon stay visible.
            if(data.getIsJustText()==0){
                showCommentLayout(holder, data, position);
            }else if(data.getIsJustText()==1){
                holder.commentLl.setVisibility(View.GONE);
                holder.noComments.setVisibility(View.VISIBLE);
            }

            // The divider is hidden only the first time position 0 is bound while the counter is
            // 0; after the increment, binding position 0 again (for example after scrolling back)
            // shows it.
            if(position == 0&&recodeshowline == 0){
                holder.dividerView.setVisibility(View.INVISIBLE);
                recodeshowline++;
            }else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // The bottom line shows only on the last item; with 5 items that is position 4.
            if(position == (mDataList.size()-1)){
                holder.bottomline.setVisibility(View.VISIBLE);
            }else {
                holder.bottomline.setVisibility(View.INVISIBLE);
            }

            // The icon image comes from the local like record, while showCommentLayout sets the
            // selected state from the item's isLiked field; both apply to the same view.
            boolean iscommentlike = DBMananger.isLikedById(mContext,data.getId(),false);
            if (iscommentlike) {
                holder.uupdetailcommentzan.setImageResource(R.drawable.uup_comment_zaned);
            } else {
                holder.uupdetailcommentzan.setImageResource(R.drawable.uup_comment_zan);
            }
        }
        return convertView;
    }

    /**
     * Calls setVisibility only when the state actually differs, so rebinding a row in the same
     * state makes no call.
     */
    private void updateViewVisibleState(View view, int visibleState) {
        if (view.getVisibility() != visibleState) {
            view.setVisibility(visibleState);
        }
    }

    private void showCommentLayout(ViewHolder holder, final CommentInfo data, final int position) {
        // An "empty" comment keeps its space in the layout (INVISIBLE rather than GONE), its text
        // and avatar are not rebound, and it gets no listeners.
        if ("empty".equals(data.getType())) {
            updateViewVisibleState(holder.commentLl, View.INVISIBLE);
        } else {
            // Child comments name their reply target with an "@name " prefix, coloured from the
            // theme; parent comments show their content as is.
            updateViewVisibleState(holder.commentLl, View.VISIBLE);
            showChildParentComment(holder, data, position);
            boolean isParent = data.getIsParent() == 1;
            if (isParent) {
                holder.contentTv.setText(data.getContent());
            } else {
                if (!TextUtils.isEmpty(data.getTo_author_name())) {
                    String text = "@" + data.getTo_author_name() + " " + data.getContent();
                    // Covers the "@", the name and the trailing space; for name "Ann" the text is
                    // "@Ann hello" and nameEnd is 5, so indices 0 to 4 are coloured.
                    int nameEnd = 1 + data.getTo_author_name().length() + 1;
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ThemeViewAttributeUtils.getThemeResourceId(mContext.getTheme(), R.attr.fragment_wrcommentdetail_date));
                    // With the EXCLUSIVE_EXCLUSIVE flag, text later inserted at either edge of the
                    // span does not take its colour.
                    builder.setSpan(foregroundColorSpan, 0, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.contentTv.setText(builder);
                } else {
                    holder.contentTv.setText(data.getContent());
                }
            }
            holder.nameTv.setText(data.getNickname());
            holder.timeTv.setText(data.getUpdate_time());
            loadImage(holder.avaterIv, data.getAvatar());
            if(data.getIsLiked()==1){
                holder.uupdetailcommentzan.setSelected(true);
            }else {
                holder.uupdetailcommentzan.setSelected(false);
            }
            // Listeners are attached only here, so placeholder, text-only and "empty" rows keep
            // the null listeners set in getView.
            setListener(holder, position);
        }

    }

    /**
     * Sets avatar size and margin and the divider's margins from isParent: a parent gets a 28dp
     * avatar with no indent and a 15dp divider bottom margin; a child gets a 15dp avatar indented
     * 10dp and a divider starting 39dp from the left with a 7dp bottom margin.
     */
    private void showChildParentComment(ViewHolder holder, CommentInfo data, int position) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.avaterIv.getLayoutParams();
        RelativeLayout.LayoutParams dividerLineParams = (RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams();
        boolean isParent = data.getIsParent() == 1;
        if (isParent) {
            //父评论的头像大小
            params.width = CommonTools.dip2px(mContext, SIZE_AVATER_PARENT);
            params.height = CommonTools.dip2px(mContext, SIZE_AVATER_PARENT);
            params.setMargins(0, 0, 0, 0);
            dividerLineParams.setMargins(CommonTools.dip2px(mContext, 0), 0, 0, CommonTools.dip2px(mContext, 15));
        } else {
            //子评论的头像大小
            params.width = CommonTools.dip2px(mContext, SIZE_AVATER_CHILD);
            params.height = CommonTools.dip2px(mContext, SIZE_AVATER_CHILD);
            params.setMargins(CommonTools.dip2px(mContext, 10), 0, 0, 0);
            dividerLineParams.setMargins(CommonTools.dip2px(mContext, 39), 0, 0, CommonTools.dip2px(mContext, 7));
        }
        // The params objects are the views' own and are changed in place; setLayoutParams is what
        // makes the views lay out again with the new values.
        holder.avaterIv.setLayoutParams(params);
        holder.dividerView.setLayoutParams(dividerLineParams);
    }

    /**
     * Both handlers capture the position, not the item, and look the item up when clicked, so they
     * act on whatever the list holds at that position by then.
     */
    private void setListener(final ViewHolder holder, final int position) {
        holder.uupdetailcommentzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommentInfo comment = (CommentInfo) getItem(position);
                // Without a stored user the login dialog is shown, which requires mContext to be a
                // BaseActivity, or the cast throws ClassCastException.
                if (DBMananger.hasUser(mContext)) {
                    // Toggles the like: the icon is updated first, then the local record is added
                    // or removed, then the listener gets the comment.
                    if (DBMananger.isLikedById(mContext, comment.getId(),false)) {
                        holder.uupdetailcommentzan.setImageResource(R.drawable.uup_comment_zan);
                        DBMananger.deleteLikeFromDb(mContext, comment.getId(),false);
                    } else {
                        holder.uupdetailcommentzan.setImageResource(R.drawable.uup_comment_zaned);
                        DBMananger.addLike2Db(mContext, comment.getId(),false);
                    }
                    if (mOnCommentListener != null) {
                        mOnCommentListener.onClickZan(comment);
                    }
                } else {
                    ((BaseActivity)mContext).showLoginActivityDialog(2);
                }
            }
        });
        // A click anywhere on the row passes its position to reply.
        holder.wr_alldetailcommentitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCommentListener != null) {
                    mOnCommentListener.reply(position);
                }
            }
        });
    }
    public void setOnUupCommentListener(OnUupCommentListener l) {
        this.mOnCommentListener = l;
    }

    /**
     * Sends only when a user is stored and Constants.PAGE_ID equals the literal "PAGE_ID";
     * otherwise nothing is sent.
     */
    private void sendMoodData2Server(CommentInfo cinfo, String good, String bad) {
        User user = DBMananger.getUserData(mContext);
        if (user != null) {
            if (Constants.PAGE_ID.equals("PAGE_ID")) {
                mDataRequest.updateMoodComment(user.getUid(), Constants.PAGE_ID, cinfo.getId(), good, bad);
            }
        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private void setUupComment(ViewHolder holder, CommentInfo data) {
        loadImage(holder.avaterIv, data.getAvatar());
        holder.nameTv.setText(data.getNickname());
        holder.timeTv.setText(data.getUpdate_time());
        if (data.getPid() == null || "0".equals(data.getPid())) {
            holder.contentTv.setText(data.getContent());
        } else {
            holder.contentTv.setText("@" + data.getTo_author_name() + " " + data.getContent());
        }


    }

    /**
     * A null or empty thumbnail loads the default avatar drawable as both image and placeholder;
     * otherwise the URL loads with that drawable as placeholder, cropped to a circle by
     * GlideManager.
     */
    private void loadImage(ImageView imageView, String thumbnail) {
        if (TextUtils.isEmpty(thumbnail)) {
            GlideManager.glideCircleImage(imageView, R.drawable.avater_default, R.drawable.avater_default);
        } else {
            GlideManager.glideCircleImage(imageView,thumbnail, R.drawable.avater_default);
        }
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it caches the row's views and sets
     * their typefaces once per inflated row rather than on every bind.
     */
    private static class ViewHolder {
        ImageView avaterIv;
        ImageView uupdetailcommentzan;
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
        RelativeLayout wr_alldetailcommentitem;
        RelativeLayout commentLl;
        TextView noComments;
        View dividerView;
        View bottomline;

        public ViewHolder(View view) {
            avaterIv = (ImageView) view.findViewById(R.id.avater_iv);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            timeTv = (TextView) view.findViewById(R.id.time_tv);
            contentTv = (TextView) view.findViewById(R.id.content_tv);
            uupdetailcommentzan = (ImageView) view.findViewById(R.id.uup_detailcomment_zan);
            wr_alldetailcommentitem = (RelativeLayout) view.findViewById(R.id.wr_allitem);
            commentLl = (RelativeLayout) view.findViewById(R.id.wr_detailcommentitem);
            noComments = (TextView) view.findViewById(R.id.no_comments);
            dividerView = view.findViewById(R.id.zzz);
            bottomline = view.findViewById(R.id.bottomline);
            CustomTypeFaceUtils.setPFLightTypeFace(nameTv);
            CustomTypeFaceUtils.setPFLightTypeFace(contentTv);
            CustomTypeFaceUtils.setPFRegularTypeFace(timeTv);
        }
    }

    /**
     * Of these callbacks, this adapter itself calls only onClickZan and reply.
     */
    public interface OnUupCommentListener{

        void getMoreData(Button button);

        void onClickLikePaper();

        void onClickMoreLike();

        void onClickZan(CommentInfo comment);

        void reply(int position);

        void onNotRegister(CommentInfo comment);

        void onClickChildMore(String childId, int position);
    }
}
