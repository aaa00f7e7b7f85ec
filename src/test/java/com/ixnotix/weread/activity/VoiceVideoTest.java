/*
 * Robolectric tests for three media screens: an article with an inline video, the full-screen
 * video player and the voice page. The helpers fetch a Paper from the backend and pass it under
 * KEY_INTENT_OBJ. They also send the back key and pull the next MediaPlayService command from the
 * services the app started. Robolectric only records started services, so the voice test builds
 * MediaPlayService by hand and feeds it each recorded intent in order. Each recorded intent can be
 * read only once.
 */
package com.ixnotix.weread.activity;

import static com.ixnotix.weread.activity.NewsActivityTest.click;
import static com.ixnotix.weread.activity.NewsActivityTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.engine.network.NetworkAPI;
import com.engine.service.MediaPlayService;
import com.engine.video.PlayState;
import com.google.gson.Gson;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.R;
import com.ixnotix.weread.model.Paper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class VoiceVideoTest extends BackendTestCase {

    /**
     * The backend answer for the paper id holds the paper under "datas", and Gson maps that member
     * onto Paper.
     */
    static Paper paper(String id) {
        return new Gson().fromJson(get(NetworkAPI.getPaperByIdUrl(id)).get("datas"), Paper.class);
    }

    static Intent intent(Class<?> cls, Paper paper) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("KEY_INTENT_OBJ", paper);
    }

    static void back(android.app.Activity activity) {
        // Only the key-down event is sent, so this covers activities that handle back in
        // onKeyDown. idle() then runs posted work so the result intent is set before the caller
        // reads it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * getNextStartedService removes the oldest recorded start on each call. The loop drops starts
     * of other services until it reaches a MediaPlayService intent, or it returns null once the
     * queue is empty.
     */
    static Intent nextMediaCommand() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !MediaPlayService.class.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /** A model 2 article plays its video inline and tells the caller a video was played. */
    @Test
    public void inlineVideoPlaysInArticle() throws Exception {
        Paper paper = paper("13");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the lookups below.
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, intent(NewsActivity.class, paper)).setup().get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_box).getVisibility());
        click(activity.findViewById(R.id.video_image_iv));
        VideoView video = (VideoView) activity.findViewById(R.id.videoview);
        // The inline player must be given the paper's own video URL.
        assertEquals(paper.getVideo(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        back(activity);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("KEY_INTENT_IS_PLAYED_VIDEO", false));
    }

    /** The full-screen player starts at the passed position and returns its position. */
    @Test
    public void fullScreenVideoReturnsProgress() throws Exception {
        Paper paper = paper("14");
        Intent intent = intent(VideoActivity.class, paper).putExtra("KEY_VIDEO_PROGRESS", 3000);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // The condition never holds, so this call simply waits out its 1000 ms and lets the player
        // start.
        waitFor(1000, () -> false);
        VideoView video = (VideoView) activity.findViewById(R.id.videoview);
        assertEquals(paper.getVideo(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        // 3000 is the KEY_VIDEO_PROGRESS passed in, so the player seeked there before playing.
        assertEquals(3000, video.getCurrentPosition());
        activity.onBackPressed();
        // The app reports success with result code 200, not Activity.RESULT_OK.
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals(3000, shadowOf(activity).getResultIntent().getIntExtra("KEY_VIDEO_PROGRESS", -1));
    }

    /** On mobile data a confirmed dialog plays the audio through MediaPlayService; pause; back returns the state. */
    @Test
    public void voicePagePlaysPausesAndReturnsState() throws Exception {
        Paper paper = paper("17");
        // Every data source is given a 60000 ms duration and no preparation delay, so the
        // service's player can prepare. This must be set before the service creates its player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = intent(VoiceActivity.class, paper).putExtra("KEY_INTENT_IS_FROM_HOME", true);
        VoiceActivity activity = Robolectric.buildActivity(VoiceActivity.class, intent).setup().get();
        // The title fills in only after the paper loads, so the play button is not tapped before
        // then.
        assertTrue(waitFor(10000, () -> activity.tTitle.getText().length() > 0));
        // The play/pause control is looked up inside voice_rl, so a control with the same id
        // elsewhere on the page is not picked up.
        View button = activity.findViewById(R.id.voice_rl).findViewById(R.id.mediacontroller_play_pause);
        click(button);
        assertTrue(activity.mNormalDialog.isShowing());
        click(activity.mNormalDialog.findViewById(R.id.dialog_right_btn_tv));
        Intent play = nextMediaCommand();
        assertEquals(MediaPlayService.COMMAND_PLAY, play.getIntExtra(MediaPlayService.KEY_MEDIA_CONTROL_COMMAND, 0));
        assertEquals(paper.getFm(), play.getStringExtra(MediaPlayService.KEY_URL));
        // startService only records the intent, so the service is created here, and each command
        // is delivered with a rising startId (1, then 2).
        MediaPlayService service = Robolectric.buildService(MediaPlayService.class, play).create().get();
        service.onStartCommand(play, 0, 1);
        // This gives the player time to prepare and play, so the next tap on the same button sends
        // pause rather than play.
        waitFor(1000, () -> false);
        click(button);
        Intent pause = nextMediaCommand();
        assertEquals(MediaPlayService.COMMAND_PAUSE, pause.getIntExtra(MediaPlayService.KEY_MEDIA_CONTROL_COMMAND, 0));
        service.onStartCommand(pause, 0, 2);
        idle();
        back(activity);
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals(PlayState.PAUSE, shadowOf(activity).getResultIntent().getSerializableExtra(VoiceActivity.KEY_PLAY_STATE));
    }
}
