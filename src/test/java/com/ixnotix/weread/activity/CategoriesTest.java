package com.ixnotix.weread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixnotix.weread.R;
import com.ixnotix.weread.manager.CacheManager;
import com.ixnotix.weread.model.ClassifyItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import third.com.handmark.pulltorefresh.library.HeaderGridView;

public class CategoriesTest extends ListTestCase {

    private static int items(HeaderGridView grid) {
        return grid.getAdapter().getCount() - grid.getNumColumns();
    }

    /** J69: offline the "文字" grid shows the cache; pull-down brings the stand-in's page and the authors header, the end more. */
    @Test
    public void wordsGridRefreshedAndPaged() throws Exception {
        ClassifyItem cached = new ClassifyItem();
        cached.setTitle("缓存分类");
        CacheManager.saveCFCacheData(RuntimeEnvironment.getApplication(), Collections.singletonList(cached), "cf1");
        mServer.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassificationActivity.class)
                .putExtra("KEY_CLASSIFY_TYPE", "1");
        ClassificationActivity activity = Robolectric.buildActivity(ClassificationActivity.class, intent).setup().get();
        HeaderGridView grid = activity.mClassificationgv;
        assertTrue("offline notice", waitFor(8000, () -> "请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("文   字", activity.mTitlebarTitleTv.getText().toString());
        assertEquals(Collections.singletonList("缓存分类"), rowTexts(grid, R.id.cfitem_title));

        restartWithCopies();
        drag(activity.mRefreshLayout, 100, 500);
        assertTrue("stand-in page", waitFor(8000, () -> items(grid) == 10));
        assertEquals("小说", rowTexts(grid, R.id.cfitem_title).get(0));
        assertEquals(View.VISIBLE, ((View) grid.getChildAt(0).findViewById(R.id.hotauthor_title).getParent()).getVisibility());

        grid.setSelection(grid.getAdapter().getCount() - 1);
        idle();
        drag(activity.mRefreshLayout, 400, 200);
        assertTrue("next page", waitFor(8000, () -> items(grid) == 12));
        assertEquals(10, CacheManager.getCfPaperCacheData(activity, "cf1").size());
    }

    /** J69: the audio grid has no authors header (the stand-in says show_author 0). */
    @Test
    public void audioGridHidesAuthorsHeader() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassificationActivity.class)
                .putExtra("KEY_CLASSIFY_TYPE", "3");
        ClassificationActivity activity = Robolectric.buildActivity(ClassificationActivity.class, intent).setup().get();
        assertTrue("stand-in page", waitFor(8000, () -> items(activity.mClassificationgv) == 2));
        assertEquals("声   音", activity.mTitlebarTitleTv.getText().toString());
        View header = activity.mClassificationgv.getChildAt(0).findViewById(R.id.hotauthor_title);
        assertEquals(View.INVISIBLE, ((View) header.getParent()).getVisibility());
    }
}
