/*
 * Keeps one audio control's button, progress bar and the player service in step in both
 * directions. Taps go through clickPlayPause, which picks a command from mPlayState and calls
 * showPlayState at once, so the icon changes before the service answers. Service events come in
 * through handleVoiceBroadcastData, which maps each service state to a PlayState and fires
 * listener callbacks by comparing with the state held before. After construction every change of
 * mPlayState goes through showPlayState. setArticleId, setTitle and setFrom should run before the
 * first play, since startPlay and the broadcast filter read them.
 */
package com.engine.video;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.engine.service.MediaPlayService;
import com.ixnotix.weread.R;
import com.ixnotix.weread.global.GlobalHelper;

/**
 * Controls of one article's audio (play/pause button and progress bar of a VoiceViewHolder)
 * that drive MediaPlayService. A tap sends the command for the shown state (INIT: play, after
 * OnVoiceControlListener.onClickPlay allows it; PLAYING: pause; PAUSE: resume) and shows the new
 * state at once; the service's broadcasts, handed in through handleVoiceBroadcastData, keep the
 * state and progress in step. Broadcasts sent by this controller's own view (setFrom) are
 * skipped, except 500 (playback destroyed).
 */
public class VoiceServiceController {

    protected Context mContext;
    protected VoiceViewHolder mHolder;
    protected String mUrl;
    protected String mArticleId;
    protected String mTitle;
    /**
     * Defaults to 0, and a broadcast without KEY_BROADCAST_FROM also reads as 0, so until setFrom
     * runs such broadcasts are skipped as this view's own.
     */
    protected int mFrom;
    protected PlayState mPlayState = PlayState.INIT;
    private OnVoiceControlListener mListener;

    public VoiceServiceController(Context context, VoiceViewHolder holder, String url) {
        mContext = context;
        mHolder = holder;
        mUrl = url;
        mHolder.playPauseIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlayPause();
            }
        });
        // Sets the play icon for a fresh controller and resets the bar to 0, as every switch to
        // INIT does.
        showPlayState(PlayState.INIT);
    }

    public void setArticleId(String articleId) {
        mArticleId = articleId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** Which view this is in the broadcasts (900 menu, 901 home card, 902 voice page). */
    public void setFrom(int from) {
        mFrom = from;
    }

    public void setOnVoiceControlListener(OnVoiceControlListener listener) {
        mListener = listener;
    }

    public PlayState getPlayState() {
        return mPlayState;
    }

    private void clickPlayPause() {
        GlobalHelper.logD("voice2 controller click state: " + mPlayState);
        if (mPlayState == PlayState.INIT) {
            // A missing listener counts as consent. A listener returning false leaves the state at
            // INIT, and mockClickStartPlay can start playback later.
            if (mListener == null || mListener.onClickPlay()) {
                startPlay();
            }
        } else if (mPlayState == PlayState.PLAYING) {
            // pause() checks for PLAYING itself, which holds here, so the PAUSE command goes out
            // and the play icon shows before the listener hears of it.
            pause();
            if (mListener != null) {
                mListener.onClickPause();
            }
        } else if (mPlayState == PlayState.PAUSE) {
            // Resume jumps straight to PLAYING, not PREPARE, so a later PLAYING broadcast does not
            // trigger onPrepared.
            sendCommand(MediaPlayService.COMMAND_RESUME);
            showPlayState(PlayState.PLAYING);
            if (mListener != null) {
                mListener.onClickResume();
            }
        }
    }

    /** Starts playback without asking the listener (after the user confirmed a dialog). */
    public void mockClickStartPlay() {
        startPlay();
    }

    private void startPlay() {
        // Unlike sendCommand, play also carries the url, article id and title, as the setters left
        // them, possibly null.
        Intent intent = new Intent(mContext, MediaPlayService.class);
        intent.putExtra(MediaPlayService.KEY_MEDIA_CONTROL_COMMAND, MediaPlayService.COMMAND_PLAY);
        intent.putExtra(MediaPlayService.KEY_URL, mUrl);
        intent.putExtra(MediaPlayService.KEY_ARTICLE_ID, mArticleId);
        intent.putExtra(MediaPlayService.KEY_ARTICLE_TITLE, mTitle);
        mContext.startService(intent);
        // PREPARE shows the pause icon while loading, and it is the state that turns the next
        // PLAYING broadcast into an onPrepared call. A tap during PREPARE does nothing, since
        // clickPlayPause has no branch for it.
        showPlayState(PlayState.PREPARE);
    }

    public void pause() {
        if (mPlayState == PlayState.PLAYING) {
            sendCommand(MediaPlayService.COMMAND_PAUSE);
            showPlayState(PlayState.PAUSE);
        }
    }

    public void stop() {
        // In INIT there is nothing to stop, so no command is sent; from PREPARE, PLAYING or PAUSE
        // the STOP command goes out and the bar returns to 0.
        if (mPlayState != PlayState.INIT) {
            sendCommand(MediaPlayService.COMMAND_STOP);
            showPlayState(PlayState.INIT);
        }
    }

    private void sendCommand(int command) {
        Intent intent = new Intent(mContext, MediaPlayService.class);
        intent.putExtra(MediaPlayService.KEY_MEDIA_CONTROL_COMMAND, command);
        mContext.startService(intent);
    }

    public void handleVoiceBroadcastData(Intent intent) {
        if (intent == null) {
            return;
        }
        int state = intent.getIntExtra(MediaPlayService.KEY_MSG_UPDATE_MEDIA_STATE, 0);
        int from = intent.getIntExtra(MediaPlayService.KEY_BROADCAST_FROM, 0);
        // Echoes of this view's own taps are dropped because the tap already set the state. A
        // destroy still passes, so every controller returns to INIT. Example: with mFrom 901, a
        // broadcast marked 901 is ignored unless its state is STATE_DESTROY.
        if (from == mFrom && state != MediaPlayService.STATE_DESTROY) {
            return;
        }
        // INIT after a non-INIT state means completion, and PLAYING after PREPARE means prepared.
        PlayState before = mPlayState;
        switch (state) {
            case MediaPlayService.STATE_INIT:
                showPlayState(PlayState.INIT);
                if (mListener != null) {
                    String errorMsg = intent.getStringExtra(MediaPlayService.KEY_ERROR_MSG);
                    // An error message takes precedence over completion. An INIT broadcast that
                    // arrives while already INIT and carries no error fires nothing.
                    if (errorMsg != null) {
                        mListener.onError(intent.getIntExtra(MediaPlayService.KEY_ERROR_CODE, 0), errorMsg);
                    } else if (before != PlayState.INIT) {
                        mListener.onCompletion();
                    }
                }
                break;
            case MediaPlayService.STATE_PREPARE:
                showPlayState(PlayState.PREPARE);
                break;
            case MediaPlayService.STATE_PAUSE:
                showPlayState(PlayState.PAUSE);
                break;
            case MediaPlayService.STATE_PLAYING:
                showPlayState(PlayState.PLAYING);
                if (before == PlayState.PREPARE && mListener != null) {
                    mListener.onPrepared();
                }
                break;
            case MediaPlayService.STATE_PROGRESS:
                int[] progress = intent.getIntArrayExtra(MediaPlayService.KEY_INT_ARR);
                // Needs exactly [position, duration] with a positive duration, so a zero duration
                // never divides. The long keeps max times position from overflowing. Example: max
                // 100, position 30000, duration 120000 gives 100*30000/120000 = 25.
                if (progress != null && progress.length == 2 && progress[1] > 0) {
                    mHolder.pb.setProgress((int) ((long) mHolder.pb.getMax() * progress[0] / progress[1]));
                }
                break;
            case MediaPlayService.STATE_DESTROY:
                showPlayState(PlayState.INIT);
                break;
            default:
                break;
        }
    }

    /** Shows the state on the button (pause icon while loading or playing, else play icon). */
    public void showPlayState(PlayState state) {
        // A null state counts as INIT.
        mPlayState = state == null ? PlayState.INIT : state;
        boolean isRunning = mPlayState == PlayState.PLAYING || mPlayState == PlayState.PREPARE;
        mHolder.playPauseIb.setImageResource(isRunning ? R.drawable.library_video_mediacontroller_pause
                : R.drawable.library_video_mediacontroller_play);
        if (mPlayState == PlayState.INIT) {
            mHolder.pb.setProgress(0);
        }
    }

    /**
     * Taps in clickPlayPause call the click methods; handleVoiceBroadcastData calls onPrepared,
     * onCompletion and onError.
     */
    public interface OnVoiceControlListener {
        /** Play was tapped in INIT; return false to not start (e.g. a dialog asks first). */
        boolean onClickPlay();

        void onClickPause();

        void onClickResume();

        void onPrepared();

        void onCompletion();

        void onError(int what, String msg);
    }
}
