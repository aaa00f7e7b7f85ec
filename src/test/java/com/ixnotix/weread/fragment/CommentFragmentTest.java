package com.ixnotix.weread.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.manager.DBMananger;
import com.engine.network.NetworkAPI;
import com.engine.tools.CommonTools;
import com.engine.usersystem.activity.UserSystemActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.SimpleFragmentActivity;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.HttpUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The comments screen (SimpleFragmentActivity type "20" with CommentFragment). */
public class CommentFragmentTest extends BackendTestCase {
    private ActivityController<SimpleFragmentActivity> mController;
    private CommentFragment mFragment;

    @After
    public void closeScreen() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    // ------------------------------------------------------------------ helpers (also used by WereadAskTest)

    /** The datas of a signed GET to the stand-in. */
    public static JsonElement api(String url) {
        JsonObject answer = JsonParser.parseString(HttpUtil.doHttpGet(CommonTools.convertUrl2Md5Url(url), null))
                .getAsJsonObject();
        assertEquals(answer.toString(), "ok", answer.get("status").getAsString());
        return answer.get("datas");
    }

    /** Logs in at the stand-in and stores the user as the login screen does. */
    public static User login(String phone, String password) {
        User user = new Gson().fromJson(api(NetworkAPI.getLoginUrl(phone, password)), User.class);
        DBMananger.updateUserData(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    public static Paper paper(String id) {
        return new Gson().fromJson(api(NetworkAPI.getPaperByIdUrl(id)), Paper.class);
    }

    /** Clicks a view and lets the click debouncer and the looper settle. */
    public static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** Opens the comments screen of an article as its card does and waits for the likers row and the first page. */
    private ListView open(String postId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class);
        intent.putExtra("KEY_FRAGMENT_TYPE", "20");
        intent.putExtra("KEY_INTENT_OBJ", paper(postId));
        mController = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup();
        mFragment = (CommentFragment) mController.get().getSupportFragmentManager().findFragmentByTag("20");
        final ListView list = mFragment.mRefreshLv.getWrappedList();
        assertTrue(waitFor(5000, () -> items(list).getCount() > 1 && "like".equals(item(list, 0).getType())));
        return list;
    }

    /** The comment rows of the list (without its footer). */
    private static Adapter items(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static CommentInfo item(ListView list, int position) {
        return (CommentInfo) items(list).getItem(position);
    }

    /** The row of the list at a position, as the list draws it: [header, item]. */
    private static LinearLayout row(ListView list, int position) {
        return (LinearLayout) items(list).getView(position, null, list);
    }

    /** The list's footer line ("没有更多了" at the end). */
    private static TextView footer(ListView list) {
        return (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int indexOf(ListView list, String id) {
        for (int i = 0; i < items(list).getCount(); i++) {
            if (id.equals(item(list, i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** Likers row, hot then newest comments; load-more fetches the next newest page until the end. */
    @Test
    public void commentsShowLikersHotAndNewestAndLoadToTheEnd() throws Exception {
        for (int i = 0; i < 6; i++) {   // article 1 then holds 12 top comments: two pages of newest
            api(NetworkAPI.getDoCommentUrl("1", "4", "第" + i + "条", "1", "0", null));
        }
        final ListView list = open("1");
        assertEquals("评  论", mFragment.mTitlebarTitleTv.getText().toString());
        assertEquals("like", item(list, 0).getType());
        assertEquals(3, item(list, 0).getLikeList().size());
        LinearLayout likeRow = row(list, 0);
        assertEquals("喜欢", text(likeRow, R.id.comment_title));
        assertEquals(View.VISIBLE, likeRow.findViewById(R.id.like_rl).getVisibility());
        assertEquals("hot", item(list, 1).getType());
        assertEquals("4", item(list, 1).getId());  // the most liked first
        assertEquals("最热评论", text(row(list, 1), R.id.comment_title));
        int firstNew = indexOf(list, "4") + 1;
        while (!"new".equals(item(list, firstNew).getType())) {
            firstNew++;
        }
        LinearLayout newRow = row(list, firstNew);
        assertEquals("最新评论", text(newRow, R.id.comment_title));
        assertEquals("第5条", text(newRow, R.id.content_tv));
        assertEquals("晚风", text(newRow, R.id.name_tv));
        assertEquals(-1, indexOf(list, "1"));   // the oldest comment is on page 2
        list.setSelection(items(list).getCount() - 1);   // scroll to the end
        assertTrue("second page", waitFor(5000, () -> indexOf(list, "1") > 0));
        assertTrue("end", waitFor(2000, () -> "没有更多了".equals(footer(list).getText().toString())));
    }

    /** An article without comments shows the "empty" row under the newest header. */
    @Test
    public void articleWithoutCommentsShowsEmptyRow() throws Exception {
        ListView list = open("3");
        int last = items(list).getCount() - 1;
        assertEquals("empty", item(list, last).getType());
        assertEquals("0条", text(row(list, last), R.id.comment_count_tv));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The arrow shows all likers; "more" loads the next page, an empty page ends it. */
    @Test
    public void likersExpandAndLoadMore() throws Exception {
        for (int i = 0; i < 31; i++) {   // 32 likers on article 2: a full first page and two more
            String uid = new Gson().fromJson(api(NetworkAPI.getRegisterUrl("139000000" + (10 + i), "passw" + i,
                    "读者" + i)), User.class).getUid();
            api(NetworkAPI.getDianPaperZanUrl("2", uid, "1", true));
        }
        final ListView list = open("2");
        assertTrue(waitFor(2000, () -> list.getChildCount() > 0));
        View likeRow = list.getChildAt(0);
        assertEquals(30, item(list, 0).getLikeList().size());
        click(likeRow.findViewById(R.id.up_down_iv));
        assertEquals(1, item(list, 0).getShowAllLikeAvatar());
        View more = likeRow.findViewById(R.id.avater_more_data_tv);
        assertEquals(View.VISIBLE, more.getVisibility());
        click(more);
        assertTrue(waitFor(5000, () -> item(list, 0).getLikeList().size() == 32));
        click(list.getChildAt(0).findViewById(R.id.avater_more_data_tv));
        assertTrue(waitFor(5000, () -> "没有更多了".equals(toast())));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.avater_more_data_tv).getVisibility());
    }

    /** The hidden replies show, then "more" under the last one fetches the next replies after it. */
    @Test
    public void moreRepliesOfAComment() throws Exception {
        for (int i = 0; i < 10; i++) {   // comment 12 then has 11 replies; the list brings 10
            api(NetworkAPI.getDoCommentUrl("2", "3", "回复" + i, "1", "12", "12"));
        }
        ListView list = open("2");
        int parent = indexOf(list, "12");
        assertEquals(View.VISIBLE, row(list, parent + 3).findViewById(R.id.more_data_tv).getVisibility());
        click(row(list, parent + 3).findViewById(R.id.more_data_tv));
        assertEquals("回复8", item(list, parent + 10).getContent());
        click(row(list, parent + 10).findViewById(R.id.more_data_tv));
        assertTrue(waitFor(5000, () -> items(list).getCount() > parent + 11));
        assertEquals("回复9", item(list, parent + 11).getContent());
    }

    /** Login gate, empty and too long refused, then the comment is listed, stored and counted. */
    @Test
    public void postCommentOnArticle() throws Exception {
        ListView list = open("1");
        int count = paper("1").getComment();
        mFragment.mCommentEt.setText("  新评论  ");
        click(mController.get().findViewById(R.id.send_tv));
        Intent gate = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(UserSystemActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(2, gate.getIntExtra("KEY_ACTION_INTENT", 0));
        User me = login("13800000002", "abcdef");
        mFragment.mCommentEt.setText("   ");
        click(mController.get().findViewById(R.id.send_tv));
        assertEquals("评论内容不能为空", toast());
        mFragment.mCommentEt.setText(new String(new char[501]).replace('\0', '字'));
        click(mController.get().findViewById(R.id.send_tv));
        assertEquals("超出500字", toast());
        mFragment.mCommentEt.setText("  新评论  ");
        click(mController.get().findViewById(R.id.send_tv));
        assertTrue(waitFor(5000, () -> "评论成功".equals(toast())));
        assertEquals("like", item(list, 0).getType());   // the likers row stays on top
        int mine = 0;
        while (!"新评论".equals(item(list, mine).getContent())) {
            mine++;
        }
        assertEquals(me.getNickname(), text(row(list, mine), R.id.name_tv));
        assertEquals((count + 1) + "条", text(row(list, mine), R.id.comment_count_tv));
        JsonArray news = api(NetworkAPI.getCommentListById("1", 1, "new", "0")).getAsJsonObject().getAsJsonArray("news");
        assertEquals("新评论", news.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(count + 1, paper("1").getComment());
    }

    /** A tap on a comment names its author in the hint; the reply is stored under it. */
    @Test
    public void replyToAComment() throws Exception {
        login("13800000004", "pass44");
        ListView list = open("1");
        int target = indexOf(list, "3");
        click(row(list, target).findViewById(R.id.comment_ll));
        assertEquals("@夜航船", mFragment.mCommentEt.getHint().toString());
        mFragment.mCommentEt.setText("我也这么想");
        click(mController.get().findViewById(R.id.send_tv));
        assertTrue(waitFor(5000, () -> "评论成功".equals(toast())));
        CommentInfo reply = item(list, indexOf(list, "3") + 1);
        assertEquals("我也这么想", reply.getContent());
        assertEquals("3", reply.getPid());
        assertEquals("3", reply.getUnder_id());
        JsonObject stored = comment("1", "3").getAsJsonArray("child").get(0).getAsJsonObject();
        assertEquals(reply.getId(), stored.get("id").getAsString());
        assertEquals("我也这么想", stored.get("content").getAsString());
    }

    /** Liking a comment raises its count by one (not "2" + "1"), marks it and reaches the stand-in. */
    @Test
    public void likeAComment() throws Exception {
        login("13800000001", "123456");
        ListView list = open("1");
        int target = indexOf(list, "3");
        assertEquals("2", item(list, target).getGood());
        click(row(list, target).findViewById(R.id.zan_tv));
        assertEquals("3", item(list, target).getGood());
        assertEquals("已添加喜欢", toast());
        assertTrue(row(list, target).findViewById(R.id.zan_tv).isSelected());
        assertTrue(waitFor(5000, () -> likersOf("1", "3").contains("1")));
    }

    /** A top comment of an article as the stand-in lists it. */
    private static JsonObject comment(String postId, String commentId) {
        for (JsonElement entry : api(NetworkAPI.getCommentListById(postId, 1, "new", "0")).getAsJsonObject()
                .getAsJsonArray("news")) {
            if (commentId.equals(entry.getAsJsonObject().get("id").getAsString())) {
                return entry.getAsJsonObject();
            }
        }
        throw new AssertionError("no comment " + commentId);
    }

    private static java.util.List<String> likersOf(String postId, String commentId) {
        java.util.List<String> uids = new java.util.ArrayList<String>();
        for (JsonElement liker : comment(postId, commentId).getAsJsonArray("likeList")) {
            uids.add(liker.getAsJsonObject().get("uid").getAsString());
        }
        return uids;
    }

    /** The heart in the likers row likes the article, adds my avatar; again unlikes and removes it. */
    @Test
    public void likeAndUnlikeArticleFromLikersRow() throws Exception {
        final User me = login("13800000001", "123456");
        final ListView list = open("1");
        click(row(list, 0).findViewById(R.id.like_symbol_iv));
        assertEquals("已喜欢", toast());
        assertTrue(item(list, 0).getLikeList().contains(me));
        assertTrue(DBMananger.isLikedById(RuntimeEnvironment.getApplication(), "1", true));
        assertTrue(waitFor(5000, () -> paper("1").getGood() == 4));
        View heart = row(list, 0).findViewById(R.id.like_symbol_iv);
        assertTrue(heart.isSelected());
        click(heart);
        assertEquals("取消喜欢", toast());
        assertFalse(item(list, 0).getLikeList().contains(me));
        assertTrue(waitFor(5000, () -> paper("1").getGood() == 3));
        mController.get().onBackPressed();
        assertEquals(3, shadowOf(mController.get()).getResultIntent().getIntExtra("KEY_INTENT_LIKE_COUNT", -1));
    }
}
