/*
 * Drives the audio service the way the players do, by handing command intents straight to
 * onStartCommand, and checks the state broadcasts it sends back. A media info registered for the
 * test server's URL lets the simulated player prepare that source, and a receiver on the
 * application collects every media-control broadcast in arrival order, so the assertions index
 * into that list. The play command must run first, since the pause check reads the latest
 * broadcast after it.
 */
package com.engine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixnotix.weread.BackendTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The audio service driven by the commands that the players send (BaseFragment.sendMediaControlCommand). */
public class MediaPlayServiceTest extends BackendTestCase {

    @Test
    public void playCommandAnswersPrepareThenPlaying() throws Exception {
        String url = mServer.url() + "media/voice_17.wav";
        // The simulated player gets a 3000 ms duration and a 100 ms preparation delay, so
        // preparing only completes once the looper clock moves on, which waitFor does by 50 ms per
        // round.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 100));
        Context app = RuntimeEnvironment.getApplication();
        final List<Intent> states = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent);
            }
        }, new IntentFilter("BRODCAST_ACTION_MEDIA_CONTROL"));

        // Only create() runs through the controller; the start ids 1 and 2 are passed by hand
        // because onStartCommand is called directly.
        ServiceController<MediaPlayService> controller = Robolectric.buildService(MediaPlayService.class).create();
        Intent play = new Intent(app, MediaPlayService.class);
        play.putExtra("KEY_MEDIA_CONTROL_COMMAND", 105);
        play.putExtra("KEY_URL", url);
        play.putExtra("KEY_ARTICLE_TITLE", "读给你听：春");
        play.putExtra("KEY_ARTICLE_ID", "17");
        controller.get().onStartCommand(play, 0, 1);
        // At least two broadcasts must be in before either is indexed; the first must carry 101
        // and the second 103 together with the article id and URL.
        assertTrue(waitFor(3000, () -> states.size() >= 2));
        assertEquals(101, states.get(0).getIntExtra("KEY_MSG_UPDATE_MEDIA_STATE", 0));
        assertEquals(103, states.get(1).getIntExtra("KEY_MSG_UPDATE_MEDIA_STATE", 0));
        assertEquals("17", states.get(1).getStringExtra("KEY_ARTICLE_ID"));
        assertEquals(url, states.get(1).getStringExtra("KEY_URL"));

        Intent pause = new Intent(app, MediaPlayService.class);
        pause.putExtra("KEY_MEDIA_CONTROL_COMMAND", 106);
        // The pause intent carries no URL and acts on the session the play command started.
        controller.get().onStartCommand(pause, 0, 2);
        idle();
        assertEquals(102, states.get(states.size() - 1).getIntExtra("KEY_MSG_UPDATE_MEDIA_STATE", 0));
        controller.destroy();
    }
}
