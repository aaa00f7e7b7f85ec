/*
 * Opens the audio column (SimpleFragmentActivity with fragment type "3", hosting
 * ColumnPageFragment) against the test server and follows one list through its life. The cached
 * Paper is shown first, the server's page then replaces it and is written back to the cache, a
 * pull-up appends the next page, and a tap opens VoiceActivity with the tapped Paper. List counts
 * are articles plus 2 rows that are not articles.
 */
package com.ixnotix.weread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixnotix.weread.R;
import com.ixnotix.weread.fragment.ColumnPageFragment;
import com.ixnotix.weread.manager.CacheManager;
import com.ixnotix.weread.model.Paper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class ColumnsTest extends ListTestCase {

    /** The audio column shows the cached list, then the stand-in's, more on pull-up; a tap opens the article. */
    @Test
    public void audioColumnShowsCacheThenStandInAndMore() throws Exception {
        // The server must be up before setup, because the first load starts there.
        restartWithCopies();
        Paper cached = new Paper();
        cached.setId("999");
        cached.setTitle("缓存的声音");
        // Cached under "3", the same key the fragment type gives and the later cache read uses.
        CacheManager.savePaperCacheData(RuntimeEnvironment.getApplication(), Collections.singletonList(cached), "3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra("KEY_FRAGMENT_TYPE", "3");
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        ColumnPageFragment fragment = (ColumnPageFragment) activity.getSupportFragmentManager().findFragmentByTag("3");
        ListView list = fragment.mRefreshLv.getRefreshableView();
        assertEquals("声  音", fragment.mTitleTv.getText().toString());
        // Right after setup, before the network answers, only the cached title is listed.
        assertEquals(Collections.singletonList("缓存的声音"), rowTexts(list, R.id.title_tv));

        // 10 articles plus the 2 extra rows means the server's page replaced the single cached
        // one.
        assertTrue("stand-in list", waitFor(8000, () -> list.getAdapter().getCount() == 10 + 2));
        assertEquals("声音计划", rowTexts(list, R.id.author_tv).get(0));
        // The server's page overwrote the cache: 10 entries, not 1.
        assertEquals(10, CacheManager.getPaperCacheData(activity, "3").size());

        // The last article row (count − 2, above the footer) must be selected so the upward drag
        // counts as a pull-up for more.
        list.setSelection(list.getAdapter().getCount() - 2);
        idle();
        drag(fragment.mRefreshLv, 0.9f, 0.1f);
        // 15 articles: the next page added 5.
        assertTrue("next page", waitFor(8000, () -> list.getAdapter().getCount() == 15 + 2));

        list.setSelection(0);
        idle();
        // Position 1 is the first article, since position 0 is the header.
        Paper first = (Paper) list.getAdapter().getItem(1);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first.getId(), ((Paper) next.getParcelableExtra("KEY_INTENT_OBJ")).getId());
    }
}
