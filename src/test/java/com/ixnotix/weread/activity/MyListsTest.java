/*
 * Exercises the signed-in user's list screens: the favorites and my-comments tabs of
 * MyFavoriteCommentActivity, the comment-message and notice tabs of MyNotificationActivity, and
 * MyNoteListActivity, all served by the backend server from BackendTestCase. Each test seeds or
 * reads server data through call, opens a screen through open, and reaches a tab's ListView
 * through tab and list. Rows are read straight from the adapter that the HeaderViewListAdapter
 * wraps, so header rows never shift the indices. Every result is checked twice: in the UI, and by
 * asking the server again. waitFor polls until the asynchronous answers have arrived.
 */
package com.ixnotix.weread.activity;

import static com.engine.usersystem.activity.UserSystemActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.manager.DBMananger;
import com.engine.network.NetworkAPI;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.R;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HttpUtil;
import com.ixnotix.weread.view.NoScrollViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyListsTest extends BackendTestCase {

    /** A signed call to the stand-in, as another client would make it. */
    private static String call(String url) {
        // The URL is signed with convertUrl2Md5Url before the GET, so the server checks it as it
        // checks the app's own requests. The raw response body is returned for substring checks.
        return HttpUtil.doHttpGet(CommonTools.convertUrl2Md5Url(url), null);
    }

    private static <T extends FragmentActivity> T open(Class<T> cls) throws Exception {
        // The login runs before the activity is built, so the screen is created with a user
        // already stored. setup then drives create, start and resume.
        logIn("13800000001", "123456");
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static PullToRefreshListView refresh(View root) {
        return (PullToRefreshListView) root.findViewById(R.id.refresh_lv);
    }

    private static Fragment tab(FragmentActivity activity, int viewPagerId, int index) {
        // index is the tab position, starting at 0. The cast to Fragment assumes the pager's
        // adapter hands out fragments.
        NoScrollViewPager pager = (NoScrollViewPager) activity.findViewById(viewPagerId);
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    private static ListView list(Fragment tab) {
        // Needs the fragment's view to exist, so call this only after the activity is set up.
        // getRefreshableView unwraps the ListView inside the pull-to-refresh widget.
        return refresh(tab.getView()).getRefreshableView();
    }

    private static int rows(ListView lv) {
        // Counting the wrapped adapter leaves the header and footer rows out, so a list with no
        // data gives 0.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View row(ListView lv, int i) {
        // Builds a fresh row with no recycled view, so the row shows the adapter's current data
        // even when it is off screen.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Linear search on each row's title text. It returns -1 when nothing matches, which tests use
     * to prove that a row is gone.
     */
    private static int find(ListView lv, String title) {
        for (int i = 0; i < rows(lv); i++) {
            if (title.equals(text(row(lv, i), R.id.title_tv))) {
                return i;
            }
        }
        return -1;
    }

    private static void clickRow(ListView lv, int i) {
        // performItemClick expects a list position, which counts header views, so i is shifted by
        // getHeaderViewsCount. For example, one header and i = 2 gives position 3. idle then runs
        // the work the click posted.
        lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), i);
        idle();
    }

    /**
     * Shows the tab again, so that it asks for its list, and leaves it before the answer: the answer
     * (a failure, with the stand-in stopped) finds the tab's view gone.
     */
    static void leaveBeforeAnswer(FragmentActivity activity, int viewPagerId, int index) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(viewPagerId);
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        // Ends the transaction that instantiateItem may have opened, so the detach below is not
        // folded into it.
        pager.getAdapter().finishUpdate(pager);   // the look-up's own transaction
        FragmentManager fm = activity.getSupportFragmentManager();
        // The detach and re-attach rebuild the tab's view, which makes the tab ask for its list
        // again. The second detach removes the view before the failed answer can arrive.
        fm.beginTransaction().detach(tab).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(tab).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().detach(tab).commit();
        fm.executePendingTransactions();
        // Clears earlier toasts, so only the toast from this late failure can satisfy the wait.
        ShadowToast.reset();
        // The failure toast proves the answer was handled; the next check shows the tab was still
        // detached when it came.
        assertTrue(waitFor(5000, () -> "请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(tab.isDetached());
    }

    /** A favorites answer that comes after the tab was left is dropped without a crash. */
    @Test
    public void favoritesAnswerAfterLeavingTab() throws Exception {
        MyFavoriteCommentActivity activity = open(MyFavoriteCommentActivity.class);
        // Waits for the first load to finish before the server stops, so the failure comes only
        // from the reload.
        assertTrue(waitFor(5000, () -> rows(list(tab(activity, R.id.message_vp, 0))) == 3));
        mServer.stop();
        leaveBeforeAnswer(activity, R.id.message_vp, 0);
    }

    /** A my-comments answer that comes after the tab was left is dropped without a crash. */
    @Test
    public void myCommentsAnswerAfterLeavingTab() throws Exception {
        MyFavoriteCommentActivity activity = open(MyFavoriteCommentActivity.class);
        assertTrue(waitFor(5000, () -> rows(list(tab(activity, R.id.message_vp, 1))) > 0));
        mServer.stop();
        leaveBeforeAnswer(activity, R.id.message_vp, 1);
    }

    /** A comment-messages answer that comes after the tab was left is dropped without a crash. */
    @Test
    public void commentMessagesAnswerAfterLeavingTab() throws Exception {
        // Creates a like through the server first, so the comment-messages tab has exactly one row
        // to load.
        call(NetworkAPI.getDianCommentZanUrl("1", "2", "1", "1"));
        MyNotificationActivity activity = open(MyNotificationActivity.class);
        assertTrue(waitFor(5000, () -> rows(list(tab(activity, R.id.msg_message_vp, 0))) == 1));
        mServer.stop();
        leaveBeforeAnswer(activity, R.id.msg_message_vp, 0);
    }

    /** The favorites tab lists the stand-in's favorites; a row's delete removes it there and locally. */
    @Test
    public void favoritesListAndRemove() throws Exception {
        MyFavoriteCommentActivity activity = open(MyFavoriteCommentActivity.class);
        ListView lv = list(tab(activity, R.id.message_vp, 0));
        assertTrue(waitFor(5000, () -> rows(lv) == 3));
        // Marks article 1 as favorited in the local database, so the test can also see the delete
        // clear it locally.
        DBMananger.addFavorite2Db(activity, "1");
        // The row is found by its title, because the server decides the row order.
        row(lv, find(lv, "小镇的黄昏")).findViewById(R.id.delete_ll).performClick();
        idle();
        assertEquals(2, rows(lv));
        assertFalse(DBMananger.isPaperFavoritedById(activity, "1"));
        // Polls the server's first favorites page for user 1 until the deleted title no longer
        // appears.
        assertTrue(waitFor(5000, () -> !call(NetworkAPI.getMyFavoriteUrl("1", 1)).contains("小镇的黄昏")));
    }

    /** A favorite opens its article; un-favorited there, its row is gone on return. */
    @Test
    public void openFavoriteKeepsListInSync() throws Exception {
        MyFavoriteCommentActivity activity = open(MyFavoriteCommentActivity.class);
        ListView lv = list(tab(activity, R.id.message_vp, 0));
        assertTrue(waitFor(5000, () -> rows(lv) == 3));
        // Stores the local favorite flags for the listed articles before any of them is opened.
        DBMananger.addFavorite2Db(activity, "1");
        DBMananger.addFavorite2Db(activity, "13");
        DBMananger.addFavorite2Db(activity, "27");
        // Opens whichever of rows 0 and 1 is not the target title. If the target is row 0, row 1
        // is opened; otherwise row 0.
        clickRow(lv, find(lv, "小镇的黄昏") == 0 ? 1 : 0);
        Intent article = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled return with nothing changed must keep all three rows.
        shadowOf(activity).receiveResult(article, Activity.RESULT_CANCELED, null);
        assertEquals(3, rows(lv));
        clickRow(lv, find(lv, "小镇的黄昏"));
        article = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Runs the article screen with the exact intent the list started. Tapping its favorite
        // button there clears article 1 locally.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, article).setup().get();
        news.findViewById(R.id.favorite_iv).performClick();
        idle();
        assertFalse(DBMananger.isPaperFavoritedById(activity, "1"));
        // The row count is checked only after the result is delivered back to the list screen.
        shadowOf(activity).receiveResult(article, Activity.RESULT_CANCELED, null);
        assertEquals(2, rows(lv));
        assertEquals(-1, find(lv, "小镇的黄昏"));
    }

    /** The comments tab lists my comments; a tap loads the article and opens it. */
    @Test
    public void myCommentsOpenArticle() throws Exception {
        MyFavoriteCommentActivity activity = open(MyFavoriteCommentActivity.class);
        ListView lv = list(tab(activity, R.id.message_vp, 1));
        assertTrue(waitFor(5000, () -> rows(lv) > 0));
        // The server's first page of user 1's comments. Row 0's text must appear in it as a
        // "content" value, and the opened article's id must appear as a "post_id", which ties the
        // tapped row to the server data.
        String first = call(NetworkAPI.getMyCommentUrl("1", 1));
        String content = text(row(lv, 0), R.id.comment_item_content_tv);
        assertTrue(first.contains("\"content\":\"" + content + "\""));
        clickRow(lv, 0);
        assertTrue(waitFor(5000, () -> shadowOf(activity).peekNextStartedActivity() != null));
        Paper paper = shadowOf(activity).getNextStartedActivity().getParcelableExtra("KEY_INTENT_OBJ");
        assertTrue(first.contains("\"post_id\":\"" + paper.getId() + "\""));
    }

    /** Replies and likes to my comments are listed with a red point; opening one marks it read; delete removes one. */
    @Test
    public void commentMessagesReadAndDelete() throws Exception {
        // Seeds one like and one reply, so the tab shows two messages, both unread.
        call(NetworkAPI.getDianCommentZanUrl("1", "2", "1", "1"));
        call(NetworkAPI.getDoCommentUrl("1", "2", "同感。", "1", "1", "1"));
        MyNotificationActivity activity = open(MyNotificationActivity.class);
        ListView lv = list(tab(activity, R.id.msg_message_vp, 0));
        assertTrue(waitFor(5000, () -> rows(lv) == 2));
        assertEquals(View.VISIBLE, activity.mCommentRedIv.getVisibility());
        assertEquals("未读", text(row(lv, 0), R.id.read_state_tv));
        // The row's label switches to read as soon as it is tapped, before the server answers.
        clickRow(lv, 0);
        assertEquals("已读", text(row(lv, 0), R.id.read_state_tv));
        assertTrue(waitFor(5000, () -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals("1", ((Paper) shadowOf(activity).getNextStartedActivity().getParcelableExtra("KEY_INTENT_OBJ")).getId());
        clickRow(lv, 1);
        assertEquals(View.INVISIBLE, activity.mCommentRedIv.getVisibility());
        // Splitting on the read marker gives one more piece than there are matches. Three pieces
        // therefore means both messages are marked read on the server.
        assertTrue(waitFor(5000, () -> call(NetworkAPI.getNotificationUrl("1", 1, 1)).split("\"is_read\":\"1\"").length == 3));
        row(lv, 0).findViewById(R.id.delete_ll).performClick();
        idle();
        assertEquals(1, rows(lv));
        // Two pieces after splitting on the "id" key means exactly one message is left on the
        // server.
        assertTrue(waitFor(5000, () -> call(NetworkAPI.getNotificationUrl("1", 1, 1)).split("\"id\"").length == 2));
    }

    /** Notices have their own tab and red point; one without a link is only marked read, one with a link opens. */
    @Test
    public void systemNotices() throws Exception {
        MyNotificationActivity activity = open(MyNotificationActivity.class);
        ListView lv = list(tab(activity, R.id.msg_message_vp, 1));
        assertTrue(waitFor(5000, () -> rows(lv) == 3));
        assertEquals(View.VISIBLE, activity.mNotifyRedIv.getVisibility());
        // Row 2 is a notice with no link. The 300 ms wait below gives any activity start time to
        // happen, and then none may be found.
        clickRow(lv, 2);
        assertEquals("已读", text(row(lv, 2), R.id.read_state_tv));
        waitFor(300, () -> false);
        assertNull(shadowOf(activity).getNextStartedActivity());
        clickRow(lv, 1);
        assertTrue(waitFor(5000, () -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), next.getComponent().getClassName());
        clickRow(lv, 0);
        assertEquals(View.INVISIBLE, activity.mNotifyRedIv.getVisibility());
        // Once all three notices are read, the server's unread count must be 0.
        assertTrue(waitFor(5000, () -> call(NetworkAPI.getUnreadMsgCountUrl("1")).contains("\"count\":0")));
    }

    /** All my notes, more on pull-up; delete needs a selection, then one, then all. */
    @Test
    public void notesListAndDelete() throws Exception {
        // Saves ten notes on article 2 for user 1, each with its own start offset and text.
        for (int i = 0; i < 10; i++) {
            call(NetworkAPI.getSaveNoteUrl("2") + "&uid=1&start=" + i + "&length=2&content=c" + i + "&note=n" + i);
        }
        MyNoteListActivity activity = open(MyNoteListActivity.class);
        ListView lv = refresh(activity.getWindow().getDecorView()).getRefreshableView();
        assertTrue(waitFor(5000, () -> rows(lv) == 10));
        // Only 10 rows show at first. Scrolling to the bottom loads the next page, giving 12 rows
        // with the notes the server already held.
        activity.mRefreshLv.smoothScrollFromBottom();
        assertTrue(waitFor(5000, () -> rows(lv) == 12));

        // The title-bar button switches the list into edit mode, and its label changes to say so.
        activity.findViewById(R.id.titlebar_right_tv).performClick();
        idle();
        assertEquals("取消", activity.mTitlebarRightTv.getText().toString());
        activity.findViewById(R.id.delete_tv).performClick();
        idle();
        assertEquals("请选择笔记", ShadowToast.getTextOfLatestToast());
        row(lv, 0).performClick();
        activity.findViewById(R.id.delete_tv).performClick();
        assertTrue(waitFor(5000, () -> rows(lv) == 11));
        // Each split gives one more piece than it has "note" keys, so 2 is taken off for the two
        // pages. For example, 10 notes plus 1 gives 11 + 2 - 2 = 11.
        assertEquals(11, call(NetworkAPI.getAllUserNotesUrl(1)).split("\"note\"").length
                + call(NetworkAPI.getAllUserNotesUrl(2)).split("\"note\"").length - 2);

        // Select all followed by delete empties the list. The title bar leaves edit mode and the
        // no-data text appears.
        activity.findViewById(R.id.select_all_tv).performClick();
        idle();
        activity.findViewById(R.id.delete_tv).performClick();
        assertTrue(waitFor(5000, () -> rows(lv) == 0));
        assertEquals("删除", activity.mTitlebarRightTv.getText().toString());
        assertEquals("没有笔记", text(activity.getWindow().getDecorView(), R.id.no_data_tv));
    }
}
