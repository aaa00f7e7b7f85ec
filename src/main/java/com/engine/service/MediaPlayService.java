/*
 * Plays one audio source at a time on a single MediaPlayer and reports each state change as a
 * broadcast. Commands arrive through onStartCommand. play releases any earlier player, records the
 * article fields and prepares asynchronously, and the player callbacks (prepared, completion,
 * error) move playback on from there. mPlayer and mIsPrepared are shared by all commands, and
 * pause and resume act only on a prepared player. Progress is sent by a main-thread task that
 * reposts itself every second while playing. releasePlayer removes that task, so every path that
 * drops the player also stops the progress broadcasts.
 */
package com.engine.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.engine.tools.CommonTools;
import com.engine.tools.FileUtils;
import com.ixnotix.weread.global.GlobalHelper;

/**
 * The app's audio player, one article at a time, driven by startService intents carrying
 * KEY_MEDIA_CONTROL_COMMAND: 105 play (with KEY_URL, KEY_ARTICLE_ID, KEY_ARTICLE_TITLE), 106
 * pause, 107 resume, 108 stop. A downloaded copy of the audio is played instead of the URL.
 * Every change is broadcast with action BRODCAST_ACTION_MEDIA_CONTROL: KEY_MSG_UPDATE_MEDIA_STATE
 * 101 prepare, 103 playing, 102 pause, 104 progress each second (KEY_INT_ARR = [position,
 * duration] in ms), 100 init after the end, an error (KEY_ERROR_CODE, KEY_ERROR_MSG) or a stop;
 * with the article's KEY_URL, KEY_ARTICLE_ID, KEY_ARTICLE_TITLE and KEY_BROADCAST_FROM 903.
 */
public class MediaPlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final String ACTION_MEDIA_CONTROL = "BRODCAST_ACTION_MEDIA_CONTROL";
    public static final String KEY_MEDIA_CONTROL_COMMAND = "KEY_MEDIA_CONTROL_COMMAND";
    public static final String KEY_MSG_UPDATE_MEDIA_STATE = "KEY_MSG_UPDATE_MEDIA_STATE";
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_ARTICLE_ID = "KEY_ARTICLE_ID";
    public static final String KEY_ARTICLE_TITLE = "KEY_ARTICLE_TITLE";
    public static final String KEY_BROADCAST_FROM = "KEY_BROADCAST_FROM";
    public static final String KEY_INT_ARR = "KEY_INT_ARR";
    public static final String KEY_ERROR_CODE = "KEY_ERROR_CODE";
    public static final String KEY_ERROR_MSG = "KEY_ERROR_MSG";

    public static final int COMMAND_PLAY = 105;
    public static final int COMMAND_PAUSE = 106;
    public static final int COMMAND_RESUME = 107;
    public static final int COMMAND_STOP = 108;

    public static final int STATE_INIT = 100;
    public static final int STATE_PREPARE = 101;
    public static final int STATE_PAUSE = 102;
    public static final int STATE_PLAYING = 103;
    public static final int STATE_PROGRESS = 104;
    public static final int STATE_DESTROY = 500;

    /** KEY_BROADCAST_FROM of the service's own broadcasts (900-902 are the player views). */
    public static final int FROM_SERVICE = 903;

    private static final int PROGRESS_INTERVAL = 1000;

    private MediaPlayer mPlayer;
    /**
     * True only between onPrepared and the next release. pause and resume act only when it is set,
     * so a command sent while the source is still preparing is ignored.
     */
    private boolean mIsPrepared;
    /**
     * These hold the article of the current or last play. Every broadcast carries them, including
     * those sent after the player is released, so receivers can tell which article ended or
     * failed.
     */
    private String mUrl;
    private String mArticleId;
    private String mTitle;

    /**
     * Bound to the main looper, so the progress task always runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops rescheduling itself once the player is gone, unprepared or paused, so
            // a leftover posting ends on its own.
            if (mPlayer != null && mIsPrepared && mPlayer.isPlaying()) {
                sendProgress();
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int command = intent.getIntExtra(KEY_MEDIA_CONTROL_COMMAND, 0);
            GlobalHelper.logD("voice2 service command: " + command);
            switch (command) {
                case COMMAND_PLAY:
                    play(intent.getStringExtra(KEY_URL), intent.getStringExtra(KEY_ARTICLE_ID),
                            intent.getStringExtra(KEY_ARTICLE_TITLE));
                    break;
                case COMMAND_PAUSE:
                    pause();
                    break;
                case COMMAND_RESUME:
                    resume();
                    break;
                // Stop releases the player and then ends the service. The release in onDestroy
                // then finds no player, because releasePlayer checks for null.
                case COMMAND_STOP:
                    stop();
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
        // Not sticky: if the process is killed, the service is not recreated to redeliver an old
        // command.
        return START_NOT_STICKY;
    }

    private void play(String url, String articleId, String title) {
        // Any earlier player and its progress task are dropped first, so only one source ever
        // plays.
        releasePlayer();
        mUrl = url;
        mArticleId = articleId;
        mTitle = title;
        // The prepare state goes out before the source is chosen and already carries the new
        // article fields.
        sendState(STATE_PREPARE);

        String localPath = CommonTools.getMediaSavePathByUrl(url);
        // A file at the media save path is played instead of streaming. For example, a url ending
        // in a.mp3 plays the local media/a.mp3 when that file exists.
        String source = FileUtils.isFileExistByFullPath(localPath) ? localPath : url;
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        try {
            mPlayer.setDataSource(source);
            // Preparation runs asynchronously, and playback starts in onPrepared.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            GlobalHelper.logE("voice2 service cannot play " + source + ": " + e);
            releasePlayer();
            // A failure in setDataSource or prepareAsync is reported as error code 0 with the init
            // state.
            sendError(0);
        }
    }

    private void pause() {
        if (mPlayer != null && mIsPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mHandler.removeCallbacks(mProgressTask);
            sendState(STATE_PAUSE);
        }
    }

    private void resume() {
        // Resume needs a prepared player that is not playing. It also restarts the progress task
        // that pause removed.
        if (mPlayer != null && mIsPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            sendState(STATE_PLAYING);
            mHandler.post(mProgressTask);
        }
    }

    private void stop() {
        // With no player there is nothing to stop, so no init state is sent.
        if (mPlayer != null) {
            releasePlayer();
            sendState(STATE_INIT);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mIsPrepared = true;
        mp.start();
        sendState(STATE_PLAYING);
        // The task is posted rather than run at once, so the first progress broadcast follows the
        // playing state.
        mHandler.post(mProgressTask);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeCallbacks(mProgressTask);
        releasePlayer();
        // The player is released rather than kept for a replay, so playing again needs a new play
        // command.
        sendState(STATE_INIT);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        GlobalHelper.logE("voice2 service error what: " + what + " extra: " + extra);
        releasePlayer();
        sendError(what);
        // Returning true tells MediaPlayer the error is handled, so onCompletion is not also
        // called for it.
        return true;
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // The flag is reset even when there was no player, so later commands always see the
        // unprepared state.
        mIsPrepared = false;
    }

    private Intent newStateIntent(int state) {
        Intent intent = new Intent(ACTION_MEDIA_CONTROL);
        intent.putExtra(KEY_MSG_UPDATE_MEDIA_STATE, state);
        intent.putExtra(KEY_URL, mUrl);
        intent.putExtra(KEY_ARTICLE_ID, mArticleId);
        intent.putExtra(KEY_ARTICLE_TITLE, mTitle);
        intent.putExtra(KEY_BROADCAST_FROM, FROM_SERVICE);
        return intent;
    }

    private void sendState(int state) {
        sendBroadcast(newStateIntent(state));
    }

    private void sendProgress() {
        Intent intent = newStateIntent(STATE_PROGRESS);
        // Position and duration are in ms and read while playing. For example, {15000, 180000}
        // means 15 s into a 3-minute track.
        intent.putExtra(KEY_INT_ARR, new int[]{mPlayer.getCurrentPosition(), mPlayer.getDuration()});
        sendBroadcast(intent);
    }

    private void sendError(int what) {
        Intent intent = newStateIntent(STATE_INIT);
        intent.putExtra(KEY_ERROR_CODE, what);
        intent.putExtra(KEY_ERROR_MSG, "音频播放失败");
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
