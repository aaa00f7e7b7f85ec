/*
 * Tests NewsActivity, the article screen, and what it opens: the comments screen, the share
 * picker, the author page and web links, all backed by the backend server. Shared static helpers
 * carry each test. login writes a user into the local database. get fetches signed server JSON to
 * use as expected values. open builds the activity from the post_id and parseXML extras, and
 * loaded polls until the title and the parsed body are both shown. cacheStyle stores an edited
 * page style before an article opens, to check that rendering copes with missing or empty entries.
 * runForResult drives a whole start-for-result round trip. clearUser wipes the user and local
 * records after each test, so favorites and likes do not leak between tests.
 */
package com.ixnotix.weread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.engine.manager.DBMananger;
import com.engine.manager.SettingManager;
import com.engine.network.NetworkAPI;
import com.engine.note.tool.AnalysisHTML;
import com.engine.tools.CommonTools;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.R;
import com.ixnotix.weread.manager.MyACacheManager;
import com.ixnotix.weread.model.AuthorName;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.HttpUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NewsActivityTest extends BackendTestCase {

    /**
     * The Robolectric application context, used for database calls, intents and system services.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a stand-in user as UserSystemActivity does after a login. */
    static User login(String uid) {
        // The avatar URL is built on the server's base URL. The user is returned so tests can look
        // for it in a likers list.
        User user = new User();
        user.setUid(uid);
        user.setNickname("reader" + uid);
        user.setAvatar(NetworkAPI.getBaseUrl() + "img/avatar_u" + uid + ".png");
        DBMananger.updateUserData(app(), user);
        return user;
    }

    /** A GET answered by the stand-in, signed as the app signs it; its "datas". */
    static JsonObject get(String url) {
        // Returns the whole parsed response. Most callers take "datas" themselves, while
        // cacheStyle stores the whole object.
        return JsonParser.parseString(HttpUtil.doHttpGet(CommonTools.convertUrl2Md5Url(url), null)).getAsJsonObject();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> cls, String id, String parseXML) {
        Intent intent = new Intent(app(), cls);
        // The id is passed as given; an empty string is allowed here so the not-found path can be
        // tested.
        intent.putExtra("post_id", id);
        intent.putExtra("parseXML", parseXML);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static NewsActivity loaded(ActivityController<NewsActivity> controller) throws Exception {
        NewsActivity activity = controller.get();
        // The title alone is not enough, because it can show before the body has been parsed into
        // newsParseWebLl.
        assertTrue("loaded", waitFor(10000, () -> activity.tTitle.getText().length() > 0 && activity.newsParseWebLl.getChildCount() > 0));
        return activity;
    }

    static void click(View v) {
        // performClick returns true only when a click listener handled the tap, so this fails on a
        // view with no listener. idle then runs the work the click posted.
        assertTrue(v.performClick());
        idle();
    }

    /** Runs the started activity for result and hands its result back to the caller. */
    static Intent runForResult(Activity caller, Class<? extends Activity> cls, java.util.function.Consumer<Activity> user) {
        // Takes the next start-for-result from the caller and checks its target class before
        // running it.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        // Builds the started activity with that exact intent, so it gets the same extras.
        Activity next = Robolectric.buildActivity(cls, started.intent).setup().get();
        user.accept(next);
        idle();
        // A screen that has not finished has no final result, so the round trip is refused.
        assertTrue(next.isFinishing());
        ShadowActivity shadowNext = shadowOf(next);
        // The original intent is handed back with the result, so the caller can match it to its
        // request code.
        shadowOf(caller).receiveResult(started.intent, shadowNext.getResultCode(), shadowNext.getResultIntent());
        idle();
        return shadowNext.getResultIntent();
    }

    @After
    public void clearUser() {
        // Clears the user and the local records, so the next test starts logged out with no
        // favorites or likes.
        DBMananger.clearUserData(app());
        DBMananger.clearAllRecordData(app());
    }

    /** The article fetched by id shows type, title, author, date, lead and the body. */
    @Test
    public void articleByIdShowsHeaderAndBody() throws Exception {
        // The page style that start-up caches styles the header.
        MyACacheManager.saveArticleStyle2ACache(get(NetworkAPI.getNewsPageConfigUrl()).toString());
        NewsActivity activity = loaded(open(NewsActivity.class, "1", "1"));
        JsonObject article = get(NetworkAPI.getArticleFromId("1")).getAsJsonObject("datas");
        assertEquals("文 字", activity.tType.getText().toString());
        assertEquals(article.get("title").getAsString(), activity.tTitle.getText().toString());
        assertEquals(article.get("lead").getAsString(), activity.tLead.getText().toString().trim());
        assertEquals(article.get("update_time").getAsString(), activity.tDate.getText().toString());
        assertTrue(activity.tAuthor.getText().length() > 0);
        assertTrue(texts(activity.newsParseWebLl).contains("窗外下着雨"));
    }

    /** Caches the stand-in's page style, each font size's entries changed by edit, as start-up caches it. */
    static void cacheStyle(java.util.function.Consumer<JsonObject> edit) {
        // The whole page-style response is taken as fetched from the server.
        JsonObject style = get(NetworkAPI.getNewsPageConfigUrl());
        // Only the first entry of each of the four font-size arrays is edited. For example,
        // removing "h4_line" removes it at every size.
        for (String size : new String[] {"s_Size", "m_Size", "l_Size", "xl_Size"}) {
            edit.accept(style.getAsJsonArray(size).get(0).getAsJsonObject());
        }
        MyACacheManager.saveArticleStyle2ACache(style.toString());
    }

    /** A page style without an H4 line entry still shows an article with an H3 heading. */
    @Test
    public void styleWithoutH4LineShowsH3Heading() throws Exception {
        cacheStyle(style -> style.remove("h4_line"));
        NewsActivity activity = loaded(open(NewsActivity.class, "1", "1"));
        assertTrue(texts(activity.newsParseWebLl).contains("后记"));
    }

    /** A page style whose paragraph has an empty first-line space still shows the paragraphs. */
    @Test
    public void emptyFirstLineSpaceShowsParagraphs() throws Exception {
        cacheStyle(style -> style.getAsJsonObject("p").addProperty("firstlinespace", ""));
        NewsActivity activity = loaded(open(NewsActivity.class, "1", "1"));
        assertTrue(texts(activity.newsParseWebLl).contains("窗外下着雨"));
    }

    /** A quote is drawn with the stand-in's page style, whose paragraph entry has no vertical margin. */
    @Test
    public void quoteShowsWithPageStyle() throws Exception {
        // The no-op edit caches the server's style unchanged.
        cacheStyle(style -> { });
        NewsActivity activity = loaded(open(NewsActivity.class, "1", "1"));
        // Renders an extra quote into the same layout in HTML string mode, so quote drawing is
        // tested even though the article has no quote.
        new AnalysisHTML().loadHtml(activity, "<blockquote>引文一段</blockquote>", AnalysisHTML.HTML_STRING, activity.newsParseWebLl, null, 0);
        assertTrue(texts(activity.newsParseWebLl).contains("引文一段"));
    }

    /** A page style without H2 and H5 entries still shows those headings. */
    @Test
    public void styleWithoutH2AndH5ShowsThoseHeadings() throws Exception {
        cacheStyle(style -> {
            style.remove("h2");
            style.remove("h5");
        });
        NewsActivity activity = loaded(open(NewsActivity.class, "1", "1"));
        // Renders level-2 and level-5 headings directly, because their style entries were removed
        // above.
        new AnalysisHTML().loadHtml(activity, "<h2>第二级</h2><h5>第五级</h5>", AnalysisHTML.HTML_STRING, activity.newsParseWebLl, null, 0);
        assertTrue(texts(activity.newsParseWebLl).contains("第二级"));
        assertTrue(texts(activity.newsParseWebLl).contains("第五级"));
    }

    /** Offline, the copy cached by an earlier visit is shown. */
    @Test
    public void offlineShowsCachedCopy() throws Exception {
        ActivityController<NewsActivity> first = open(NewsActivity.class, "2", "1");
        // The first visit lets the screen cache its copy of article 2.
        loaded(first);
        first.pause().stop().destroy();
        // With the server stopped and no active network, only the cached copy can supply the
        // title.
        mServer.stop();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        NewsActivity activity = loaded(open(NewsActivity.class, "2", "1"));
        assertEquals("河流与记忆", activity.tTitle.getText().toString());
    }

    /** An article without an id says it was not found. */
    @Test
    public void emptyIdShowsToast() throws Exception {
        open(NewsActivity.class, "", "1");
        idle();
        assertTrue(ShadowToast.showedToast("未找到该篇文章"));
    }

    /** The scroll position kept on leaving is restored on the next open. */
    @Test
    public void readingPositionIsRestored() throws Exception {
        ActivityController<NewsActivity> controller = open(NewsActivity.class, "3", "1");
        NewsActivity activity = loaded(controller);
        // The wait always times out; it only gives pending layout and loading 500 ms to run before
        // the scroll.
        waitFor(500, () -> false);
        activity.pageSv.scrollTo(0, 120);
        assertEquals(120, activity.pageSv.getScrollY());
        controller.pause().stop().destroy();
        Intent intent = new Intent(app(), NewsActivity.class).putExtra("post_id", "3").putExtra("parseXML", "1");
        // Built without setup, so that becoming visible and gaining window focus happen only after
        // the body has loaded.
        ActivityController<NewsActivity> again = Robolectric.buildActivity(NewsActivity.class, intent).create().start().resume();
        NewsActivity reopened = loaded(again);
        again.visible().windowFocusChanged(true);
        // Robolectric draws no frames: computeScroll stands in for the frames that run the smooth scroll.
        assertTrue(waitFor(3000, () -> {
            reopened.pageSv.computeScroll();
            return reopened.pageSv.getScrollY() == 120;
        }));
    }

    /** Logged out the star asks for a login; logged in it adds and removes the favorite. */
    @Test
    public void favoriteNeedsLoginThenTogglesEverywhere() throws Exception {
        NewsActivity activity = loaded(open(NewsActivity.class, "4", "1"));
        // Logged out, the tap starts a login screen whose action extra must equal the code checked
        // below.
        click(activity.mFavoriteIb);
        Intent gate = shadowOf(activity).getNextStartedActivity();
        assertEquals(6, gate.getIntExtra("KEY_ACTION_INTENT", 0));
        login("2");
        click(activity.mFavoriteIb);
        assertTrue(activity.mFavoriteIb.isSelected());
        assertTrue(ShadowToast.showedToast("已收藏"));
        assertTrue(DBMananger.isPaperFavoritedById(activity, "4"));
        // User 2's first favorites page, which the server must update after each toggle.
        String list = NetworkAPI.getMyFavoriteUrl("2", 1);
        assertTrue(waitFor(5000, () -> get(list).toString().contains("夜行火车")));
        click(activity.mFavoriteIb);
        assertFalse(activity.mFavoriteIb.isSelected());
        assertTrue(ShadowToast.showedToast("取消收藏"));
        assertFalse(DBMananger.isPaperFavoritedById(activity, "4"));
        assertTrue(waitFor(5000, () -> !get(list).toString().contains("夜行火车")));
    }

    static int good(String id) {
        // The article's like count as stored on the server.
        return get(NetworkAPI.getPaperByIdUrl(id)).getAsJsonObject("datas").get("good").getAsInt();
    }

    static ListAdapter comments(NewsActivity activity) {
        return list(activity).getAdapter();
    }

    /** The likers row and the comments after it have both arrived. */
    static boolean commentsShown(NewsActivity activity) {
        ListAdapter adapter = comments(activity);
        // Item 0 must be the likers row (type "like") and item 1 a comment, with more than two
        // items in all.
        return adapter != null && adapter.getCount() > 2 && adapter.getItem(1) instanceof CommentInfo
                && "like".equals(((CommentInfo) adapter.getItem(0)).getType());
    }

    static android.widget.ListView list(NewsActivity activity) {
        // StickyListHeadersListView wraps a plain ListView, which holds the adapter.
        return ((StickyListHeadersListView) activity.findViewById(R.id.article_comment_lv)).getWrappedList();
    }

    /** The like icon under the article likes and unlikes; the likers row and the stand-in follow. */
    @Test
    public void likeIconLikesAndUnlikes() throws Exception {
        User me = login("1");
        NewsActivity activity = loaded(open(NewsActivity.class, "3", "1"));
        assertTrue(waitFor(5000, () -> commentsShown(activity)));
        int before = good("3");
        // The row is built fresh after each click, so it reflects the likers row as it is now.
        View row = comments(activity).getView(0, null, list(activity));
        click(row.findViewById(R.id.like_symbol_iv));
        assertTrue(ShadowToast.showedToast("已喜欢"));
        assertTrue(((CommentInfo) comments(activity).getItem(0)).getLikeList().contains(me));
        // Each like or unlike must move the server's count by exactly one from the value read
        // before.
        assertTrue(waitFor(5000, () -> good("3") == before + 1));
        row = comments(activity).getView(0, null, list(activity));
        click(row.findViewById(R.id.like_symbol_iv));
        assertTrue(ShadowToast.showedToast("取消喜欢"));
        assertFalse(((CommentInfo) comments(activity).getItem(0)).getLikeList().contains(me));
        assertTrue(waitFor(5000, () -> good("3") == before));
    }

    /** Under the article, the likers row and the newest comments of the stand-in. */
    @Test
    public void likersAndLatestCommentsUnderArticle() throws Exception {
        NewsActivity activity = loaded(open(NewsActivity.class, "1", "1"));
        assertTrue(waitFor(5000, () -> commentsShown(activity)));
        CommentInfo likers = (CommentInfo) comments(activity).getItem(0);
        assertEquals("like", likers.getType());
        // Comments are counted from index 1 on, because index 0 is the likers row.
        assertEquals(3, likers.getLikeList().size());
        String newest = get(NetworkAPI.getCommentListById("1", 1, "all", "0")).getAsJsonObject("datas")
                .getAsJsonArray("news").get(0).getAsJsonObject().get("content").getAsString();
        assertTrue(texts(comments(activity).getView(1, null, list(activity))).contains(newest));
        int shown = 0;
        for (int i = 1; i < comments(activity).getCount(); i++) {
            shown += comments(activity).getItem(i) instanceof CommentInfo ? 1 : 0;
        }
        assertEquals(3, shown);
    }

    /** The "no comments" row, reused for the likers row, hides its text again. */
    @Test
    public void placeholderRowReusedForLikersHidesItsText() throws Exception {
        NewsActivity activity = loaded(open(NewsActivity.class, "3", "1"));
        assertTrue(waitFor(5000, () -> commentsShown(activity)));
        // Built with no recycled view, row 1 shows the no-comments text.
        View row = comments(activity).getView(1, null, list(activity));
        assertEquals(View.VISIBLE, row.findViewById(R.id.no_comments).getVisibility());
        // Passing that row back in as the recycled view for position 0 checks that the likers row
        // hides the text again.
        row = comments(activity).getView(0, row, list(activity));
        assertEquals(View.GONE, row.findViewById(R.id.no_comments).getVisibility());
    }

    /** The comments screen opens for result 200; a like there comes back in the article's counts. */
    @Test
    public void commentsScreenOpensAndCountsReturn() throws Exception {
        login("3");
        NewsActivity activity = loaded(open(NewsActivity.class, "5", "1"));
        // The more-comments control appearing shows the comments have loaded before the write
        // button is tapped.
        assertTrue(waitFor(5000, () -> activity.botCommentsMore.getVisibility() == View.VISIBLE));
        int before = good("5");
        click(activity.findViewById(R.id.write_iv));
        // Peeking leaves the start in place for runForResult to take.
        assertEquals(200, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        runForResult(activity, SimpleFragmentActivity.class, screen -> {
            com.ixnotix.weread.fragment.CommentFragment fragment = (com.ixnotix.weread.fragment.CommentFragment)
                    ((SimpleFragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("20");
            // waitFor throws a checked exception, which the Consumer passed to runForResult cannot
            // declare, so it is wrapped in an AssertionError.
            try {
                assertTrue(waitFor(5000, () -> fragment.mRefreshLv.getWrappedList().getAdapter().getCount() > 1
                        && "like".equals(((CommentInfo) fragment.mRefreshLv.getWrappedList().getAdapter().getItem(0)).getType())));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            android.widget.ListView lv = fragment.mRefreshLv.getWrappedList();
            click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.like_symbol_iv));
            // Back finishes the comments screen, so runForResult has a result to hand back.
            screen.onBackPressed();
        });
        // Back on the article sets its result, which carries the like count after the like made on
        // the comments screen.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(before + 1, shadowOf(activity).getResultIntent().getIntExtra("KEY_INTENT_LIKE_COUNT", 0));
        assertTrue(waitFor(5000, () -> good("5") == before + 1));
    }

    /** The picker returns the tapped platform with 200 and closes. */
    @Test
    public void sharePickerReturnsPlatform() throws Exception {
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class).setup();
        click(controller.get().findViewById(R.id.share_wechat_rl));
        assertTrue(controller.get().isFinishing());
        assertEquals(200, shadowOf(controller.get()).getResultCode());
        // The result extra names the platform that was tapped.
        assertEquals(ShareActivity.TYPE_SHARE_WECHAT, shadowOf(controller.get()).getResultIntent().getIntExtra("KEY_ACTION_INTENT", -1));
    }

    /** Share picks a platform; the share goes through ShareSDK, and "copy" fills the clipboard. */
    @Test
    public void shareGoesToPlatformAndCopy() throws Exception {
        NewsActivity activity = loaded(open(NewsActivity.class, "5", "1"));
        // The server's share text, which both the share request and the clipboard must carry.
        String share = get(NetworkAPI.getPaperByIdUrl("5")).getAsJsonObject("datas").get("share").getAsString();
        click(activity.findViewById(R.id.share_iv));
        runForResult(activity, ShareActivity.class, screen -> click(screen.findViewById(R.id.share_sinaweibo_rl)));
        // The last parameters handed to OnekeyShare, used to check what was shared.
        assertNotNull(OnekeyShare.getLastShareParams());
        assertTrue(OnekeyShare.getLastShareParams().toString().contains(share));
        click(activity.findViewById(R.id.share_iv));
        runForResult(activity, ShareActivity.class, screen -> click(screen.findViewById(R.id.share_copy_rl)));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(share, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.copy_success)));
    }

    /** A link in the article follows its wezeit_jump rule. */
    @Test
    public void linkFollowsJumpRule() throws Exception {
        NewsActivity activity = loaded(open(NewsActivity.class, "1", "1"));
        ShadowWebView web = shadowOf(activity.mWebView);
        String url = NetworkAPI.getArticleUrlById("25") + "?wezeit_jump=3";
        // A link with this jump value is taken over by the app and opens WebviewActivity.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, url));
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        String same = NetworkAPI.getArticleUrlById("2") + "?wezeit_jump=1";
        // A link with this other jump value loads in the same web view; the last loaded URL must
        // begin with it.
        web.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, same);
        idle();
        assertTrue(web.getLastLoadedUrl().startsWith(same));
    }

    /** The author's avatar opens the author's page. */
    @Test
    public void authorAvatarOpensAuthorPage() throws Exception {
        NewsActivity activity = loaded(open(NewsActivity.class, "1", "1"));
        assertEquals(View.VISIBLE, activity.mHotAuthorIv.getVisibility());
        click(activity.mHotAuthorIv);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorPageActivity.class.getName(), next.getComponent().getClassName());
        // The author page gets the author object, whose uid must match article 1's author.
        assertEquals("101", ((AuthorName) next.getSerializableExtra("KEY_INTENT_OBJ")).getUid());
    }

    /** The H5 bridge answers the font size setting and likes through clickLikeButton. */
    @Test
    public void javascriptBridgeSizeAndLike() throws Exception {
        User me = login("2");
        // Opened with parseXML "0" and not passed to loaded; this test calls the bridge methods
        // directly.
        NewsActivity activity = open(NewsActivity.class, "6", "0").get();
        SettingManager.saveFontSize(activity, "大");
        // With the saved font size, the bridge reports size "3".
        assertEquals("3", activity.changeSize());
        int before = good("6");
        activity.clickLikeButton();
        idle();
        assertTrue(ShadowToast.showedToast("已喜欢"));
        assertTrue(DBMananger.isLikedById(activity, "6", true));
        // The new like count is pushed to the page by loading a JavaScript call that carries it.
        assertTrue(shadowOf(activity.mWebView).getLastLoadedUrl().contains("userLikedNum('" + (before + 1) + "')"));
        assertTrue(waitFor(5000, () -> good("6") == before + 1));
    }

    /**
     * Depth-first concatenation of every TextView's text under v, each followed by a newline.
     * Other views add nothing, so tests can check text with a plain contains.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
