/*
 * A small state machine over PlayState drives a VideoView and its control views. play, pause and
 * the player callbacks change state only through showPlayState. showPlayState also updates the
 * cover and the button icon, and starts or stops a main-thread task that refreshes the seek bar
 * and time every half second. mIsSourceSet and mIsPrepared record whether the path was given and
 * whether the player reported ready. mProgress carries a position across pauses, errors and
 * setProgress calls. setup must run before play; otherwise the prepared callback never reaches
 * this class and a started video stays in PREPARE.
 */
package com.engine.video;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixnotix.weread.R;

import java.util.Locale;

/**
 * Controls of an article's video on a VideoView: the cover image (a tap plays), the play/pause
 * button, a seek bar with the time, and the half/full screen button. setProgress sets where
 * playback starts (ms); getCurrentPositon gives where it is.
 */
public class VideoViewHolderControl {

    /**
     * Refresh period of the seek bar and time, in milliseconds.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private VideoViewHolder mHolder;
    private VideoView mVideoView;
    private String mUrl;
    private OnVideoControlListener mListener;

    /**
     * Starts in INIT, which matches the cover that setup shows.
     */
    private PlayState mPlayState = PlayState.INIT;
    /**
     * Stops setVideoPath from running again on the next play. The error callback clears it so that
     * the path is loaded anew.
     */
    private boolean mIsSourceSet;
    /**
     * Set by onPrepared and cleared on error. Seeking and live positions are used only while it is
     * true.
     */
    private boolean mIsPrepared;
    /** Start position (ms) until playback runs, then the position at the last pause. */
    private int mProgress;

    /**
     * Bound to the main looper, so the refresh task updates the views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // The loop stops rescheduling itself as soon as the state leaves PLAYING.
            if (mPlayState == PlayState.PLAYING) {
                showTime(mVideoView.getCurrentPosition(), mVideoView.getDuration());
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoViewHolderControl(VideoViewHolder holder, VideoView videoView, String url) {
        mHolder = holder;
        mVideoView = videoView;
        mUrl = url;
    }

    public void setOnVideoControlListener(OnVideoControlListener listener) {
        mListener = listener;
    }

    /** Wires the controls and the player callbacks; shows the cover until play. */
    public void setup() {
        mHolder.imgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        mHolder.playPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PREPARE counts as not playing here. play returns early in PREPARE, so a tap
                // during loading does nothing.
                if (mPlayState == PlayState.PLAYING) {
                    pause();
                    if (mListener != null) {
                        mListener.onClickPause();
                    }
                } else {
                    play();
                }
            }
        });
        mHolder.halfFullIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickHalfFullScreen();
                }
            }
        });
        mHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // For example, a duration of 120000 ms, a max of 100 and a progress of 25 give
                // seekTo(30000). The long product avoids int overflow on long videos. Drags before
                // prepare, or while the duration is unknown, are ignored.
                if (mIsPrepared && mVideoView.getDuration() > 0) {
                    mVideoView.seekTo((int) ((long) mVideoView.getDuration() * seekBar.getProgress() / seekBar.getMax()));
                }
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mIsPrepared = true;
                // Switches to PLAYING only when playback was asked for. A prepare that arrives in
                // any other state leaves the state as it is.
                if (mPlayState == PlayState.PREPARE) {
                    showPlayState(PlayState.PLAYING);
                }
                if (mListener != null) {
                    mListener.onPrepared();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the position so the next play starts from the beginning.
                mProgress = 0;
                showPlayState(PlayState.INIT);
                if (mListener != null) {
                    mListener.onCompletion();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Clearing both makes the next play set the path again and wait for onPrepared.
                // mProgress is kept, so that play seeks back to the last saved position.
                mIsSourceSet = false;
                mIsPrepared = false;
                showPlayState(PlayState.INIT);
                if (mListener != null) {
                    mListener.onError(what, "视频播放失败");
                }
                // Returning true marks the error as handled. VideoView then does not call the
                // completion listener.
                return true;
            }
        });
        showPlayState(PlayState.INIT);
    }

    /** Starts (from the cover, telling the listener onClickPlay) or resumes playback. */
    public void play() {
        // A repeated play while loading or playing is ignored.
        if (mPlayState == PlayState.PLAYING || mPlayState == PlayState.PREPARE) {
            return;
        }
        if (mPlayState == PlayState.PAUSE) {
            // Resumes from where the player paused, without seeking.
            mVideoView.start();
            showPlayState(PlayState.PLAYING);
            if (mListener != null) {
                mListener.onClickResume();
            }
            return;
        }
        // Only a fresh start from INIT reports onClickPlay. A resume reports onClickResume
        // instead.
        if (mListener != null) {
            mListener.onClickPlay();
        }
        if (!mIsSourceSet) {
            mVideoView.setVideoPath(mUrl);
            mIsSourceSet = true;
        }
        // For example, setProgress(45000) followed by play seeks to 45 s before starting.
        if (mProgress > 0) {
            mVideoView.seekTo(mProgress);
        }
        mVideoView.start();
        // When the player is already prepared (for example, after completion), playback goes
        // straight to PLAYING. Otherwise it waits in PREPARE for onPrepared.
        showPlayState(mIsPrepared ? PlayState.PLAYING : PlayState.PREPARE);
    }

    public void pause() {
        if (mPlayState == PlayState.PLAYING) {
            mVideoView.pause();
            // Saved so the position survives an error reset and becomes the start point of the
            // next play.
            mProgress = mVideoView.getCurrentPosition();
            showPlayState(PlayState.PAUSE);
        }
    }

    /** Where playback is (ms); before it started, the start position. */
    public int getCurrentPositon() {
        // Reads the live player only while prepared and not INIT. After completion, after an
        // error, or before the first prepare, it returns mProgress.
        if (mIsPrepared && mPlayState != PlayState.INIT) {
            return mVideoView.getCurrentPosition();
        }
        return mProgress;
    }

    public void setProgress(int progress) {
        // Negative values become 0. Before prepare, the value is only stored for the next play.
        mProgress = Math.max(progress, 0);
        if (mIsPrepared) {
            mVideoView.seekTo(mProgress);
        }
    }

    /** Full screen shows the half-screen button state (selected). */
    public void setIsFullScreenMode(boolean isFullScreen) {
        mHolder.halfFullIv.setSelected(isFullScreen);
    }

    private void showPlayState(PlayState state) {
        mPlayState = state;
        // PREPARE also shows the pause icon, so loading looks the same as playing.
        boolean isRunning = state == PlayState.PLAYING || state == PlayState.PREPARE;
        mHolder.imgIv.setVisibility(state == PlayState.INIT ? View.VISIBLE : View.INVISIBLE);
        mHolder.playPauseIv.setImageResource(isRunning ? R.drawable.library_video_mediacontroller_pause
                : R.drawable.library_video_mediacontroller_play);
        // Removing any pending run first keeps a single refresh loop going.
        mHandler.removeCallbacks(mProgressTask);
        if (state == PlayState.PLAYING) {
            mHandler.post(mProgressTask);
        } else if (state == PlayState.INIT) {
            // INIT resets the bar to 0 and the text to 00:00/00:00.
            showTime(0, 0);
        }
    }

    private void showTime(int position, int duration) {
        // For example, a max of 1000, a position of 30000 and a duration of 120000 give 250. A
        // duration of 0 gives 0.
        mHolder.seekBar.setProgress(duration > 0 ? (int) ((long) mHolder.seekBar.getMax() * position / duration) : 0);
        mHolder.timeTv.setText(formatTime(position) + "/" + formatTime(duration));
    }

    private static String formatTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        // Minutes are not wrapped into hours: 3725000 ms becomes 3725 s and shows "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public interface OnVideoControlListener {
        void onClickPlay();

        void onClickPause();

        void onClickResume();

        void onClickHalfFullScreen();

        void onPrepared();

        void onCompletion();

        /**
         * msg is always the fixed failure text. what is passed through from MediaPlayer.
         */
        void onError(int what, String msg);
    }

    /**
     * The video block: videoAll (the whole box), videoRl (around the VideoView), mediaControl
     * (the control bar) and imgIv (the cover) sit in RelativeLayouts, because the article page
     * changes their RelativeLayout params for full screen.
     */
    public static class VideoViewHolder {
        public View videoAll;
        public View videoRl;
        public View mediaControl;
        public ImageView imgIv;
        public ImageView playPauseIv;
        public ImageView halfFullIv;
        public SeekBar seekBar;
        public TextView timeTv;

        /**
         * Each field is looked up inside the given view. An id missing from that layout leaves its
         * field null.
         */
        public VideoViewHolder(View view) {
            videoAll = view.findViewById(R.id.video_all_rl);
            videoRl = view.findViewById(R.id.video_rl);
            mediaControl = view.findViewById(R.id.media_control_rl);
            imgIv = (ImageView) view.findViewById(R.id.video_image_iv);
            playPauseIv = (ImageView) view.findViewById(R.id.video_play_pause_iv);
            halfFullIv = (ImageView) view.findViewById(R.id.video_half_full_iv);
            seekBar = (SeekBar) view.findViewById(R.id.video_sb);
            timeTv = (TextView) view.findViewById(R.id.video_time_tv);
        }
    }
}
