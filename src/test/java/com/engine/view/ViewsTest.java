package com.engine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.HomePageActivity;
import com.ixnotix.weread.activity.SimpleFragmentActivity;
import com.ixnotix.weread.view.MultiViewGroup;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The custom views as the screens hold them: the home pager and menus, a column's pull-to-refresh list. */
public class ViewsTest extends BackendTestCase {

    /** A swipe up on the home feed turns to the next card; toggle opens the left menu and closes it again. */
    @Test
    public void homePagerTurnsOnVerticalSwipeAndMenuOpensOnToggle() throws Exception {
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        final HomePageActivity activity = controller.get();
        final VerticalViewPager pager = activity.mViewPager;
        assertTrue("feed loaded", waitFor(15000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1
                && pager.getHeight() > 0 && !activity.findViewById(R.id.welcome_skip_btn).isShown()));
        assertEquals(0, pager.getCurrentItem());
        int x = pager.getWidth() / 2;
        drag(pager, x, pager.getHeight() * 3 / 4, x, pager.getHeight() / 4);
        assertTrue(waitFor(2000, () -> pager.getCurrentItem() == 1));

        SlidingMenu menu = activity.getSlidingMenu();
        assertFalse(menu.isMenuShowing());
        menu.toggle();
        assertTrue(waitFor(2000, () -> menu.getMenu().isShown() && menu.isMenuShowing()));
        menu.toggle();
        assertTrue(waitFor(2000, () -> !menu.isMenuShowing() && !menu.getMenu().isShown()));
        controller.pause().stop().destroy();
    }

    /**
     * The audio column (left menu "声音"): a pull from the top reloads page 1 in place, a pull past the bottom asks
     * for the page after the last id and, as there is none, says so.
     */
    @Test
    public void columnListRefreshesOnPullFromTopAndPastBottom() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class);
        intent.putExtra("KEY_FRAGMENT_TYPE", "3");
        ActivityController<SimpleFragmentActivity> controller = Robolectric
                .buildActivity(SimpleFragmentActivity.class, intent).setup();
        final PullToRefreshListView ptr = (PullToRefreshListView) controller.get().findViewById(R.id.refresh_lv);
        final ListView list = ptr.getRefreshableView();
        final View header = list.getChildAt(0);
        // Five audio articles, between the loading header and footer.
        assertTrue("first page", waitFor(5000, () -> list.getCount() == 7 && header.getHeight() == 0));

        int x = ptr.getWidth() / 2;
        ptr.getLoadingLayoutProxy().setLastUpdatedLabel("");
        assertFalse(lastUpdated(header).isShown());
        drag(ptr, x, 20, x, 20 + 400);
        // The screen's listener stamps the time of the pull, and its answer closes the header.
        assertTrue("refreshed", waitFor(5000, () -> lastUpdated(header).isShown() && header.getHeight() == 0));
        assertEquals("page 1 replaces the list", 7, list.getCount());

        list.setSelection(list.getCount() - 1);
        settle();
        drag(ptr, x, ptr.getHeight() - 20, x, ptr.getHeight() - 420);
        assertTrue(waitFor(5000, () -> activityText(R.string.has_no_more_data).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(7, list.getCount());
        controller.pause().stop().destroy();
    }

    /** Image transforms that differ in their corner radii, or circle crops with and without a border, keep apart in the cache. */
    @Test
    public void glideTransformCacheKeysFollowRadiiAndBorder() {
        Context context = RuntimeEnvironment.getApplication();
        assertNotEquals(new GlideTransform(context, 10, 0, 0, 0).getId(), new GlideTransform(context, 0, 0, 10, 0).getId());
        assertNotEquals(new GlideTransform(context).getId(), new GlideTransform(context, 3f, R.color.avatar_border).getId());
    }

    /** Pages added to the paging group after its first layout are laid out side by side, each as wide as the group. */
    @Test
    public void multiViewGroupLaysOutPagesAddedLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiViewGroup group = new MultiViewGroup(activity);
        activity.setContentView(group);
        settle();
        Bitmap page = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        group.addMvgViewImg(new Bitmap[]{page, page});
        settle();
        assertTrue(group.getWidth() > 0);
        assertEquals(group.getWidth(), group.getChildAt(1).getWidth());
        assertEquals(group.getWidth(), group.getChildAt(1).getLeft());
    }

    /** The loading layout's last text: the time of the last pull. */
    private static View lastUpdated(View view) {
        while (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            view = group.getChildAt(group.getChildCount() - 1);
        }
        return view;
    }

    private static String activityText(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger drag on the window, given in the view's own coordinates: down, ten moves, up. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x0, at[1] + y0, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    at[0] + x0 + (x1 - x0) * i / 10, at[1] + y0 + (y1 - y0) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, at[0] + x1, at[1] + y1, 0));
        settle();
    }
}
