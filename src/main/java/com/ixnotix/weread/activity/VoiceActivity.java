/*
 * Shows an article with an audio player and a download button, choosing how the page loads from
 * network availability and the paper's parse flag. With a network, flag 1 loads parsed article
 * content and any other flag loads the HTML5 page. Without a network, the parsed path is used.
 * Both paths build the player in initVoiceMode, where play and download each check for a saved
 * file, then the network, then whether heavy non-wifi traffic is allowed. The play state arrives
 * in the intent under KEY_PLAY_STATE and goes back in the result under the same key. While the
 * activity is started, a receiver forwards matching media-control broadcasts to the controller.
 */
package com.ixnotix.weread.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.engine.manager.DBMananger;
import com.engine.manager.FileDownloadDbManager;
import com.engine.manager.FileDownloadHelper;
import com.engine.manager.SettingManager;
import com.engine.tools.AnalyzeTools;
import com.engine.tools.CommonTools;
import com.engine.tools.DisplayUtil;
import com.engine.tools.NetworkTools;
import com.engine.video.MediaServiceController;
import com.engine.video.PlayState;
import com.engine.video.VoiceViewHolder;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixnotix.weread.R;
import com.ixnotix.weread.dialog.NormalDialog;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.LoginRegisterInterface;
import com.ixnotix.weread.model.Paper;

import java.io.File;

public class VoiceActivity extends BaseNewsActivity implements LoginRegisterInterface {
	private ImageButton mDownloadIb;
	private MediaServiceController mVoiceControl;
	private VoiceViewHolder mVoiceHolder;	
	private MediaControlBroadcast mMediaControlBroadcast;

	private boolean mIsFromHome;

	private PlayState mPlayState;
	
	/**
	 * Intent extra key used in both directions: initParams reads the incoming play state and
	 * setResultData returns the controller's current state.
	 */
	public static final String KEY_PLAY_STATE = "KEY_PLAY_STATE";

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_voice);
	}

	@Override
	public void loadData() {
		// initParams must run first so mPlayState is set before initVoiceMode passes it to
		// showPlayState.
		initParams();
		loadCommonData();

		if (NetworkTools.isNetworkAvailable(this)) {
			if (mData.getParseXML() == 1) {
				GlobalHelper.logD("Activity_load_way_voice_parseXML:"
						+ mData.getParseXML());
				loadPageFromParseXML();
			} else if (mData.getParseXML() == 0) {
				GlobalHelper.logD("Activity_load_way_voice_html_sec:"
						+ mData.getParseXML());
				loadPageAsHTML5();
			} else {
				GlobalHelper.logE("VoiceActivity_loadData:...getParseXML 参数错误!");
				loadPageAsHTML5();
			}
		} else {// 网络不可用，默认加载为RichText解析
			// Offline, the parse flag is ignored and the parsed path is always taken.
			goneLoadingView();
			loadPageFromParseXML();
		}
	}

	private void loadPageAsHTML5() {
		GlobalHelper.logD("loadPageAsHTML5_loadPageAsHTML5_loadPageAsHTML5");
		initVoiceMode();		
		// HTML5 mode shows the web view and hides the native news body; the parsed mode sets these
		// flags the opposite way.
		webViewShouldHideContent = false;
		isLoadSelfComments = false;
		
		mWebView.setVisibility(View.VISIBLE);
		isHideNewsBody(true);
		loadWebviewUrl(mData.getHtml5());	
	}

	private void loadPageFromParseXML() {
		GlobalHelper.logD("loadPageFromParseXML_loadPageFromParseXML");
		webViewShouldHideContent = true;
		isLoadSelfComments = true;
		
		isHideNewsBody(false);

		// 在执行loadArticleContent之前设置回调
		setOnReturnBaseNewsDataListener(new ReturnBaseNewsDataListener() {

			@Override
			public void handleData(Paper paper) {
				mData = paper;
				initVoiceMode();
			}

			@Override
			public void handleFailed() {
				fillCachePaperData();
				initVoiceMode();
				fillNewsPage(mData, null);
				GlobalHelper.logD("loadPageAsHTML5_loadPageAsHTML5_loadPageAsHTML5");
			}
		});
		loadArticleContent();
	}

	@Override
	protected void initParams() {
		super.initParams();

		Intent data = getIntent();
		if (data != null) {
			mPlayState = (PlayState) data.getSerializableExtra(KEY_PLAY_STATE);
			mIsFromHome = data.getBooleanExtra(
					"KEY_INTENT_IS_FROM_HOME", false);
			
			// A missing extra counts as INIT, which leaves the download button in its resting
			// position.
			if (mPlayState == null) {
				mPlayState = PlayState.INIT;
			}
		}
	}

	private void initVoiceMode() {
		// Without article data no player is built, so mVoiceHolder, mDownloadIb and mVoiceControl
		// keep their previous values.
		if (mData == null) {
			return;
		}

		View voiceView = findViewById(R.id.voice_rl);
		mVoiceHolder = new VoiceViewHolder(voiceView);
		mDownloadIb = (ImageButton) voiceView.findViewById(R.id.download_btn);

		loadImage(mVoiceHolder.imgIv, mData.getThumbnail());

		// 添加播放控制
		mVoiceControl = new MediaServiceController(this, mVoiceHolder,
				mData.getFm());
		mVoiceControl.setArticleId(mData.getId());
		mVoiceControl.setTitle(mData.getTitle());
		mVoiceControl.setFrom(902);
		setupVoiceControlListener(mVoiceControl);
		setupVoiceListener(voiceView);

		// Any state other than INIT lifts the download button, the same lift handlePlayVoice
		// applies when playback starts.
		mVoiceControl.showPlayState(mPlayState);
		if (mPlayState != PlayState.INIT) {
			translateDownloadBtn(true);
		}
	}
	
	private void setupVoiceListener(View voiceView) {
		mDownloadIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickDownload();
			}
		});
	}
	
	/**
	 * A saved file only gets a database record if the paper has none, then reports that it is
	 * downloaded. Otherwise, a download is queued only when the helper has no controller for this
	 * path and URL, and an existing controller is reported as in progress.
	 */
	private void clickDownload() {
		String filePath = CommonTools.getMediaSavePathByUrl(mData.getFm());
		
		File file = new File(filePath);
		boolean isFileExist = file != null && file.exists();
		if(isFileExist) {
			boolean isPaperExist = FileDownloadDbManager.isPaperExist(this, mData.getId());
			
			GlobalHelper.logD("paper5 isPaperExist: " + isPaperExist);
			if (!isPaperExist) {
				FileDownloadDbManager.addSimpleRecord2Db(this, mData);
			}
			
			CommonTools.showToast(this, "已下载");
		} else {// 未下载情况下
			if (!NetworkTools.isNetworkAvailable(this)) {
				CommonTools.showToast(this, R.string.notice_no_network);
			} else {// 有网络
				if (!NetworkTools.isAllowUseNetworkWhenBigConsume(this)) {
					// This branch only shows the dialog; unlike the play path, no listener is
					// attached to act on confirmation.
					showSimpleNormalDialog(R.string.notice_download_with_mobile_network);
				} else {// 在禁止使用非wifi下播放，但满足条件不提示对话框的情况
					FileDownloadHelper helper = FileDownloadHelper.getInstance(this);
					FileDownloader.DownloadController controller = helper.get(filePath, mData.getFm());
					
					GlobalHelper.logD("file3 clickDownload controller null: " + (controller == null));
					if (controller == null) {
						helper.add(mData, new Listener<Void>() {

							@Override
							public void onSuccess(Void response) {
							}
						});
						CommonTools.showToast(this, "已添加下载");
						AnalyzeTools.analyzeClickDownload(this);
					} else {
						CommonTools.showToast(this, "下载中");
					}
				}
			}
		}
	}
	
	private void setupVoiceControlListener(MediaServiceController control) {
		control.setOnMediaControlListener(new MediaServiceController.OnVioceControlListener() {

			@Override
			public void onPrepared() {
				GlobalHelper.logD("media2 video2 onPrepared");
			}

			@Override
			public void onCompletion() {
				GlobalHelper.logD("media2 video2 onCompletion");	
				translateDownloadBtn(false);
			}

			@Override
			public void onClickResume() {
				GlobalHelper.logD("media2 video2 onClickResume");
			}

			@Override
			public void onClickPause() {
				GlobalHelper.logD("media2 video2 onClickPause");
			}

			@Override
			public void onError(int errorId, String errorMsg) {
				CommonTools.showToast(VoiceActivity.this, errorMsg);
			}

			@Override
			public boolean onClickPlay() {
				// The result is false when offline with no saved file, or when the mobile-network
				// dialog is shown instead of playing; otherwise it is true.
				boolean startPlay = true;
				GlobalHelper.logD("media2 video2 onClickPlay");
				String filePath = CommonTools.getMediaSavePathByUrl(mData.getFm());

				File file = new File(filePath);
				boolean isFileExist = file != null && file.exists();
				if(isFileExist) {
					handlePlayVoice();
				} else if (!NetworkTools.isNetworkAvailable(VoiceActivity.this)) {
					CommonTools.showToast(VoiceActivity.this,
							R.string.notice_no_network);
					startPlay = false;
				} else {// 有网络
					if (NetworkTools.isAllowUseNetworkWhenBigConsume(VoiceActivity.this)) {// 在禁止使用非wifi下播放，但满足条件不提示对话框的情况
						handlePlayVoice();
					} else {
						// The play click is dropped here; if the user confirms with the right
						// button, setNormalDialogListener replays it through mockClickStartPlay.
						showNormalDialog(R.string.notice_play_media_with_mobile_network);
						setNormalDialogListener(mNormalDialog);
						startPlay = false;
					}
				}
				
				return startPlay;
			}
		});

	}
	
	/**
	 * Lifts the button, records analytics, and stores this paper as the one playing. The position
	 * toast appears once, because the setting flag is written right after it is first shown.
	 */
	private void handlePlayVoice() {
		if (mVoiceControl == null) {
			return;
		}
		
		translateDownloadBtn(true);
		AnalyzeTools.analyzePlayVoice(VoiceActivity.this, "voice_h5");
		DBMananger.updateVoicePlayingPaper(VoiceActivity.this, mData);	
		
		boolean isAlreadyShowNotice = SettingManager.isAlreadyShowVoiceControllerPosNotice(VoiceActivity.this);
		if(!isAlreadyShowNotice) {
			CommonTools.showToast(VoiceActivity.this, R.string.notice_show_voice_pos, Toast.LENGTH_LONG);
			SettingManager.setShowVoiceControllerPosNotice(VoiceActivity.this);
		}
	}
	
	private void setNormalDialogListener(final NormalDialog dialog) {
		dialog.setListener(new NormalDialog.OnNormalDialogListener() {
			
			@Override
			public void onRightClick() {
				handlePlayVoice();
				
				if (mVoiceControl != null) {
					mVoiceControl.mockClickStartPlay();
				}
			}
			
			@Override
			public void onLeftClick() {
			}

			@Override
			public void onDismiss() {
				
			}
		});
	}
	
	/**
	 * 上移或复位下载按钮
	 */
	private void translateDownloadBtn(boolean isUp) {
		ObjectAnimator animator;
		if (isUp) {
			animator = ObjectAnimator.ofFloat(mDownloadIb, "translationY",
					-DisplayUtil.dpToPx(80.0f));
		} else {
			animator = ObjectAnimator.ofFloat(mDownloadIb, "translationY", 0);
		}
		animator.setDuration(150);
		animator.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// A back key on ACTION_DOWN goes to handleClickBack and is consumed; every other key goes
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			handleClickBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void handleSpecifialWork() {
		super.handleSpecifialWork();
	}
	
	@Override
	protected void setResultData() {
		// Returns the comment and like counts with result code 200; the play state is added only
		// once a controller has been built.
		Intent data = new Intent();

		data.putExtra("KEY_INTENT_COMMENT_COUNT", mData.getComment());
		data.putExtra("KEY_INTENT_LIKE_COUNT", mData.getGood());
		if (mVoiceControl != null) {
			data.putExtra(KEY_PLAY_STATE, mVoiceControl.getPlayState());
		}
		setResult(200, data);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Web view media and the web view are paused only when the model is not "3".
		if (!"3".equals(mData.getModel())) {
			pauseWebviewMedia();
			if (mWebView != null) {
				mWebView.onPause();
			}
		}
	}
	
	@Override
	protected void onStart() {
		// Registering in onStart and unregistering in onStop limits broadcasts to the started
		// period; the same receiver instance is reused on later starts.
		registerMediaControlBroadcast();		
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		unregisterMediaControlBroadcast();
		super.onStop();
	}
	
	private void registerMediaControlBroadcast() {
		if (mMediaControlBroadcast == null) {
			mMediaControlBroadcast = new MediaControlBroadcast();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("BRODCAST_ACTION_MEDIA_CONTROL");
		registerReceiver(mMediaControlBroadcast, filter);
	}
	
	private void unregisterMediaControlBroadcast() {
		// Skips unregistering when no receiver was ever created.
		if (mMediaControlBroadcast != null) {
			unregisterReceiver(mMediaControlBroadcast);
		}
	}
	
	/**
	 * Passes media-control broadcasts to this page's player, but only those meant for its own
	 * audio.
	 */
	class MediaControlBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			GlobalHelper.logD("voice2 voice activity");
			if (intent == null) {
				return;
			}
			
			String voiceUrl = intent.getStringExtra("KEY_URL");
			
			GlobalHelper.logD("voice2 MediaControlBroadcast onReceive isEqual: " + TextUtils.equals(voiceUrl, mData.getFm()));
			// Broadcasts whose KEY_URL differs from this article's audio URL are ignored, as are
			// any that arrive before a controller exists.
			if (TextUtils.equals(voiceUrl, mData.getFm()) && mVoiceControl != null) {
				mVoiceControl.handleMediaBroadcastData(intent);
			}
		}
		
	}
}
