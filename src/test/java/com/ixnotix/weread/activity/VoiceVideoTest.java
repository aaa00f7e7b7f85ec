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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class VoiceVideoTest extends BackendTestCase {

    static Paper paper(String id) {
        return new Gson().fromJson(get(NetworkAPI.getPaperByIdUrl(id)).get("datas"), Paper.class);
    }

    static Intent intent(Class<?> cls, Paper p) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("KEY_INTENT_OBJ", p);
    }

    static void back(android.app.Activity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static Intent nextMediaCommand() {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (i != null && !MediaPlayService.class.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    /** A model 2 article plays its video inline and tells the caller a video was played. */
    @Test
    public void inlineVideoPlaysInArticle() throws Exception {
        Paper p = paper("13");
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, intent(NewsActivity.class, p)).setup().get();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_box).getVisibility());
        click(a.findViewById(R.id.video_image_iv));
        VideoView video = (VideoView) a.findViewById(R.id.videoview);
        assertEquals(p.getVideo(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        back(a);
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("KEY_INTENT_IS_PLAYED_VIDEO", false));
    }

    /** The full-screen player starts at the passed position and returns its position. */
    @Test
    public void fullScreenVideoReturnsProgress() throws Exception {
        Paper p = paper("14");
        Intent intent = intent(VideoActivity.class, p).putExtra("KEY_VIDEO_PROGRESS", 3000);
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        waitFor(1000, () -> false);
        VideoView video = (VideoView) a.findViewById(R.id.videoview);
        assertEquals(p.getVideo(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        assertEquals(3000, video.getCurrentPosition());
        a.onBackPressed();
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals(3000, shadowOf(a).getResultIntent().getIntExtra("KEY_VIDEO_PROGRESS", -1));
    }

    /** On mobile data a confirmed dialog plays the audio through MediaPlayService; pause; back returns the state. */
    @Test
    public void voicePagePlaysPausesAndReturnsState() throws Exception {
        Paper p = paper("17");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = intent(VoiceActivity.class, p).putExtra("KEY_INTENT_IS_FROM_HOME", true);
        ActivityController<VoiceActivity> c = Robolectric.buildActivity(VoiceActivity.class, intent).setup();
        VoiceActivity a = c.get();
        assertTrue(waitFor(10000, () -> a.tTitle.getText().length() > 0));
        View button = a.findViewById(R.id.voice_rl).findViewById(R.id.mediacontroller_play_pause);
        click(button);
        assertTrue(a.mNormalDialog.isShowing());
        click(a.mNormalDialog.findViewById(R.id.dialog_right_btn_tv));
        Intent play = nextMediaCommand();
        assertEquals(MediaPlayService.COMMAND_PLAY, play.getIntExtra(MediaPlayService.KEY_MEDIA_CONTROL_COMMAND, 0));
        assertEquals(p.getFm(), play.getStringExtra(MediaPlayService.KEY_URL));
        MediaPlayService service = Robolectric.buildService(MediaPlayService.class, play).create().get();
        service.onStartCommand(play, 0, 1);
        waitFor(1000, () -> false);
        click(button);
        Intent pause = nextMediaCommand();
        assertEquals(MediaPlayService.COMMAND_PAUSE, pause.getIntExtra(MediaPlayService.KEY_MEDIA_CONTROL_COMMAND, 0));
        service.onStartCommand(pause, 0, 2);
        idle();
        back(a);
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals(PlayState.PAUSE, shadowOf(a).getResultIntent().getSerializableExtra(VoiceActivity.KEY_PLAY_STATE));
    }
}
