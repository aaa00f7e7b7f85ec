/*
 * Full-screen video player for a paper passed in the intent. loadData reads the paper and a start
 * position from the intent. Only for model "2" does it hide the status bar, show the thumbnail,
 * build a VideoViewHolderControl over the layout, seek to the start position and begin playback
 * after a short delay. Leaving through the back key or the control's half-screen button sets the
 * current position as the result under KEY_VIDEO_PROGRESS with code 200. Outside video mode,
 * onResume forces portrait.
 */
package com.ixnotix.weread.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.engine.network.NetworkAPI;
import com.engine.tools.AnalyzeTools;
import com.engine.tools.CommonTools;
import com.engine.video.VideoViewHolderControl;
import com.ixnotix.weread.R;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HomeDataRequest;

public class VideoActivity extends BaseActivity {

    /**
     * Starts as an empty paper so onResume and loadData can read the model before or without
     * intent data. initParams replaces it.
     */
    private Paper mData = new Paper();
    private VideoView mVideoView;
    private VideoViewHolderControl.VideoViewHolder mVideoHolder;
    private VideoViewHolderControl mVideoControl;
    /**
     * Start position read from KEY_VIDEO_PROGRESS, or 0 when the extra is absent. It is handed to
     * the control before playback.
     */
    private int mProgress;

    public HomeDataRequest mDataRequest;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_video);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        initFakeStatusBarHeight(false);
    }

    @Override
    public void initWidget() {


    }

    @Override
    public void setupListener() {

    }

    @Override
    public void loadData() {
        initParams();
        GlobalHelper.logD("news2 loadData model: " + mData.getModel());
        // Any other model builds no video control, so mVideoControl stays null and onBackPressed
        // sets no result.
        if ("2".equals(mData.getModel())) {
            initVideoMode(findViewById(R.id.activity_video_rl));
        }
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // When no paper was passed, a minimal one is built from the post_id extra, with its
            // HTML5 URL derived from that id.
            mData = intent.getParcelableExtra("KEY_INTENT_OBJ");
            String postId = intent.getStringExtra("post_id");
            mProgress = intent.getIntExtra("KEY_VIDEO_PROGRESS", 0);
            if (mData == null) {
                mData = new Paper();
                mData.setId(postId);
                mData.setHtml5(NetworkAPI.getArticleUrlById(postId));
            }
        }
        if (mData == null) {
            mData = new Paper();
        }
    }

    @Override
    public void onResume() {
        GlobalHelper.logD("video2 onResume");
        // Portrait is forced only outside video mode, and only when a different orientation is
        // requested. In video mode the orientation is left as it is. The check runs before
        // super.onResume.
        if (!"2".equals(mData.getModel())) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        GlobalHelper.logD("js2 onDestroy");
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private void initVideoMode(View view) {
        showFullScreen(true);
        mVideoView = (VideoView) view.findViewById(R.id.videoview);
        mVideoHolder = new VideoViewHolderControl.VideoViewHolder(view);
        loadImage(mVideoHolder.imgIv, mData.getThumbnail());
        // The listener is registered before setup, and full-screen mode and the start position are
        // set after it. Play is posted 500 ms later on a new main-thread Handler.
        mVideoControl = new VideoViewHolderControl(mVideoHolder, mVideoView, mData.getVideo());
        setupVideoControlListener(mVideoControl);
        mVideoControl.setup();
        mVideoControl.setIsFullScreenMode(true);
        mVideoControl.setProgress(mProgress);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mVideoControl.play();
            }
        }, 500);
    }

    private void setupVideoControlListener(final VideoViewHolderControl videoControl) {
        videoControl.setOnVideoControlListener(new VideoViewHolderControl.OnVideoControlListener() {
            @Override
            public void onPrepared() {
                GlobalHelper.logD("video2 onPrepared");
            }

            @Override
            public void onCompletion() {
                GlobalHelper.logD("video2 onCompletion");
            }

            @Override
            public void onClickResume() {
                GlobalHelper.logD("video2 onClickResume");
            }

            @Override
            public void onClickPause() {
                GlobalHelper.logD("video2 onClickPause");
            }

            @Override
            public void onClickHalfFullScreen() {
                // Leaving full screen is handled as going back, so it also returns the current
                // position through onBackPressed.
                VideoActivity.this.onBackPressed();
            }

            @Override
            public void onError(int what, String msg) {
                // Playback errors are shown to the user as a toast with the control's message.
                CommonTools.showToast(VideoActivity.this, msg);
            }

            @Override
            public void onClickPlay() {
                GlobalHelper.logD("video2 onClickPlay");
                // Each play click is reported to analytics under the "video_home" tag.
                AnalyzeTools.analyzePlayVideo(VideoActivity.this, "video_home");
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The video control only exists in video mode
        if (mVideoControl != null) {
            // The result must be set before super.onBackPressed finishes the activity, or the
            // caller would not receive it.
            setResultData(mVideoControl.getCurrentPositon());
        }
        super.onBackPressed();
    }

    private void setResultData(int pos) {
        Intent data = new Intent();
        // Uses the same key that initParams reads, so a position returned here can be passed back
        // in as the next start position.
        data.putExtra("KEY_VIDEO_PROGRESS", pos);
        setResult(200, data);
    }

    /*******************************************
     * UI
     *******************************************/

    private boolean isFullScreen() {
        // Landscape orientation counts as full screen.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void loadImage(ImageView iv, String url) {
        GlobalHelper.logD("page2 loadImage thumbnail: " + url);
        // Shows a placeholder color until the thumbnail loads, then cross-fades to it.
        Glide.with(this).load(url).placeholder(R.color.image_next_default).crossFade().into(iv);
    }


    private void showFullScreen(boolean fullScreen) {
        if (fullScreen) {
            hideNavigationBar();
        } else {
            showNavigationBar();
        }
    }

    private void showNavigationBar() {
        // Keeps the layout flags but drops SYSTEM_UI_FLAG_FULLSCREEN, so the status bar reappears
        // while content still lays out behind it.
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    // Hides the status bar while keeping a stable full-screen layout.
    public void hideNavigationBar() {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
}
