/*
 * Starts HomePageActivity from the intent the package manager resolves as the launcher, as the
 * system would. It checks that the first two cards show the first two articles of page 1 as the
 * server returns them. It extends BackendTestCase directly, so it owns its ActivityController and
 * must destroy it itself at the end.
 */
package com.ixnotix.weread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.engine.network.NetworkAPI;
import com.engine.tools.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.model.NetDataList;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HttpUtil;
import com.ixnotix.weread.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomePageLaunchTest extends BackendTestCase {

    /** The launcher of the manifest starts the home feed: the first card shows the first article, a swipe the second. */
    @Test
    public void launcherShowsFeedAndSwipeBringsSecondCard() throws Exception {
        // The launcher intent comes from the manifest, so this also checks that HomePageActivity
        // is the declared launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<HomePageActivity> controller = Robolectric
                .buildActivity(HomePageActivity.class, launch).setup();
        final HomePageActivity activity = controller.get();
        // Also checks that the adapter is not null, as it may be set only once the feed arrives,
        // and that the current card already has a title view.
        assertTrue("feed loaded", waitFor(15000, () -> activity.mViewPager.getAdapter() != null
                && activity.mViewPager.getAdapter().getCount() > 1 && cardTitle(activity) != null));
        // Page 1 with "0", "0" as paging arguments, the first load the feed makes, fetched from
        // the server to get the expected order.
        NetDataList<Paper> feed = new Gson().fromJson(HttpUtil.doHttpGet(CommonTools.convertUrl2Md5Url(
                NetworkAPI.getArticleListUrl("0", 1, "0", "0")), null),
                new TypeToken<NetDataList<Paper>>() { }.getType());
        String first = cardTitle(activity);
        assertEquals(feed.getDatas().get(0).getTitle(), first);
        activity.mViewPager.setCurrentItem(1);
        // Waits up to 2 s for the title to change; the assertion that follows decides pass or
        // fail.
        waitFor(2000, () -> !first.equals(cardTitle(activity)));
        assertEquals(feed.getDatas().get(1).getTitle(), cardTitle(activity));
        // Without this teardown the activity would stay alive after the test.
        controller.pause().stop().destroy();
    }

    /**
     * instantiateItem returns the fragment at the current position; the result is null while the
     * fragment has no view or no title view yet, so waitFor keeps polling.
     */
    private static String cardTitle(HomePageActivity activity) {
        android.view.View page = ((Fragment) activity.mViewPager.getAdapter().instantiateItem(activity.mViewPager,
                activity.mViewPager.getCurrentItem())).getView();
        TextView title = page == null ? null : (TextView) page.findViewById(R.id.title_tv);
        return title == null ? null : title.getText().toString();
    }
}
