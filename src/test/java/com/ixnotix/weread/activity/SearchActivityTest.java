/*
 * Drives SearchActivity under Robolectric through its hot-tag list, keyword search, paging,
 * cancel, tag taps and result clicks, and checks the views, adapter counts, toasts and started
 * intents that result. Each test builds a fresh activity with start() and submits keywords with
 * search(). Tags and results load off the main thread, so assertions poll with waitFor, and idle()
 * after each action runs the work queued on the main looper. Result counts are asserted as the
 * number of articles plus 3, and the first article sits at adapter position 2.
 */
package com.ixnotix.weread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnotix.weread.R;
import com.ixnotix.weread.model.AuthorName;
import com.ixnotix.weread.model.Paper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SearchActivityTest extends ListTestCase {

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners
     * exist before any test touches them.
     */
    private SearchActivity start() {
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
    }

    private static void search(SearchActivity activity, String keyword) {
        // Setting the text and then firing IME_ACTION_SEARCH through onEditorAction takes the same
        // path as the keyboard's search key, so the activity's editor-action handling runs, not a
        // direct method call.
        activity.mSearchEdit.setText(keyword);
        activity.mSearchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Draining the main looper here makes the toast and visibility changes from the search
        // visible to the very next assertion.
        idle();
    }

    private static String text(SearchActivity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The hot search tags of the stand-in are listed. */
    @Test
    public void hotTagsListed() throws Exception {
        SearchActivity activity = start();
        // Waits up to 8000 ms for exactly 8 tags; only the order of the first three is checked.
        assertTrue("tags", waitFor(8000, () -> activity.mHotSearchLv.getAdapter().getCount() == 8));
        assertEquals(Arrays.asList("旅行", "小说", "城市"), rowTexts(activity.mHotSearchLv, R.id.hot_search_tv).subList(0, 3));
        assertEquals(View.VISIBLE, activity.mHotSearchLl.getVisibility());
        // While no search has run, the results list stays hidden behind the tag panel.
        assertEquals(View.GONE, activity.mRefreshLv.getVisibility());
    }

    /** Offline the screen gives its notice and asks for no tags, and a search gives the notice again. */
    @Test
    public void offlineNotice() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is marked down before start(), so the check the activity makes while
        // starting already sees it offline.
        shadowOf(cm).setDefaultNetworkActive(false);
        SearchActivity activity = start();
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record means the next assertion proves the search raised the notice
        // again, not that the startup toast is still the latest.
        ShadowToast.reset();
        search(activity, "旅行");
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        // A condition that never holds just lets 500 ms pass, so the zero count below means no tag
        // load completed, not that one was still in flight.
        waitFor(500, () -> false);
        assertEquals(0, activity.mHotSearchLv.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.mHotSearchLl.getVisibility());
    }

    /** A typed keyword finds the authors and the articles, more on pull-up; cancel returns to the tags; a tapped tag searches, highlighted. */
    @Test
    public void typedSearchFindsAuthorsAndArticles() throws Exception {
        SearchActivity activity = start();
        search(activity, "旅行");
        ListView list = activity.mRefreshLv.getRefreshableView();
        ListView authors = (ListView) activity.findViewById(R.id.search_author_lv);
        // 10 + 3 is a first page of 10 articles plus the three extra rows the adapter counts.
        assertTrue("results", waitFor(8000, () -> list.getAdapter().getCount() == 10 + 3));
        assertEquals(View.GONE, activity.mHotSearchLl.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_header).getVisibility());
        assertEquals("作品", text(activity, R.id.tv_opus));
        assertEquals(Arrays.asList("江行舟"), rowTexts(authors, R.id.hotauthor_title));

        // Selecting the second-to-last row puts the list at its bottom, so the drag from 0.9 to
        // 0.1 of its height is a pull-up that loads the next page: 13 rows become 18, five more
        // articles.
        list.setSelection(list.getAdapter().getCount() - 2);
        idle();
        drag(activity.mRefreshLv, 0.9f, 0.1f);
        assertTrue("next page", waitFor(8000, () -> list.getAdapter().getCount() == 15 + 3));

        activity.btCancelSearch.performClick();
        idle();
        assertEquals("", activity.mSearchEdit.getText().toString());
        assertEquals(View.VISIBLE, activity.mHotSearchLl.getVisibility());
        assertEquals(View.GONE, activity.mRefreshLv.getVisibility());

        // More than two children must be laid out before getChildAt(2) exists; the click passes
        // that view with position 2 and id 2, the third tag, "城市".
        assertTrue("tags", waitFor(8000, () -> activity.mHotSearchLv.getChildCount() > 2));
        activity.mHotSearchLv.performItemClick(activity.mHotSearchLv.getChildAt(2), 2, 2);
        assertEquals("城市", activity.mSearchEdit.getText().toString());
        assertTrue("tag results", waitFor(8000, () -> list.getCount() == 10 + 3));
        // Scanning starts at position 2, where the first article sits, and moves forward until a
        // title contains the tag; it relies on such a title being among the results.
        int row = 2;
        while (!((Paper) list.getAdapter().getItem(row)).getTitle().contains("城市")) {
            row++;
        }
        list.setSelection(row);
        idle();
        // ListView children cover only the visible rows, so the row is scrolled in first and its
        // child index is its position minus the first visible position.
        Spanned title = (Spanned) ((TextView) list.getChildAt(row - list.getFirstVisiblePosition())
                .findViewById(R.id.title_tv)).getText();
        ForegroundColorSpan[] marks = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        // Exactly one coloured span must mark the title, and it must cover the keyword and nothing
        // more.
        assertEquals(1, marks.length);
        assertEquals("城市", title.subSequence(title.getSpanStart(marks[0]), title.getSpanEnd(marks[0])).toString());
    }

    /** An empty keyword gives its notice; nothing found shows the empty layout. */
    @Test
    public void emptyKeywordAndNothingFound() throws Exception {
        SearchActivity activity = start();
        // A keyword of spaces counts as empty: the notice shows and the tag panel stays up.
        search(activity, "  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.mHotSearchLl.getVisibility());

        search(activity, "诗歌");
        assertTrue("empty layout", waitFor(8000, () -> activity.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE));
        // With nothing found the result area becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.search_result_ll).getVisibility());
    }

    /** Cancelling a search with authors empties the author list too, as its adapter, before the next search. */
    @Test
    public void cancelEmptiesAuthorList() throws Exception {
        SearchActivity activity = start();
        search(activity, "旅行");
        ListView authors = (ListView) activity.findViewById(R.id.search_author_lv);
        // Counting laid-out children, not adapter rows, ensures the author row was actually drawn
        // before cancelling.
        assertTrue("results", waitFor(8000, () -> authors.getChildCount() == 1));
        activity.btCancelSearch.performClick();
        idle();
        // Both the adapter and the list must report 0, so the rows are gone from the data itself
        // and not merely from view.
        assertEquals(0, authors.getAdapter().getCount());
        assertEquals(0, authors.getCount());
    }

    /** A found article opens its screen, a found author the author's page. */
    @Test
    public void foundArticleAndAuthorOpen() throws Exception {
        SearchActivity activity = start();
        search(activity, "声音");
        ListView list = activity.mRefreshLv.getRefreshableView();
        ListView authors = (ListView) activity.findViewById(R.id.search_author_lv);
        // Both conditions are awaited together so the article rows and the author row can each be
        // clicked.
        assertTrue("results", waitFor(8000, () -> list.getAdapter().getCount() == 5 + 3 && authors.getChildCount() == 1));

        // Position 2 holds the first article; the same position is clicked, and the started intent
        // must carry that article as a Parcelable under KEY_INTENT_OBJ, matched by id.
        Paper first = (Paper) list.getAdapter().getItem(2);
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(first.getId(), ((Paper) article.getParcelableExtra("KEY_INTENT_OBJ")).getId());

        // The click goes to hotauthor_rl inside the row, not the row itself, and the author
        // arrives as a Serializable under the same extra key.
        authors.getChildAt(0).findViewById(R.id.hotauthor_rl).performClick();
        Intent author = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorPageActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("声音计划", ((AuthorName) author.getSerializableExtra("KEY_INTENT_OBJ")).getNickname());
    }
}
