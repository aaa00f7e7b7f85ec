/*
 * Runs the category grid screen (ClassificationActivity) and the column screen opened from it
 * (SimpleFragmentActivity hosting New_ColumnPageFragment) under Robolectric against the test
 * server held by ListTestCase. Each test builds the activity from an intent with string extras. It
 * polls with waitFor until adapter counts reach the sizes the server's pages should give, then
 * checks titles, header visibility, cached data or the next started intent. Grid counts go through
 * items() so header cells don't count. List counts are written as articles plus 2, the 2 being the
 * list's rows that are not articles.
 */
package com.ixnotix.weread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.engine.network.NetworkAPI;
import com.engine.tools.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.fragment.New_ColumnPageFragment;
import com.ixnotix.weread.model.NetDataList;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HttpUtil;

import com.ixnotix.weread.R;
import com.ixnotix.weread.manager.CacheManager;
import com.ixnotix.weread.model.ClassifyItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import third.com.handmark.pulltorefresh.library.HeaderGridView;

public class CategoriesTest extends ListTestCase {

    /**
     * Subtracts one full row of cells, numColumns of them, so that only categories are counted and
     * the grid's first row, the header, is left out; with 2 columns and 12 cells it returns 10.
     */
    private static int items(HeaderGridView grid) {
        return grid.getAdapter().getCount() - grid.getNumColumns();
    }

    /** Offline the "文字" grid shows the cache; pull-down brings the stand-in's page and the authors header, the end more. */
    @Test
    public void wordsGridRefreshedAndPaged() throws Exception {
        // Seeds the category cache under "cf1" before launch; the last assertion of this test
        // reads the same key back from the type-"1" screen.
        ClassifyItem cached = new ClassifyItem();
        cached.setTitle("缓存分类");
        CacheManager.saveCFCacheData(RuntimeEnvironment.getApplication(), Collections.singletonList(cached), "cf1");
        // With the server stopped, the first load must fail, so the grid can only show the cache
        // and the offline toast.
        mServer.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassificationActivity.class)
                .putExtra("KEY_CLASSIFY_TYPE", "1");
        ClassificationActivity activity = Robolectric.buildActivity(ClassificationActivity.class, intent).setup().get();
        HeaderGridView grid = activity.mClassificationgv;
        // Polls for up to 8000 ms, because the failed request comes back asynchronously.
        assertTrue("offline notice", waitFor(8000, () -> "请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("文   字", activity.mTitlebarTitleTv.getText().toString());
        // Only the single cached category is shown, which proves the cache fed the grid.
        assertEquals(Collections.singletonList("缓存分类"), rowTexts(grid, R.id.cfitem_title));

        // Must come before the drag: the refresh below expects the server's page of 10 categories.
        restartWithCopies();
        // Moves from 10% to 90% of the layout, a downward pull that starts a refresh.
        drag(activity.mRefreshLayout, 0.1f, 0.9f);
        assertTrue("stand-in page", waitFor(8000, () -> items(grid) == 10));
        assertEquals("小说", rowTexts(grid, R.id.cfitem_title).get(0));
        // Child 0 is the header row; for type "1" the parent of the authors title must be visible.
        assertEquals(View.VISIBLE, ((View) grid.getChildAt(0).findViewById(R.id.hotauthor_title).getParent()).getVisibility());

        // Scrolling to the last cell first is needed so the upward drag counts as a pull-up for
        // more and not as a refresh.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        idle();
        drag(activity.mRefreshLayout, 0.8f, 0.4f);
        // 12 means the 2 categories of the next page were appended to the first 10.
        assertTrue("next page", waitFor(8000, () -> items(grid) == 12));
        // The cache still holds the first page's 10 items; the 2 appended ones are not written to
        // it.
        assertEquals(10, CacheManager.getCfPaperCacheData(activity, "cf1").size());
    }

    /** The audio grid has no authors header (the stand-in says show_author 0). */
    @Test
    public void audioGridHidesAuthorsHeader() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassificationActivity.class)
                .putExtra("KEY_CLASSIFY_TYPE", "3");
        ClassificationActivity activity = Robolectric.buildActivity(ClassificationActivity.class, intent).setup().get();
        // Type "3" gives a page of 2 categories.
        assertTrue("stand-in page", waitFor(8000, () -> items(activity.mClassificationgv) == 2));
        assertEquals("声   音", activity.mTitlebarTitleTv.getText().toString());
        View header = activity.mClassificationgv.getChildAt(0).findViewById(R.id.hotauthor_title);
        // The header row stays in the grid but is INVISIBLE rather than shown.
        assertEquals(View.INVISIBLE, ((View) header.getParent()).getVisibility());
    }

    /** A column opened before another one lists its own category, not the later one's. */
    @Test
    public void earlierColumnKeepsItsCategory() throws Exception {
        // Fragment type "1" also becomes the fragment's tag, which is why the lookup below uses
        // "1"; tag "11" selects the category.
        Intent novels = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra("KEY_FRAGMENT_TYPE", "1").putExtra("KEY_FRAGMENT_TAG", "11")
                .putExtra("KEY_CLASSIFYCOLUMMN_NAME", "小说");
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, novels).setup().get();
        // The second intent copies the first and changes only the tag and name, so the two columns
        // differ in category alone; it is set up after the first to see whether it overwrites it.
        Intent essays = new Intent(novels).putExtra("KEY_FRAGMENT_TAG", "12").putExtra("KEY_CLASSIFYCOLUMMN_NAME", "随笔");
        Robolectric.buildActivity(SimpleFragmentActivity.class, essays).setup();
        New_ColumnPageFragment fragment = (New_ColumnPageFragment) activity.getSupportFragmentManager().findFragmentByTag("1");
        ListView list = fragment.mRefreshLv.getRefreshableView();
        // 4 articles plus the 2 rows that are not articles.
        assertTrue("column list", waitFor(8000, () -> list.getAdapter().getCount() == 4 + 2));
        String titles = "";
        // Runs from the first row after the headers to the last row before the footers, so only
        // Paper items are cast.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles += ((Paper) list.getAdapter().getItem(i)).getTitle() + " ";
        }
        // The collected titles are the failure message, so a failing run shows what the earlier
        // column listed instead.
        assertTrue(titles, titles.contains("小镇的黄昏"));
    }

    /** A tapped category opens its column with that category's articles, more on pull-up; a tap opens the article. */
    @Test
    public void categoryOpensItsColumn() throws Exception {
        restartWithCopies();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassificationActivity.class)
                .putExtra("KEY_CLASSIFY_TYPE", "1");
        ClassificationActivity classes = Robolectric.buildActivity(ClassificationActivity.class, intent).setup().get();
        // Waits until the server's page, which includes "随笔", has replaced any cached grid.
        assertTrue("grid", waitFor(8000, () -> rowTexts(classes.mClassificationgv, R.id.cfitem_title).contains("随笔")));
        // Child 3 is taken to be the "随笔" cell; the title assertion on the opened column depends
        // on that position.
        classes.mClassificationgv.getChildAt(3).findViewById(R.id.cfitem_iv).performClick();
        // The intent is captured, not started; the next line builds the column activity from it by
        // hand.
        Intent column = shadowOf(classes).getNextStartedActivity();

        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, column).setup().get();
        New_ColumnPageFragment fragment = (New_ColumnPageFragment) activity.getSupportFragmentManager().findFragmentByTag("1");
        ListView list = fragment.mRefreshLv.getRefreshableView();
        assertEquals("随笔", fragment.mTitleTv.getText().toString());
        // Fetches page 1 of category "12" straight from the server, through the same URL
        // conversion the app uses, to learn the order the list should show.
        List<Paper> expected = new Gson().<NetDataList<Paper>>fromJson(HttpUtil.doHttpGet(CommonTools.convertUrl2Md5Url(
                NetworkAPI.getClassifyColumnUrl("1", "12", 1)), null), new TypeToken<NetDataList<Paper>>() { }.getType()).getDatas();
        // 10 articles plus the 2 rows that are not articles.
        assertTrue("column list", waitFor(8000, () -> list.getAdapter().getCount() == 10 + 2));
        assertEquals(expected.get(0).getTitle(), rowTexts(list, R.id.title_tv).get(0));

        // Selects the last article row, just above the footer, so the upward drag (90% to 10%)
        // asks for the next page.
        list.setSelection(list.getAdapter().getCount() - 2);
        idle();
        drag(fragment.mRefreshLv, 0.9f, 0.1f);
        // 12 articles means the next page added 2.
        assertTrue("next page", waitFor(8000, () -> list.getAdapter().getCount() == 12 + 2));
        // Scrolling back to the top makes child 1 and position 1 the first article, since position
        // 0 is the header.
        list.setSelection(0);
        idle();
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        // The article screen gets the same Paper, matched by id, through the parcelable extra.
        assertEquals(expected.get(0).getId(), ((Paper) next.getParcelableExtra("KEY_INTENT_OBJ")).getId());
    }
}
