/*
 * Tests HomePageActivity's ViewPager of PageFragment cards through the HomeTestBase helpers.
 * launch waits for the feed, card makes an index current, paper reads a card's Paper, and
 * indexOfModel finds a card by model code. Card texts are compared with the server's current copy,
 * which serverPaper or a direct HttpUtil request fetches with the same URL conversion the app
 * uses. Gestures are built from raw MotionEvents; waitFor polls for network results; a waitFor
 * whose condition is always false serves as a plain pause. Several tests need the loaded feed to
 * contain cards of models "2", "3" and "6".
 */
package com.ixnotix.weread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.engine.manager.DBMananger;
import com.engine.manager.SettingManager;
import com.engine.network.NetworkAPI;
import com.engine.service.MediaPlayService;
import com.engine.tools.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.model.NetDataList;
import com.ixnotix.weread.R;
import com.ixnotix.weread.fragment.PageFragment;
import com.ixnotix.weread.manager.SharedPreferenceManager;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HttpUtil;
import com.ixnotix.weread.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The home feed's cards and what a tap on them does. */
public class HomeFeedTest extends HomeTestBase {

    /**
     * Reads the text of a TextView inside the card's view; the card must already have a view,
     * which card() ensures.
     */
    private static String text(PageFragment card, int id) {
        return ((TextView) card.getView().findViewById(id)).getText().toString();
    }

    /** The first card shows the stand-in's newest article: type, title, author, excerpt, counts, thumbnail. */
    @Test
    public void feedShowsStandInArticlesAsCards() throws Exception {
        HomePageActivity activity = launch();
        // Takes the id from the first card, then loads the server's copy so every field is checked
        // against fresh data.
        Paper paper = serverPaper(paper(activity, 0).getId());
        PageFragment card = card(activity, 0);
        // The category goes through the same spacing helper the card uses before it is compared.
        assertEquals(AppUtils.spaceOutCategory(paper.getCategory()), text(card, R.id.type_tv));
        assertEquals(paper.getTitle(), text(card, R.id.title_tv));
        assertEquals(paper.getAuthor(), text(card, R.id.author_tv));
        assertEquals(paper.getExcerpt(), text(card, R.id.content_tv));
        assertEquals(String.valueOf(paper.getComment()), text(card, R.id.comment_tv));
        assertEquals(String.valueOf(paper.getGood()), text(card, R.id.like_tv));
        // The read count label has a prefix, so only the trailing " " + count is checked.
        assertTrue(text(card, R.id.readcount_tv).endsWith(" " + paper.getView()));
        final android.widget.ImageView thumb = (android.widget.ImageView) card.getView().findViewById(R.id.image_iv);
        // A ColorDrawable is treated as the placeholder; the test waits until some other drawable,
        // the loaded image, is set.
        assertTrue("thumbnail", waitFor(5000, () -> thumb.getDrawable() != null
                && !(thumb.getDrawable() instanceof android.graphics.drawable.ColorDrawable)));
    }

    /**
     * Drags the refresh layout down: a down event at y=100, moves at y=130, 320, 510 and 700 (step
     * 190 while y ≤ 700), then an up event at 700. Event times are offset from t by y ms and by
     * 800 ms for the up event.
     */
    private static void pullDown(HomePageActivity activity) {
        View layout = activity.mRefreshLayout;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 130; y <= 700; y += 190) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    /** A pull down reloads page 1 (a like made meanwhile shows) and writes the cache. */
    @Test
    public void pullDownReloadsFirstPageAndCache() throws Exception {
        final HomePageActivity activity = launch();
        final String id = paper(activity, 0).getId();
        // Likes the article on the server directly, outside the app, so only a real reload can
        // show the new count.
        HttpUtil.doHttpGet(CommonTools.convertUrl2Md5Url(NetworkAPI.getDianPaperZanUrl(id, "4", "1", true)), null);
        final String likes = String.valueOf(serverPaper(id).getGood());
        pullDown(activity);
        // Up to 10 s, since the refresh runs asynchronously.
        assertTrue("refreshed", waitFor(10000, () -> likes.equals(text(card(activity, 0), R.id.like_tv))));
        // The cached feed is read back from SharedPreferences and must carry the count the reload
        // brought.
        List<Paper> cached = SharedPreferenceManager.HandleSharedPre.getBeanFromSp(activity, "name_home_page",
                "key_home_page_list", "", new TypeToken<List<Paper>>() { }.getType());
        assertEquals(likes, String.valueOf(cached.get(0).getGood()));
    }

    /** Reaching the last card appends the next page after it. */
    @Test
    public void lastCardLoadsNextPage() throws Exception {
        final HomePageActivity activity = launch();
        // The number of cards in the first page; growth past it means a page was appended.
        final int first = activity.mViewPager.getAdapter().getCount();
        final String lastId = paper(activity, first - 1).getId();
        // Moving to the last card is what starts the next-page load.
        activity.mViewPager.setCurrentItem(first - 1);
        assertTrue("appended", waitFor(10000, () -> activity.mViewPager.getAdapter().getCount() > first));
        // Page 2 is requested with the last card's id and create_time, so the expected first item
        // comes from the same paging request the app makes.
        NetDataList<Paper> page2 = new Gson().fromJson(HttpUtil.doHttpGet(CommonTools.convertUrl2Md5Url(NetworkAPI
                .getArticleListUrl("0", 2, lastId, paper(activity, first - 1).getCreate_time())), null),
                new TypeToken<NetDataList<Paper>>() { }.getType());
        assertEquals(page2.getDatas().get(0).getId(), paper(activity, first).getId());
    }

    /** Past the stand-in's last page no more cards come, and a pull up says there is no more data. */
    @Test
    public void endOfFeedSaysNoMoreData() throws Exception {
        final HomePageActivity activity = launch();
        int before = 0;
        // Jumps to the last card and waits up to 3 s for more; the loop stops on the first jump
        // that adds nothing, that is, on the server's last page.
        while (activity.mViewPager.getAdapter().getCount() > before) {
            before = activity.mViewPager.getAdapter().getCount();
            activity.mViewPager.setCurrentItem(before - 1);
            final int seen = before;
            waitFor(3000, () -> activity.mViewPager.getAdapter().getCount() > seen);
        }
        // Down at y=700 and a move to y=600 is an upward drag of 100 px, a pull-up on the last
        // card.
        long t = SystemClock.uptimeMillis();
        activity.mRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        activity.mRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
        assertEquals(activity.getString(R.string.has_no_more_data), ShadowToast.getTextOfLatestToast());
    }

    /** With the backend unreachable the feed says so and the spinner stops. */
    @Test
    public void unreachableBackendShowsToastAndStopsSpinner() throws Exception {
        // Binding port 0 gets a free port; closing it leaves nothing listening there, so requests
        // rewritten to that port are refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        NetworkAPI.setBaseUrl(mServer.url().replace(":" + mServer.port() + "/", ":" + closed.getLocalPort() + "/"));
        // Assigned to mController so the @After in HomeTestBase destroys it; launch() is not used
        // because it would wait for a feed that never arrives.
        mController = Robolectric.buildActivity(HomePageActivity.class, launchIntent()).setup();
        final HomePageActivity activity = mController.get();
        assertTrue("toast", waitFor(5000, () -> "访问失败".equals(ShadowToast.getTextOfLatestToast())));
        // After the failure the refresh indicator must have been stopped.
        assertFalse(activity.mRefreshLayout.isRefreshing());
    }

    /** A double tap on the title bar goes back to the first card. */
    @Test
    public void doubleTapTitleReturnsToFirstCard() throws Exception {
        HomePageActivity activity = launch();
        activity.mViewPager.setCurrentItem(3);
        idle();
        // One click leaves the pager on card 3; only the second click, right after, sends it back
        // to card 0.
        click(activity.mTitlebarLayout);
        assertEquals(3, activity.mViewPager.getCurrentItem());
        click(activity.mTitlebarLayout);
        assertEquals(0, activity.mViewPager.getCurrentItem());
    }

    /** The first back only warns; the second within 2 s exits, and the closed feed leaves no touch listener or delayed step behind. */
    @Test
    public void backTwiceExits() throws Exception {
        HomePageActivity activity = launch();
        pullDown(activity);
        waitFor(300, () -> false);   // the new page arrives and is held back to show the refresh for 3 s
        activity.onBackPressed();
        // The first back only shows the warning toast and does not finish the activity.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Destroyed here and then set to null, so the @After does not destroy it a second time.
        mController.pause().stop().destroy();
        mController = null;
        // The listener list is static and outlives the activity, so destroy must remove the
        // activity from it.
        assertFalse("touch listener dropped", HomePageActivity.myTouchListeners.contains(activity));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10)); // no delayed step left to crash
    }

    /** A tap on a card opens the article screen for its model; the counts it returns show on the card. */
    @Test
    public void tapOnCardOpensArticleAndCountsFollowOnReturn() throws Exception {
        HomePageActivity activity = launch();
        PageFragment card = card(activity, 0);
        // A touch down and up, not performClick, because the card reacts to gestures.
        tap(card.getView());
        Intent open = next(activity);
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(paper(activity, 0).getId(), ((Paper) open.getParcelableExtra("KEY_INTENT_OBJ")).getId());
        // Result code 200 with comment and like counts is delivered to the activity as the article
        // screen's answer.
        Intent back = new Intent().putExtra("KEY_INTENT_COMMENT_COUNT", 7).putExtra("KEY_INTENT_LIKE_COUNT", 9);
        shadowOf(activity).receiveResult(open, 200, back);
        idle();
        assertEquals("7", text(card, R.id.comment_tv));
        assertEquals("9", text(card, R.id.like_tv));

        waitFor(1500, () -> false); // the card's 1 s tap throttle
        // Model "6" cards open WereadAskActivity; model "3" cards open VoiceActivity flagged as
        // coming from home.
        int ask = indexOfModel(activity, "6");
        tap(card(activity, ask).getView());
        assertEquals(WereadAskActivity.class.getName(), next(activity).getComponent().getClassName());

        waitFor(1500, () -> false);
        tap(card(activity, indexOfModel(activity, "3")).getView());
        Intent voice = next(activity);
        assertEquals(VoiceActivity.class.getName(), voice.getComponent().getClassName());
        assertTrue(voice.getBooleanExtra("KEY_INTENT_IS_FROM_HOME", false));
    }

    /** Like needs a login; logged in, a like adds one here, locally and on the stand-in, an unlike takes it back. */
    @Test
    public void likeAndUnlikeFromCard() throws Exception {
        final HomePageActivity activity = launch();
        final String id = paper(activity, 0).getId();
        final int before = serverPaper(id).getGood();
        PageFragment card = card(activity, 0);
        TextView like = (TextView) card.getView().findViewById(R.id.like_tv);
        // Logged out, a tap on like starts the login screen with KEY_ACTION_INTENT 2 instead of
        // liking.
        click(like);
        Intent gate = next(activity);
        assertEquals("com.engine.usersystem.activity.UserSystemActivity", gate.getComponent().getClassName());
        assertEquals(2, gate.getIntExtra("KEY_ACTION_INTENT", 0));

        // Stores the user the way the login screen does, so the next tap counts as logged in.
        login();
        click(like);
        // The card updates at once: count +1, selected state and a local database record, while
        // the server catches up asynchronously.
        assertEquals(String.valueOf(before + 1), like.getText().toString());
        assertTrue(like.isSelected());
        assertTrue(DBMananger.isLikedById(activity, id, true));
        assertTrue("sent", waitFor(5000, () -> serverPaper(id).getGood() == before + 1));

        // A second tap undoes all three, locally and on the server.
        click(like);
        assertEquals(String.valueOf(before), like.getText().toString());
        assertFalse(DBMananger.isLikedById(activity, id, true));
        assertTrue("sent", waitFor(5000, () -> serverPaper(id).getGood() == before));
    }

    /** The comment button opens the comments screen of that article. */
    @Test
    public void commentButtonOpensComments() throws Exception {
        HomePageActivity activity = launch();
        click(card(activity, 0).getView().findViewById(R.id.comment_tv));
        Intent open = next(activity);
        assertEquals(SimpleFragmentActivity.class.getName(), open.getComponent().getClassName());
        // Fragment type "20" is the comments screen of the Paper passed along.
        assertEquals("20", open.getStringExtra("KEY_FRAGMENT_TYPE"));
        assertEquals(paper(activity, 0).getId(), ((Paper) open.getParcelableExtra("KEY_INTENT_OBJ")).getId());
    }

    /** Play on an audio card asks first on a mobile network, then starts the player and shows the mini-player. */
    @Test
    public void audioCardPlaysInlineAfterMobileNetworkDialog() throws Exception {
        HomePageActivity activity = launch();
        int i = indexOfModel(activity, "3");
        Paper paper = paper(activity, i);
        PageFragment card = card(activity, i);
        // Under the test environment's network the play button opens the mobile-network dialog;
        // its right button confirms.
        click(card.getView().findViewById(R.id.mediacontroller_play_pause));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.notice_play_media_with_mobile_network),
                ((TextView) dialog.findViewById(R.id.dialog_content_tv)).getText().toString());
        click(dialog.findViewById(R.id.dialog_right_btn_tv));
        // Other service starts may come first, so the queue is drained until a COMMAND_PLAY intent
        // is found; null means none was sent.
        Intent play = shadowOf(activity).getNextStartedService();
        while (play != null && play.getIntExtra(MediaPlayService.KEY_MEDIA_CONTROL_COMMAND, 0) != MediaPlayService.COMMAND_PLAY) {
            play = shadowOf(activity).getNextStartedService();
        }
        assertNotNull("play command", play);
        // The player gets the article's fm URL; the database records the playing article, and the
        // mini-player shows its title.
        assertEquals(paper.getFm(), play.getStringExtra(MediaPlayService.KEY_URL));
        assertEquals(paper.getId(), DBMananger.getVoicePlayingPaper(activity).getId());
        View mini = activity.findViewById(R.id.voice_controller_rl);
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals(paper.getTitle(), ((TextView) mini.findViewById(R.id.voice_name_tv)).getText().toString());
    }

    /** Download on an audio card (mobile data allowed) fetches the file, which the downloads screen lists. */
    @Test
    public void audioCardDownloadIsListed() throws Exception {
        HomePageActivity activity = launch();
        // Allowing downloads on mobile data keeps a dialog from blocking the download.
        SettingManager.setDownloadInMobileNetwork(activity, true);
        int i = indexOfModel(activity, "3");
        final Paper paper = paper(activity, i);
        click(card(activity, i).getView().findViewById(R.id.download_btn));
        assertEquals("已添加下载", ShadowToast.getTextOfLatestToast());
        // The path is derived from the fm URL the same way the app stores media; the file must
        // become non-empty within 10 s.
        final File file = new File(CommonTools.getMediaSavePathByUrl(paper.getFm()));
        assertTrue("downloaded", waitFor(10000, () -> file.length() > 0));
        Activity downloads = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(activity, DownloadActivity.class)).setup().get();
        // The downloads screen lists asynchronously, so its whole view tree is polled for the
        // title.
        assertTrue("listed", waitFor(5000, () -> hasText(downloads.getWindow().getDecorView(), paper.getTitle())));
    }

    /** A tap on a video card (after the mobile-network dialog) opens the video player. */
    @Test
    public void videoCardOpensVideoPlayer() throws Exception {
        HomePageActivity activity = launch();
        int i = indexOfModel(activity, "2");
        PageFragment card = card(activity, i);
        // The first child of content_ll is the video area; the dialog confirm follows because of
        // the mobile network.
        click(((android.view.ViewGroup) card.getView().findViewById(R.id.content_ll)).getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn_tv));
        Intent open = next(activity);
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(paper(activity, i).getId(), ((Paper) open.getParcelableExtra("KEY_INTENT_OBJ")).getId());
        // The default of −1 makes a missing progress extra fail; the player must start at 0.
        assertEquals(0, open.getIntExtra(PageFragment.KEY_VIDEO_PROGRESS, -1));
    }

    /**
     * Depth-first search for a TextView with exactly this text that isShown (visible and attached
     * along with its ancestors); it returns on the first match and false for a tree without one.
     */
    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
