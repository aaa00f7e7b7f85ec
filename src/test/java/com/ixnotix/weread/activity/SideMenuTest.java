/*
 * Tests HomePageActivity's two slide-out menus: opening and closing them by title-bar buttons and
 * by swipes, where page 0 is the left menu, 1 the feed and 2 the right menu, the screen and extras
 * each entry starts, the left menu's mini-player sending play, pause and resume commands to
 * MediaPlayService, and the right menu's header and badge logged out and logged in. launch, login,
 * click, next, card, paper and indexOfModel are inherited from HomeTestBase. Started activities
 * and services are read from Robolectric's queues, and the service is driven by hand through
 * onStartCommand.
 */
package com.ixnotix.weread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.network.NetworkAPI;
import com.engine.service.MediaPlayService;
import com.engine.tools.CommonTools;
import com.engine.usersystem.activity.UserSystemActivity;
import com.ixnotix.weread.R;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The two side menus, their entries, the mini-player and the account header. */
public class SideMenuTest extends HomeTestBase {

    /**
     * Lookups are scoped to each menu's own view because both menus and the title bar reuse ids
     * such as titlebar_left_ib and titlebar_right_ib; an activity-wide findViewById could return
     * the wrong one.
     */
    private static View left(HomePageActivity activity, int id) {
        return activity.mLeftMenu.getView().findViewById(id);
    }

    private static View right(HomePageActivity activity, int id) {
        return activity.mRightMenu.getView().findViewById(id);
    }

    /** Clicks the view and checks the screen it starts (class and one extra), then starts that screen. */
    private static Intent opens(HomePageActivity activity, View v, Class<? extends Activity> screen) throws Exception {
        click(v);
        Intent open = next(activity);
        assertNotNull(v + " opens a screen", open);
        assertEquals(screen.getName(), open.getComponent().getClassName());
        // Building the target screen from the captured intent checks that it can start with those
        // extras; after 300 ms for its loads it is torn down so it does not linger.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, open).setup();
        waitFor(300, () -> false);
        controller.pause().stop().destroy();
        return open;
    }

    private static void swipe(Activity activity, float fromX, float toX) {
        // One shared time base, with events 20 ms apart at a fixed y of 400: down at fromX, a move
        // to the midpoint, a move to toX, then up. For 50 to 600 the middle move is at 325.
        long t = SystemClock.uptimeMillis();
        // Dispatching through the activity lets the slide menu intercept the gesture as it would a
        // finger.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 400, 0));
        idle();
    }

    /** The title bar buttons open the menus, their fork closes them, a swipe opens and closes. */
    @Test
    public void menusOpenAndCloseFromButtonsAndSwipe() throws Exception {
        final HomePageActivity activity = launch();
        click(activity.mTitlebarLeftIb);
        // The left button scrolls to page 0, the left menu; its own left button scrolls back to
        // page 1.
        assertTrue(waitFor(2000, () -> activity.mSlideMenu.getCurrentPage() == 0));
        click(left(activity, R.id.titlebar_left_ib));
        assertTrue(waitFor(2000, () -> activity.mSlideMenu.getCurrentPage() == 1));
        click(activity.mTitlebarRightIb);
        assertTrue(waitFor(2000, () -> activity.mSlideMenu.getCurrentPage() == 2));
        click(right(activity, R.id.titlebar_left_ib));
        assertTrue(waitFor(2000, () -> activity.mSlideMenu.getCurrentPage() == 1));
        // A rightward swipe from near the left edge opens the left menu; the leftward swipe from
        // 650 to 50 closes it again.
        swipe(activity, 50, 600);
        assertTrue("swipe opens", waitFor(2000, () -> activity.mSlideMenu.getCurrentPage() == 0));
        swipe(activity, 650, 50);
        assertTrue("swipe closes", waitFor(2000, () -> activity.mSlideMenu.getCurrentPage() == 1));
    }

    /** Each left-menu entry opens its screen (home only closes the menu). */
    @Test
    public void leftMenuEntriesOpenTheirScreens() throws Exception {
        final HomePageActivity activity = launch();
        click(activity.mTitlebarLeftIb);
        // The home entry starts no screen; it only scrolls back to page 1.
        click(left(activity, R.id.home_page_tv));
        assertTrue("home", waitFor(2000, () -> activity.mSlideMenu.getCurrentPage() == 1));
        // The words entry passes KEY_CLASSIFY_TYPE "1"; the voice and video entries open the same
        // SimpleFragmentActivity and differ only by KEY_FRAGMENT_TYPE, "3" and "2".
        assertEquals("1", opens(activity, left(activity, R.id.words_tv), ClassificationActivity.class)
                .getStringExtra("KEY_CLASSIFY_TYPE"));
        assertEquals("3", opens(activity, left(activity, R.id.voice_tv), SimpleFragmentActivity.class)
                .getStringExtra("KEY_FRAGMENT_TYPE"));
        assertEquals("2", opens(activity, left(activity, R.id.video_tv), SimpleFragmentActivity.class)
                .getStringExtra("KEY_FRAGMENT_TYPE"));
        opens(activity, left(activity, R.id.discuss_tv), DiscussActivity.class);
        opens(activity, left(activity, R.id.calendar_tv), CalendarActivity.class);
        // The left menu's right title-bar button opens search.
        opens(activity, left(activity, R.id.titlebar_right_ib), SearchActivity.class);
    }

    /** The mini-player shows the audio started on a card and pauses and resumes the player service. */
    @Test
    public void miniPlayerShowsPausesAndResumesAudio() throws Exception {
        final HomePageActivity activity = launch();
        // The card with model "3" carries audio; its fm source is registered with
        // ShadowMediaPlayer with a duration of 60000 ms and a 10 ms preparation delay, so the
        // player can prepare it.
        int i = indexOfModel(activity, "3");
        Paper paper = paper(activity, i);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(paper.getFm()), new ShadowMediaPlayer.MediaInfo(60000, 10));
        click(card(activity, i).getView().findViewById(R.id.mediacontroller_play_pause));
        // Playing first asks for confirmation; the dialog's right button accepts.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn_tv));
        Intent play = lastServiceCommand(activity);
        assertEquals(MediaPlayService.COMMAND_PLAY, play.getIntExtra(MediaPlayService.KEY_MEDIA_CONTROL_COMMAND, 0));
        // Robolectric does not run started services, so the service is built from the play intent
        // and each command is handed to onStartCommand by hand with start ids 1, 2 and 3.
        final MediaPlayService service = Robolectric.buildService(MediaPlayService.class, play).create().get();
        service.onStartCommand(play, 0, 1);
        final ImageView button = (ImageView) left(activity, R.id.mediacontroller_play_pause);
        assertEquals(paper.getTitle(), ((TextView) left(activity, R.id.voice_name_tv)).getText().toString());
        // While playing, the mini-player button shows the pause drawable; after the pause command
        // it shows play, and after resume, pause again.
        assertTrue("playing", waitFor(3000, () -> icon(button) == R.drawable.library_video_mediacontroller_pause));

        click(button);
        Intent pause = lastServiceCommand(activity);
        assertEquals(MediaPlayService.COMMAND_PAUSE, pause.getIntExtra(MediaPlayService.KEY_MEDIA_CONTROL_COMMAND, 0));
        service.onStartCommand(pause, 0, 2);
        idle();
        assertEquals(R.drawable.library_video_mediacontroller_play, icon(button));
        click(button);
        Intent resume = lastServiceCommand(activity);
        assertEquals(MediaPlayService.COMMAND_RESUME, resume.getIntExtra(MediaPlayService.KEY_MEDIA_CONTROL_COMMAND, 0));
        service.onStartCommand(resume, 0, 3);
        idle();
        assertEquals(R.drawable.library_video_mediacontroller_pause, icon(button));
    }

    private static int icon(ImageView v) {
        // Returns the resource id the shown drawable was created from, which is how the icon
        // checks tell play from pause.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static Intent lastServiceCommand(Activity activity) {
        Intent last = null;
        // Drains every started-service intent and keeps the last one aimed at MediaPlayService, so
        // the next call sees only newer commands; returns null if there is none.
        for (Intent started = shadowOf(activity).getNextStartedService(); started != null; started = shadowOf(activity).getNextStartedService()) {
            if (MediaPlayService.class.getName().equals(started.getComponent().getClassName())) {
                last = started;
            }
        }
        return last;
    }

    /** Logged out: the header offers the login and no badge shows. */
    @Test
    public void rightMenuLoggedOutShowsLogin() throws Exception {
        HomePageActivity activity = launch();
        assertEquals("登录", ((TextView) right(activity, R.id.name_tv)).getText().toString());
        // With no user the badge is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, right(activity, R.id.msg_count_tv).getVisibility());
        assertTrue(((TextView) right(activity, R.id.version_tv)).getText().toString().startsWith("version "));
    }

    /** Logged in: the nickname and the stand-in's unread count show, and the title icon turns red. */
    @Test
    public void rightMenuShowsUserAndUnreadBadge() throws Exception {
        User user = login();
        // The expected count is fetched straight from the server through the same MD5-converted
        // unread-count URL and read from "datas"."count", so the test holds for whatever count the
        // server serves.
        final String count = String.valueOf(new com.google.gson.JsonParser().parse(com.ixnotix.weread.network.HttpUtil
                .doHttpGet(CommonTools.convertUrl2Md5Url(NetworkAPI.getUnreadMsgCountUrl(user.getUid())), null))
                .getAsJsonObject().getAsJsonObject("datas").get("count").getAsString());
        final HomePageActivity activity = launch();
        assertEquals(user.getNickname(), ((TextView) right(activity, R.id.name_tv)).getText().toString());
        final TextView badge = (TextView) right(activity, R.id.msg_count_tv);
        // The badge shows only after the menu's own request returns, hence the poll of up to 5000
        // ms.
        assertTrue("badge", waitFor(5000, () -> badge.getVisibility() == View.VISIBLE));
        assertEquals(count, badge.getText().toString());
        // With unread messages, the home title bar's right icon switches to red_red.
        assertEquals(R.drawable.red_red, icon(activity.mTitlebarRightIb));
    }

    /** Logged out: login for the account entries, the downloads screen without a gate. */
    @Test
    public void rightMenuEntriesLoggedOutGoToLogin() throws Exception {
        HomePageActivity activity = launch();
        // Logged out, each of the four account entries opens UserSystemActivity with KEY_FROM 109;
        // next() takes each intent from the queue before the following click.
        for (int id : new int[]{R.id.user_ll, R.id.notification_tv, R.id.favorites_tv, R.id.note_tv}) {
            click(right(activity, id));
            Intent open = next(activity);
            assertEquals(UserSystemActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(109, open.getIntExtra("KEY_FROM", 0));
        }
        // The downloads entry opens directly, with no login first.
        opens(activity, right(activity, R.id.download_tv), DownloadActivity.class);
    }

    /** Logged in: profile, messages, favorites, notes, downloads and settings open. */
    @Test
    public void rightMenuEntriesLoggedInOpenTheirScreens() throws Exception {
        login();
        HomePageActivity activity = launch();
        opens(activity, right(activity, R.id.user_ll), PersonalInfoActivity.class);
        opens(activity, right(activity, R.id.notification_tv), MyNotificationActivity.class);
        opens(activity, right(activity, R.id.favorites_tv), MyFavoriteCommentActivity.class);
        opens(activity, right(activity, R.id.note_tv), MyNoteListActivity.class);
        opens(activity, right(activity, R.id.download_tv), DownloadActivity.class);
        opens(activity, right(activity, R.id.titlebar_right_ib), SettingActivity.class);
    }

    /** Night theme switched on in the settings opened from the right menu is re-applied to the feed on return. */
    @Test
    public void settingsThemeChangeAppliesOnReturn() throws Exception {
        HomePageActivity activity = launch();
        click(right(activity, R.id.titlebar_right_ib));
        Intent open = next(activity);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, open).setup();
        // The finally block destroys the settings page and clears the theme model even when an
        // assertion fails, so night mode does not leak into other tests.
        try {
            click(controller.get().findViewById(R.id.night_theme_tb));
            controller.get().onBackPressed();
            // Going back and then delivering a cancelled result with the intent home started makes
            // home run its return handling, after which its static mThemeModel must read
            // "THEME_NIGHT".
            shadowOf(activity).receiveResult(open, Activity.RESULT_CANCELED, null);
            idle();
            assertEquals("THEME_NIGHT", HomePageActivity.mThemeModel);
        } finally {
            controller.pause().stop().destroy();
            com.ixnotix.weread.application.WeReadApplication.setWeThemeModel(null);
        }
    }
}
