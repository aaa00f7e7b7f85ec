/*
 * Runs the slide-out left menu: six text entries and two title bar buttons either start other
 * screens or close the menu through the host activity's SlideMenuListener, and a small audio
 * controller mirrors and drives background playback. onCreateView binds views, sets fonts,
 * listeners and icons in that order. startAnim is public so callers can slide the entries and
 * scale the icons. Audio state lives in mArticleId, mVoiceUrl, mTitle and mPlayState.
 * updateVoiceInfo and broadcast data passed to handleMediaBroadcastData feed that state, and the
 * play button reads it to choose a play, pause or resume command.
 */
package com.ixnotix.weread.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.engine.manager.DBMananger;
import com.engine.manager.TypefaceManager;
import com.engine.service.MediaPlayService;
import com.engine.video.PlayState;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.CalendarActivity;
import com.ixnotix.weread.activity.ClassificationActivity;
import com.ixnotix.weread.activity.DiscussActivity;
import com.ixnotix.weread.activity.NewsActivity;
import com.ixnotix.weread.activity.SearchActivity;
import com.ixnotix.weread.activity.SimpleFragmentActivity;
import com.ixnotix.weread.activity.SlideBaseActivity;
import com.ixnotix.weread.activity.VoiceActivity;
import com.ixnotix.weread.activity.WereadAskActivity;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.Paper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 左边的menu
 */
public class LeftMenuFragment extends BaseRefreshFragment implements
        View.OnClickListener, View.OnTouchListener {

    @Bind(R.id.home_page_tv)
    public TextView mHomePageTv;
    @Bind(R.id.words_tv)
    public TextView mWordsTv;
    @Bind(R.id.voice_tv)
    public TextView mVoiceTv;
    @Bind(R.id.video_tv)
    public TextView mVideoTv;
    @Bind(R.id.discuss_tv)
    public TextView mDiscussTv;
    @Bind(R.id.calendar_tv)
    public TextView mCalendarTv;

    @Bind(R.id.titlebar_right_ib)
    public ImageButton mTitlebarRightIb;
    @Bind(R.id.titlebar_left_ib)
    public ImageButton mTitlebarLeftIb;
    @Bind(R.id.titlebar_rl)
    public View mTitlebarLayout;

    /**
     * Holds the menu entries in on-screen order, filled by loadView. Each entry's index sets its
     * slide offset in startColumnAnim.
     */
    private List<View> mViewList = new ArrayList<>();

    private String mArticleId;
    private String mVoiceUrl;

    private VoiceViewHolder mHolder;
    private String mTitle;
    /**
     * Local copy of the player state, changed only by the show*State methods. handleClickPlay
     * reads it to choose the next command, and it is passed on to VoiceActivity.
     */
    private PlayState mPlayState = PlayState.INIT;

    public static LeftMenuFragment newInstance() {
        return new LeftMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the layout's root are not applied.
        View view = inflater.inflate(R.layout.fragment_left_menu, null);

        // Order matters: initView binds the fields and creates mHolder, and setupListener and
        // loadData then dereference them.
        initView(view);
        initWidget();
        setupListener();

        loadData();

        return view;
    }

    /**
     * Stays null when the host activity does not implement the interface. Every navigation path
     * checks it, so the menu still starts screens but cannot close itself.
     */
    private SlideBaseActivity.SlideMenuListener mSlideMenuListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof SlideBaseActivity.SlideMenuListener) {
            mSlideMenuListener = (SlideBaseActivity.SlideMenuListener) activity;
        }
    }

    private void initView(View view) {
        // Must come first, because every @Bind field is null until this returns.
        ButterKnife.bind(this, view);

        view.findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);

        // The alpha byte is zero, so the title bar is fully transparent over the menu background.
        mTitlebarLayout.setBackgroundColor(0x00FFFFFF);

        // Fills mViewList with the six entries before any animation can read it.
        loadView();

        initViewTypeface();

        // Finds the controller row by id inside the menu layout; VoiceViewHolder looks up its
        // child views.
        mHolder = new VoiceViewHolder(view.findViewById(R.id.voice_controller_rl));
    }

    private void initViewTypeface() {
        TypefaceManager.setPMingTypeface(mHomePageTv);
        TypefaceManager.setPMingTypeface(mWordsTv);
        TypefaceManager.setPMingTypeface(mVoiceTv);
        TypefaceManager.setPMingTypeface(mVideoTv);
        TypefaceManager.setPMingTypeface(mDiscussTv);
        TypefaceManager.setPMingTypeface(mCalendarTv);
    }

    private void initWidget() {

    }

    /**
     * The left icon closes the menu and the right icon opens search. The right button is made
     * visible explicitly.
     */
    private void loadData() {
        mTitlebarLeftIb.setImageResource(R.drawable.fork);
        mTitlebarRightIb.setImageResource(R.drawable.search_white);
        mTitlebarRightIb.setVisibility(View.VISIBLE);
    }

    private void setupListener() {
        mHomePageTv.setOnClickListener(this);
        mWordsTv.setOnClickListener(this);
        mVoiceTv.setOnClickListener(this);
        mVideoTv.setOnClickListener(this);
        mDiscussTv.setOnClickListener(this);
        mCalendarTv.setOnClickListener(this);

        // mHolder is non-null here only because initView ran first.
        setupVoiceHolderListener(mHolder);
    }

    /** 跳转到搜索页 */
    private void jump2SearchPage() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);

        if (mSlideMenuListener != null) {
            mSlideMenuListener.onJumpToOtherPage();
        }
    }

    /**
     * The type argument is not read. The home entry just closes the menu to reveal the content
     * behind it.
     */
    private void backToHomePage(String type) {
        // 关闭菜单
        clickTitlebarLeftIb();
    }

    private void jump2ClassifyPage(String type) {
        Intent intent = new Intent(getActivity(), ClassificationActivity.class);
        // Passes the entry's type under this key; the words entry sends "1".
        intent.putExtra("KEY_CLASSIFY_TYPE", type);
        startActivity(intent);

        if (mSlideMenuListener != null) {
            mSlideMenuListener.onJumpToOtherPage();
        }
    }

    private void jump2ColumnPage(String type) {
        Intent intent = new Intent(getActivity(), SimpleFragmentActivity.class);
        // Voice passes "3" and video passes "2", both to the same host activity under this key.
        intent.putExtra("KEY_FRAGMENT_TYPE", type);
        startActivity(intent);

        if (mSlideMenuListener != null) {
            mSlideMenuListener.onJumpToOtherPage();
        }
    }

    @Override
    public void onClick(View v) {
        // Each navigating case starts its target screen, tells the listener that a page was
        // opened, and logs an analytics event with MobclickAgent. The home case only closes the
        // menu and logs nothing.
        switch (v.getId()) {
            case R.id.home_page_tv:
                backToHomePage("0");
                break;
            case R.id.words_tv:
                jump2ClassifyPage("1");
                MobclickAgent.onEvent(getActivity(), "Writing");
                break;
            case R.id.voice_tv:
                jump2ColumnPage("3");
                MobclickAgent.onEvent(getActivity(), "Sound");
                break;
            case R.id.video_tv:
                jump2ColumnPage("2");
                MobclickAgent.onEvent(getActivity(), "Video");
                break;
            case R.id.discuss_tv:
                Intent intent = new Intent(getActivity(), DiscussActivity.class);
                startActivity(intent);

                if (mSlideMenuListener != null) {
                    mSlideMenuListener.onJumpToOtherPage();
                }

                MobclickAgent.onEvent(getActivity(), "Discuss");
                break;
            case R.id.calendar_tv:
                jump2CalendarPage();
                MobclickAgent.onEvent(getActivity(), "Calendar");
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * The view binder also binds this as the left button's click handler. onTouch and
     * backToHomePage reuse it to close the menu.
     */
    @OnClick(R.id.titlebar_left_ib)
    public void clickTitlebarLeftIb() {
        if (mSlideMenuListener != null) {
            mSlideMenuListener.onClickShowContent();
        }
    }

    @OnClick(R.id.titlebar_right_ib)
    public void clickTitlebarRightIb() {
        // 直接跳转到搜索页
        jump2SearchPage();

        MobclickAgent.onEvent(getActivity(), "Search");

        if (mSlideMenuListener != null) {
            mSlideMenuListener.onJumpToOtherPage();
        }
    }

    private void jump2CalendarPage() {
        Intent intent = new Intent(getActivity(), CalendarActivity.class);
        startActivity(intent);

        if (mSlideMenuListener != null) {
            mSlideMenuListener.onJumpToOtherPage();
        }
    }

    private void finishFromTopToBottom() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.donoting,
                R.anim.slide_out_to_bottom);
    }

    private void loadView() {
        mViewList.add(mHomePageTv);
        mViewList.add(mWordsTv);
        mViewList.add(mVoiceTv);
        mViewList.add(mVideoTv);
        mViewList.add(mDiscussTv);
        mViewList.add(mCalendarTv);
    }

    /**
     * Pivot coordinates are absolute pixels taken from the left button's current size, even when
     * animating the right button; with a 97 px wide button the pivot x is 48. Entering grows from
     * 10% to full size. Leaving shrinks to half size with a bounce, and since fill-after is not
     * set, the view returns to full size when the animation ends.
     */
    public void startIconAnim(View v, boolean isEnter) {
        Animation anim;
        if (isEnter) {
            anim = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                    Animation.ABSOLUTE, mTitlebarLeftIb.getWidth() / 2,
                    Animation.ABSOLUTE, mTitlebarLeftIb.getHeight() / 2);
        } else {
            anim = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                    Animation.ABSOLUTE, mTitlebarLeftIb.getWidth() / 2,
                    Animation.ABSOLUTE, mTitlebarLeftIb.getHeight() / 2);
            anim.setInterpolator(new BounceInterpolator());
        }

        anim.setDuration(1000);
        v.startAnimation(anim);
    }

    /**
     * Icons animate only on enter; leaving moves just the entries.
     */
    public void startAnim(boolean isEnter) {
        startColumnAnim(isEnter);

        if (isEnter) {
            startIconAnim(mTitlebarLeftIb, isEnter);
            startIconAnim(mTitlebarRightIb, isEnter);
        }
    }

    /** 专栏的动画 */
    private void startColumnAnim(boolean isEnter) {
        // Entry i is offset i * -35 pixels to the left. For example, the sixth entry (index 5)
        // starts 175 px left and slides into place over 700 ms on enter, or slides out to that
        // offset on leave.
        int size = mViewList.size();
        for (int i = 0; i < size; i++) {
            View v = mViewList.get(i);
            Animation anim;
            if (isEnter) {
                anim = new TranslateAnimation(i * -35, 0f, 0f, 0f);
                anim.setDuration(700);
            } else {
                anim = new TranslateAnimation(0f, i * -35, 0f, 0f);
                anim.setDuration(700);
            }
            v.startAnimation(anim);
        }
    }

    /** 音频播放模块 */
    public void handleMediaBroadcastData(Intent intent) {
        // A missing extra yields 0 as the state.
        if (intent != null) {
            int action = intent.getIntExtra("KEY_MSG_UPDATE_MEDIA_STATE", 0);
            handleUpdateState(action, intent);
        }
    }

    /** 更新音频信息 */
    public void updateVoiceInfo(String id, String url, String title) {
        // Before onCreateView mHolder is null, so only the fields are stored and the controller
        // row is not shown.
        mArticleId = id;
        mVoiceUrl = url;
        mTitle = title;
        if (mHolder != null) {
            mHolder.view.setVisibility(View.VISIBLE);
            mHolder.nameTv.setText(title);
        }
    }

    private void setupVoiceHolderListener(final VoiceViewHolder holder) {
        holder.playPauseIb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleClickPlay(holder);
            }
        });

        holder.view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the article only when the paper stored as currently playing matches this
                // controller's id, so a stale controller cannot open a different article.
                Paper data = DBMananger.getVoicePlayingPaper(getActivity());
                if (data != null
                        && TextUtils.equals(mArticleId, data.getId())) {
                    jump2ArticlePage(data);
                }
            }

        });
    }

    private void jump2ArticlePage(Paper data) {
        Intent intent;

        // Model "3" opens the voice page with the current play state and a from-home flag. Model
        // "6" opens the ask page, and any other model opens the news page.
        if ("3".equals(data.getModel())) {
            intent = new Intent(getActivity(), VoiceActivity.class);
            intent.putExtra("KEY_PLAY_STATE", mPlayState);
            intent.putExtra("KEY_INTENT_IS_FROM_HOME", true);
        } else if ("6".equals(data
                .getModel())) {
            intent = new Intent(getActivity(), WereadAskActivity.class);
        } else {
            intent = new Intent(getActivity(), NewsActivity.class);
        }

        intent.putExtra("KEY_INTENT_OBJ", data);
        // Started through the host activity, so the result for request code 200 is delivered to
        // the activity, not to this fragment.
        getActivity().startActivityForResult(intent, 200);
    }

    private void handleClickPlay(VoiceViewHolder holder) {
        GlobalHelper.logD("voice2 left---- handleClickPlay mPlayState: " + mPlayState);

        // INIT needs both a url and an article id, otherwise the tap does nothing; after
        // destroyVoice the id is null, so play stays disabled until new info arrives. PREPARE has
        // no branch, so taps while preparing are ignored.
        if (mPlayState == PlayState.INIT) {
            if (!TextUtils.isEmpty(mVoiceUrl) && !TextUtils.isEmpty(mArticleId)) {
                sendMediaControlCommand(MediaPlayService.COMMAND_PLAY, mArticleId, mVoiceUrl,
                        mTitle);
                showPlayingState(holder);
            }
        } else if (mPlayState == PlayState.PLAYING) {
            sendMediaControlCommand(MediaPlayService.COMMAND_PAUSE);
            // Tagged with source 900 so other listeners can update, while this fragment's own
            // handleUpdateState drops the echo.
            sendMediaStateUpdateBrodcast(MediaPlayService.STATE_PAUSE,
                    mVoiceUrl, 900);
            showPauseState(holder);
        } else if (mPlayState == PlayState.PAUSE) {
            sendMediaControlCommand(MediaPlayService.COMMAND_RESUME);
            sendMediaStateUpdateBrodcast(MediaPlayService.STATE_PLAYING,
                    mVoiceUrl, 900);
            showPlayingState(holder);
        }
    }

    private void handleUpdateState(int state, Intent intent) {

        if (mHolder != null) {
            GlobalHelper.logD("voice2 media3 handleUpdateState state: " + state);

            if (intent != null) {
                // The source defaults to 900 when absent, so untagged broadcasts are dropped too.
                // Only DESTROY passes regardless of source.
                int from = intent.getIntExtra("KEY_BROADCAST_FROM", 900);

                if (from == 900 && state != MediaPlayService.STATE_DESTROY) {
                    // 过滤掉当前页面发送的广播
                    return;
                }

                String id = intent.getStringExtra("KEY_ARTICLE_ID");

                GlobalHelper.logD("voice2 handleUpdateState state: " + state
                        + " TextUtils.equals(mArticleId, id): "
                        + TextUtils.equals(mArticleId, id));

                // A broadcast for another article retargets the controller: id, url and title are
                // replaced and the row is shown, so a later tap plays that article.
                if (!TextUtils.equals(mArticleId, id)) {
                    mArticleId = id;
                    mVoiceUrl = intent.getStringExtra("KEY_URL");
                    mTitle = intent.getStringExtra("KEY_ARTICLE_TITLE");
                    mHolder.view.setVisibility(View.VISIBLE);
                    mHolder.nameTv.setText(mTitle);
                }
            }

            if (state == MediaPlayService.STATE_INIT) {
                showInitStateState(mHolder);
            } else if (state == MediaPlayService.STATE_PREPARE) {
                showPreparePlayState(mHolder);
            } else if (state == MediaPlayService.STATE_PLAYING) {
                showPlayingState(mHolder);
            } else if (state == MediaPlayService.STATE_PAUSE) {
                showPauseState(mHolder);
            } else if (state == MediaPlayService.STATE_PROGRESS) {
                // Expects exactly [position, duration]; any other shape is ignored.
                int[] progress = intent.getIntArrayExtra("KEY_INT_ARR");
                if (progress != null && progress.length == 2) {
                    int currentPosition = progress[0];
                    int duration = progress[1];

                    handleUpdateTime(mHolder, currentPosition, duration);
                }
            } else if (state == MediaPlayService.STATE_DESTROY) {
                destroyVoice();
            }
        }
    }

    /** 更新播放进度 */
    private void handleUpdateTime(VoiceViewHolder holder, int currentPosition, int duration) {
        // A zero duration is skipped to avoid division by zero. For example, with max 100,
        // position 30000 and duration 120000, the bar shows 100*30000/120000 = 25.
        if (duration > 0) {
            long pos = holder.pb.getMax() * currentPosition / duration;
            holder.pb.setProgress((int) pos);
        }
    }

    /** 初始化 */
    private void showInitStateState(VoiceViewHolder holder) {
        mPlayState = PlayState.INIT;
        holder.playPauseIb
                .setImageResource(R.drawable.library_video_mediacontroller_play);
    }

    /**
     * Clearing the id disables the play button and makes the next broadcast's id count as new.
     * INVISIBLE keeps the row's space in the layout. This dereferences mHolder, so it needs
     * onCreateView to have run.
     */
    public void destroyVoice() {
        mArticleId = null;
        mHolder.view.setVisibility(View.INVISIBLE);
        showInitStateState(mHolder);
    }

    /** 准备播放 */
    private void showPreparePlayState(VoiceViewHolder holder) {
        // The button image is left unchanged while preparing.
        mPlayState = PlayState.PREPARE;
    }

    /** 正在播放 */
    private void showPlayingState(VoiceViewHolder holder) {
        mPlayState = PlayState.PLAYING;
        holder.playPauseIb
                .setImageResource(R.drawable.library_video_mediacontroller_pause);
    }

    /** 暂停播放 */
    private void showPauseState(VoiceViewHolder holder) {
        mPlayState = PlayState.PAUSE;
        holder.playPauseIb
                .setImageResource(R.drawable.library_video_mediacontroller_play);
    }

    @Override
    public void onDestroy() {
        // Releases the bound view fields through the view binder's unbind.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any move gesture on a view using this listener closes the menu. Returning false leaves
        // the event unconsumed, so the view still handles it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                clickTitlebarLeftIb();
                break;
            default:
                // do nothing
                break;
        }

        return false;
    }

    /**
     * Looks up the controller's play button, progress bar and title inside the given row. The row
     * itself is kept as view for visibility changes and clicks.
     */
    public class VoiceViewHolder {
        public ImageView playPauseIb;
        public ProgressBar pb;
        public TextView nameTv;
        public View view;

        public VoiceViewHolder(View convertView) {
            view = convertView;
            playPauseIb = (ImageView) convertView
                    .findViewById(R.id.mediacontroller_play_pause);
            pb = (ProgressBar) convertView.findViewById(R.id.pb);
            nameTv = (TextView) convertView.findViewById(R.id.voice_name_tv);
        }
    }
}
