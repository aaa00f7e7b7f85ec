/*
 * Shows one article with a pull-up comment list under it, plus back, comment, share and favorite
 * actions. initWidget builds the header and reads the intent into mData, then loads the article
 * body and the first page of comments. mPageIndex is shared by the sort handler, the bottom pull
 * and the comment callbacks: it holds the next page to fetch, so it reads 2 while the first page
 * is in flight. Sharing goes through ShareActivity, and the platform it returns is handled in
 * onActivityResult.
 */
package com.ixnotix.weread.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.engine.network.NetworkAPI;
import com.engine.note.tool.AnalysisHTML;
import com.engine.tools.AnalyzeTools;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.UupCommentAdapter;
import com.ixnotix.weread.dialog.WereadDialog;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.manager.CacheManager;
import com.ixnotix.weread.manager.SharedPreferenceManager;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.CommentDataRequest;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.network.NewsArticleRequest;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.Constants;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;
import com.ixnotix.weread.utils.ShareTools;
import com.ixnotix.weread.view.CoverLinearLayout;

import java.util.ArrayList;
import java.util.List;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;
import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class WereadAskActivity extends BaseActivity {
	/**
	 * Handles the full-article request used for sharing, the click analytics sent from initParams,
	 * and favorite add or remove calls.
	 */
	public HomeDataRequest mDataRequest;
	public ImageButton mFavoriteIb;
	public View mTitlebarLayout;
	/**
	 * Request code that onActivityResult checks before reading the chosen share platform.
	 */
	protected static final int CODE_JUMP_TO_SHARE = 1;
	private PullToRefreshListView mWrLv;
	/**
	 * Created by initHandler and passed to sortDialog, which posts what 1, 2 or 3 to choose the
	 * comment order.
	 */
	private Handler handler;


	/**
	 * The article on screen, taken from the intent in initParams and replaced when a share-data
	 * request succeeds.
	 */
	protected Paper mData = new Paper();
	/**
	 * Holds the article-content response; only its HTML content is rendered.
	 */
	protected Paper mWrData = new Paper();
	private CommentDataRequest mCommentDataRequest;
	private List<CommentInfo> mCommentList = new ArrayList<CommentInfo>();
	private UupCommentAdapter muupcommentadapter;
	/**
	 * Next page to request; it is bumped right after each fetch, so 2 means the first page's
	 * answer is pending.
	 */
	private int mPageIndex = 1;
	private NewsArticleRequest notePageRequest;


	/**
	 * Sort key sent with every comment request and given to the dialog: "hot", "new" or "dispute".
	 */
	private String nowflag="hot";
	private View nousewrite;
	private Button wrdocomment;
	private WereadDialog sortDialog;
	
	private ShareTools.OnShareListener mShareListener = new ShareTools.OnShareListener() {
		@Override
		public void onShareResult(String msg) {
			CommonTools.showToast(WereadAskActivity.this, msg);
			}
	};

	/**
	 * Lets a paper-data success open the share screen only when clickShare started that request.
	 */
	private boolean isShareing = false;
	
	private AnalysisHTML analysisHTML = new AnalysisHTML();

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_wereadask);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stores the screen width in a static field on Constants.
		Constants.SCREENWIDTH = dm.widthPixels;
	}

	@Override
	public void initView() {
		ButterKnife.bind(this);
		wrdocomment= (Button)findViewById(R.id.wr_comment);
		mTitlebarLayout = findViewById(R.id.news_titlebar_rl);
		mTitlebarLayout.setBackgroundColor(getResources().getColor(
				R.color.news_titlebar_bg));
		mWrLv= (PullToRefreshListView) findViewById(R.id.wr_commment_lv);
		// Pulling is allowed only at the bottom of the list, which leads to pull2RefreshFromBottom
		// and the next comment page.
		mWrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		nousewrite=findViewById(R.id.write_iv);
		nousewrite.setVisibility(View.GONE);
		mFavoriteIb = (ImageButton) findViewById(R.id.favorite_iv);
		CustomTypeFaceUtils.setPFRegularTypeFace(wrdocomment);
		sortDialog=new WereadDialog();
	}

	@Override
	public void setupListener() {
		mWrLv.setOnRefreshListener(new PullToRefreshTopBottomListener());
	}

	@Override
	public void loadData() {
		// The favorite button's selected state is read from the local database, not from the
		// server.
		boolean isFavorite = DBMananger.isPaperFavoritedById(this,mData.getId());
		mFavoriteIb.setSelected(isFavorite);
	}
	
	protected void loadArticleContent(final LinearLayout contentLayout) {
		// With no id there is nothing to ask for, so a "not found" toast is shown instead.
		if (!TextUtils.isEmpty(mData.getId())) {
			notePageRequest.requestNewsDataById(mData.getId());
			setOnPageContentRequestListener(contentLayout);
		} else {
		
			CommonTools.showToast(WereadAskActivity.this, "未找到该篇文章");
		}
	}
	

	private void setOnPageContentRequestListener(final LinearLayout contentLayout) {
		notePageRequest

		.setOnNewsPageContentRequestListener(new OnDataRequestListener<Paper>() {

			@Override
			public void onRequestDataSuccess(Paper pageData) {
					mWrData = pageData;
					// The response is cached in shared preferences as JSON, keyed by the article
					// id.
					SharedPreferenceManager.HandleSharedPre.putBeanJson2Sp(WereadAskActivity.this,
							"name_article_content", pageData.getId(), pageData);
					// Renders the HTML into the header's content layout, so the article scrolls
					// together with the comments.
					analysisHTML.loadHtml(WereadAskActivity.this, mWrData.getContent(),analysisHTML.HTML_STRING,contentLayout,null,0);
		
			}

			@Override
			public void onRequestDataFailed(int code, String msg) {
			}

			@Override
			public void onHasNoData() {
			}
			
		});
	}


	@Override
	public void initWidget() {
		// Must be created before initParams runs, or the click-analytics request there is skipped
		// by its null check.
		mDataRequest = new HomeDataRequest();
		// Answers the article request that clickShare makes when the share link is missing.
		mDataRequest.setOnPaperDataRequestListener(new OnBaseDataRequestListener<Paper>() {
			@Override
			public void onRequestDataSuccess(Paper data) {
				mData = data;
				if (isShareing) {
					isShareing = false;
					startActivityForResult(new Intent(WereadAskActivity.this, ShareActivity.class), CODE_JUMP_TO_SHARE);
					overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				}
			}

			@Override
			public void onRequestDataFailed(int code, String msg) {
				isShareing = false;
				CommonTools.showToast(WereadAskActivity.this, "请求分享数据失败");
			}
		});
		notePageRequest=new NewsArticleRequest();
		View headerView = getLayoutInflater().inflate(R.layout.activity_wrheaderview, null);
		TextView wrdanduwen=(TextView)headerView.findViewById(R.id.wr_danduwen);
		TextView wrtitle=(TextView)headerView.findViewById(R.id.wr_title);
		TextView wrdate=(TextView)headerView.findViewById(R.id.wr_date);
		TextView wrsorttv=(TextView)headerView.findViewById(R.id.wr_sortmodel_tv);

		RelativeLayout wrsortmodel =(RelativeLayout)headerView.findViewById(R.id.wr_sortmodel_rl);
		CoverLinearLayout wruupcontent=(CoverLinearLayout)headerView.findViewById(R.id.wr_uupcontent);

		CustomTypeFaceUtils.setPMingLiUTypeFace(wrdanduwen);
		CustomTypeFaceUtils.setPMingLiUTypeFace(wrtitle);
		CustomTypeFaceUtils.setPFRegularTypeFace(wrdate);
		CustomTypeFaceUtils.setPFRegularTypeFace(wrsorttv);
		// The header goes above the comments in the list, so the title, date, sort label and
		// article body scroll with them.
		mWrLv.getRefreshableView().addHeaderView(headerView);
		
		// The sort label is passed in so that a choice in the dialog can rename it.
		initHandler(wrsorttv);
		// Has to run before loadArticleContent and the title and date setters, because all of them
		// read mData.
		initParams();
		loadArticleContent(wruupcontent);//uup文章
		wrsortmodel.setOnClickListener(new View.OnClickListener() {//弹出dialog选择评论模式
			
			@Override
			public void onClick(View v) {
				sortDialog.show(WereadAskActivity.this,handler,nowflag);	

			}
		});
		wrtitle.setText(AppUtils.replaceBlank(mData.getTitle()));
		wrdate.setText(mData.getUpdate_time());
		
		
	
		loadWrComments(mData);
	}
		

	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
		// Removes these stored entries each time the screen is destroyed.
		DBMananger.deleteAllWRZCPNum(this);
		DBMananger.deleteAllWRCommentNum(this);
	}


	/**
	 * A Paper parcel under "KEY_INTENT_OBJ" wins. Otherwise a Paper is built from "post_id" plus
	 * its article URL. "parseXML", if present, goes through Integer.parseInt and throws on text
	 * that is not a number.
	 */
	protected void initParams() {
		Intent intent = getIntent();
		if(intent != null){
			mData = intent.getParcelableExtra("KEY_INTENT_OBJ");
			String id = intent.getStringExtra("post_id");
			if(mData == null){
				mData = new Paper();
				mData.setId(id);
				mData.setHtml5(NetworkAPI.getArticleUrlById(id));
				if(intent.getStringExtra("parseXML") != null){
				int parseXml = Integer.parseInt(intent.getStringExtra("parseXML"));
				mData.setParseXML(parseXml);
				}
			}
			if(mDataRequest != null){
				mDataRequest.requestAnalyMediaClick(mData.getId());
			}	
		}
		
		// Covers a missing intent, so the lines below never read a null mData.
		if(mData == null){
			mData = new Paper();
		}
		// Copies the article's id, model, share link, title and thumbnail into static fields on
		// Constants.
		Constants.PAGE_ID=mData.getId();
		Constants.PAGE_MODEL = mData.getModel();
		Constants.PAGE_SHARE = mData.getShare();
		Constants.PAGE_TITLE = mData.getTitle();
		Constants.PAGE_THUMBNAIL = mData.getThumbnail();
		
	}
	/**
	 * Sets up the adapter and listener before the first fetch. It then moves mPageIndex from 1 to
	 * 2, so the answer is treated as the first page.
	 */
	protected void loadWrComments(Paper item) {
		
		mCommentDataRequest = new CommentDataRequest();
		muupcommentadapter =new UupCommentAdapter(this, mCommentList);//评论的
		mWrLv.setAdapter(muupcommentadapter);
		setUupupCommentListener();
		loadFirstAllUupCommentData(nowflag);//加载评论数据	
		mPageIndex++;
	}

	private void loadFirstAllUupCommentData(String flag) {
		// Always restarts at page 1; callers raise the index to 2 after this returns.
		mPageIndex = 1;
		if (mCommentDataRequest != null) {
			mCommentDataRequest.fetchUupCommentData(mData.getId(),flag,mPageIndex);
		}
	}
	@Override
	public void pull2RefreshFromBottom() {
		if (mCommentDataRequest != null) {
			mCommentDataRequest.fetchUupCommentData(mData.getId(),nowflag,mPageIndex);
			mPageIndex++;
		}
	}

	private void setUupupCommentListener() {
		mCommentDataRequest
				.setOnCommentListDataRequestListener(new CommentDataRequest.OnCommentRequestListener() {

					@Override
					public void onRequestNewDataSuccess(
							ArrayList<CommentInfo> dataList) {
						// An empty batch stops the spinner, but the placeholder check below still
						// runs.
						if(dataList.size()<1){
							mWrLv.onRefreshComplete();						
						}
						// Page one replaces the list, including a placeholder left from an earlier
						// empty result.
						if (mPageIndex == 2) {// 第一页的结果，替换旧列表
							mCommentList.clear();
						}
						mCommentList.addAll(dataList);
						if(mCommentList.size()<1){//暂无评论
							CommentInfo beiyongitem=new CommentInfo();
							beiyongitem.setContent("还没有人来评论，来抢沙发吧");
							mCommentList.add(beiyongitem);
							// With only the placeholder showing, the index goes back to 1, so the
							// next pull asks for page 1 again.
							mPageIndex = 1;
						}
						muupcommentadapter.notifyDataSetChanged();
						mWrLv.onRefreshComplete();
					}

					@Override
					public void onRequestHotDataSuccess(
							ArrayList<CommentInfo> dataList) {
				

					}
					@Override
					public void onRequestDataFailed(int code, String msg) {
						// On failure, earlier pages stay visible and a failed later page is asked
						// for again on the next pull. The placeholder appears only if nothing is left.
						if (mPageIndex == 2) {
							mCommentList.clear();
						} else {
							// For example, if page 3 fails the index drops from 4 to 3.
							mPageIndex--;
						}
						if(mCommentList.size()<1){//暂无评论
							CommentInfo beiyongitem=new CommentInfo();
							beiyongitem.setContent("暂无评论");
							mCommentList.add(beiyongitem);
							mPageIndex = 1;
							// The adapter is notified only when a placeholder was added; a list
							// that only lost its last request stays as it is.
							muupcommentadapter.notifyDataSetChanged();
						}
						mWrLv.onRefreshComplete();
					}

					@Override
					public void onHasNoNewData() {
						mWrLv.onRefreshComplete();
					}

					@Override
					public void onHasNoHotData() {

						mWrLv.onRefreshComplete();
					}
			});
	}
	

	/**
	 * Handles the platform code that ShareActivity returns. Weibo alone passes false as the first
	 * flag, and a code that matches no case does nothing.
	 */
	private void clickShare(int platType) {
		GlobalHelper.logD("share2 clickShare platType: " + platType);
		
    	switch (platType) {
		case ShareActivity.TYPE_SHARE_WEIBO:
			ShareTools.onSharing(false, mData, this,new SinaWeibo(this), mShareListener);
			break;
		case ShareActivity.TYPE_SHARE_WECHAT:
		    ShareTools.onSharing(true, mData, this,new Wechat(this), mShareListener);
			break;
		case ShareActivity.TYPE_SHARE_WECHATMOMENT:
		    ShareTools.onSharing(true, mData, this,new WechatMoments(this), mShareListener);
			break;
		case ShareActivity.TYPE_SHARE_NOTE:
		    ShareTools.onSharing(true, mData, this,new Evernote(this), mShareListener);
			break;
		case ShareActivity.TYPE_SHARE_EMAIL:
		    ShareTools.onSharing(true, mData, this,new Email(this), mShareListener);
			break;
		case ShareActivity.TYPE_SHARE_COPY:
			handleClickCopy();//处理复制到剪贴板操作
			AnalyzeTools.analyzeShare(this, "copy");
			break;	
		}
	}
	
	
	
	

	/**
	 * Copies the article's share link to the clipboard and confirms with a toast.
	 */
	private void handleClickCopy() {
		if(mData != null) {
			CommonTools.copyStr2Clipboard(this, mData.getShare());
			CommonTools.showToast(this, R.string.copy_success);
		}
		
	}

	@OnClick(R.id.back_iv)
	public void clickBack() {
		finish();
	}
	

	/**
	 * Each dialog choice resets paging, stores the new sort key and fetches page 1 with it. It
	 * then sets the index to 2, so the reply replaces the old list, and renames the header label.
	 */
	@SuppressLint("HandlerLeak")
	public void initHandler(final TextView  titleView){//弹窗handler
		 handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					mPageIndex=1;
					nowflag = "hot";
					loadFirstAllUupCommentData(nowflag);
					titleView.setText("最热话题");
					mPageIndex++;
					break;
				case 2:
					mPageIndex=1;
					nowflag="new";
					loadFirstAllUupCommentData(nowflag);
					titleView.setText("最新话题");
					mPageIndex++;
					break;
				case 3:
					mPageIndex=1;
					nowflag="dispute";
					loadFirstAllUupCommentData(nowflag);
					titleView.setText("最有争议话题");
					mPageIndex++;
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}	
		};
	}
	// 讨论
	@OnClick(R.id.wr_comment)
	public void clickwrcomment() {
		Intent intent = new Intent(this, WrDoCommentActivity.class);
        startActivity(intent);
	}


	
	@OnClick(R.id.share_iv)
	public void clickShare(View view) {
		isShareing = true;
		if (!isPreparedShareElement()) {
			mDataRequest.requestPaperDataById(mData.getId());
		}else{
			Intent intent = new Intent(this, ShareActivity.class);//ShareActivity显示分享界面
			startActivityForResult(intent, CODE_JUMP_TO_SHARE);
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}
	/**
	 * Only the share link, plus share_lunar for model "4", decide the result; a missing title or
	 * thumbnail is only logged.
	 */
	private boolean isPreparedShareElement() {
		boolean flag = true;
		if (mData.getShare() == null || mData.getShare().isEmpty()) {
			flag = false;
			GlobalHelper.logD("baseNewsActivity_isPreparedShareElement_share:null");
		}
		if (mData.getTitle() == null || mData.getTitle().isEmpty()) {
			GlobalHelper.logD("baseNewsActivity_isPreparedShareElement_title:null");
		}
		if ("4".equals(mData.getModel())) {
			if (mData.getShare_lunar() == null || mData.getShare_lunar().isEmpty()) {
				flag = false;
				GlobalHelper.logD("baseNewsActivity_isPreparedShareElement_share_lunar:null");
			}
		} else {
			if (mData.getThumbnail() == null || mData.getThumbnail().isEmpty()) {
				GlobalHelper.logD("baseNewsActivity_isPreparedShareElement_thumbnail:null");
			}
		}
		return flag;
	}

	@OnClick(R.id.favorite_iv)
	public void clickFavority() {
		GlobalHelper.logD("read2 click clickFavority");
		if(!DBMananger.hasUser(this)) {
			GlobalHelper.logD("login2 favorite not login, so show dialog");
			showLoginActivityDialog(6);
			return;
		}
		if(!mFavoriteIb.isSelected()) {
			handleAddFavorite();
			AnalyzeTools.analyzeFavorite(this, mData.getId(), true);
		}
		else {
			handleDeleteFavorite();
			AnalyzeTools.analyzeFavorite(this, mData.getId(), false);
		}
	}

	
	
	/**
	 * Sends the server request, then at once updates the button, the local database and the
	 * preference cache without waiting for a reply.
	 */
	private void handleAddFavorite() {
		User user = DBMananger.getUserData(this);
		mDataRequest.requestAddRemoveFavorityData(user.getUid(), mData.getId(), mData.getModel(), true);
		mFavoriteIb.setSelected(true);
		DBMananger.addFavorite2Db(this, mData.getId());
		CacheManager.addFavorite2PrefCache(this, mData);
		CommonTools.showToast(this, "已收藏");
    }
	
	
	/**
	 * The reverse of handleAddFavorite: the same server call with false, then the local state is
	 * cleared in the same order.
	 */
	private void handleDeleteFavorite() {
		User user = DBMananger.getUserData(this);
		mDataRequest.requestAddRemoveFavorityData(user.getUid(), mData.getId(), mData.getModel(), false);
		mFavoriteIb.setSelected(false);
		DBMananger.deleteFavoriteFromDb(this, mData.getId());
		CacheManager.deleteFavorite2PrefCache(this, mData.getId());
		CommonTools.showToast(this, "取消收藏");
	}

	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		GlobalHelper.logD("share2 onActivityResult" + 
				" requestCode: " + requestCode +
				" data null: " + (data == null));
		Constants.PAGE_SHARE = mData.getShare();
		if (requestCode == CODE_JUMP_TO_SHARE && data != null) {
			int code = data.getIntExtra("KEY_ACTION_INTENT", 0);
			clickShare(code);
		}
		if(requestCode==Constants.CODE_JUMP_TO_WRDETAIL){
			muupcommentadapter.notifyDataSetChanged();
		}
	}

}
