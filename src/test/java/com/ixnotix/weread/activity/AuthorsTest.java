/*
 * Covers the hot-authors grid and an author's page, loading pages from the test backend and paging
 * on a drag at the list's end. items counts only author cells: the header grid's adapter also
 * holds one header row as many cells wide as there are columns, so 10 authors show as 10 plus that
 * column count. Each paging check scrolls to the end, idles, drags the refresh layout and then
 * waits for the new count: 10 to 12 authors, or 10 to 12 articles on the author's page.
 */
package com.ixnotix.weread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnotix.weread.R;
import com.ixnotix.weread.model.AuthorName;
import com.ixnotix.weread.model.Paper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import third.com.handmark.pulltorefresh.library.HeaderGridView;

public class AuthorsTest extends ListTestCase {

    private static int items(HeaderGridView grid) {
        return grid.getAdapter().getCount() - grid.getNumColumns();
    }

    /** The header of the words grid opens the hot authors, paged at the grid's end; a tap opens the author. */
    @Test
    public void hotAuthorsPagedAndOpenAuthor() throws Exception {
        restartWithCopies();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassificationActivity.class)
                .putExtra("KEY_CLASSIFY_TYPE", "1");
        ClassificationActivity classes = Robolectric.buildActivity(ClassificationActivity.class, intent).setup().get();
        ((View) classes.mClassificationgv.getChildAt(0).findViewById(R.id.hotauthor_title).getParent()).performClick();
        idle();

        // The intent the classification screen started is reused, so the hot-authors screen opens
        // as the tap sent it.
        HotAuthorsActivity activity = Robolectric.buildActivity(HotAuthorsActivity.class,
                shadowOf(classes).getNextStartedActivity()).setup().get();
        HeaderGridView grid = activity.mhotauthorsgv;
        assertTrue("first page", waitFor(8000, () -> items(grid) == 10));
        assertEquals("声音计划", rowTexts(grid, R.id.hotauthor_title).get(0));
        grid.setSelection(grid.getAdapter().getCount() - 1);
        idle();
        drag(activity.mRefreshLayout, 0.8f, 0.4f);
        assertTrue("next page", waitFor(8000, () -> items(grid) == 12));
        // The second page adds only 2 authors, and the screen reports the load with this toast.
        assertEquals("加载完成", ShadowToast.getTextOfLatestToast());

        grid.setSelection(0);
        idle();
        // The fourth visible child is tapped after scrolling back to the top; its author must
        // carry uid 105 in the started intent.
        grid.getChildAt(3).findViewById(R.id.hotauthor_rl).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("105", ((AuthorName) next.getSerializableExtra("KEY_INTENT_OBJ")).getUid());
    }

    /** Scrolling to the grid's end again while the next page is still on its way adds that page once. */
    @Test
    public void hotAuthorsSecondScrollWhileLoadingAddsPageOnce() throws Exception {
        restartWithCopies();
        HotAuthorsActivity activity = Robolectric.buildActivity(HotAuthorsActivity.class).setup().get();
        HeaderGridView grid = activity.mhotauthorsgv;
        assertTrue("first page", waitFor(8000, () -> items(grid) == 10));
        grid.setSelection(grid.getAdapter().getCount() - 1);
        idle();
        drag(activity.mRefreshLayout, 0.8f, 0.4f);
        Thread.sleep(1700);   // the answer waits for the main thread; the 1.5 s pause is over
        // This second drag comes while the next page is still pending, which is the case that must
        // not add it twice.
        drag(activity.mRefreshLayout, 0.8f, 0.4f);
        assertTrue("next page", waitFor(8000, () -> items(grid) >= 12));
        // A condition that never holds keeps the looper running for the whole second, giving a
        // duplicate answer time to land before the count is checked.
        waitFor(1000, () -> false);
        assertEquals(12, items(grid));
    }

    /** An author's page shows the header and the author's articles, more on pull-up; a tap opens the article. */
    @Test
    public void authorPageShowsArticlesAndMore() throws Exception {
        AuthorName author = new AuthorName();
        author.setUid("104");
        author.setNickname("编辑部");
        author.setExcerpt("每日推荐");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorPageActivity.class)
                .putExtra("KEY_INTENT_OBJ", author);
        AuthorPageActivity activity = Robolectric.buildActivity(AuthorPageActivity.class, intent).setup().get();
        ListView list = activity.mRefreshLv.getRefreshableView();
        assertEquals("编辑部", ((TextView) activity.findViewById(R.id.nickname_tv)).getText().toString());
        assertEquals("每日推荐", ((TextView) activity.findViewById(R.id.author_summary)).getText().toString());
        // Besides the 10 articles the adapter holds 3 rows that are not articles, so the count is
        // 13, and 15 after the next page.
        assertTrue("first page", waitFor(8000, () -> list.getAdapter().getCount() == 10 + 3));

        list.setSelection(list.getAdapter().getCount() - 2);
        idle();
        drag(activity.mRefreshLv, 0.9f, 0.1f);
        assertTrue("next page", waitFor(8000, () -> list.getAdapter().getCount() == 12 + 3));

        list.setSelection(0);
        idle();
        // Adapter position 2 is the first article; the click passes 2 as both position and id.
        Paper first = (Paper) list.getAdapter().getItem(2);
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(first.getId(), ((Paper) next.getParcelableExtra("KEY_INTENT_OBJ")).getId());
        // The first article's author matches the nickname the page was opened with.
        assertEquals("编辑部", first.getAuthor());
    }
}
