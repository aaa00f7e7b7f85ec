/*
 * Shows an author's header card above a pull-up-to-load list of the author's papers. The author
 * comes from the launching Intent. loadData fills the header and requests page 1, and each pull
 * from the bottom requests the next page through the same HomeDataRequest, whose listener appends
 * results and closes the refresh indicator. Scrolling the inner ListView fades the title bar in
 * from its shadow background, and tapping a row opens a screen chosen by the paper's model.
 */
package com.ixnotix.weread.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.engine.tools.CommonTools;
import com.engine.view.GlideTransform;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.AuthorPageAdapter;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.model.AuthorName;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;
import com.ixnotix.weread.utils.ScrollUtils;

import java.util.ArrayList;
import java.util.List;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;
import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AuthorPageActivity extends BaseActivity implements View.OnClickListener {
	@Bind(R.id.refresh_lv)
	public PullToRefreshListView mRefreshLv;
	private List<Paper> mDataList = new ArrayList<Paper>();
	@Bind(R.id.titlebar_left_ib)
	public ImageButton leftback;
	private AuthorPageAdapter mAdapter;
	private ImageView avateriv;
	private TextView nickname;
	private TextView authorsummary;
	private AuthorName mData;
	private HomeDataRequest mDataRequest;
	private ListView insideListview;
	@Bind(R.id.mtitlebarrl)
	public RelativeLayout mtitlebar;
	/**
	 * Next page to request. It only advances on a successful response, so after a failure or an
	 * empty result the next pull asks for the same page again.
	 */
	private int nowpage = 1;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_authorpage);
	}

	@Override
	public void initView() {
		ButterKnife.bind(this);
		mDataRequest = new HomeDataRequest(this);
		// Only pulling up from the end triggers a refresh, which is used to load more rather than
		// to reload.
		mRefreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mAdapter = new AuthorPageAdapter(this, mDataList);
		mRefreshLv.setAdapter(mAdapter);
		// The inner ListView receives the header and the scroll listener; the wrapper only handles
		// refresh and item clicks.
		insideListview = mRefreshLv.getRefreshableView();
		AddLvHeader(mRefreshLv);
	}

	@Override
	public void initWidget() {

	}

	@Override
	public void setupListener() {
		mRefreshLv.setOnRefreshListener(new PullToRefreshTopBottomListener());
		setItemClickListener();
		setDataRequestListener(mDataRequest);
		setListViewScrollListener();
	}

	private void setListViewScrollListener() {
		insideListview.setOnScrollListener(new ScrollListenerSub());
	}

	class ScrollListenerSub implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			Log.e("rrrrr", "  " + getScrollY());
			handleArticlePageScroll(getScrollY());
		}
	}

	protected void handleArticlePageScroll(int distance) {
		if (distance == 0) {
			if (mtitlebar != null) {
				mtitlebar.setBackgroundResource(R.drawable.shape_titlebar_shadow);
			}
		} else {
			// 1800 px is the fade range. At distance 900, pixToBottom is 900 and alpha is 0.5;
			// from 1800 onward the bar is fully opaque.
			int pixToBottom = 1200 + 600 - distance;
			setTitleBarBg(pixToBottom);
		}
	}

	private void setTitleBarBg(int pixToBottom) {
		if (mtitlebar != null) {
			// Clamping at 0 keeps alpha at most 1 once the scroll passes 1800; for example,
			// distance 2000 gives -200, which is clamped to 0, so alpha is 1.
			float alpha = 1 - (Math.max(0, pixToBottom) / 1800.0f);
			mtitlebar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, getResources().getColor(R.color.news_titlebar_bg)));
		}
	}

	/**
	 * Estimates the scroll offset by assuming every row is as tall as the first visible child.
	 * With position 3, height 200 and top -50, this gives 50 + 600 = 650. It returns 0 while the
	 * list has no children.
	 */
	public int getScrollY() {
		View firstChild = insideListview.getChildAt(0);
		if (firstChild == null) {
			return 0;
		}
		int firstVisiblePosition = insideListview.getFirstVisiblePosition();
		int top = firstChild.getTop();
		return -top + firstChild.getHeight() * firstVisiblePosition;
	}

	private void AddLvHeader(PullToRefreshListView ptrLv) {
		View headerView = View.inflate(this, R.layout.authorpageheader, null);
		final ListView lv = ptrLv.getRefreshableView();
		avateriv = (ImageView) headerView.findViewById(R.id.avater_iv);
		nickname = (TextView) headerView.findViewById(R.id.nickname_tv);
		authorsummary = (TextView) headerView.findViewById(R.id.author_summary);
		CustomTypeFaceUtils.setPFLightTypeFace(nickname);
		CustomTypeFaceUtils.setPFLightTypeFace(authorsummary);
		lv.addHeaderView(headerView);
	}

	private void setItemClickListener() {
		mRefreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first two positions are treated as header rows, so position 2 maps to
				// mDataList index 0.
				if ((position - 2) < 0) return;
				Paper data = mDataList.get(position - 2);
				jump2ArticlePage(data);
			}
		});
	}

	private void jump2ArticlePage(Paper data) {
		Intent intent;
		// Model "3" opens VoiceActivity, "6" opens WereadAskActivity, and any other value, null
		// included, opens NewsActivity.
		if ("3".equals(data.getModel())) {
			intent = new Intent(this, VoiceActivity.class);
		} else if ("6".equals(data.getModel())) {
			intent = new Intent(this, WereadAskActivity.class);
		} else
			intent = new Intent(this, NewsActivity.class);
		intent.putExtra("KEY_INTENT_OBJ", data);
		startActivity(intent);
	}

	private void setDataRequestListener(HomeDataRequest request) {
		request.setOnHomeDataRequestListener(new OnDataRequestListener<List<Paper>>() {
			@Override
			public void onRequestDataSuccess(List<Paper> data) {
				// The first page replaces the list and later pages append; nowpage is read before
				// it is incremented.
				if (nowpage == 1) {
					mDataList.clear();
				}
				mDataList.addAll(data);
				nowpage++;
				mAdapter.notifyDataSetChanged();
				// Each of the three outcomes closes the refresh indicator, so the pull never stays
				// stuck open.
				smoothBackRefreshLv();
			}

			@Override
			public void onRequestDataFailed(int errorCode, String errorInfo) {
				smoothBackRefreshLv();
			}

			@Override
			public void onHasNoData() {
				smoothBackRefreshLv();
			}
		});
	}

	private void smoothBackRefreshLv() {
		if (mRefreshLv != null) {
			mRefreshLv.onRefreshComplete();
			mRefreshLv.smotthScrollBackBottom();
			GlobalHelper.logD("fresh2 smoothBackRefreshLv");
		}
	}

	@Override
	protected void pull2RefreshFromBottom() {
		super.pull2RefreshFromBottom();
		// Reads mData, so loadData must already have run initParams.
		mDataRequest.requestAuthorListData(mData.getUid(),nowpage);
	}

	@Override
	public void loadData() {
		// initParams must come first because both setWidgetData and the request read mData. The
		// header views must already exist from initView.
		initParams();
		setWidgetData();
		mDataRequest.requestAuthorListData(mData.getUid(),nowpage);
	}

	@Override
	protected void onDestroy() {
		// Clears the bound fields before the base class tears down.
		ButterKnife.unbind(this);
		super.onDestroy();
	}

	@OnClick(R.id.titlebar_left_ib)
	public void clickTitleLeftIb() {
		finish();
	}

	protected void initParams() {
		Intent intent = getIntent();
		if (intent != null) {
			mData = (AuthorName) intent.getSerializableExtra("KEY_INTENT_OBJ");
		}
	}

	private void setWidgetData() {
		if (mData != null) {
			// An avatar of "0" is treated like a missing one, and the image view keeps whatever
			// the layout set.
			if (mData.getAvatar() != null && !"0".equals(mData.getAvatar())) {
				loadAvater(avateriv, mData.getAvatar());
			}
			if (mData.getExcerpt() != null) {
				authorsummary.setText(mData.getExcerpt());
			}
			if (mData.getNickname() != null) {
				nickname.setText(mData.getNickname());
			}
		}
	}

	private void loadAvater(ImageView avaterIv, String avater) {
		if (AuthorPageActivity.this != null && !AuthorPageActivity.this.isFinishing()) {
			if (CommonTools.isImageUrlValid(avater)) {
				// A border width of 0 means GlideTransform draws a plain circle; the colour
				// resource is used only in its cache id. An invalid URL falls back to the bundled
				// default avatar with the same circle crop.
				Glide.with(AuthorPageActivity.this).load(avater)
						.transform(new GlideTransform(AuthorPageActivity.this, 0.0F, R.color.avatar_border))
						.crossFade()
						.into(avaterIv);
			} else {
				Glide.with(AuthorPageActivity.this).load(R.drawable.avater_default)
						.transform(new GlideTransform(AuthorPageActivity.this))
						.crossFade()
						.into(avaterIv);
			}
		}
	}
}
