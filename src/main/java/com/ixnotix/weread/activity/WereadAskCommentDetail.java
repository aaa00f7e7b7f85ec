/*
 * Shows one comment post as a header above a pull-to-refresh list of its replies, and lets the
 * user vote on the post, reply to it or to one of its replies, and share it. The post arrives as
 * an intent extra in initParams, where counts cached in the local database replace the ones it
 * carried; loadData then builds the reply request and adapter and fetches page one, and later
 * pages come from pulling at the bottom. Votes and new replies update the header labels at once,
 * send a request through HomeDataRequest or CommentDataRequest, and rewrite the cached counts, so
 * mData, the database and the labels move together. The reply target lives in tocomment, which
 * tapping a reply sets and each send resets to the post. Sharing goes through ShareActivity for a
 * result and dispatches on the returned action.
 */
package com.ixnotix.weread.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.engine.manager.DBMananger;
import com.engine.tools.AnalyzeTools;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.UupDetailCommentAdapter;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.manager.GlideManager;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.model.WRCommentNum;
import com.ixnotix.weread.model.WRZCPNum;
import com.ixnotix.weread.network.CommentDataRequest;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.Constants;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;
import com.ixnotix.weread.utils.ShareTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;
import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class WereadAskCommentDetail  extends  BaseActivity {
    /**
     * Limit on the trimmed length of a reply in clickSend: 500 characters are sent, 501 are
     * refused with a toast.
     */
    private static final int MAX_COMMENT_COUNT = 500; //最大字数
    private PullToRefreshListView uupdetaillv;
    private TextView uupcommentnum,uupcainum,uupzannum,uupmark,timeTv,nameTv,contentTv,allRepliesTv,sendTv;
    private ImageView uupzaniv,uupcaiiv,avaterIv;
    private LinearLayout uupcomment_ll,uupcai_ll,uupzan_ll;
    private RelativeLayout uuptitlebar;
    private ImageButton favorateib,commentib;
    private View noMoreRepliesView;
    /**
     * Vote state read from DBMananger.getNowred; the code treats "bad" and "good" as the user's
     * dislike and like, and any other value as no vote.
     */
    private String nowred; // good bad 或其他
    public HomeDataRequest mDataRequest;
    /**
     * The post being shown; initParams replaces it with the intent extra, or with a fresh
     * CommentInfo when the extra is missing.
     */
    protected CommentInfo mData = new CommentInfo();
    /**
     * Reply target: when its id equals mData's id the reply goes to the post itself, otherwise to
     * that reply; clickSend resets it to mData after each send.
     */
    private CommentInfo tocomment= new CommentInfo();//回复哪条
    /**
     * Next reply page to request, starting at 1; each successful page fetch advances it.
     */
    private int mcurrentpage = 1;
    private CommentDataRequest mCommentDataRequest;
    private List<CommentInfo> mCommentList = new ArrayList<>();
    private UupDetailCommentAdapter muupdetailcommentadapter;
    /**
     * Read from the intent; a value of 1 shows the dispute mark when the post is not recommended.
     */
    private int lastdispute=0;
    private EditText uupdetail_et;
    /**
     * Reloaded in clickSend before each reply, then used by handleCommentSuccess to fill the new
     * reply's nickname and avatar.
     */
    private User mUser = new User();
    private boolean isShareing = false;
    protected static final int CODE_JUMP_TO_SHARE = 1;
    /**
     * Counts computed by the last vote tap, shown in the labels and written to the local cache.
     */
    private int nowgood, nowbad;

    /**
     * Releases the bindings made by ButterKnife.bind in initView.
     */
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_wereadask_detail);
    }

    @Override
    public void initView() {
        // Runs the generated binder, which attaches the send, share and back click handlers.
        ButterKnife.bind(this);
        uupdetaillv = (PullToRefreshListView) findViewById(R.id.lv_uupcommentdetail);
        // Only pulling up past the last row triggers a refresh, which is how the next page of
        // replies is loaded.
        uupdetaillv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        uuptitlebar= (RelativeLayout) findViewById(R.id.news_titlebar_rl);
        uuptitlebar.setBackgroundColor(getResources().getColor(R.color.news_titlebar_bg));
        favorateib = (ImageButton) findViewById(R.id.favorite_iv);
        commentib  = (ImageButton) findViewById(R.id.write_iv);
        // INVISIBLE rather than GONE, so the buttons still take their space in the title bar.
        favorateib.setVisibility(View.INVISIBLE);
        commentib.setVisibility(View.INVISIBLE);
        noMoreRepliesView = findViewById(R.id.lili_uup8);
        uupdetail_et = (EditText) findViewById(R.id.uup_detail_docommentet);
        sendTv = (TextView) findViewById(R.id.uupdetail_send);
        CustomTypeFaceUtils.setPFRegularTypeFace(sendTv);
    }

    @Override
    public void setupListener() {
        uupdetaillv.setOnRefreshListener(new PullToRefreshTopBottomListener());
    }
    /**
     * Asks for page mcurrentpage; the result lands in the listener from setUupupCommentListener,
     * which advances the counter. Does nothing before loadData has created the request object.
     */
    @Override
    public void pull2RefreshFromBottom() {
        if (mCommentDataRequest != null) {
            mCommentDataRequest.fetchUupDetailCommentData(
                    Constants.PAGE_ID, mData.getId(),mcurrentpage);//加载下一页回复
        }
    }
    @Override
    public void loadData() {
        // setDataRequestListener must come second, because loadWrDetailComments is what creates
        // mCommentDataRequest; called first it would be handed null.
        loadWrDetailComments(mData);
        setDataRequestListener(mCommentDataRequest);
    }

    @Override
    public void initWidget() {
        // Created before initParams, which needs it to report the click on the post.
        mDataRequest = new HomeDataRequest();
        initParams();
        View header = getLayoutInflater().inflate(R.layout.activity_wrdetail_heeader,null);
        avaterIv = (ImageView) header.findViewById(R.id.avater_iv);
        nameTv = (TextView) header.findViewById(R.id.name_tv);
        timeTv = (TextView) header.findViewById(R.id.time_tv);
        uupmark = (TextView) header.findViewById(R.id.uup_mark);
        contentTv= (TextView) header.findViewById(R.id.content_tv);
        uupzan_ll = (LinearLayout) header.findViewById(R.id.uupzan_ll);
        uupzaniv = (ImageView) header.findViewById(R.id.uup_comment_zan_iv);
        uupzannum = (TextView) header.findViewById(R.id.uup_comment_zan_num);
        uupcai_ll = (LinearLayout) header.findViewById(R.id.uupcai_ll);
        uupcaiiv = (ImageView) header.findViewById(R.id.uup_comment_cai_iv);
        uupcainum = (TextView) header.findViewById(R.id.uup_comment_cai_num);
        uupcomment_ll  = (LinearLayout) header.findViewById(R.id.uupcomment_ll);
        uupcommentnum = (TextView) header.findViewById(R.id.uup_comment_num);
        allRepliesTv = (TextView) header.findViewById(R.id.lili_uup6);
        CustomTypeFaceUtils.setPFLightTypeFace(nameTv);
        CustomTypeFaceUtils.setPFLightTypeFace(contentTv);
        CustomTypeFaceUtils.setPFRegularTypeFace(timeTv);
        CustomTypeFaceUtils.setPFRegularTypeFace(allRepliesTv);
        CustomTypeFaceUtils.setPFRegularTypeFace(uupmark);
        CustomTypeFaceUtils.setPMingLiUTypeFace(uupzannum);
        CustomTypeFaceUtils.setPMingLiUTypeFace(uupcainum);
        CustomTypeFaceUtils.setPMingLiUTypeFace(uupcommentnum);
        // The header is a row of the list, so it scrolls away together with the replies.
        uupdetaillv.getRefreshableView().addHeaderView(header);//添加自定义的View
        // Vote icons reflect the stored state only for a logged-in user; otherwise the header
        // keeps its layout icons.
        if(DBMananger.hasLogin(this)){
            initgoodbadred(uupzaniv,uupcaiiv);}
        loadImage(avaterIv, mData.getAvatar());
        nameTv.setText(mData.getNickname());
        timeTv.setText(mData.getUpdate_time());
        // A recommended post ("1" from getTop) shows its mark ahead of the dispute mark, so
        // lastdispute matters only when the post is not top.
        if(mData.getTop()!=null&&"1".equals(mData.getTop())){
            uupmark.setText("推荐");
            uupmark.setVisibility(View.VISIBLE);
        }else if(lastdispute==1){
            uupmark.setText("争议");
            uupmark.setVisibility(View.VISIBLE);
        }else {
            uupmark.setVisibility(View.INVISIBLE);
        }
        contentTv.setText(mData.getContent());
        uupzannum.setText("赞 "+mData.getGood());
        uupcainum.setText("踩 "+mData.getBad());
        // A missing count becomes "0" so the label reads 0 rather than null and the count later
        // parses as a number.
        if(mData.getComment()==null){
            mData.setComment("0");
        }
        uupcommentnum.setText("评论 "+mData.getComment());
        uupcomment_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTools.showInput(uupdetail_et);//评论详情帖子
            }
        });
        // Like tap: needs a user, refreshes the counts from the local cache, then branches on the
        // stored vote. The counts must be numeric strings, since Integer.parseInt throws
        // otherwise.
        uupzan_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DBMananger.hasUser(WereadAskCommentDetail.this)) {
                    showLoginActivityDialog(6);
                    return;
                }
                WRZCPNum wrzcpNum = DBMananger.findWRZCPNumById(WereadAskCommentDetail.this, mData.getId());
                if (null != wrzcpNum) {
                    mData.setGood(wrzcpNum.getZannum());
                    mData.setBad(wrzcpNum.getCainum());
                }
                nowred = DBMananger.getNowred(WereadAskCommentDetail.this, mData);
                // Switching from dislike to like: with good 5 and bad 3 the labels become 6 and 2,
                // the server gets add for the like side and remove for the dislike side, and the
                // stored vote becomes "good".
                if (nowred.equals("bad")) {//原来踩
                    uupzaniv.setImageResource(R.drawable.uup_comment_zaned);
                    uupcaiiv.setImageResource(R.drawable.uup_comment_cai);
                    nowgood = Integer.parseInt(mData.getGood()) + 1;
                    nowbad = Integer.parseInt(mData.getBad()) - 1;
                    uupzannum.setText("赞 " + nowgood);
                    uupcainum.setText("踩 " + nowbad);
                    sendMoodData2Server(mData, "add", "remove");
                    //更新最近赞过踩过的情况
                    DBMananger.deleteWereadZanCai2Db(WereadAskCommentDetail.this, mData.getId());
                    // Together with the delete just above, this replaces the stored vote for this
                    // post; the count row below is replaced the same way, by delete then add.
                    DBMananger.addWereadZanCai2Db(WereadAskCommentDetail.this, mData.getId(), "good");
                    //更新uup的赞，踩数量
                    DBMananger.deleteWRZCPById(WereadAskCommentDetail.this, mData.getId());
                    DBMananger.addWRZCP2Db(WereadAskCommentDetail.this, mData.getId(), nowgood + "", nowbad + "");
                } else if (nowred.equals("good")) {//原来赞
                    uupzaniv.setImageResource(R.drawable.uup_comment_zan);
                    uupcaiiv.setImageResource(R.drawable.uup_comment_cai);
                    nowgood = Integer.parseInt(mData.getGood()) - 1;
                    nowbad = Integer.parseInt(mData.getBad());//不变
                    uupzannum.setText("赞 " + nowgood);
                    uupcainum.setText("踩 " + nowbad);
                    sendMoodData2Server(mData, "remove", "");
                    //更新最近赞过踩过的情况
                    DBMananger.deleteWereadZanCai2Db(WereadAskCommentDetail.this, mData.getId());
                    //更新uup的赞，踩数量
                    DBMananger.deleteWRZCPById(WereadAskCommentDetail.this, mData.getId());
                    DBMananger.addWRZCP2Db(WereadAskCommentDetail.this, mData.getId(), nowgood + "", nowbad + "");
                } else {//原来普通
                    uupzaniv.setImageResource(R.drawable.uup_comment_zaned);
                    uupcaiiv.setImageResource(R.drawable.uup_comment_cai);
                    nowgood = Integer.parseInt(mData.getGood()) + 1;
                    nowbad = Integer.parseInt(mData.getBad());//不变
                    uupzannum.setText("赞 " + nowgood);
                    uupcainum.setText("踩 " + nowbad);
                    sendMoodData2Server(mData, "add", "");
                    DBMananger.addWereadZanCai2Db(WereadAskCommentDetail.this, mData.getId(), "good");
                    //更新uup的赞，踩数量
                    DBMananger.deleteWRZCPById(WereadAskCommentDetail.this, mData.getId());
                    DBMananger.addWRZCP2Db(WereadAskCommentDetail.this, mData.getId(), nowgood + "", nowbad + "");
                }
            }
        });
        // Dislike tap mirrors the like tap with the roles of the two counts and icons swapped.
        uupcai_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DBMananger.hasUser(WereadAskCommentDetail.this)) {
                    showLoginActivityDialog(6);
                    return;
                }
                WRZCPNum wrzcpNum = DBMananger.findWRZCPNumById(WereadAskCommentDetail.this, mData.getId());
                if (null != wrzcpNum) {
                    mData.setGood(wrzcpNum.getZannum());
                    mData.setBad(wrzcpNum.getCainum());
                }
                nowred = DBMananger.getNowred(WereadAskCommentDetail.this, mData);
                // Undoing a dislike: bad drops by one and the stored vote is removed, so both
                // icons show the plain state.
                if (nowred.equals("bad")) {
                    uupzaniv.setImageResource(R.drawable.uup_comment_zan);
                    uupcaiiv.setImageResource(R.drawable.uup_comment_cai);
                    nowgood = Integer.parseInt(mData.getGood());
                    nowbad = Integer.parseInt(mData.getBad()) - 1;
                    uupzannum.setText("赞 " + nowgood);
                    uupcainum.setText("踩 " + nowbad);
                    sendMoodData2Server(mData, "", "remove");
                    DBMananger.deleteWereadZanCai2Db(WereadAskCommentDetail.this, mData.getId());
                    //更新uup的赞，踩数量
                    DBMananger.deleteWRZCPById(WereadAskCommentDetail.this, mData.getId());
                    DBMananger.addWRZCP2Db(WereadAskCommentDetail.this, mData.getId(), nowgood + "", nowbad + "");
                } else if (nowred.equals("good")) {
                    uupcaiiv.setImageResource(R.drawable.uup_comment_caied);
                    uupzaniv.setImageResource(R.drawable.uup_comment_zan);
                    nowgood = Integer.parseInt(mData.getGood()) - 1;
                    nowbad = Integer.parseInt(mData.getBad()) + 1;
                    uupzannum.setText("赞 " + nowgood);
                    uupcainum.setText("踩 " + nowbad);
                    sendMoodData2Server(mData, "remove", "add");
                    DBMananger.deleteWereadZanCai2Db(WereadAskCommentDetail.this, mData.getId());
                    DBMananger.addWereadZanCai2Db(WereadAskCommentDetail.this, mData.getId(), "bad");
                    //更新uup的赞，踩数量
                    DBMananger.deleteWRZCPById(WereadAskCommentDetail.this, mData.getId());
                    DBMananger.addWRZCP2Db(WereadAskCommentDetail.this, mData.getId(), nowgood + "", nowbad + "");
                } else {
                    uupzaniv.setImageResource(R.drawable.uup_comment_zan);
                    uupcaiiv.setImageResource(R.drawable.uup_comment_caied);
                    nowbad = Integer.parseInt(mData.getBad()) + 1;
                    nowgood = Integer.parseInt(mData.getGood());
                    uupzannum.setText("赞 " + nowgood);
                    uupcainum.setText("踩 " + nowbad);
                    sendMoodData2Server(mData, "", "add");
                    DBMananger.addWereadZanCai2Db(WereadAskCommentDetail.this, mData.getId(), "bad");
                    //更新uup的赞，踩数量
                    DBMananger.deleteWRZCPById(WereadAskCommentDetail.this, mData.getId());
                    DBMananger.addWRZCP2Db(WereadAskCommentDetail.this, mData.getId(), nowgood + "", nowbad + "");
                }
            }
        });
    }
    /**
     * Builds the request object and an adapter over mCommentList, which every later change edits
     * in place before calling notifyDataSetChanged; then registers both listeners and fetches page
     * 1.
     */
    protected void loadWrDetailComments(CommentInfo data) {
        mCommentDataRequest = new CommentDataRequest();
        muupdetailcommentadapter = new UupDetailCommentAdapter(this, mCommentList);
        uupdetaillv.setAdapter(muupdetailcommentadapter);
        setupAdapterListener();
        setUupupCommentListener();
        loadFirstAllUupDetailCommentData();  //加载第一页回复
    }

    private void loadFirstAllUupDetailCommentData() {
        if (mCommentDataRequest != null) {
            mCommentDataRequest.fetchUupDetailCommentData(
                    Constants.PAGE_ID, mData.getId(),mcurrentpage);//第一次加载所有回复
        }
    }

    /**
     * Page results: the counter is advanced first, so mcurrentpage equal to 2 identifies the first
     * page, and the old list is cleared before adding so a reload does not duplicate rows.
     */
    private void setUupupCommentListener() {
        mCommentDataRequest.setOnCommentListDataRequestListener(new CommentDataRequest.OnCommentRequestListener() {
            @Override
            public void onRequestNewDataSuccess(ArrayList<CommentInfo> lstCardData) {
                ++mcurrentpage;
                AppUtils.addNewHotType2CommentList(lstCardData, "new");
                if(mcurrentpage==2) //加载的是第一页，清空旧列表以防重复添加
                    mCommentList.clear();
                // An empty page, first or later, shows the no-more-replies row.
                if(lstCardData.size()<1)
                    noMoreRepliesView.setVisibility(View.VISIBLE);
                // An empty first page gets one blank CommentInfo so the list has a row, and the
                // counter goes back to 1 so the next pull asks for page 1 again;
                // handleCommentSuccess calls AppUtils.removeEmptyComment before adding a reply.
                if(lstCardData.size()<1&&mcurrentpage==2){//第一页没有数据时放一条空评论
                    CommentInfo emptyComment = new CommentInfo();
                    lstCardData.add(emptyComment);
                    mcurrentpage=1;
                }
                mCommentList.addAll(lstCardData);
                muupdetailcommentadapter.notifyDataSetChanged();
                muupdetailcommentadapter.recodeshowline=0;//重置显示行数
                // Every callback ends with onRefreshComplete so the pull indicator is dismissed on
                // success, failure or an empty result.
                uupdetaillv.onRefreshComplete();
            }
            @Override
            public void onRequestHotDataSuccess(ArrayList<CommentInfo> lisData) {uupdetaillv.onRefreshComplete();            }
            @Override
            public void onRequestDataFailed(int errorStatusCode,
                                            String errorMsg) {

                uupdetaillv.onRefreshComplete();
            }
            @Override
            public void onHasNoNewData() {
                GlobalHelper.logE("comment2 more2 here2 onHasNoNewData");
                uupdetaillv.onRefreshComplete();
            }
            @Override
            public void onHasNoHotData() {
                GlobalHelper.logE("comment2 more2 here2 onHasNoHotData");
                uupdetaillv.onRefreshComplete();

            }
        });
    }

    /**
     * Of the adapter callbacks, only reply and onClickZan do anything on this screen.
     */
    private void  setupAdapterListener(){
        muupdetailcommentadapter.setOnUupCommentListener(new UupDetailCommentAdapter.OnUupCommentListener() {
            @Override
            public void onClickLikePaper() {  }

            @Override
            public void onClickChildMore(String uuppid, int page) {      }
            @Override
            public void onClickMoreLike() {        }

            @Override
            public void getMoreData(Button btn) {

            }

            @Override
            public void reply(int position) {
                // The position is taken as an index into mCommentList, the same list the adapter
                // draws.
                CommentInfo data = mCommentList.get(position);
                handleReply(data);
            }

            @Override
            public void onClickZan(CommentInfo data) {
                handleDianZan(data);
            }

            @Override
            public void onNotRegister(CommentInfo data) {

            }
        });
    }

    /**
     * Sends the like on a reply to the server; nothing here changes the list or its counts.
     */
    private void handleDianZan(CommentInfo data) {
        if(mDataRequest!=null)
            mDataRequest.requestDianCommentZan(Constants.PAGE_ID,AppUtils.getUid(this),data.getId(), data.getModel());
    }
    /**
     * Sets both icons from the stored vote state: a filled like icon for "good", a filled dislike
     * icon for "bad", both plain otherwise.
     */
    private void initgoodbadred(ImageView goodiv, ImageView badiv) {
        nowred = DBMananger.getNowred(this, mData);
        if (nowred.equals("bad")) {
            goodiv.setImageResource(R.drawable.uup_comment_zan);
            badiv.setImageResource(R.drawable.uup_comment_caied);
        } else if (nowred.equals("good")) {
            goodiv.setImageResource(R.drawable.uup_comment_zaned);
            badiv.setImageResource(R.drawable.uup_comment_cai);
        }else{
            badiv.setImageResource(R.drawable.uup_comment_cai);
            goodiv.setImageResource(R.drawable.uup_comment_zan);
        }
    }
    private void handleReply(CommentInfo data) {
        tocomment = data;//回复哪一条短评
        String nickname=data.getNickname();
        uupdetail_et.setHint("@"+nickname);//回复某人
        uupdetail_et.setText("");
        CommonTools.showInput(uupdetail_et);
    }

    private void setDataRequestListener(CommentDataRequest dataRequest) {//评论成功后写本地数据库，adapter
        dataRequest
                .setOnDoCommentDataRequestListener(new OnDataRequestListener<CommentInfo>() {
                    @Override
                    public void onRequestDataSuccess(CommentInfo lstData) {
                        // The shared Constants.ISWRSENDCARDCOMMENT flag is held at 1 for 20000 ms,
                        // that is 20 seconds, during which clickSend refuses to send; the Timer's
                        // thread clears it and then cancels itself.
                        Constants.ISWRSENDCARDCOMMENT = 1;
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                                public void run() {
                                    Constants.ISWRSENDCARDCOMMENT=0;
                                    timer.cancel(); // ends the timer's thread
                                }},20000);
                        handleCommentSuccess(lstData);//把评论成功后返回的内容传进去
                    }
                    @Override
                    public void onRequestDataFailed(int errorStatusCode,String errorMsg) {
                        CommonTools
                                .showToast(WereadAskCommentDetail.this, errorMsg);
                    }
                    @Override
                    public void onHasNoData() {    }
                });
    }

    /**
     * Adds the reply the server returned to the list and raises the comment count. The count is
     * read back from the local cache first: with "4" stored, the label becomes 5 and "5" is
     * stored. mData's own count is not raised, so the cache is what carries the running total into
     * the next reply.
     */
    private void handleCommentSuccess(CommentInfo lstData) {

        WRCommentNum wrcommentNum = DBMananger.findWRCommentNumById(this, mData.getId());
        if (null != wrcommentNum) {
            mData.setComment(wrcommentNum.getCommentnum());
        }
        // The reply's author comes from mUser, loaded in clickSend just before the request was
        // made.
        lstData.setNickname(mUser.getNickname());
        lstData.setAvatar(mUser.getAvatar()); //把回复的人的头像地址替换传进去
        // A pid of "0" marks a reply to the post itself, which becomes a parent row; any other pid
        // makes it a child row.
        if (TextUtils.equals("0", lstData.getPid())) {
            lstData.setIsParent(1);
        } else {
            lstData.setIsParent(0);
        }
        // Drops the blank placeholder an empty first page may have added, so it does not sit
        // beside the new reply.
        AppUtils.removeEmptyComment(mCommentList);
        // With no replies left the new one becomes the only row; otherwise
        // AppUtils.addChildComment2SpecificPosition inserts it into the list.
        if(mCommentList.size()<1){//当前没有评论的情况
            mCommentList.add(lstData);//用服务器返回的数据生成一条评论
        }else{
            AppUtils.addChildComment2SpecificPosition(mCommentList,lstData);
        }
        int len = mCommentList.size();
        for(int i=0;i<len;i++){
            CommentInfo data = mCommentList.get(i);
            String content = data.getContent();
            Log.e("dddddd", "   "+content);
        }
        // The cached or intent count must be a numeric string here, as with the vote counts.
        int nowcomment = Integer.parseInt(mData.getComment()) + 1;
        uupcommentnum.setText("评论 "+nowcomment);
        DBMananger.deleteWRCommentIdById(this, mData.getId());
        DBMananger.addWRCommentNum2Db(this, mData.getId(), nowcomment+"");
        muupdetailcommentadapter.notifyDataSetChanged();
        muupdetailcommentadapter.recodeshowline=0;//重置显示行数
        CommonTools.showToast(WereadAskCommentDetail.this, "评论成功");
        GlobalHelper.logD("comment2 handleCommentSuccess count: "
                + mData.getComment());
    }
    private void setUupComment(CommentInfo data) {

    }

    /**
     * An empty or null avatar URL loads the default drawable instead, which also serves as the
     * placeholder while a real URL loads.
     */
    private void loadImage(ImageView imgView, String avater) {
        if (TextUtils.isEmpty(avater)) {
            GlideManager.glideCircleImage(imgView,
                    R.drawable.avater_default, R.drawable.avater_default);
        } else {
            GlideManager.glideCircleImage(imgView,avater,R.drawable.avater_default);
        }
    }
    /**
     * Reads the post from the intent, then overrides its vote and comment counts with any cached
     * values, so they match earlier taps on this device. A missing extra leaves an empty
     * CommentInfo so later calls still have an object to read.
     */
    protected void initParams() {
        Intent data = getIntent();
        if (data != null) {
            mData = (CommentInfo) data.getSerializableExtra("KEY_INTENT_OBJ");
            // A missing extra gives 0, so no dispute mark is shown.
            lastdispute = data.getIntExtra("dddddd", 0);
            if (mData != null && mDataRequest != null)
                mDataRequest.requestAnalyMediaClick(mData.getId());
        }
        if(mData==null) mData = new CommentInfo();
        // The post itself is the reply target until a reply is tapped.
        tocomment=mData;
        setUupComment(mData);
        WRZCPNum wrzcpNum = DBMananger.findWRZCPNumById(WereadAskCommentDetail.this, mData.getId());
        if (null != wrzcpNum) {
            mData.setGood(wrzcpNum.getZannum());
            mData.setBad(wrzcpNum.getCainum());//设置uup的赞踩数量
        }
        WRCommentNum wrcommentNum = DBMananger.findWRCommentNumById(this, mData.getId());
        if (null != wrcommentNum) {
            mData.setComment(wrcommentNum.getCommentnum());//设置评论数量
        }
        // The copy action puts this URL, with this card's card_id appended, on the clipboard. A
        // card_id left on it by an earlier card screen (or this one before a restart) is dropped.
        String uurl = Constants.PAGE_SHARE;
        if (uurl != null && uurl.contains("?card_id=")) uurl = uurl.substring(0, uurl.indexOf("?card_id="));
        uurl=uurl+"?card_id="+mData.getId();
        Constants.PAGE_SHARE=uurl;
    }
    private String content;
    /**
     * Checks run in order: login, the 20-second throttle, empty text, then length; each failure
     * shows a toast and leaves the typed text in place.
     */
    @OnClick(R.id.uupdetail_send)
    public void clickSend() {
        mUser = DBMananger.getUserData(this);
        boolean isLogined = DBMananger.hasLogin(mUser);
        if (!isLogined) {
            showLoginActivityDialog(2);
            return;
        }else{
            if (Constants.ISWRSENDCARDCOMMENT != 0) {
                CommonTools.showToast(this, "评论太频繁了，等会儿吧");
                return;
            }
            // Kept in a field because requestComment reads it from there.
            content = uupdetail_et.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                CommonTools.showToast(this,R.string.notice_comment_content_empty);
                return;
            }else {
                if(content.length()>WereadAskCommentDetail.MAX_COMMENT_COUNT){
                    CommonTools.showToast(this,"超出500字");
                }else {
                    // The request is asynchronous: the box is cleared and the target reset right
                    // away, before the result arrives through the listener from
                    // setDataRequestListener.
                    requestComment();
                    uupdetail_et.setText("");
                    uupdetail_et.setHint("");
                    CommonTools.closeInput(this);
                    tocomment=mData;
                }
            }
        }
    }
    /**
     * Chooses the two ids passed before the post id by target. The post itself gives "0" and "0";
     * a reply with id "12" and no under_id or "0" gives "12" and "12"; with under_id "7" it gives
     * "12" and "7".
     */
    private void requestComment() {
        if (null != mDataRequest) {
            if(mData!=null){
                if(tocomment.getId().equals(mData.getId())){
                    mCommentDataRequest.requestWrCardDoComment(Constants.PAGE_ID,
                            mUser.getUid(), content, Constants.PAGE_MODEL, "0","0",mData.getId());
                    //直接评论 uup，pid 是0
                }else if(tocomment.getUnder_id()==null||"0".equals(tocomment.getUnder_id())){
                    mCommentDataRequest.requestWrCardDoComment(Constants.PAGE_ID,
                            mUser.getUid(), content, Constants.PAGE_MODEL, tocomment.getId(),tocomment.getId(),mData.getId());
                    // 没有 under_id 时直接用 tocomment 的 id
                }else{
                    mCommentDataRequest.requestWrCardDoComment(Constants.PAGE_ID,
                            mUser.getUid(), content, Constants.PAGE_MODEL, tocomment.getId(),tocomment.getUnder_id(),mData.getId());
                }
            }
        }
    }
    /**
     * Sends the vote change only when a user record is stored; each side gets "add", "remove" or
     * an empty string.
     */
    private void sendMoodData2Server(CommentInfo uup,String newgood,String newbad){
        User user = DBMananger.getUserData(this);
        if(user!=null){
            mDataRequest.updateMoodComment(user.getUid(),Constants.PAGE_ID,uup.getId(),newgood,newbad);
        }
    }
    /**
     * Opens ShareActivity for a result under CODE_JUMP_TO_SHARE; the chosen platform comes back in
     * onActivityResult.
     */
    @OnClick(R.id.share_iv)
    public void clickShare(View v) {
        isShareing = true;
        Intent data = new Intent(this, ShareActivity.class);
        startActivityForResult(data, CODE_JUMP_TO_SHARE);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
    @OnClick(R.id.back_iv)
    public void clickBack() {this.finish();}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GlobalHelper.logD("share2 onActivityResult requestCode: "+requestCode+" data null: "+(data==null));
        // Without result data nothing is shared; a missing action extra reads as 0.
        if(requestCode == CODE_JUMP_TO_SHARE && data!=null){
            int action = data.getIntExtra("KEY_ACTION_INTENT", 0);
            clickShare(action);
        }
    }

   /**
    * Shows whatever message the share call reports back.
    */
   private ShareTools.OnShareListener mShareListener = new ShareTools.OnShareListener() {
        @Override
        public void onShareResult(String message) {
            CommonTools.showToast(WereadAskCommentDetail.this, message);
        }
    };

    /**
     * Maps the action from ShareActivity to a platform; only Weibo passes false as the first
     * ShareTools.onSharing argument, and unknown codes do nothing.
     */
    private void clickShare(int action) {
        GlobalHelper.logD("share2 clickShare platType: "+action);
        switch (action) {
            case ShareActivity.TYPE_SHARE_WEIBO:
                ShareTools.onSharing(false, mData, this,
                        new SinaWeibo(this), mShareListener);
                break;
            case ShareActivity.TYPE_SHARE_WECHAT:
                ShareTools.onSharing(true, mData, this,
                        new Wechat(this), mShareListener);
                break;
            case ShareActivity.TYPE_SHARE_WECHATMOMENT:
                ShareTools.onSharing(true, mData, this,
                        new WechatMoments(this), mShareListener);
                break;
            case ShareActivity.TYPE_SHARE_NOTE:
                ShareTools.onSharing(true, mData, this,
                        new Evernote(this), mShareListener);
                break;
            case ShareActivity.TYPE_SHARE_EMAIL:
                ShareTools.onSharing(true, mData, this,
                        new Email(this), mShareListener);
                break;
            case ShareActivity.TYPE_SHARE_COPY:
                // Copy is handled locally and recorded with AnalyzeTools as "copy".
                handleClickCopy();
                AnalyzeTools.analyzeShare(this, "copy");
                break;

            default:
                break;
        }
    }
    /**
     * Puts Constants.PAGE_SHARE on the clipboard, which initParams has set to carry this post's
     * card_id.
     */
    private void handleClickCopy() {
        if (mData != null) {
            CommonTools.copyStr2Clipboard(this,
                    Constants.PAGE_SHARE);
            CommonTools.showToast(this, R.string.copy_success);
        }
    }
}
