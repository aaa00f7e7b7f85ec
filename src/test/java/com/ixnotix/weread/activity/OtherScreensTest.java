/*
 * Tests the downloads, calendar and discussion screens, using article lists fetched straight from
 * the backend as the expected data. Download tests queue articles through FileDownloadHelper, wait
 * for audio files on disk, and then rebind adapter rows to check that a recycled row only reflects
 * its current download. FileDownloader.mPauseAll is static state shared by every download: paused
 * sets it, and resumeDownloads clears it after each test. Discussion tests wait for tab lists to
 * load and then check what happens when a tab or screen is left before an answer arrives.
 */
package com.ixnotix.weread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.engine.manager.FileDownloadDbManager;
import com.engine.manager.FileDownloadHelper;
import com.engine.manager.SettingManager;
import com.engine.network.BaseDataRequest;
import com.engine.network.NetworkAPI;
import com.engine.tools.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.R;
import com.ixnotix.weread.fragment.WereadAskFragment;
import com.ixnotix.weread.fragment.WrCommentListFragment;
import com.ixnotix.weread.model.NetDataList;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HttpUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The screens the side menus open: downloads, calendar and discussions. */
public class OtherScreensTest extends BackendTestCase {

    @After
    public void resumeDownloads() {
        // paused leaves the global pause flag set, so it is cleared here to keep later tests from
        // starting with every download held.
        FileDownloader.mPauseAll = false;
    }

    static List<Paper> articles(String model) throws Exception {
        // Fetches page 1 of the model's article list through the MD5-converted URL and parses it
        // with Gson. The anonymous TypeToken subclass keeps the generic NetDataList<Paper> type,
        // which would otherwise be lost to erasure.
        NetDataList<Paper> list = new Gson().fromJson(HttpUtil.doHttpGet(CommonTools.convertUrl2Md5Url(
                NetworkAPI.getArticleListUrl(model, 1, "0", "0")), null),
                new TypeToken<NetDataList<Paper>>() { }.getType());
        return list.getDatas();
    }

    static File audioFile(Paper paper) {
        File file = new File(CommonTools.getMediaSavePathByUrl(paper.getFm()));
        // Any earlier copy is deleted first, so a later exists() check can only pass because of a
        // new download.
        file.delete();
        return file;
    }

    static DownloadActivity openDownloads() {
        // A fresh activity is built on every call, so its list reflects whatever has been queued
        // or removed since the last one.
        return Robolectric.buildActivity(DownloadActivity.class).setup().get();
    }

    static ListAdapter rows(DownloadActivity activity) {
        return ((ListView) activity.findViewById(R.id.download_lv)).getAdapter();
    }

    /** A downloaded audio article is listed in the downloads, and a tap opens its player page. */
    @Test
    public void downloadedAudioIsListedAndOpensItsPlayer() throws Exception {
        Paper voice = articles("3").get(0);
        File file = audioFile(voice);
        // Queues the article with a null second argument. The wait below then treats the
        // appearance of the file as a finished download.
        FileDownloadHelper.getInstance(SettingActivityTest.app()).add(voice, null);
        assertTrue(waitFor(5000, file::exists));

        DownloadActivity downloads = openDownloads();
        // Exactly one row is expected, the download just added.
        assertEquals(1, rows(downloads).getCount());
        View row = rows(downloads).getView(0, null, null);
        assertEquals(voice.getTitle(), ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        row.performClick();
        idle();
        Intent next = shadowOf(downloads).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), next.getComponent().getClassName());
        // The player receives the tapped article as a Paper in KEY_INTENT_OBJ, and the ids are
        // compared.
        assertEquals(voice.getId(), ((Paper) next.getParcelableExtra("KEY_INTENT_OBJ")).getId());
    }

    /** Pause all holds the queued downloads, start all finishes them, edit mode deletes the checked one. */
    @Test
    public void pauseResumeAllAndDeleteChecked() throws Exception {
        // Downloads are allowed on a mobile network, so the network type cannot be what holds
        // them.
        SettingManager.setDownloadInMobileNetwork(SettingActivityTest.app(), true);
        List<Paper> voices = articles("3");
        File first = audioFile(voices.get(0));
        File second = audioFile(voices.get(1));
        // The right button is pressed on an empty downloads screen before anything is queued,
        // matching the "pause all" step that holds the two adds below.
        SettingActivityTest.click(openDownloads(), R.id.download_right_tv);
        FileDownloadHelper helper = FileDownloadHelper.getInstance(SettingActivityTest.app());
        helper.add(voices.get(0), null);
        helper.add(voices.get(1), null);

        DownloadActivity downloads = openDownloads();
        assertEquals(2, rows(downloads).getCount());
        SettingActivityTest.click(downloads, R.id.download_right_tv);
        // The assertFalse passes only if neither file appears within 300 ms, which shows both
        // downloads are held.
        assertFalse(waitFor(300, () -> first.exists() || second.exists()));
        SettingActivityTest.click(downloads, R.id.download_left_tv);
        // After the left button, both files must be present within 5 seconds.
        assertTrue(waitFor(5000, () -> first.exists() && second.exists()));

        // The title bar button switches the list into edit mode, where the same right button acts
        // on checked rows.
        SettingActivityTest.click(downloads, R.id.titlebar_right_tv);
        ((CheckBox) rows(downloads).getView(0, null, null).findViewById(R.id.delete_cb)).setChecked(true);
        SettingActivityTest.click(downloads, R.id.download_right_tv);
        assertEquals(1, rows(downloads).getCount());
        assertEquals(1, FileDownloadDbManager.getAllPapers(downloads).size());
        // Exactly one of the two files must remain. The check does not depend on which article
        // ended up in row 0.
        assertEquals(1, (first.exists() ? 1 : 0) + (second.exists() ? 1 : 0));
    }

    /** The position of a paper's row in the downloads. */
    static int rowOf(DownloadActivity activity, Paper paper) {
        // Compares ids with equals, so the paper's id must not be null. Returns -1 when no row
        // holds that id.
        for (int i = 0; i < rows(activity).getCount(); i++) {
            if (paper.getId().equals(((Paper) rows(activity).getItem(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** The queued download of a paper, held paused. */
    static FileDownloader.DownloadController paused(Paper paper) {
        // The global flag is set before add, so the new download is held from the start. It stays
        // set until resumeDownloads clears it.
        FileDownloader.mPauseAll = true;
        FileDownloader.DownloadController controller = FileDownloadHelper.getInstance(SettingActivityTest.app()).add(paper, null);
        controller.pause();
        return controller;
    }

    /** A row reused for another download in edit mode leaves the first one checked. */
    @Test
    public void reusedRowKeepsTheCheckOfItsFormerDownload() throws Exception {
        List<Paper> voices = articles("3");
        audioFile(voices.get(0));
        audioFile(voices.get(1));
        paused(voices.get(0));
        paused(voices.get(1));
        DownloadActivity downloads = openDownloads();
        SettingActivityTest.click(downloads, R.id.titlebar_right_tv);
        View row = rows(downloads).getView(0, null, null);
        ((CheckBox) row.findViewById(R.id.delete_cb)).setChecked(true);
        // Row 0's view is passed as convertView for position 1, the same way ListView recycles a
        // row that scrolls away.
        rows(downloads).getView(1, row, null);
        // Only the article checked through row 0 stays selected (1); rebinding the view to row 1
        // must not move the check to it (0).
        assertEquals(1, ((Paper) rows(downloads).getItem(0)).getIsSelected());
        assertEquals(0, ((Paper) rows(downloads).getItem(1)).getIsSelected());
    }

    /** A row reused for another download no longer shows the failure of its former one. */
    @Test
    public void reusedRowIgnoresItsFormerDownload() throws Exception {
        List<Paper> voices = articles("3");
        audioFile(voices.get(0));
        audioFile(voices.get(1));
        FileDownloader.DownloadController former = paused(voices.get(0));
        paused(voices.get(1));
        DownloadActivity downloads = openDownloads();
        View row = rows(downloads).getView(rowOf(downloads, voices.get(0)), null, null);
        rows(downloads).getView(rowOf(downloads, voices.get(1)), row, null);
        // The status view is captured after the row has been rebound to the second download, so it
        // must follow only that download.
        TextView status = (TextView) row.findViewById(R.id.status_tv);
        assertEquals("暂停", status.getText().toString());
        // With the server stopped, resuming the first download can only fail.
        mServer.stop();
        FileDownloader.mPauseAll = false;
        assertTrue(former.resume());
        // The assertFalse needs the status text to stay exactly as it was for the whole second.
        // Any change caused by the first download's failure reaching the reused row would fail the
        // test.
        assertFalse(waitFor(1000, () -> !"暂停".equals(status.getText().toString())));
    }

    /** The icon of a row reused for a finished download leaves its former download paused. */
    @Test
    public void finishedRowIconLeavesFormerDownloadAlone() throws Exception {
        SettingManager.setDownloadInMobileNetwork(SettingActivityTest.app(), true);
        List<Paper> voices = articles("3");
        File first = audioFile(voices.get(0));
        audioFile(voices.get(1));
        FileDownloadHelper.getInstance(SettingActivityTest.app()).add(voices.get(0), null);
        assertTrue(waitFor(5000, first::exists));
        // The second article is held paused while the first has already finished.
        FileDownloader.DownloadController former = paused(voices.get(1));
        DownloadActivity downloads = openDownloads();
        View row = rows(downloads).getView(rowOf(downloads, voices.get(1)), null, null);
        // The row is first bound to the paused download and then reused for the finished one, so
        // its icon now belongs to the finished download.
        rows(downloads).getView(rowOf(downloads, voices.get(0)), row, null);
        row.findViewById(R.id.function_ib).performClick();
        idle();
        // The click on the reused icon must not act on the download the row showed before, which
        // stays STATUS_PAUSE.
        assertEquals(FileDownloader.DownloadController.STATUS_PAUSE, former.getStatus());
    }

    /** The calendar pages through the calendar days, and a tap on a day opens its article. */
    @Test
    public void calendarPagesAndOpensTheDay() throws Exception {
        List<Paper> days = articles("4");
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.calendar_vp);
        // The pager is loaded once its page count equals the number of days returned for model
        // "4".
        assertTrue(waitFor(5000, () -> pager.getAdapter().getCount() == days.size()));
        pager.setCurrentItem(1);
        idle();
        // For a fragment pager, instantiateItem returns the fragment already added for page 1
        // rather than creating a new one.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        // The page's own root (the fragment manager may wrap it) takes the tap.
        View root = page.getView();
        (root.hasOnClickListeners() ? root : ((android.view.ViewGroup) root).getChildAt(0)).performClick();
        idle();
        Intent next = shadowOf(calendar).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        // The opened article must be the second day's, matching page index 1.
        assertEquals(days.get(1).getId(), ((Paper) next.getParcelableExtra("KEY_INTENT_OBJ")).getId());
    }

    /** Opens the discussions, waits for a tab's list and leaves the tab before its next answer (a failure). */
    private void discussTabAnswerAfterLeaving(int index) throws Exception {
        DiscussActivity discuss = Robolectric.buildActivity(DiscussActivity.class).setup().get();
        ViewPager pager = (ViewPager) discuss.findViewById(R.id.discuss_vp);
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        // A count above 2 on the refreshable list is taken to mean the tab has received its list.
        assertTrue(waitFor(5000, () -> ((PullToRefreshListView) tab.getView().findViewById(R.id.refresh_lv))
                .getRefreshableView().getCount() > 2));
        // The server is stopped before leaving the tab, so the tab's next request fails.
        mServer.stop();
        MyListsTest.leaveBeforeAnswer(discuss, R.id.discuss_vp, index);
    }

    /** A topics answer that comes after the tab was left is dropped without a crash. */
    @Test
    public void topicsAnswerAfterLeavingTab() throws Exception {
        // Index 0 is the topics tab.
        discussTabAnswerAfterLeaving(0);
    }

    /** A cards answer that comes after the tab was left is dropped without a crash. */
    @Test
    public void cardsAnswerAfterLeavingTab() throws Exception {
        // Index 1 is the cards tab.
        discussTabAnswerAfterLeaving(1);
    }

    /** Turns the discussions to the cards tab and waits for its first cards. */
    private WrCommentListFragment loadedCards(DiscussActivity discuss) throws Exception {
        ViewPager pager = (ViewPager) discuss.findViewById(R.id.discuss_vp);
        pager.setCurrentItem(1);
        idle();
        WrCommentListFragment cards = (WrCommentListFragment) pager.getAdapter().instantiateItem(pager, 1);
        ListView cardList = cards.refreshLv.getRefreshableView();
        // The adapter can be null before the first answer. The wait requires more items than
        // header and footer views together, so at least one card row is present.
        assertTrue(waitFor(5000, () -> cardList.getAdapter() != null
                && cardList.getAdapter().getCount() > cardList.getHeaderViewsCount() + cardList.getFooterViewsCount()));
        return cards;
    }

    /** A card's article that arrives after the screen was left opens nothing and does not crash. */
    @Test
    public void cardArticleAfterLeavingOpensNothing() throws Exception {
        DiscussActivity discuss = Robolectric.buildActivity(DiscussActivity.class).setup().get();
        WrCommentListFragment cards = loadedCards(discuss);
        ListView cardList = cards.refreshLv.getRefreshableView();
        AtomicBoolean answered = new AtomicBoolean();
        // The flag ends true once any finished request's URL contains api/article/get.
        // compareAndSet(false, …) can never turn a true back to false, so later requests cannot
        // undo it.
        RequestQueue.RequestFinishedListener<Object> finished = request -> answered.compareAndSet(false,
                request.getUrl().contains("api/article/get"));
        // The queue from getRequestQueue is shared, so this listener is removed again below to
        // keep it out of later tests.
        BaseDataRequest.getRequestQueue().addRequestFinishedListener(finished);
        // The position after the header views is the first card, and tapping it starts the article
        // request.
        cardList.performItemClick(null, cardList.getHeaderViewsCount(), 0);
        discuss.getSupportFragmentManager().beginTransaction().remove(cards).commit();
        // Runs the removal right away, so the fragment is already gone when the article answer
        // arrives.
        discuss.getSupportFragmentManager().executePendingTransactions();
        assertTrue(waitFor(5000, answered::get));
        BaseDataRequest.getRequestQueue().removeRequestFinishedListener(finished);
        // Once the answer has been handled, no screen may have been started.
        assertEquals(null, shadowOf(discuss).getNextStartedActivity());
    }

    /** The discussions list the topics and the latest cards; a tap opens the topic. */
    @Test
    public void discussionsListTopicsAndCards() throws Exception {
        List<Paper> topics = articles("6");
        DiscussActivity discuss = Robolectric.buildActivity(DiscussActivity.class).setup().get();
        ViewPager pager = (ViewPager) discuss.findViewById(R.id.discuss_vp);
        WereadAskFragment ask = (WereadAskFragment) pager.getAdapter().instantiateItem(pager, 0);
        ListView topicList = ask.refreshLv.getRefreshableView();
        int headers = topicList.getHeaderViewsCount();
        // Header and footer views are subtracted from the adapter count, so only topic rows are
        // compared with the topic list fetched from the backend.
        assertTrue(waitFor(5000, () -> topicList.getAdapter().getCount() - headers
                - topicList.getFooterViewsCount() == topics.size()));
        topicList.performItemClick(null, headers, 0);
        idle();
        // The topic is opened with startActivityForResult, so it is read from the for-result
        // queue.
        Intent next = shadowOf(discuss).getNextStartedActivityForResult().intent;
        assertEquals(WereadAskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(topics.get(0).getId(), ((Paper) next.getParcelableExtra("KEY_INTENT_OBJ")).getId());

        ListView cardList = loadedCards(discuss).refreshLv.getRefreshableView();
        cardList.performItemClick(null, cardList.getHeaderViewsCount(), 0);
        // The card's screen starts only after a network answer, so the test waits with peek, which
        // leaves the intent queued for the get below.
        assertTrue(waitFor(5000, () -> shadowOf(discuss).peekNextStartedActivity() != null));
        assertEquals(WereadAskActivity.class.getName(),
                shadowOf(discuss).getNextStartedActivity().getComponent().getClassName());
    }
}
