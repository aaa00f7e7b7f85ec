/*
 * Shows one home-page item (a Paper) as a card. onCreate reads the Paper and its index from the
 * arguments, and onCreateView binds the views, installs the tap-to-open gesture, fills the shared
 * header fields, then picks a body layout by the paper's model code. Voice items get a
 * VoiceServiceController that the host activity drives through handleVoiceBroadcastData, and the
 * download button slides up while playback is active. Video items open VideoActivity and keep the
 * returned position in mVideoProgress. Like and comment counts live in mData, go to the local
 * database and the host-supplied HomeDataRequest, and are refreshed from pages started with
 * request code 200.
 */
package com.ixnotix.weread.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.engine.manager.DBMananger;
import com.engine.manager.FileDownloadDbManager;
import com.engine.manager.FileDownloadHelper;
import com.engine.manager.SettingManager;
import com.engine.manager.TypefaceManager;
import com.engine.service.MediaPlayService;
import com.engine.tools.AnalyzeTools;
import com.engine.tools.CommonTools;
import com.engine.tools.DisplayUtil;
import com.engine.tools.NetworkTools;
import com.engine.video.PlayState;
import com.engine.video.VoiceServiceController;
import com.engine.video.VoiceViewHolder;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.NewsActivity;
import com.ixnotix.weread.activity.SimpleFragmentActivity;
import com.ixnotix.weread.activity.VideoActivity;
import com.ixnotix.weread.activity.VoiceActivity;
import com.ixnotix.weread.activity.WereadAskActivity;
import com.ixnotix.weread.animation.Techniques;
import com.ixnotix.weread.animation.YoYo;
import com.ixnotix.weread.dialog.NormalDialog;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.manager.MyWebViewManager;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.ClickUtils;
import com.ixnotix.weread.utils.ThemeViewAttributeUtils;
import com.ixnotix.weread.view.ClickLinearLayout;

import java.io.File;

/**
 * 首页
 */
public class PageFragment extends BaseRefreshFragment {
    /**
     * The same key both sends the start position to VideoActivity and reads the position back in
     * onActivityResult.
     */
    public static final String KEY_VIDEO_PROGRESS = "KEY_VIDEO_PROGRESS";

    @Bind(R.id.type_tv)
    public TextView mTypeTv;
    @Bind(R.id.title_tv)
    public TextView mTitleTv;
    @Bind(R.id.author_tv)
    public TextView mAuthorTv;
    @Bind(R.id.time_tv)
    public TextView mTimeTv;
    @Bind(R.id.content_tv)
    public TextView mContentTv;
    @Bind(R.id.comment_tv)
    public TextView mCommentTv;
    @Bind(R.id.like_tv)
    public TextView mLikeTv;
    @Bind(R.id.readcount_tv)
    public TextView mReadCountTv;
    @Bind(R.id.content_ll)
    public LinearLayout mContentLl;
    @Bind(R.id.home_advertise_iv)
    public ImageView homeAdverIv;
    @Bind(R.id.content_bot_ll)
    public LinearLayout contentBotLl;//隐藏底部布局

    /**
     * Replaced by the argument Paper in onCreate, and read by every handler below.
     */
    private Paper mData = new Paper();
    /**
     * Set by the host through setDataRequest and may stay null, so every use is guarded.
     */
    private HomeDataRequest mDataRequest;
    /**
     * Only created in voice mode, so it stays null for other models, and each voice method checks
     * it first.
     */
    private VoiceServiceController mVoiceControl;
    private ImageView mVideoViewIv;
    private OnPageFragmentListener mListener;
    private int mIndex;
    /**
     * Only assigned in voice mode. Each call to translateDownloadBtn is reached only after a null
     * check on mVoiceControl or from that controller's own callback.
     */
    private ImageButton mDownloadIb;
    private VoiceViewHolder mVoiceHolder;
    /**
     * Holds the position VideoActivity returned, so the next launch resumes from there.
     * destroyVideo resets it to 0.
     */
    private int mVideoProgress;
    private User mUser = new User();
    private MyWebViewManager myWebViewManager;

    /**
     * Records whether the download button is currently slid up, so repeated broadcasts do not
     * replay the animation.
     */
    private boolean mIsDownloadBtnUp = false;
    private static final String KEY_INDEX = "KEY_INDEX";
    /**
     * Set when the card is tapped to open a page, so the onPause that follows keeps the video
     * position instead of clearing it.
     */
    private boolean mIsJustClick2Jump = false;
    /**
     * Keeps video results apart from the request code 200 shared by the article and comment pages.
     */
    private static final int CODE_JUMP_TO_VIDEO_PAGE = 201;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mData = getArguments().getParcelable(KEY_OBJ);
            mIndex = getArguments().getInt(KEY_INDEX);
            // The inherited mFragmentType takes the paper's model code.
            mFragmentType = mData.getModel();
        }
    }

    /**
     * Puts the Paper under the inherited KEY_OBJ and the index under KEY_INDEX, which onCreate
     * reads back.
     */
    public static PageFragment newInstance(Paper data,int index) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_OBJ, data);
        args.putInt(KEY_INDEX,index);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement OnPageFragmentListener, mListener is left null,
            // and every caller checks it.
            mListener = (OnPageFragmentListener) activity;
        } catch (ClassCastException e) {

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the liked state from the database each time the card becomes visible, so a like
        // made on another page shows here.
        checkLikeState();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: binding comes first because setupListener and loadData read the bound
        // fields.
        View view = inflater.inflate(com.ixnotix.weread.R.layout.fragment_page, null);
        initView(view);
        initWidget();
        setupListener(view);
        loadData(view);
        return view;
    }

    public void initView(View view) {
        ButterKnife.bind(this, view);
    }

    public void initWidget() {
    }

    public void setupListener(View view) {
        myWebViewManager = new MyWebViewManager();
        // The root of fragment_page must be a ClickLinearLayout; otherwise this cast throws
        // ClassCastException.
        ClickLinearLayout clickLinearLayout = (ClickLinearLayout) view;
        clickLinearLayout.setOnGestureClickListener(new ClickLinearLayout.OnGestureClickListener() {
            @Override
            public void onGestureClick() {
                // The flag is set before the throttle check, so even an ignored repeat tap keeps
                // the video position on the next onPause.
                mIsJustClick2Jump = true;
                // When ClickUtils.lockClickTimes(1000) returns false, the tap is dropped without
                // opening anything.
                if(!ClickUtils.lockClickTimes(1000)){
                    return;
                }
                if (!TextUtils.isEmpty(mData.getHtml5())) {
                    myWebViewManager.jump(getActivity(), mData.getHtml5(), mData);
                } else {
                    CommonTools.showToast(getActivity(), "未找到该篇文章链接");
                }
            }
        });
        // MyWebViewManager passes back the Paper given to jump, so customHandle casts it back and
        // opens the native page.
        myWebViewManager.setOnJumpListener(new MyWebViewManager.OnJumpListener() {
            @Override
            public void customHandle(String url,Object data) {
                jump2ArticlePage((Paper) data);
            }
        });
    }

    private void jump2ArticlePage(Paper data) {
        Intent intent;
        // Model "3" opens VoiceActivity and model "6" opens WereadAskActivity. Every other model
        // opens NewsActivity. All of them use request code 200, so onActivityResult refreshes the
        // counts afterwards.
        if ("3".equals(data.getModel())) {
            intent = new Intent(getActivity(), VoiceActivity.class);
            if (mVoiceControl != null){
                GlobalHelper.logD("voice2 fragment mVoiceControl.getPlayState(): " + mVoiceControl.getPlayState());
                // The current play state is only sent when a voice controller exists, so the voice
                // page can carry on from it.
                intent.putExtra("KEY_PLAY_STATE", mVoiceControl.getPlayState());
                intent.putExtra("KEY_INTENT_IS_FROM_HOME", true);
            }
        } else if ("6".equals(data.getModel())) {
            intent = new Intent(getActivity(), WereadAskActivity.class);
        } else {
            intent = new Intent(getActivity(), NewsActivity.class);
        }
        intent.putExtra("KEY_INTENT_OBJ", data);
        startActivityForResult(intent, 200);
    }
    private void jump2VideoPage(Paper data,int pos) {
        handleDestroyVoice();//播放视频之前停止音频
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("KEY_INTENT_OBJ", data);
        // Passes the last returned position, which is 0 after destroyVideo.
        intent.putExtra(KEY_VIDEO_PROGRESS,pos);
        startActivityForResult(intent, CODE_JUMP_TO_VIDEO_PAGE);
    }

    private void handleDestroyVoice() {
        GlobalHelper.logD("voice2 fragment handleDestroyVoice");
        // The stop command and the destroy-state broadcast use base-class helpers. The broadcast
        // carries this paper's fm value and the same 901 passed to setFrom in initVoiceMode.
        sendMediaControlCommand(MediaPlayService.COMMAND_STOP);
        sendMediaStateUpdateBrodcast(MediaPlayService.STATE_DESTROY, mData.getFm(), 901);
    }


    /**
     * Implemented by the host activity; onAttach picks it up by casting.
     */
    public interface OnPageFragmentListener {
        public void onClickPlayVoice(String id, String fm, String title);

        public void destroyLeftMenuVoice();
    }

    public void setDataRequest(HomeDataRequest dataRequest) {
        mDataRequest = dataRequest;
    }

    private void loadData(View view) {
        loadCommonData();
        loadDiffData(view);
        // Each load inflates a fresh download button at rest, so the flag starts as not raised.
        mIsDownloadBtnUp = false;
    }

    private void loadDiffData(View view) {
        String pageType = mData.getModel();
        GlobalHelper.logD("type2 fragment loadData pageType: " + pageType);
        // Any model other than 1, 2, 3 or 5 falls back to the words layout and logs an error.
        if ("3".equals(pageType)) {
            initVoiceMode();
        } else if ("2".equals(pageType)) {
            initVideoMode();
        } else if ("1".equals(pageType)) {
            initWordsMode();
        } else if ("5".equals(pageType)) {
            initAdvertiseMode();
        } else {
            initWordsMode();
            GlobalHelper.logE("PageFragment_loadDiffData,pageType!=1,2,3,5");
        }
    }

    private void loadCommonData() {
        mTypeTv.setText(AppUtils.spaceOutCategory(mData.getCategory()));
        GlobalHelper.logD("paper2 mData.getTitle(): "+mData.getTitle());
        mTitleTv.setText(mData.getTitle());
        TypefaceManager.setPMingTypeface(mTitleTv);
        mAuthorTv.setText(mData.getAuthor());
        TypefaceManager.setPMingTypeface(mAuthorTv);
        mTimeTv.setText(mData.getUpdate_time());
        TypefaceManager.setPMingTypeface(mTimeTv);
        mContentTv.setText(mData.getExcerpt());
        TypefaceManager.setPMingTypeface(mContentTv);
        // Appending "" turns the int count into text; TextView.setText(int) would instead treat it
        // as a string resource id.
        mCommentTv.setText(mData.getComment() + "");
        TypefaceManager.setPMingTypeface(mCommentTv);
        mLikeTv.setText(mData.getGood() + "");
        TypefaceManager.setPMingTypeface(mLikeTv);
        showViewCount(mReadCountTv, "阅读数  ", mData.getView());
        TypefaceManager.setPMingTypeface(mReadCountTv);

    }

    /**
     * Only the label is coloured, over [0, label.length()). With "阅读数  " (5 chars) and count "120",
     * the text is "阅读数   120": chars 0–4 get the theme colour and the count keeps the default.
     */
    private void showViewCount(TextView tv, String label, String count) {
        int labelStart = 0;
        int labelEnd = label.length();
        SpannableStringBuilder style = new SpannableStringBuilder(label + " " + count);
        // The attribute lookup's result is used directly as the span colour.
        int color = ThemeViewAttributeUtils.getThemeResourceId(getActivity().getTheme(),
                R.attr.fragment_wrcommentdetail_date);
        style.setSpan(new ForegroundColorSpan(color), labelStart, labelEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(style);
    }

    private void checkLikeState() {
        boolean isLiked = DBMananger.isLikedById(getActivity(), mData.getId(), true);
        // Syncs the in-memory flag with the database, then selects the like view to match.
        mData.setIsLiked(isLiked ? 1 : 0);
        if (mData.getIsLiked() == 1) {
            mLikeTv.setSelected(true);
        } else {
            mLikeTv.setSelected(false);
        }
    }

    @OnClick(R.id.like_tv)
    public void clickLike() {
        // Only logged-in users can like; otherwise the inherited login dialog is shown with
        // argument 2.
        boolean hasLogin = DBMananger.hasUser(getActivity());
        if (hasLogin) {
            handleClickDianZan();
        } else {
            showLoginActivityDialog(2);
            GlobalHelper.logD("login2 dian zan not login, so show dialog");
        }
    }

    @OnClick(R.id.comment_tv)
    public void clickComment() {
        handleClickComment();
    }

    private void handleClickDianZan() {
        // The user is re-read on each click so the uid sent to the server is current.
        mUser = DBMananger.getUserData(getActivity());
        boolean isAdd = false;
        // The toggle direction comes from the view's selected state, not from mData.
        if (!mLikeTv.isSelected()) {
            isAdd = true;
        }
        // The server request goes out before the local update. Without a HomeDataRequest, only the
        // local state and database change.
        if (mDataRequest != null) {
            mDataRequest.requestDianPaperZan(mData.getId(), mUser.getUid(), mData.getModel(), isAdd);
        }
        if (isAdd) {
            mData.setIsLiked(1);
            mData.setGood(mData.getGood() + 1);
            YoYo.with(Techniques.Tada).duration(550).playOn(mLikeTv);
            DBMananger.addLike2Db(getActivity(), mData.getId(), true);
        } else {
            mData.setIsLiked(0);
            mData.setGood(mData.getGood() - 1);
            DBMananger.deleteLikeFromDb(getActivity(), mData.getId(), true);
        }
        // Clamps the count, for example an unlike at 0 gives -1, which is stored as 0.
        if (mData.getGood() < 0) {
            mData.setGood(0);
        }
        mLikeTv.setSelected(isAdd);
        mLikeTv.setText(mData.getGood() + "");
    }

    private void loadImage(ImageView imageView, String thumbnail) {
        GlobalHelper.logD("page2 loadImage index: " + mIndex + " thumbnail: " + thumbnail);
        // Glide shows the theme background colour until the image loads, then cross-fades it in.
        Glide.with(getActivity()).load(thumbnail)
                .placeholder(R.color.theme_bg_color)
                .crossFade().into(imageView);
    }

    private void handleClickComment() {
        // Opens the comment page first, then clears the saved video position.
        jump2CommentActivity();
        destroyVideo();
    }

    private void jump2CommentActivity() {
        // Model "6" items open their own page through jump2ArticlePage instead of the comment
        // screen "20" in SimpleFragmentActivity.
        if (!"6".equals(mData.getModel())) {
            Intent intent = new Intent(getActivity(), SimpleFragmentActivity.class);
            intent.putExtra("KEY_FRAGMENT_TYPE", "20");
            intent.putExtra("KEY_INTENT_OBJ", mData);
            startActivityForResult(intent, 200);
        } else {
            jump2ArticlePage(mData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 comes back from both the article pages and the comment page.
        if (requestCode == 200) {
            if (data != null) {
                // The comment count falls back to the current value when the extra is absent.
                int commentCount = data.getIntExtra("KEY_INTENT_COMMENT_COUNT", mData.getComment());
                int likeCount = data.getIntExtra("KEY_INTENT_LIKE_COUNT", 0);
                boolean isPlayedVideo = data.getBooleanExtra("KEY_INTENT_IS_PLAYED_VIDEO", false);
                PlayState state = (PlayState) data.
                        getSerializableExtra("KEY_PLAY_STATE");
                GlobalHelper.logD("voice2 fragment activity result isPlayedVideo: " + isPlayedVideo);
                // If the returned page played a video, the host is told to destroy its left-menu
                // voice playback.
                if (isPlayedVideo && mListener != null) {
                    mListener.destroyLeftMenuVoice();
                }
                // Brings the card's voice controls into line with the state the returned page
                // reported.
                handledVoiceStateWhenActivityBack(state);
                mData.setComment(commentCount);
                mData.setGood(likeCount);
                mCommentTv.setText(mData.getComment() + "");
                mLikeTv.setText(mData.getGood() + "");
            }
        } else if (requestCode == CODE_JUMP_TO_VIDEO_PAGE) {
            if (data != null) {
                // Stores the returned position so the next jump2VideoPage resumes there.
                mVideoProgress = data.getIntExtra(KEY_VIDEO_PROGRESS, 0);
                GlobalHelper.logD("video2 onActivityResult mVideoProgress: " + mVideoProgress);
            }
        }
    }

    /**
     * Reuses the words layout, overlays a play symbol, and makes the whole inflated view start
     * video playback.
     */
    private void initVideoMode() {
        mContentLl.removeAllViews();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_words, null);
        mContentLl.addView(view);
        mVideoViewIv = (ImageView) view.findViewById(R.id.image_iv);
        ImageView symbolIv = (ImageView) view.findViewById(R.id.symbol_iv);
        symbolIv.setImageResource(R.drawable.library_video_play_symbol);
        loadImage(mVideoViewIv, mData.getThumbnail());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickPlayVideo();
            }
        });
    }



    /**
     * Attach this only after showNormalDialog, because it configures the inherited mNormalDialog.
     * The right button continues the action that was held back by the mobile-network notice: video
     * opens VideoActivity, while voice calls handlePlayVoice and mockClickStartPlay, because
     * onClickPlay returned false earlier and nothing started.
     */
    private void setNormalDialogListener(NormalDialog dialog, final boolean isVideo) {
        dialog.setListener(new NormalDialog.OnNormalDialogListener() {
            @Override
            public void onRightClick() {
                if (isVideo) {
                    jump2VideoPage(mData,mVideoProgress);
                } else {
                    handlePlayVoice();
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

    private void initWordsMode() {
        mContentLl.removeAllViews();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_words, null);
        mContentLl.addView(view);
        ImageView imageview = (ImageView) view.findViewById(R.id.image_iv);
        loadImage(imageview, mData.getThumbnail());
    }

    /**
     * Advertisement items show only the full image, hiding the content area and the bottom bar.
     */
    private void initAdvertiseMode() {
        homeAdverIv.setVisibility(View.VISIBLE);
        mContentLl.setVisibility(View.GONE);
        contentBotLl.setVisibility(View.GONE);
        loadImage(homeAdverIv, mData.getThumbnail());
    }

    private void initVoiceMode() {
        mContentLl.removeAllViews();
        View view = LayoutInflater.from(getActivity()).
                inflate(R.layout.library_voice_layout_voice, null);
        mContentLl.addView(view);
        mDownloadIb = (ImageButton) view.findViewById(R.id.download_btn);
        mVoiceHolder = new VoiceViewHolder(view);
        loadImage(mVoiceHolder.imgIv, mData.getThumbnail());
        // The controller is tied to this paper's fm URL, id and title, and the source value is set
        // to 901.
        mVoiceControl = new VoiceServiceController(getActivity(), mVoiceHolder, mData.getFm());
        mVoiceControl.setArticleId(mData.getId());
        mVoiceControl.setTitle(mData.getTitle());
        mVoiceControl.setFrom(901);
        setupVoiceControlListener(mVoiceControl);
        setupVoiceListener(view);

    }

    private void setupVoiceListener(View view) {
        mDownloadIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDownload();
            }
        });
    }

    /**
     * Checks the save path derived from the fm URL. An existing file only gets a database record
     * if one is missing. Otherwise it needs a network, and on metered use only a notice dialog
     * appears. A null controller from FileDownloadHelper.get means no download is running, so a
     * new one is added; a non-null controller means it is already downloading.
     */
    private void clickDownload() {
        String path = CommonTools.getMediaSavePathByUrl(mData.getFm());
        File file = new File(path);
        boolean isExist = false;
        if (file != null && file.exists()) {
            isExist = true;
        }
        GlobalHelper.logD("file3 fragment clickDownload path: " + path + " isExist: " + isExist);
        if (isExist) {
            boolean isPaperExist = FileDownloadDbManager.isPaperExist(getActivity(), mData.getId());
            GlobalHelper.logD("paper5 isPaperExist: " + isPaperExist);
            if (!isPaperExist) {
                FileDownloadDbManager.addSimpleRecord2Db(getActivity(), mData);
            }
            CommonTools.showToast(getActivity(), "已下载");
        } else {
            if (!NetworkTools.isNetworkAvailable(getActivity())) {
                CommonTools.showToast(getActivity(), R.string.notice_no_network);
            } else {
                //大网络消耗
                if(!NetworkTools.isAllowUseNetworkWhenBigConsume(getActivity())){
                    showSimpleNormalDialog(R.string.notice_download_with_mobile_network);
                }else{
                    FileDownloadHelper manager = FileDownloadHelper.getInstance(getActivity());
                    FileDownloader.DownloadController controller = manager.get(path, mData.getFm());
                    GlobalHelper.logD("file3 clickDownload controller null: " + (controller == null));
                    if (controller == null) {
                        manager.add(mData, new Listener<Void>() {
                            @Override
                            public void onSuccess(Void response) {
                            }
                        });
                        AnalyzeTools.analyzeClickDownload(getActivity());
                        CommonTools.showToast(getActivity(), "已添加下载");
                    } else {
                        CommonTools.showToast(getActivity(), "下载中");
                    }
                }
            }
        }
    }

    /**
     * The host forwards media broadcasts here. The first one with a state other than INIT raises
     * the download button once, and mIsDownloadBtnUp prevents repeats.
     */
    public void handleVoiceBroadcastData(Intent intent) {
        GlobalHelper.logD("voice2 fragment handleMediaBroadcastData mVoiceControl null: " + (mVoiceControl == null)
                + " mIsDownloadBtnUp: " + mIsDownloadBtnUp);
        if (mVoiceControl != null) {
            if (mVoiceControl.getPlayState() != PlayState.INIT && !mIsDownloadBtnUp) {
                translateDownloadBtn(true);
            }
            mVoiceControl.handleVoiceBroadcastData(intent);
        }
    }


    private void setupVoiceControlListener(VoiceServiceController controller) {
        controller.setOnVoiceControlListener(new VoiceServiceController.OnVoiceControlListener() {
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
                GlobalHelper.logD("voice2 media3 video2 onClickResume, send resume");
            }

            @Override
            public void onClickPause() {
                GlobalHelper.logD("voice2 media3 video2 onClickPause, send pause");
            }

            @Override
            public void onError(int what, String desc) {
                CommonTools.showToast(getActivity(), desc);
            }

            // Returning false stops the controller from starting. That happens with no network, or
            // when the metered-network dialog is shown and its right button plays later.
            @Override
            public boolean onClickPlay() {
                GlobalHelper.logD("media2 video2 onClickPlay");
                boolean canPlay = true;
                String path = CommonTools.getMediaSavePathByUrl(mData.getFm());
                File file = new File(path);
                boolean isExist = false;
                if (file != null && file.exists()) {
                    isExist = true;
                }
                if (isExist) {
                    handlePlayVoice();
                } else {
                    if (!NetworkTools.isNetworkAvailable(getActivity())) {
                        CommonTools.showToast(getActivity(), R.string.notice_no_network);
                        canPlay = false;
                    }else{
                        if (NetworkTools.isAllowUseNetworkWhenBigConsume(getActivity())) {
                            handlePlayVoice();
                        } else {
                            // Without this listener the dialog's right button would not start
                            // playback.
                            showNormalDialog(R.string.notice_play_media_with_mobile_network);
                            setNormalDialogListener(mNormalDialog, false);
                            canPlay = false;
                        }
                    }
                }
                return canPlay;
            }
        });
    }

    /**
     * Reports the click to the server and analytics, and asks the host to play through
     * onClickPlayVoice. It records this paper as the one playing, and shows the
     * controller-position notice only until SettingManager marks it shown.
     */
    private void handlePlayVoice() {
        if (mVoiceControl != null) {
            translateDownloadBtn(true);
            if (mDataRequest != null) {
                mDataRequest.requestAnalyMediaClick(mData.getId());
            }
            AnalyzeTools.analyzePlayVoice(getActivity(), "voice_home");
            if (mListener != null) {
                mListener.onClickPlayVoice(mData.getId(), mData.getFm(), mData.getTitle());
            }
            DBMananger.updateVoicePlayingPaper(getActivity(), mData);
            if (!SettingManager.isAlreadyShowVoiceControllerPosNotice(getActivity())) {
                CommonTools.showToast(getActivity(), R.string.notice_show_voice_pos,
                        Toast.LENGTH_LONG);
                SettingManager.setShowVoiceControllerPosNotice(getActivity());
            }
        }
    }

    private void handleClickPlayVideo() {
        if (!NetworkTools.isNetworkAvailable(getActivity())) {
            CommonTools.showToast(getActivity(), R.string.notice_no_network);
        } else {
            if (mDataRequest != null) {
                // The click is reported before the network choice, so it counts even when the
                // dialog is shown instead.
                mDataRequest.requestAnalyMediaClick(mData.getId());
            }
            if (NetworkTools.isAllowUseNetworkWhenBigConsume(getActivity())) {
                jump2VideoPage(mData,mVideoProgress);
            } else {
                showNormalDialog(R.string.notice_play_media_with_mobile_network);
                setNormalDialogListener(mNormalDialog, true);
            }
        }
    }

    private void handledVoiceStateWhenActivityBack(PlayState playState) {
        // Nothing changes when the states already match; INIT lowers the button, and any other
        // state raises it.
        if (mVoiceControl != null && mVoiceControl.getPlayState() != playState) {
            mVoiceControl.showPlayState(playState);
            if (playState != PlayState.INIT) {
                translateDownloadBtn(true);
            } else {
                translateDownloadBtn(false);
            }
        }
    }

    private void translateDownloadBtn(boolean isUp) {
        mIsDownloadBtnUp = isUp;
        ObjectAnimator anim;
        if (isUp) {
            // Raising the button moves it up by 80 dp over 150 ms; a translation of 0 returns it
            // to its laid-out position.
            anim = ObjectAnimator.ofFloat(mDownloadIb, "translationY", -DisplayUtil.dpToPx(80));
        } else {
            anim = ObjectAnimator.ofFloat(mDownloadIb, "translationY", 0);
        }
        anim.setDuration(150);
        anim.start();
    }

    public void setIsJustClick2Jump(boolean isJump) {
        mIsJustClick2Jump = isJump;
    }

    @Override
    public void onPause() {
        GlobalHelper.logD("screen2 onPause");
        // The flag only skips the pause that follows a tap, because it is cleared on every pause.
        if (!mIsJustClick2Jump) {
            destroyVideo();
        }
        mIsJustClick2Jump = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears the bound view fields before the base class tears the fragment down.
        ButterKnife.unbind(this);
        destroyVideo();
        super.onDestroy();
    }

    public void pauseAllMedia() {
        pauseVoice();
    }

    public void destroyVideoDelay() {
        // The Handler is bound to the calling thread's looper, so destroyVideo runs there 1000 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                destroyVideo();
            }
        }, 1000);

    }

    public void destroyVideo() {
        // Only the saved position is reset, so the next video launch starts from 0.
        mVideoProgress = 0;
    }

    public void destroyVoice() {
        if (mVoiceControl != null) {
            mVoiceControl.stop();
            translateDownloadBtn(false);
        }
    }

    public void pauseVoice() {
        if (mVoiceControl != null) {
            mVoiceControl.pause();
        }
    }

    public void resetVoiceControlState() {
        if (mVoiceControl != null) {
            // The button is only lowered if it was raised and the controller is not at INIT. The
            // state is then shown as INIT without calling stop.
            if(mVoiceControl.getPlayState() != PlayState.INIT && mIsDownloadBtnUp){
                translateDownloadBtn(false);
            }
            mVoiceControl.showPlayState(PlayState.INIT);
        }
    }


}
