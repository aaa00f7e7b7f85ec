/*
 * Robolectric tests for the discussion topic screen, its card detail screen and the card writer,
 * run against the test backend. Each activity is started through start(), which records its
 * controller so that @After can tear the screens down in reverse order. @After also clears the
 * static reply throttle in Constants. The list helpers go through PullToRefreshListView to its
 * inner ListView and unwrap the HeaderViewListAdapter, so positions count cards or replies and not
 * headers. The assertions check the views, the local tables through DBMananger and the server
 * state read back through api(). Requests run asynchronously, so server and list checks poll with
 * waitFor.
 */
package com.ixnotix.weread.activity;

import static com.ixnotix.weread.fragment.CommentFragmentTest.api;
import static com.ixnotix.weread.fragment.CommentFragmentTest.click;
import static com.ixnotix.weread.fragment.CommentFragmentTest.login;
import static com.ixnotix.weread.fragment.CommentFragmentTest.paper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.manager.DBMananger;
import com.engine.network.NetworkAPI;
import com.engine.usersystem.activity.UserSystemActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.R;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The discussion topic (model 6), its cards, votes, card discussion and new cards. */
public class WereadAskTest extends BackendTestCase {
    /**
     * This is the application context, used for intents, the local tables and the clipboard.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();
    /**
     * These are the controllers of every screen a test opened, oldest first. The list can hold
     * more than one topic per test.
     */
    private final List<ActivityController<? extends Activity>> mOpened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Screens are closed newest first, so a card or writer screen goes before the topic it was
        // opened from.
        for (int i = mOpened.size() - 1; i >= 0; i--) {
            mOpened.get(i).pause().stop().destroy();
        }
        // This flag is static, so a test that hits the reply throttle would otherwise block
        // replies in later tests.
        Constants.ISWRSENDCARDCOMMENT = 0;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        mOpened.add(controller);
        return controller.get();
    }

    /** Opens a topic as the lists do (KEY_INTENT_OBJ Paper) and waits for its cards. */
    private WereadAskActivity openTopic(String postId) throws Exception {
        Intent intent = new Intent(mApp, WereadAskActivity.class);
        intent.putExtra("KEY_INTENT_OBJ", paper(postId));
        final WereadAskActivity topic = start(WereadAskActivity.class, intent);
        // The wait ends on the first item. A topic with no cards still gets one placeholder item,
        // so openTopic also returns for topic 29.
        assertTrue(waitFor(5000, () -> items(list(topic, R.id.wr_commment_lv)).getCount() > 0));
        return topic;
    }

    /** Opens the card at a position of the topic as a tap on it does. */
    private WereadAskCommentDetail openCard(WereadAskActivity topic, int position) throws Exception {
        // Position 0 under the default sort is card 20, the one the detail tests expect.
        click(row(list(topic, R.id.wr_commment_lv), position).findViewById(R.id.out_comment_ll));
        // The card is opened for a result. getNextStartedActivityForResult removes the recorded
        // start, so each tap can be read only once.
        Intent next = shadowOf(topic).getNextStartedActivityForResult().intent;
        final WereadAskCommentDetail detail = start(WereadAskCommentDetail.class, next);
        assertTrue(waitFor(5000, () -> items(list(detail, R.id.lv_uupcommentdetail)).getCount() > 0));
        return detail;
    }

    private static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static Adapter items(ListView list) {
        // The list has header views, so its adapter is a HeaderViewListAdapter. The wrapped
        // adapter indexes data items from 0, and getItem(0) is the first card.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static CommentInfo item(ListView list, int position) {
        return (CommentInfo) items(list).getItem(position);
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row each call. A test that keeps the
        // returned row must click and read that same view and not call row() again.
        return items(list).getView(position, null, list);
    }

    /** The card header above the replies of the detail screen. */
    private static View header(Activity detail) {
        // The walk goes up from lili_uup6 until the parent is the ListView, so the view returned
        // is the whole header added to the replies list.
        View v = detail.findViewById(R.id.lili_uup6);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root, int id) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, so the icon
        // can be compared with R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A card of a topic as the stand-in lists it. */
    private static JsonObject card(String postId, String cardId) {
        // Only the first page of the topic's cards, newest first, is searched. The response holds
        // them in the "news" array, and a missing card fails the test.
        for (JsonElement entry : api(NetworkAPI.getUupCommentListById(postId, 1, "new")).getAsJsonObject()
                .getAsJsonArray("news")) {
            if (cardId.equals(entry.getAsJsonObject().get("id").getAsString())) {
                return entry.getAsJsonObject();
            }
        }
        throw new AssertionError("no card " + cardId);
    }

    /**
     * The first count item ids are joined with spaces, for example "20 30 26 23 29" for the
     * hottest five of topic 27.
     */
    private static String ids(ListView list, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(item(list, i).getId()).append(' ');
        }
        return sb.toString().trim();
    }

    /** The header (title, body) and the cards with marks and counts; a topic without cards says so. */
    @Test
    public void topicShowsHeaderAndCards() throws Exception {
        WereadAskActivity topic = openTopic("27");
        ListView list = list(topic, R.id.wr_commment_lv);
        // The title is looked up from the decor view, so it is found outside the list as well.
        assertEquals("你最难忘的一本书是什么？", text(topic.getWindow().getDecorView(), R.id.wr_title));
        // Opening a topic stores its id in the static Constants.PAGE_ID.
        assertEquals("27", Constants.PAGE_ID);
        assertEquals("20 30 26 23 29", ids(list, 5));   // hottest first
        View first = row(list, 0);
        assertEquals("林间读者", text(first, R.id.name_tv));
        assertEquals("我最难忘的是《百年孤独》。", text(first, R.id.content_tv));
        assertEquals("推荐", text(first, R.id.uup_mark));
        assertEquals("赞  12", text(first, R.id.uup_comment_zan_num));
        assertEquals("踩  1", text(first, R.id.uup_comment_cai_num));
        assertEquals("评论  2\n", NewsActivityTest.texts(first.findViewById(R.id.uupcomment_ll)));   // the count's label once
        assertEquals("争议", text(row(list, 1), R.id.uup_mark));
        View body = topic.findViewById(R.id.wr_uupcontent);
        // The body loads after the cards, so the test waits for a known phrase anywhere under the
        // body view.
        assertTrue(waitFor(5000, () -> hasText(body, "清晨的雾还没有散")));

        // A second topic is opened while the first stays open. Both are closed in @After.
        WereadAskActivity empty = openTopic("29");
        ListView none = list(empty, R.id.wr_commment_lv);
        // Topic 29 has no cards, so the adapter holds a single placeholder item whose row shows
        // the nocomment_rl view.
        assertEquals("还没有人来评论，来抢沙发吧", item(none, 0).getContent());
        assertEquals(View.VISIBLE, row(none, 0).findViewById(R.id.nocomment_rl).getVisibility());
    }

    /** Whether a text shows anywhere under a view. */
    private static boolean hasText(View v, String text) {
        // Matching is by substring, so the body only has to contain the phrase somewhere in one
        // TextView.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        // Only ViewGroups enter the loop, and the search is depth-first and stops at the first
        // match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A pull-up that fails on the network leaves that page to the next pull. */
    @Test
    public void failedPullUpLoadsSamePageNext() throws Exception {
        for (int i = 0; i < 6; i++) {   // topic 27 then has 11 cards: two pages
            api(NetworkAPI.getUupDoCommentUrl("27", "4", "卡片" + i));
        }
        WereadAskActivity topic = openTopic("27");
        final ListView list = list(topic, R.id.wr_commment_lv);
        // The first page holds 10 of the 11 cards.
        assertEquals(10, items(list).getCount());
        PullToRefreshListView pull = (PullToRefreshListView) topic.findViewById(R.id.wr_commment_lv);
        // Binding port 0 takes a free port, and closing the socket leaves a port nobody listens
        // on. Connections to it are refused quickly, so the pull-up fails at once.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        // Only the ":port/" part of the server URL is swapped, so the path of each request stays
        // the same.
        NetworkAPI.setBaseUrl(mServer.url().replace(":" + mServer.port() + "/", ":" + closed.getLocalPort() + "/"));
        pull.smoothScrollFromBottom();
        waitFor(2000, () -> false);   // the refused connection is answered
        // With the real URL back, the second pull must ask for page 2 again. If the failed pull
        // had moved the page forward, page 3 would come back and the count would stay at 10.
        NetworkAPI.setBaseUrl(mServer.url());
        pull.smoothScrollFromBottom();
        assertTrue(waitFor(5000, () -> items(list).getCount() == 11));
    }

    /** The sort dialog reloads the cards newest first, then most disputed, with its title. */
    @Test
    public void sortCardsNewAndDisputed() throws Exception {
        WereadAskActivity topic = openTopic("27");
        final ListView list = list(topic, R.id.wr_commment_lv);
        View header = topic.findViewById(R.id.wr_sortmodel_rl);
        click(header);
        // The option is found through the dialog's window because the sort dialog uses its own
        // layout.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.uup_new).performClick();
        // Math.min keeps ids() within range while the list reloads with fewer than five items.
        assertTrue(waitFor(5000, () -> "30 29 26 23 20".equals(ids(list, Math.min(5, items(list).getCount())))));
        assertEquals("最新话题", text(topic.getWindow().getDecorView(), R.id.wr_sortmodel_tv));
        click(header);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.uup_zhengyi).performClick();
        assertTrue(waitFor(5000, () -> "30 26 23".equals(ids(list, 3))));
        assertEquals("最有争议话题", text(topic.getWindow().getDecorView(), R.id.wr_sortmodel_tv));
        // The disputed sort returns five cards of topic 27.
        assertEquals(5, items(list).getCount());
    }

    /** 赞, switch to 踩, withdraw: icons, counts, the local tables and the stand-in follow. */
    @Test
    public void voteSwitchAndWithdrawOnACard() throws Exception {
        WereadAskActivity topic = openTopic("27");
        ListView list = list(topic, R.id.wr_commment_lv);
        View card = row(list, 0);
        click(card.findViewById(R.id.uupzan_ll));
        // Without a login, the vote opens the login screen and does not change anything.
        Intent gate = shadowOf(topic).getNextStartedActivity();
        assertEquals(UserSystemActivity.class.getName(), gate.getComponent().getClassName());
        login("13800000002", "abcdef");
        // The card row is the view kept from before the login, so its handlers update the same
        // views that are read below.
        click(card.findViewById(R.id.uupzan_ll));
        assertEquals(R.drawable.uup_comment_zaned, icon(card, R.id.uup_comment_zan_iv));
        assertEquals("赞 13", text(card, R.id.uup_comment_zan_num));
        // The local table records the user's vote on the card as "good".
        assertEquals("good", DBMananger.getNowred(mApp, item(list, 0)));
        // The server's good count for card 20 goes from 12 to 13.
        assertTrue(waitFor(5000, () -> "13".equals(card("27", "20").get("good").getAsString())));
        // Switching to 踩 withdraws the 赞. Locally the zan icon resets and the zan count drops back
        // to 12 while 踩 goes 1 to 2. The server then shows bad 2 and good 12.
        click(card.findViewById(R.id.uupcai_ll));
        assertEquals(R.drawable.uup_comment_caied, icon(card, R.id.uup_comment_cai_iv));
        assertEquals(R.drawable.uup_comment_zan, icon(card, R.id.uup_comment_zan_iv));
        assertEquals("踩 2", text(card, R.id.uup_comment_cai_num));
        assertEquals("12", DBMananger.findWRZCPNumById(mApp, "20").getZannum());
        assertTrue(waitFor(5000, () -> "2".equals(card("27", "20").get("bad").getAsString())
                && "12".equals(card("27", "20").get("good").getAsString())));
        // A second tap on 踩 withdraws it. The count returns to 1 and the stored vote becomes "".
        click(card.findViewById(R.id.uupcai_ll));
        assertEquals(R.drawable.uup_comment_cai, icon(card, R.id.uup_comment_cai_iv));
        assertEquals("踩 1", text(card, R.id.uup_comment_cai_num));
        assertEquals("", DBMananger.getNowred(mApp, item(list, 0)));
        assertTrue(waitFor(5000, () -> "1".equals(card("27", "20").get("bad").getAsString())));
    }

    /** A tap on a card opens its discussion for a result, with the card and its dispute flag. */
    @Test
    public void cardOpensItsDiscussion() throws Exception {
        WereadAskActivity topic = openTopic("27");
        // Row 1 under the hottest sort is card 30, marked 争议 in topicShowsHeaderAndCards. The
        // extra checked below is 1 for it.
        click(row(list(topic, R.id.wr_commment_lv), 1).findViewById(R.id.out_comment_ll));
        IntentForResult next = shadowOf(topic).getNextStartedActivityForResult();
        assertEquals(WereadAskCommentDetail.class.getName(), next.intent.getComponent().getClassName());
        // The request code lets the topic tell this card's result apart from other results.
        assertEquals(Constants.CODE_JUMP_TO_WRDETAIL, next.requestCode);
        assertEquals("30", ((CommentInfo) next.intent.getSerializableExtra("KEY_INTENT_OBJ")).getId());
        assertEquals(1, next.intent.getIntExtra("dddddd", 0));
    }

    /** The card with its replies; pulling up loads the next page, an empty page shows the end line. */
    @Test
    public void cardDetailShowsRepliesAndLoadsMore() throws Exception {
        for (int i = 0; i < 10; i++) {   // card 20 then has 11 replies: two pages
            api(NetworkAPI.getWrCardDoCommentUrl("27", "4", "看法" + i, "6", "0", "0", "20"));
        }
        // Position 0 is card 20.
        WereadAskCommentDetail detail = openCard(openTopic("27"), 0);
        final ListView list = list(detail, R.id.lv_uupcommentdetail);
        View header = header(detail);
        assertEquals("我最难忘的是《百年孤独》。", text(header, R.id.content_tv));
        assertEquals("赞 12", text(header, R.id.uup_comment_zan_num));
        // Replies are newest first, so the last posted reply, 看法9, leads.
        assertEquals("看法9", item(list, 0).getContent());
        assertEquals("晚风", text(row(list, 0), R.id.name_tv));
        assertEquals(10, items(list).getCount());
        PullToRefreshListView pull = (PullToRefreshListView) detail.findViewById(R.id.lv_uupcommentdetail);
        pull.smoothScrollFromBottom();
        assertTrue(waitFor(5000, () -> items(list).getCount() == 12));   // card reply 21 and its reply 22
        // Position 10 is the first row of the second page.
        assertEquals("写得真好。", item(list, 10).getContent());
        pull.smoothScrollFromBottom();
        // The third pull gets an empty page. The end line shows and the count stays at 12.
        assertTrue(waitFor(5000, () -> detail.findViewById(R.id.lili_uup8).getVisibility() == View.VISIBLE));
        assertEquals(12, items(list).getCount());
    }

    /** "讨论" opens the card writer, which posts my card; the topic lists it newest first. */
    @Test
    public void discussButtonPostsANewCard() throws Exception {
        WereadAskActivity topic = openTopic("27");
        click(topic.findViewById(R.id.wr_comment));
        Intent next = shadowOf(topic).getNextStartedActivity();
        assertEquals(WrDoCommentActivity.class.getName(), next.getComponent().getClassName());
        // The writer is started with the intent the topic recorded, so it receives the topic's own
        // extras.
        WrDoCommentActivity writer = start(WrDoCommentActivity.class, next);
        EditText box = (EditText) writer.findViewById(R.id.wr_comment_et);
        box.setText("我选《红楼梦》。");
        // Without a login, sending opens the login screen and does not post.
        click(writer.findViewById(R.id.titlebar_right_tv));
        assertEquals(UserSystemActivity.class.getName(),
                shadowOf(writer).getNextStartedActivity().getComponent().getClassName());
        login("13800000003", "pass33");
        click(writer.findViewById(R.id.titlebar_right_tv));
        // The writer closes itself after a successful post.
        assertTrue(waitFor(5000, writer::isFinishing));
        assertEquals("评论成功", toast());
        final ListView list = list(topic, R.id.wr_commment_lv);
        // A new card has no votes, so the test switches to newest first to find it at position 0.
        click(topic.findViewById(R.id.wr_sortmodel_rl));
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.uup_new).performClick();
        assertTrue(waitFor(5000, () -> "我选《红楼梦》。".equals(item(list, 0).getContent())));
        assertEquals("夜航船", text(row(list, 0), R.id.name_tv));
    }

    /** Favorite and unfavorite the topic (button, local table, stand-in); share opens the picker, copy copies. */
    @Test
    public void favoriteAndShareTopic() throws Exception {
        login("13800000002", "abcdef");
        WereadAskActivity topic = openTopic("27");
        // The favorite button is read through the activity's field, since its selected state is
        // the thing checked.
        click(topic.mFavoriteIb);
        assertTrue(topic.mFavoriteIb.isSelected());
        assertEquals("已收藏", toast());
        assertTrue(DBMananger.isPaperFavoritedById(mApp, "27"));
        // The test polls the favorites list the server returns until it contains topic 27, and
        // later until it no longer does.
        assertTrue(waitFor(5000, () -> api(NetworkAPI.getMyFavoriteUrl("2", 1)).toString().contains("\"id\":\"27\"")));
        click(topic.mFavoriteIb);
        assertFalse(topic.mFavoriteIb.isSelected());
        assertEquals("取消收藏", toast());
        assertTrue(waitFor(5000, () -> !api(NetworkAPI.getMyFavoriteUrl("2", 1)).toString().contains("\"id\":\"27\"")));
        click(topic.findViewById(R.id.share_iv));
        IntentForResult share = shadowOf(topic).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        // ShareActivity is not run. Its answer is given straight to onActivityResult: code 200
        // with KEY_ACTION_INTENT 5, the choice that copies the link.
        topic.onActivityResult(share.requestCode, 200, new Intent().putExtra("KEY_ACTION_INTENT", 5));
        assertEquals("复制成功", toast());
        ClipboardManager clip = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is exactly the paper's share link.
        assertEquals(paper("27").getShare(), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A topic opened by its id alone has no share link yet: share fetches the article, then opens the picker. */
    @Test
    public void shareWithoutLinkFetchesArticleFirst() throws Exception {
        // Only post_id is passed, so the topic has no Paper and no share link when it opens.
        WereadAskActivity topic = start(WereadAskActivity.class,
                new Intent(mApp, WereadAskActivity.class).putExtra("post_id", "27"));
        click(topic.findViewById(R.id.share_iv));
        // peek leaves the recorded start in place. The wait ends once the article fetch finishes
        // and the picker starts, and the next line then takes that start.
        assertTrue(waitFor(5000, () -> shadowOf(topic).peekNextStartedActivityForResult() != null));
        IntentForResult share = shadowOf(topic).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        topic.onActivityResult(share.requestCode, 200, new Intent().putExtra("KEY_ACTION_INTENT", 5));
        ClipboardManager clip = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(paper("27").getShare(), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Login gate, limits, the card reply with its count, the 20 s throttle, then a reply inside. */
    @Test
    public void commentOnCardAndReplyInside() throws Exception {
        WereadAskCommentDetail detail = openCard(openTopic("27"), 0);
        final ListView list = list(detail, R.id.lv_uupcommentdetail);
        EditText box = (EditText) detail.findViewById(R.id.uup_detail_docommentet);
        View send = detail.findViewById(R.id.uupdetail_send);
        box.setText("同感");
        click(send);
        Intent gate = shadowOf(detail).getNextStartedActivity();
        // The login screen is opened with KEY_ACTION_INTENT 2.
        assertEquals(2, gate.getIntExtra("KEY_ACTION_INTENT", 0));
        login("13800000004", "pass44");
        // new char[501] holds 501 NUL chars, and replace turns each into 字, giving 501 characters,
        // one over the 500 limit.
        box.setText(new String(new char[501]).replace('\0', '字'));
        click(send);
        assertEquals("超出500字", toast());
        box.setText("同感");
        click(send);
        // The toast is polled because the post answers asynchronously.
        assertTrue(waitFor(5000, () -> "评论成功".equals(toast())));
        assertEquals("同感", item(list, 0).getContent());
        // The header's comment count goes from 2 to 3, and so do the local table and the server.
        assertEquals("评论 3\n", NewsActivityTest.texts(header(detail).findViewById(R.id.uupcomment_ll)));
        assertEquals("3", DBMananger.findWRCommentNumById(mApp, "20").getCommentnum());
        assertEquals("3", card("27", "20").get("comment").getAsString());
        box.setText("再说一句");
        click(send);
        // A second send inside the throttle window is refused with a toast and posts nothing.
        assertEquals("评论太频繁了，等会儿吧", toast());
        Constants.ISWRSENDCARDCOMMENT = 0;   // the 20 s are over
        // Newest-first order and the reply just posted shift the positions, so reply 21 is found
        // by its id.
        final int reply = indexOfId(list, "21");
        click(row(list, reply).findViewById(R.id.wr_allitem));
        // A tap on a reply makes it the reply target, and the hint then names its author after
        // "@".
        assertEquals("@夜航船", box.getHint().toString());
        box.setText("回你一句");
        click(send);
        // The answer is listed right after the reply it answers, with both pid and under_id set to
        // that reply's id.
        assertTrue(waitFor(5000, () -> "回你一句".equals(item(list, reply + 1).getContent())));
        assertEquals("21", item(list, reply + 1).getPid());
        assertEquals("21", item(list, reply + 1).getUnder_id());
    }

    private static int indexOfId(ListView list, String id) {
        // The loop returns the first match by position and fails the test if no item has the id.
        for (int i = 0; i < items(list).getCount(); i++) {
            if (id.equals(item(list, i).getId())) {
                return i;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /**
     * The first page of card 20's replies in topic 27 is searched, and the matching reply's
     * likeList is returned as JSON text. A missing reply gives "", so the contains checks simply
     * stay false while polling.
     */
    private static String likersOfReply(String replyId) {
        for (JsonElement reply : api(NetworkAPI.getUupDetailCommentListById("27", 1, "20")).getAsJsonObject()
                .getAsJsonArray("news")) {
            if (replyId.equals(reply.getAsJsonObject().get("id").getAsString())) {
                return reply.getAsJsonObject().getAsJsonArray("likeList").toString();
            }
        }
        return "";
    }

    /** Like a reply (icon, table, stand-in), vote on the card from its header, copy the card's link. */
    @Test
    public void likeReplyVoteCardAndShareCard() throws Exception {
        login("13800000001", "123456");
        WereadAskCommentDetail detail = openCard(openTopic("27"), 0);
        ListView list = list(detail, R.id.lv_uupcommentdetail);
        View reply = row(list, indexOfId(list, "21"));
        click(reply.findViewById(R.id.uup_detailcomment_zan));
        assertEquals(R.drawable.uup_comment_zaned, icon(reply, R.id.uup_detailcomment_zan));
        // After the tap, the local table marks reply 21 as liked.
        assertTrue(DBMananger.isLikedById(mApp, "21", false));
        // The wait ends when the server's likeList for reply 21 has an entry with uid "1".
        assertTrue(waitFor(5000, () -> likersOfReply("21").contains("\"uid\":\"1\"")));
        View header = header(detail);
        // The card header carries the same 赞 control as the topic rows, and the count goes from 12
        // to 13.
        click(header.findViewById(R.id.uupzan_ll));
        assertEquals("赞 13", text(header, R.id.uup_comment_zan_num));
        assertEquals(R.drawable.uup_comment_zaned, icon(header, R.id.uup_comment_zan_iv));
        assertTrue(waitFor(5000, () -> "13".equals(card("27", "20").get("good").getAsString())));
        click(detail.findViewById(R.id.share_iv));
        IntentForResult share = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        detail.onActivityResult(share.requestCode, 200, new Intent().putExtra("KEY_ACTION_INTENT", 5));
        ClipboardManager clip = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        // A card's link is the topic's share link followed by "?card_id=20".
        assertEquals(paper("27").getShare() + "?card_id=20", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A card screen made anew (as on rotation) still copies its card's link with one card_id. */
    @Test
    public void recreatedCardCopiesItsLinkOnce() throws Exception {
        openCard(openTopic("27"), 0);
        // openCard starts the card screen last, so the last controller recorded is that screen.
        ActivityController<? extends Activity> card = mOpened.get(mOpened.size() - 1);
        // recreate destroys the activity and builds a new one from its saved state. The exact
        // match below fails if card_id is appended twice.
        card.recreate();
        WereadAskCommentDetail detail = (WereadAskCommentDetail) card.get();
        click(detail.findViewById(R.id.share_iv));
        IntentForResult share = shadowOf(detail).getNextStartedActivityForResult();
        detail.onActivityResult(share.requestCode, 200, new Intent().putExtra("KEY_ACTION_INTENT", 5));
        ClipboardManager clip = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(paper("27").getShare() + "?card_id=20", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
