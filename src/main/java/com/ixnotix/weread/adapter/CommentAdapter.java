/*
 * Binds a sticky-header list whose rows are CommentInfo items and renders one of three layouts per
 * row: a block of avatars of users who liked the article, a top-level or reply comment, or a "no
 * comments" placeholder. Section headers come from each item's type string, which getHeaderId maps
 * to a like, hot or new section. Taps are sent to the registered listeners. Two tap paths, loading
 * more likes and loading more child comments, record the row's holder and index so that
 * handleNoMorePaperLike or handleNoChildComment can hide that row's "more" control later.
 * notifyDataSetChanged re-reads the stored like records and copies their state into the items
 * before every redraw.
 */
package com.ixnotix.weread.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.manager.DBMananger;
import com.engine.manager.TypefaceManager;
import com.engine.tools.CommonTools;
import com.engine.view.FlowLayout;
import com.engine.view.themeview.ThemeImageView;
import com.ixnotix.weread.R;
import com.ixnotix.weread.animation.Techniques;
import com.ixnotix.weread.animation.YoYo;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.manager.GlideManager;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.SimpleIdRecord;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;
import com.ixnotix.weread.utils.ThemeViewAttributeUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The list passed to the constructor is kept by reference rather than copied, so changes the
 * caller makes to it appear on the next notifyDataSetChanged.
 */
public class CommentAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Section ids returned by getHeaderId. They also index commentTypes, so the values 0, 1 and 2
     * must stay in step with that array's order.
     */
    private static final int COMMENT_ID_LIKE = 0;
    private static final int COMMENT_ID_HOT = 1;
    private static final int COMMENT_ID_NEW = 2;

    /**
     * Callbacks the host supplies for comment actions. Every call site checks for null first, so
     * leaving it unset makes those taps do nothing apart from logging.
     */
    public interface OnCommentListener {
        void reply(int position);

        void onClickZan(CommentInfo data);
        
        void onNotRegister(CommentInfo data);
        
		void onClickMoreLike();

        void onClickLikePaper();

		void onClickChildMore(String parentId, int nextPage);

		void getMoreData(Button moreCommentBtn);
    }

    /**
     * Called before reply when the body of a comment row is tapped.
     */
    public interface OnCommentRlListener {
        void Click();
    }

    /**
     * showLikeLayout replaces this listener on each bind of a like row. The stored callback
     * therefore acts on the holder and data of the like row bound most recently.
     */
    public interface OnCommentIsPageLickedListener{
        void  SetIsLiked(boolean isLiked);
    }

    /**
     * Can be set from outside, but nothing in this adapter calls it.
     */
    public interface OnCommentDianZanListener{
        void Zan();
    }
    public OnCommentListener mOnCommentListener;
    public OnCommentRlListener mOnCommentRlListener;
    public OnCommentIsPageLickedListener mOnCommentIsPageLickedListener;
    public OnCommentDianZanListener mOnCommentDianZanListener;

    /**
     * Replaced in the constructor by the caller's list, so this initial empty list is never used.
     */
    private List<CommentInfo> mDataList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Indexed by the section id: 0 is the like section, 1 is hot comments, 2 is new comments.
     */
    private String[] commentTypes = {"喜欢", "最热评论", "最新评论"};

    /**
     * Starts false and becomes true on the first tap of any "more" control on a comment. It is
     * reported through shouldShowAllHotComment and never reset.
     */
    private boolean mShowAllHotComment;
    private String mUid;
    private int mCommentCount;
    private int mPaperLikeCount;
    private int mHotCommentCount;
    // 是否显示全部最新评论
    private boolean mShowAllNewComment = true;
    /**
     * Filled again from the database on each notifyDataSetChanged and used only to sync the items'
     * liked flags.
     */
    private ArrayList<SimpleIdRecord> mRecordList = new ArrayList<SimpleIdRecord>();
    /**
     * On receiving this message, the handler clears the text of the TextView carried in msg.obj,
     * if obj is one.
     */
    private static final int MSG_COMMENT_ADD_ONE = 10;
    private static final int SIZE_AVATER_PARENT = 28; // 顶级评论的头像大小
    private static final int SIZE_AVATER_CHILD = 15; // 子评论的头像大小
    private static final int THRESHOLD_MORE_PAPER_LIKE = 30; // 更多喜欢按钮的显示条件
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COMMENT_ADD_ONE:
                    if (msg.obj instanceof TextView) {
                        ((TextView) msg.obj).setText("");
                    }
                    break;
            }
        }
    };
    /**
     * The like control and comment captured by the last tap on an unliked comment. dianZan()
     * reuses this pair, so it runs only after such a tap has set both.
     */
    private TextView mZanTv;
    /**
     * Set to the tapped row's position when a like goes through, but not read anywhere in this
     * adapter.
     */
    private int mClickZanIndexTemp;
    /**
     * Number of like avatars that fit on one row. The constructor sets it from AppUtils, and
     * showUpDownPaperLike compares the like count against it.
     */
    private int MAX_NUM = 7;

    public CommentAdapter(Context context, List<CommentInfo> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
        // 初始化喜欢每行显示头像数量
        MAX_NUM = AppUtils.getPaperLikeMaxNumPerRow(context);
        // When no user is stored, mUid stays null until updateUId supplies one.
        User user = DBMananger.getUserData(mContext);
        if (user != null)
            mUid = user.getUid();
    }

    /**
     * TextUtils.equals treats two nulls as equal, so the list only redraws when the id really
     * changes, including from null to a value.
     */
    public void updateUId(String uid) {
        if (!TextUtils.equals(mUid, uid)) {
            mUid = uid;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CommentInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across insertions or removals.
        return position;
    }

    /**
     * 通知视图更新
     */
    @Override
    public void notifyDataSetChanged() {
        // The like records must be loaded again before syncing, so items changed since the last
        // refresh show the current liked state.
        mRecordList.clear();
        mRecordList.addAll(DBMananger.getLikeRecordList(mContext, false));
        AppUtils.syncCommentLikeState(mDataList, mRecordList);
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout params of the item's root view are not
            // applied by the inflater.
            convertView = mInflater.inflate(R.layout.item_comment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GlobalHelper.logD("commentAdapter", "position:" + position);
        CommentInfo data = getItem(position);
        // Checked in order: a "like" type wins over isJustText. An item that is not "like" and has
        // an isJustText other than 0 or 1 leaves the recycled row's old content in place.
        if ("like".equals(data.getType())) { // 显示喜欢布局
            showLikeLayout(holder, data, position);
        } else if (data.getIsJustText() == 0) {// 显示评论布局
            showCommentLayout(holder, data, position);
        } else if (data.getIsJustText() == 1) { // 虚无，用来显示暂没有评论
            holder.commentLl.setVisibility(View.GONE);
            holder.likeRl.setVisibility(View.GONE);
            holder.noComments.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 显示子评论与顶级评论的不同布局
     */
    private void showChildParentComment(ViewHolder holder, CommentInfo data,int position) {
        // Both casts assume the avatar and divider sit directly inside a LinearLayout in
        // item_comment. The params are changed in place and then set back so the new size takes
        // effect.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.avaterIv.getLayoutParams();
        LinearLayout.LayoutParams dividerLineParams = (LinearLayout.LayoutParams) holder.dividerView.getLayoutParams();
        // A top-level comment gets a 28 dp avatar with no indent and a visible like control. A
        // reply gets a 15 dp avatar, a 10 dp left indent on both the avatar and the divider, and
        // an invisible like control that still keeps its space.
        if (data.getIsParent() == 1) { // 是顶级评论
        	// 设置头像大小
        	params.width = CommonTools.dip2px(mContext, SIZE_AVATER_PARENT);
            params.height = CommonTools.dip2px(mContext, SIZE_AVATER_PARENT);
            params.setMargins(0, 0, 0, 0);
            // 设置分割线的距离
	        dividerLineParams.setMargins(CommonTools.dip2px(mContext, 0), 0, 0, 0);
            updateViewVisibleState(holder.likeTv, View.VISIBLE);
        } else { // 子评论
        	// 设置头像大小
        	params.width = CommonTools.dip2px(mContext, SIZE_AVATER_CHILD);
            params.height = CommonTools.dip2px(mContext, SIZE_AVATER_CHILD);
            params.setMargins(CommonTools.dip2px(mContext, 10), 0, 0, 0);
	        // 设置分割线的距离
	        dividerLineParams.setMargins(CommonTools.dip2px(mContext, 10), 0, 0, 0);
            updateViewVisibleState(holder.likeTv, View.INVISIBLE);
        }
        holder.avaterIv.setLayoutParams(params);
        holder.dividerView.setLayoutParams(dividerLineParams);
    }

    /**
     * 显示喜欢布局
     */
    private void showLikeLayout(ViewHolder holder, final CommentInfo data, final int postion) {
        // Only the like block is shown, and the comment and placeholder views of a recycled row
        // are hidden.
        updateViewVisibleState(holder.commentLl, View.GONE);
        updateViewVisibleState(holder.likeRl, View.VISIBLE);
        updateViewVisibleState(holder.noComments, View.GONE);
        // A new avatar adapter is built on every bind. The click handlers below capture this
        // adapter so they can switch it between one row and all rows.
        final CommentLikeAvatarAdapter adapter = new CommentLikeAvatarAdapter(mContext, data.getLikeList());
        holder.flowlayout.setAdapter(adapter);
        // A showAllLikeAvatar value of 0 means the avatars are collapsed to a single row, and any
        // other value shows them all.
        showAvaterSingleLine(holder.flowlayout, adapter, data.getShowAllLikeAvatar() == 0);
        // 设置更多向上向下箭头的图标
        if (data.getShowAllLikeAvatar() == 1) {
            holder.upDownIv.setImageDrawable(ThemeViewAttributeUtils.getThemeDrawable(mContext.getTheme(),
                    R.attr.fragment_comment_down));
        } else {
            holder.upDownIv.setImageDrawable(ThemeViewAttributeUtils.getThemeDrawable(mContext.getTheme(),
                    R.attr.fragment_comment_up));
        }
        // 设置喜欢更多箭头向上向下的箭头图标
        showAvatarArrowUpDown(holder.upDownIv, data.getShowAllLikeAvatar() == 1 ? true : false);
        // 切换喜欢列表布局
        holder.upDownIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 设置更多按钮的图标
                if (data.getShowAllLikeAvatar() == 1) { // 显示全部，切换成只显示一行
                    // The flag on the item is flipped as well as the icon, so a redraw or recycle
                    // keeps the expanded or collapsed choice.
                    data.setShowAllLikeAvatar(0);
                    // 显示向下更多箭头图标
                    showAvatarArrowUpDown(holder.upDownIv, false);
                } else { // 只有显示一行
                    data.setShowAllLikeAvatar(1);
                    // 显示向上更多箭头图标
                    showAvatarArrowUpDown(holder.upDownIv, true);
                }
                showAvaterSingleLine(holder.flowlayout, adapter, data.getShowAllLikeAvatar() == 0);
            }
        });
        // 点击爱好
        holder.paperLikeIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleClickPaperLike(holder, data.getLikeList());
            }
        });

        // 加载更多喜欢
        holder.paperMoreLikeTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pending holder and index are saved before calling the listener, so
                // handleNoMorePaperLike knows which row to update. A later tap on another row
                // overwrites them.
                mHolderTemp = holder;
                mIndexTemp = postion;
                // 通知监听者
                if (mOnCommentListener != null) {
                    mOnCommentListener.onClickMoreLike();
                }
            }
        });
        // The "more likes" and up/down controls are worked out again on every bind, because a
        // recycled row may come from an item with a different number of likes.
        showMorePaperLike(holder, postion);
        showUpDownPaperLike(holder, postion);
        // 初始化爱因斯坦图标的状态
        boolean isLiked = DBMananger.isLikedById(mContext, data.getPost_id(), true);
        holder.paperLikeIv.setSelected(isLiked);
        setIsArticleLicke(isLiked);
        // The callback set here toggles the like through the same path as tapping the icon, using
        // this row's holder.
        setOnCommentIsPageLickedListener(new OnCommentIsPageLickedListener() {
            @Override
            public void SetIsLiked(boolean liked) {
                setIsArticleLicke(liked);
                handleClickPaperLike(holder,data.getLikeList());
            }
        });


    }

    /**
     * Holds the last liked state recorded by showLikeLayout, handleClickPaperLike or the
     * page-liked callback.
     */
    private boolean isArticleLiked = false;
    public boolean getIsArticleLiked(){
        return isArticleLiked;
    }
    public void setIsArticleLicke(boolean isLiked){
        this.isArticleLiked = isLiked;
    }
    /**
     * 设置喜欢更多箭头向上向下的箭头图标
     */

    private void showAvatarArrowUpDown(ImageView iv, boolean isUp) {
        if (isUp) { // 向上
            iv.setImageDrawable(ThemeViewAttributeUtils.getThemeDrawable(mContext.getTheme(),
                    R.attr.fragment_comment_up));
        } else { // 向下
            iv.setImageDrawable(ThemeViewAttributeUtils.getThemeDrawable(mContext.getTheme(),
                    R.attr.fragment_comment_down));
        }
    }

    /**
     * 是否需要显示加载更多喜欢
     */
    private boolean showMorePaperLike = true;

    /**
     * Turns the "more likes" control off globally. It takes effect on the next bind.
     */
    public void setShowMorepaperLike(boolean flag) {
        this.showMorePaperLike = flag;
    }

    /**
     * 显示加载更多喜欢
     */
    private void showMorePaperLike(ViewHolder holder, int position) {
        // The control shows only with at least THRESHOLD_MORE_PAPER_LIKE likes, a showMore value
        // of 1 on the item, and the global flag on. For example, 30 likes with showMore 1 shows
        // it, while 29 likes hides it whatever the flag says.
        List<User> userList = mDataList.get(position).getLikeList();
        boolean showMore = false;
        if ((userList != null && userList.size() >= THRESHOLD_MORE_PAPER_LIKE)) {
            CommentInfo data = mDataList.get(position);
            if (data.getShowMore() == 1)
                showMore = true;
            else
                showMore = false;
        }
        if (showMore && showMorePaperLike) {
            updateViewVisibleState(holder.paperLikeDividerLine, View.VISIBLE);
            updateViewVisibleState(holder.paperMoreLikeTv, View.VISIBLE);
        } else {
            updateViewVisibleState(holder.paperLikeDividerLine, View.GONE);
            updateViewVisibleState(holder.paperMoreLikeTv, View.GONE);
        }
    }

    /**
     * The arrow is needed only when the likes overflow one row. With MAX_NUM 7, eight likes make
     * it visible and seven leave it invisible. INVISIBLE keeps its space in the layout.
     */
    private void showUpDownPaperLike(ViewHolder holder, int position) {
        List<User> userList = mDataList.get(position).getLikeList();
        boolean show = false;
        if ((userList != null && userList.size() > MAX_NUM)) {
            show = true;
        }
        if (show && showUpDownIv) {
            updateViewVisibleState(holder.upDownIv, View.VISIBLE);
        } else {
            updateViewVisibleState(holder.upDownIv, View.INVISIBLE);
        }
    }

    /**
     * 处理点击喜欢爱因斯坦图标的事件
     */
    private void handleClickPaperLike(ViewHolder holder, List<User> userList) {
        // A user who is not logged in gets onNotRegister with a blank CommentInfo, and nothing is
        // toggled.
        User user = DBMananger.getUserData(mContext);
        if (!DBMananger.hasLogin(user)) { // 未登录用户
        	if(mOnCommentListener != null)
        		mOnCommentListener.onNotRegister(new CommentInfo());
        	else
        		GlobalHelper.logD("wezeit2 favorite not login, so return");
        } else { // 已登录用户
            // The icon's state is read before it is flipped. It decides whether the count goes
            // down and the user is removed, or the count goes up and the user is added.
            boolean isLiked = holder.paperLikeIv.isSelected();
            setIsArticleLicke(isLiked);
            // 更新喜欢数量
            if (isLiked) {
                mPaperLikeCount--;
            } else {
                mPaperLikeCount++;
            }
            holder.paperLikeIv.setSelected(!isLiked);
            // 通知监听者
            if (mOnCommentListener != null) {
                mOnCommentListener.onClickLikePaper();
            }
            // The current user is added to or removed from the item's like list in place, so the
            // avatar block changes on the redraw below.
            addRemoveUser(userList, user, isLiked ? false : true);
            // The redraw rebinds the like row, and that rebind sets the icon from the stored like
            // record for the post.
            notifyDataSetChanged();
        }
    }

    /**
     * 增加删除用户头像
     */
    private void addRemoveUser(List<User> userList, User user, boolean isAdd) {
        // A null list or user is ignored. indexOf relies on User.equals, so a user already in the
        // list is not added twice and one that is not there is not removed.
        if (userList != null && user != null) {
            int index = userList.indexOf(user);
            if (isAdd) { // 加用户头像
                if (index == -1) {
                    userList.add(user);
                }
            } else { // 删除用户头像
                if (index != -1) {
                    userList.remove(index);
                }
            }
        }
    }

    /**
     * 显示喜欢图标为一行
     */
    private void showAvaterSingleLine(FlowLayout flowlayout, CommentLikeAvatarAdapter adapter, boolean isSingleLine) {
        // The FlowLayout is told to rebuild, because changing single-line mode only affects the
        // adapter's output.
        adapter.setSingleLine(isSingleLine);
        flowlayout.notifyDataSetChanged(true);
    }

    /**
     * 显示评论布局
     */
    private void showCommentLayout(ViewHolder holder, CommentInfo data, int position) {
        updateViewVisibleState(holder.likeRl, View.GONE);
        updateViewVisibleState(holder.noComments, View.GONE);
        // An "empty" item keeps the row's height by hiding the comment block with INVISIBLE, and
        // skips all binding and listener setup.
        if ("empty".equals(data.getType())) {
            updateViewVisibleState(holder.commentLl, View.INVISIBLE);
        } else {
            updateViewVisibleState(holder.commentLl, View.VISIBLE);
            showChildParentComment(holder, data,position); //设置子评论and顶级评论
            // Only top-level comments take the optional line limit. A reply's text starts with
            // "@name " when it has a target author name.
            boolean isParent = data.getIsParent() == 1 ? true : false;
            // A recycled row may still carry a parent's line limit; replies show all their lines.
            holder.contentTv.setMaxLines(Integer.MAX_VALUE);
            // 显示评论内容
            if (isParent) {
                holder.contentTv.setText(data.getContent());
                if(0 < parentContentTextmaxLine){
                    holder.contentTv.setMaxLines(parentContentTextmaxLine);
                }
            } else if (!TextUtils.isEmpty(data.getTo_author_name())) {
                holder.contentTv.setText("@" + data.getTo_author_name() + " " + data.getContent());
            } else {
                holder.contentTv.setText(data.getContent());
            }
            holder.nameTv.setText(data.getNickname());
            holder.timeTv.setText(data.getUpdate_time());
            loadImage(holder.avaterIv, data.getAvatar());
            // 加载赞
            if (data.getIsLiked() == 1) {
                holder.likeTv.setSelected(true);
            } else {
                holder.likeTv.setSelected(false);
            }

            // The tag holds the section id of this row as a boxed long. Nothing in this adapter
            // reads it.
            holder.moreTv.setTag(getHeaderId(position));
            boolean showMore = data.getShowMore()==1?true:false;
            showMoreComment(holder, showMore);
            // The reply control follows the adapter-wide flag set by setIsShowRreplyTv, not the
            // item.
            holder.replyTv.setVisibility(isShowRreplyTv?View.VISIBLE:View.GONE);
            setListener(position, holder);
        }
    }

    /**
     * 更多评论记录是否显示
     */
    private void showMoreComment(ViewHolder holder, boolean show) {
        if (show) {
            holder.moreTv.setVisibility(View.VISIBLE);
        } else {
            holder.moreTv.setVisibility(View.GONE);
        }
    }

    /**
     * setVisibility is called only when the visibility actually changes, which avoids extra layout
     * requests while binding.
     */
    private void updateViewVisibleState(View view, int visibleState) {
        if (view.getVisibility() != visibleState) {
            view.setVisibility(visibleState);
        }
    }

    /**
     * 设置更多评论的点击事件
     */
    private void setupShowMoreCommentListener(final ViewHolder holder, final int position) {
        holder.moreTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any tap on "more" sets the hot-comment flag, even when the request then goes to
                // the listener.
                mShowAllHotComment = true;
                final CommentInfo data = mDataList.get(position);
                GlobalHelper.logD("comment2 setupShowMoreCommentListener hasMore(data) " + hasMore(data));
                // If the item already has hidden comments, AppUtils expands them in the list.
                // Otherwise the next child page, childPage + 1, is requested from the listener for
                // this comment's id.
                if (hasMore(data)) {
                    AppUtils.showHidedCommentData(mDataList, position);
                    notifyDataSetChanged();
                } else {
                    // Records the pending row so handleNoChildComment can hide its "more" control
                    // once the host reports no more replies.
                    mHolderTemp = holder;
                    mIndexTemp = position;
                    if (mOnCommentListener != null)
                        mOnCommentListener.onClickChildMore(data.getId(), data.getChildPage() + 1);
                }
            }
        });
    }
    
    /**
     * Pending-request state shared by the like-more and child-more paths. An index of -1 means
     * nothing is pending, and each handler clears the state after use.
     */
    private ViewHolder mHolderTemp;
    private int mIndexTemp = -1;
    
    /**
     * Does nothing unless a request is pending. It hides the saved row's control directly and sets
     * showMore to 0 so later binds keep it hidden.
     */
    public void handleNoChildComment(){
    	if(mHolderTemp != null && mIndexTemp != -1){
    		mHolderTemp.moreTv.setVisibility(View.GONE);
    		mDataList.get(mIndexTemp).setShowMore(0);
        	mHolderTemp = null;
        	mIndexTemp = -1;
    	}
	}

    /**
     * Sets showMore to 0 on the pending item and runs showMorePaperLike again on the saved holder,
     * which hides the control without a full redraw.
     */
    public void handleNoMorePaperLike() {
        if (mHolderTemp != null && mIndexTemp != -1) {
            mDataList.get(mIndexTemp).setShowMore(0);
            showMorePaperLike(mHolderTemp, mIndexTemp);
            mHolderTemp = null;
            mIndexTemp = -1;
        }
    }

    /**
     * True only when the item holds a non-null, non-empty list of hidden comments that can be
     * shown without a request.
     */
    private boolean hasMore(CommentInfo data) {
        return data.getNextHidedList() != null && !data.getNextHidedList().isEmpty();
    }

    /**
     * An empty or null URL loads the default avatar as both the image and the placeholder.
     */
    private void loadImage(ImageView imageView, String thumbnail) {
        if (TextUtils.isEmpty(thumbnail)) {
            GlideManager.glideCircleImage(imageView, R.drawable.avater_default, R.drawable.avater_default);
        } else {
            GlideManager.glideCircleImage(imageView, thumbnail, R.drawable.avater_default);
        }
    }

    public void setOnCommentListener(OnCommentListener l) {
        this.mOnCommentListener = l;
    }

    public void setOnCommentRlListener(OnCommentRlListener listener) {
        this.mOnCommentRlListener = listener;
    }

    public void setOnCommentIsPageLickedListener(OnCommentIsPageLickedListener listener){
        this.mOnCommentIsPageLickedListener = listener;
    }

    public void SetOnCommentDianZanListener(OnCommentDianZanListener listener){
        this.mOnCommentDianZanListener = listener;
    }
    /**
     * Applies the like to the control and comment captured by the last tap. It only logs when
     * either is null.
     */
    public void dianZan(){
        dianZanEvent(mZanTv, mCommentInfo);
    }


    /**
     * The listeners are attached again on every bind and capture this position, so they act on
     * whichever item now fills the recycled row.
     */
    private void setListener(final int position, final ViewHolder holder) {
        /**
         * 评论赞的点击
         */
        holder.likeTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentInfo comment = getItem(position);
                // A control that is already selected ignores taps, so a comment can be liked but
                // not unliked from here.
                if(!holder.likeTv.isSelected()){
                	// The pair is saved before the login check, so a later dianZan() call can
                	// still apply it.
                	mZanTv = (TextView) v;
                    mCommentInfo = comment;
                	// This branch checks DBMananger.hasUser, while the article-like path checks
                	// hasLogin on the loaded user.
                	if(!DBMananger.hasUser(mContext)){
                		if(mOnCommentListener != null)
                			mOnCommentListener.onNotRegister(comment);
                    	else
                    		GlobalHelper.logD("wezeit2 favorite not login, so return");
                	} else {
                		if (mOnCommentListener != null) {
                			mOnCommentListener.onClickZan(comment);
                		}
                		GlobalHelper.logD("zan2 onclick");
	                	mClickZanIndexTemp = position;
                        // onClickZan is called before the like is applied locally.
                        dianZan();
                	}
                }
            }
        });

        /**
         * 响应评论
         */
        holder.commentLl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // onClickRl fires before reply, so a host that uses both sees them in that order.
                if(mOnCommentRlListener != null){
                    mOnCommentRlListener.Click();
                }
                if (mOnCommentListener != null) {
                    mOnCommentListener.reply(position);
                }
            }
        });

        // The "more" listener is set here so it is rebound alongside the other handlers on every
        // bind.
        setupShowMoreCommentListener(holder, position);

    }
    /**
     * The comment from the last tap on an unliked comment, used together with mZanTv by dianZan.
     */
    private CommentInfo mCommentInfo;
    
    // 点击赞的操作
    private void dianZanEvent(TextView likeTv, CommentInfo data){
    	// Updates the count on the item, the liked flag and the control in place without calling
    	// notifyDataSetChanged, then saves the like. For example, a good value of "5" becomes "6".
    	GlobalHelper.logD("zan2 dianZanEvent");
    	if(likeTv != null && data != null){
    		data.setGood(String.valueOf(CommonTools.convertStr2Int(data.getGood()) + 1));
    		data.setIsLiked(1);
    		likeTv.setSelected(true);
    		GlobalHelper.logD("simple2 dianZanEvent data.getId(): " + data.getId());
    		// Saves the comment's like record. The next notifyDataSetChanged reloads these records
    		// and syncs them back into the items.
    		DBMananger.addLike2Db(mContext, data.getId(), false);
    		// Plays a 550 ms Tada animation on the tapped control as visible feedback.
    		YoYo.with(Techniques.Tada).duration(550).playOn(likeTv);
            CommonTools.showToast(mContext, "已添加喜欢");
    	} else {
    		GlobalHelper.logD("zan2 dianZanEvent, likeTv, c null, so return");
    	}
    }

    public void setCommentCount(int count) {
        mCommentCount = count;
    }

    public void setPaperLikeCount(int count) {
        mPaperLikeCount = count;
    }

    public void setHotCommentCount(int count) {
        mHotCommentCount = count;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_comment_header, null);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The section id from getHeaderId indexes commentTypes directly. Hot shows no count, new
        // shows mCommentCount, and the like section shows mPaperLikeCount.
        int headerId = (int) getHeaderId(position);
        if (headerId == COMMENT_ID_HOT) {
            holder.titleTv.setText(commentTypes[headerId]);
            holder.countTv.setText("");
        } else if (headerId == COMMENT_ID_NEW){
            holder.titleTv.setText(commentTypes[headerId]);
            // For example, mCommentCount 12 is shown as "12条".
            showCommentCount(holder.countTv, mCommentCount);
        } else {
            holder.titleTv.setText(commentTypes[headerId]);
            showCommentCount(holder.countTv, mPaperLikeCount);
        }

        initViewTypeface(holder);
        return convertView;
    }

    private void initViewTypeface(HeaderViewHolder holder) {
        TypefaceManager.setPMingTypeface(holder.titleTv);
    }

    private void showCommentCount(TextView tv, int count) {
        tv.setText(count + "条");
    }

    @Override
    public long getHeaderId(int position) {
        String type = getItem(position).getType();
        // Any type other than "hot" or "like", including null or "empty", falls into the
        // new-comments section, so rows are grouped only by these two strings.
        return "hot".equals(type) ? COMMENT_ID_HOT : ("like".equals(type) ? COMMENT_ID_LIKE : COMMENT_ID_NEW);
    }

    /**
     * Caches the title and count views of a recycled header.
     */
    private static class HeaderViewHolder {
        TextView titleTv;
        TextView countTv;

        public HeaderViewHolder(View view) {
            titleTv = (TextView) view.findViewById(R.id.comment_title);
            countTv = (TextView) view.findViewById(R.id.comment_count_tv);
        }
    }

    /**
     * Caches every view of item_comment once per inflated row. Only one of the comment, like and
     * placeholder blocks is visible at a time.
     */
    private static class ViewHolder {
        ImageView avaterIv;
        TextView nameTv;
        TextView contentTv;
        TextView likeTv;
        TextView timeTv;
        TextView moreTv;
        LinearLayout commentLl;
        RelativeLayout likeRl;
        TextView replyTv;
        FlowLayout flowlayout;
        ThemeImageView upDownIv;
        View dividerView;
        ImageView paperLikeIv;
        TextView noComments;
        View paperLikeDividerLine;
        TextView paperMoreLikeTv;

        public ViewHolder(View view) {
            avaterIv = (ImageView) view.findViewById(R.id.avater_iv);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            contentTv = (TextView) view.findViewById(R.id.content_tv);
            likeTv = (TextView) view.findViewById(R.id.zan_tv);
            timeTv = (TextView) view.findViewById(R.id.time_tv);
            moreTv = (TextView) view.findViewById(R.id.more_data_tv);
            commentLl = (LinearLayout) view.findViewById(R.id.comment_ll);
            likeRl = (RelativeLayout) view.findViewById(R.id.like_rl);
            replyTv = (TextView) view.findViewById(R.id.reply_tv);
            flowlayout = (FlowLayout) view.findViewById(R.id.flowlayout);
            upDownIv = (ThemeImageView) view.findViewById(R.id.up_down_iv);
            dividerView = view.findViewById(R.id.divider_line_tv);
            paperLikeIv = (ImageView) view.findViewById(R.id.like_symbol_iv);
            noComments = (TextView) view.findViewById(R.id.no_comments);
            paperLikeDividerLine = view.findViewById(R.id.avater_divider_line_tv);
            paperMoreLikeTv = (TextView) view.findViewById(R.id.avater_more_data_tv);

            // The font is applied once when the holder is created, so recycled rows keep it.
            CustomTypeFaceUtils.setPFRegularTypeFace(timeTv);
        }
    }

    /**
     * 用以控制最热评论和最新评论头部标题的显示
     */
    @Override
    public boolean shouldShowAllHotComment() {
        // Part of the sticky-header adapter contract used here. It returns true only after a
        // "more" control has been tapped.
        return mShowAllHotComment;
    }

    @Override
    public boolean shouldShowAllNewComment() {
        // Never changed in this adapter, so it stays true.
        return mShowAllNewComment;
    }

    /**
     * Zero or a negative value means no line limit for top-level comment text.
     */
    private int parentContentTextmaxLine = 0;
    public void setParentContentTextMaxLine(int line){
        this.parentContentTextmaxLine = line;
    }

    /**
     * Read on every comment bind. A change takes effect on the next redraw.
     */
    private boolean isShowRreplyTv = true;
    public void setIsShowRreplyTv(boolean show){
        isShowRreplyTv = show;
    }

    /**
     * Together with the like-count check, it decides whether the avatar expand arrow may appear.
     */
    private boolean showUpDownIv = true;
    public void setIsShowUpDownIv(boolean show){
        showUpDownIv = show;
    }
}
