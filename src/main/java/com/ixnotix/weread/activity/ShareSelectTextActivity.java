/*
 * Shows a preview card of a selected passage, made of the book title, the author, the text passed
 * in the intent and a logo image, and turns that card into a shared picture. Setup binds the
 * views, loads the logo, reads the saved Paper and the text, then waits for the text's first
 * layout before padding the card with a transparent block. Tapping the right title-bar button
 * screenshots the card container, merges it with the logo, saves the result to a file and opens
 * ShareActivity. The platform chosen there comes back through onActivityResult and selects which
 * share platform receives the saved file.
 */
package com.ixnotix.weread.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.engine.view.CustomScrollView;
import com.ixnotix.weread.R;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.manager.CacheManager;
import com.ixnotix.weread.manager.GlideManager;
import com.ixnotix.weread.manager.ParamFixManager;
import com.ixnotix.weread.manager.SharedPreferenceManager;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HttpUtil;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.ClickUtils;
import com.ixnotix.weread.utils.Constants;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;
import com.ixnotix.weread.utils.ShareTools;
import com.ixnotix.weread.utils.shot.ScreenshotUtil;

import java.io.File;
import java.util.ArrayList;

public class ShareSelectTextActivity extends BaseActivity {
	@Bind(R.id.titlebar_title_tv)
	public TextView mTitlebarTitleTv;
	@Bind(R.id.titlebar_right_tv)
	public TextView mTitlebarRightTv;
	@Bind(R.id.titlebar_line_tv)
	public TextView mTitlebarLineTv;
	@Bind(R.id.whole_share_layout)
	public RelativeLayout wholeShareLayout;
	@Bind(R.id.titlebar_rl)
	public RelativeLayout mTitlebarRl;

	@Bind(R.id.linear_container)
	public LinearLayout linearContainer;
	@Bind(R.id.view_top)
	public View topNullView;
	@Bind(R.id.view_bot)
	public View botNullView;
	@Bind(R.id.share_scroll)
	public CustomScrollView shareScrol;

	@Bind(R.id.note_share_top)
	public LinearLayout topLinear;
	@Bind(R.id.name_book)
	public TextView bookNameTv;
	@Bind(R.id.name_author)
	public TextView authorNameTv;
	@Bind(R.id.content)
	public TextView contentTv;

	@Bind(R.id.word_exception)
	public TextView wordExce;
	@Bind(R.id.word_from)
	public TextView wordFrom;
	@Bind(R.id.word_by)
	public TextView wordBy;
	@Bind(R.id.img_logo_dimention)
	public ImageView imgLogoDimention;

	/* 数据相关 */
	private Paper notesPaperBean;
	/**
	 * Passage to share, read from the KEY_SHARE_NOTES extra; if the extra is missing it stays null
	 * and the content view shows empty text.
	 */
	private String shareNoteText;

	/* 其他 */
	private LinearLayout.LayoutParams lParam;
	int contentTvHeight = 0;

	/* 判断是否加载好了logo */
	public static boolean hasLoadLogo = false;

	private ArrayList<ImageView> glideImageView = new ArrayList<ImageView>();

	private ViewTreeObserver contentTvViewTreeObserver;

	/**
	 * File name for the share image. clickTitlebarRightTv saves under Constants.PATH_SELECT_SHARE
	 * with this name, and onActivityResult rebuilds the same path by plain concatenation. Both
	 * sides must therefore keep using this same pair.
	 */
	public static final String shareSelectImg = "/select_share";
	/**
	 * Request code matched in onActivityResult to recognise the return from ShareActivity.
	 */
	private static final int CODE_JUMP_TO_SHARE = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setContentView() {
		setContentView(R.layout.activity_share_note);
	}

	/**
	 * Binding has to come first, because setLogoDimentionImg below and initWidget both use the
	 * bound fields.
	 */
	public void initView() {
		ButterKnife.bind(this);
		setLogoDimentionImg();
	}

	/**
	 * Reads the current Paper saved in shared preferences under Constants.PAGE_ID; if none is
	 * found, prepareViewWidget skips setting the title and author. prepareViewWidget is called
	 * last because it needs both notesPaperBean and shareNoteText.
	 */
	public void initWidget() {
		notesPaperBean = SharedPreferenceManager.HandleSharedPre.getBeanFromSp(ShareSelectTextActivity.this,
				"name_article_content", Constants.PAGE_ID, "", Paper.class);
		mTitlebarTitleTv.setText("预 览");
		mTitlebarRightTv.setText("分享");
		mTitlebarRightTv.setVisibility(View.VISIBLE);
		mTitlebarRightTv.setTextColor(Color.WHITE);

		mTitlebarLineTv.setVisibility(View.GONE);// 隐藏titlebar的底线

		CustomTypeFaceUtils.setPMingLiUTypeFace(mTitlebarTitleTv);
		CustomTypeFaceUtils.setPMingLiUTypeFace(mTitlebarRightTv);
		CustomTypeFaceUtils.setPFRegularTypeFace(contentTv);

		CustomTypeFaceUtils.setPFRegularTypeFace(authorNameTv);
		CustomTypeFaceUtils.setPFRegularTypeFace(bookNameTv);
		CustomTypeFaceUtils.setYuMinchoTypeFace(wordExce);
		CustomTypeFaceUtils.setYuMinchoTypeFace(wordFrom);
		CustomTypeFaceUtils.setYuMinchoTypeFace(wordBy);

		shareNoteText = getIntent().getStringExtra("KEY_SHARE_NOTES");
		prepareViewWidget();
	}

	public void setupListener() {

	}

	public void loadData() {

	}

	// 设置logo标识：优先读取本地文件，否则从缓存的url加载
	private void setLogoDimentionImg() {
		// A local logo file that decodes wins and returns early. A file that exists but fails to
		// decode falls through to the cached URL.
		File f = new File(Constants.APPPATH + "logoImage");
		if (f.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(Constants.APPPATH + "logoImage");
			if (bitmap != null) {
				imgLogoDimention.setImageBitmap(bitmap);
				hasLoadLogo = true;
				return;
			}
		}
		String appLogoDimetionImgUrl = CacheManager.getAppLogoDimetionImg(ShareSelectTextActivity.this);
		if (!TextUtils.isEmpty(appLogoDimetionImgUrl)) {
			GlideManager.glideImage(imgLogoDimention, appLogoDimetionImgUrl);
			glideImageView.add(imgLogoDimention);
			// hasLoadLogo is static, so it carries the last outcome across instances.
			// clickTitlebarRightTv reads it to decide whether to capture imgLogoDimention at all.
			// With neither a file nor a URL it stays false and the logo is left out of the share
			// image.
			hasLoadLogo = true;
		} else {
			hasLoadLogo = false;
			GlobalHelper.logE(this, "cannot find logo url");
		}
	}

	/*******************
	 * 设置分享卡片组件
	 **********************/
	@SuppressLint("NewApi")
	private void prepareViewWidget() {
		if (notesPaperBean != null) {
			// Line breaks are removed from the title before it is wrapped in book-title marks, for
			// example "Part\r\nOne" becomes 《PartOne》.
			String pageName = notesPaperBean.getTitle().replace("\r\n", "");

			bookNameTv.setText("《" + pageName + "》");
			authorNameTv.setText(notesPaperBean.getAuthor());
		}
		contentTv.setText(shareNoteText);

		contentTvViewTreeObserver = contentTv.getViewTreeObserver();
		// 布局完成后取contentTv的高度来调整预览
		contentTvViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself at once so the padding block is added just once.
				// Removal goes through contentTv's current observer, because the saved one may no
				// longer be alive. removeOnGlobalLayoutListener exists only from API 16, which is
				// what the NewApi suppression covers.
				contentTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				GlobalHelper.logD("ShareSelectTextActivity_onGlobalLayout:" + contentTv.getHeight());
				fitThePreview(topLinear, contentTv.getHeight());

			}
		});
	}

	/**
	 * 对预览框的布局实行微调
	 */
	private void fitThePreview(LinearLayout lView, int contentTvHeight) {

		// 测量布局
		caculateViewRect(lView);
		// caculateViewRect lays both views out at (0,0) with their unconstrained size. Afterwards
		// shareScrol.getBottom() minus getTop() equals just its measured height. The returned
		// arrays are not used.
		caculateViewRect(shareScrol);

		// 边界测量
		int screenHeight = AppUtils.getWindowHeight(this);
		// gap is the screen height minus the scroll view's measured height minus the text height.
		// For example, a 1920 screen, a 1300 scroll view and 400 of text give 220. After the
		// ParamFixManager offset is added, a positive result becomes a transparent block of that
		// height, while zero or less adds nothing.
		int gap = screenHeight - shareScrol.getBottom() + shareScrol.getTop() - contentTvHeight;

		// 微调布局
		GlobalHelper.logD("ShareSelectTextActivity_fitThePreview:'''" + "screenHeight:" + screenHeight + "'''gap:" + gap
				+ "'''shareScrol.getBottom():" + shareScrol.getBottom() + "'''shareScrol.getTop():" + shareScrol.getTop()
				+ "'''contentTView.getBottom():" + contentTv.getBottom() + "'''contentTView.getTop():"
				+ contentTv.getTop() + "'''contentTv.getHeight():" + contentTvHeight);
		gap += ParamFixManager.getShareSelectTextBlockHeight();

		if (gap > 0)
			addBlock2LinearView(lView, gap);
	}

	/**
	 * 微调预览布局:增加底部高度
	 */
	private ImageView addBlock2LinearView(LinearLayout lView, int blockHeight) {
		// The block is a transparent, full-width view appended at the end of lView, so it only
		// extends the card's bottom. Its margins are 10 pixels on each side, and lParam is
		// replaced on every call. fitThePreview does not use the returned view.
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lParam.height = blockHeight;
		lParam.setMargins(10, 0, 10, 0);
		imageView.setLayoutParams(lParam);

		lView.addView(imageView);
		return imageView;
	}

	/********************** 分享 Section *****************************/
	@OnClick(R.id.titlebar_right_tv)
	public void clickTitlebarRightTv() {
		// Everything below runs only when ClickUtils.lockClickTimes(2000) returns true.
		if (ClickUtils.lockClickTimes(2000)){
			// 截图并与logo合成
			Bitmap bitmapShot = ScreenshotUtil.getBitmapByLinearView(linearContainer);
			Bitmap bitmapDimentionLogo = null;
			if (hasLoadLogo)
				bitmapDimentionLogo = ScreenshotUtil.getBitmapByView(imgLogoDimention);
			// When no logo has been loaded, toConformBitmap receives null as its second bitmap.
			Bitmap bitmapScale = ScreenshotUtil.toConformBitmap(bitmapShot, bitmapDimentionLogo);
			// onActivityResult later shares the file at this same path, so ShareActivity is opened
			// only when the save succeeded.
			boolean isSave = HttpUtil.saveBitmap2Img(ShareSelectTextActivity.this, bitmapScale,
					Constants.PATH_SELECT_SHARE, shareSelectImg);
			if (isSave) {
				GlobalHelper.globalToast(ShareSelectTextActivity.this, "正在创建分享~");
				// 跳转分享
				Intent intent = new Intent(this, ShareActivity.class);
				// The chosen platform is read back from the KEY_ACTION_INTENT extra in
				// onActivityResult under CODE_JUMP_TO_SHARE.
				startActivityForResult(intent, CODE_JUMP_TO_SHARE);
				this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			} else {
				GlobalHelper.globalToast(ShareSelectTextActivity.this, "分享出错!");
				GlobalHelper.logE("ShareSelectTextActivity clickTitlebarRightTv 图片 shot或保存 失败");
			}

			// The background reset and recycleShotBitmap run after both success and failure.
			linearContainer.setBackgroundResource(R.drawable.view_bg_solid);
			ScreenshotUtil.recycleShotBitmap();

		}
	}
	
	/**
	 * 点击分享图片事件
	 */
	private void clickShareNoteImage(int platType, String path) {
		GlobalHelper.logD("share2 clickShare platType: " + platType);
		// Maps the platform code to a share platform and hands the saved image path to
		// ShareTools.onSharingNotes. Only the Weibo case passes false as the first argument. An
		// unknown code shares nothing.
		switch (platType) {
		case ShareActivity.TYPE_SHARE_WEIBO:
			ShareTools.onSharingNotes(false, path, ShareSelectTextActivity.this, new SinaWeibo(this),
					mShareListener);
			break;
		case ShareActivity.TYPE_SHARE_WECHAT:
			ShareTools.onSharingNotes(true, path, ShareSelectTextActivity.this, new Wechat(this),
					mShareListener);

			break;
		case ShareActivity.TYPE_SHARE_WECHATMOMENT:
			ShareTools.onSharingNotes(true, path, ShareSelectTextActivity.this, new WechatMoments(this),
					mShareListener);
			break;
		case ShareActivity.TYPE_SHARE_NOTE:
			ShareTools.onSharingNotes(true, path, ShareSelectTextActivity.this, new Evernote(this),
					mShareListener);
			break;
		case ShareActivity.TYPE_SHARE_EMAIL:
			ShareTools.onSharingNotes(true, path, ShareSelectTextActivity.this, new Email(this), mShareListener);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any return that carries data is acted on. A missing
		// KEY_ACTION_INTENT gives 0, which shares nothing unless one of ShareActivity's type
		// constants equals 0.
		if (requestCode == CODE_JUMP_TO_SHARE) {
			if (data != null) {
				int action = data.getIntExtra("KEY_ACTION_INTENT", 0);
				clickShareNoteImage(action, Constants.PATH_SELECT_SHARE + shareSelectImg);
			}
		}
	}

	@OnClick(R.id.titlebar_left_ib)
	public void clickTitlebarLeftIb() {
		finish();
	}

	/********************** 杂项Section *****************************/
	public static int[] caculateViewRect(View view) {
		// 以UNSPECIFIED方式测量view，得到其自适应的宽高
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Laying the view out at (0,0) moves it to the origin until the next real layout pass.
		// fitThePreview relies on this when it reads getTop and getBottom.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());// getMeasuredWidth---返回元素的建议宽度
		// getMeasuredHeight--返回元素的建议高度
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}

	/** 分享监听_Section **/
	private ShareTools.OnShareListener mShareListener = new ShareTools.OnShareListener() {

		// The share result is only logged; the activity does not react to success or failure.
		@Override
		public void onShareResult(String result) {
			GlobalHelper.logD("ShareSelectTextActivity_onShareResult:" + result);

		}
	};

	@Override
	protected void onDestroy() {
		// Views are released before super.onDestroy, matching the bind in initView.
		ButterKnife.unbind(this);
		super.onDestroy();
	}
}
