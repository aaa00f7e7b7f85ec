package com.ixnotix.weread.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.engine.manager.DBMananger;
import com.engine.network.NetworkAPI;
import com.engine.tools.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.fragment.PageFragment;
import com.ixnotix.weread.model.NetData;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.HttpUtil;


import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the launcher as Android does and reads the home feed's cards; shared by the launcher, feed and menu tests. */
public abstract class HomeTestBase extends BackendTestCase {
    protected ActivityController<HomePageActivity> mController;

    @After
    public void closeHome() {
        idle();
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    protected static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Starts HomePageActivity with the intent and waits for the feed's first card. */
    protected HomePageActivity launch(Intent intent) throws Exception {
        mController = Robolectric.buildActivity(HomePageActivity.class, intent).setup();
        final HomePageActivity activity = mController.get();
        assertTrue("feed loaded", waitFor(15000, () -> activity.mViewPager.getAdapter().getCount() > 1 && card(activity, 0) != null
                && card(activity, 0).getView() != null));
        return activity;
    }

    protected HomePageActivity launch() throws Exception {
        return launch(launchIntent());
    }

    /** The card fragment at index (made current first, so its view exists). */
    protected static PageFragment card(HomePageActivity activity, int index) {
        if (activity.mViewPager.getCurrentItem() != index) {
            activity.mViewPager.setCurrentItem(index, false);
            idle();
        }
        return (PageFragment) activity.mViewPager.getAdapter().instantiateItem(activity.mViewPager, index);
    }

    protected static Paper paper(HomePageActivity activity, int index) {
        return (Paper) ((com.ixnotix.weread.adapter.PagerStateAdapter) activity.mViewPager.getAdapter())
                .getItem(index).getArguments().getParcelable("KEY_OBJ");
    }

    /** Index of the first loaded card of this model. */
    protected static int indexOfModel(HomePageActivity activity, String model) {
        for (int i = 0; i < activity.mViewPager.getAdapter().getCount(); i++) {
            if (model.equals(paper(activity, i).getModel())) {
                return i;
            }
        }
        throw new AssertionError("no card of model " + model);
    }

    protected static void click(View v) {
        assertTrue(v + " clicked", v.performClick());
        idle();
    }

    /** A tap (down and up) on a view that reads gestures. */
    protected static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    protected static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs reader01 in through the stand-in and keeps the user as the login screen does. */
    protected static User login() {
        NetData<User> answer = new Gson().fromJson(HttpUtil.doHttpGet(CommonTools.convertUrl2Md5Url(
                NetworkAPI.getLoginUrl("13800000001", "123456")), null), new TypeToken<NetData<User>>() { }.getType());
        DBMananger.updateUserData(RuntimeEnvironment.getApplication(), answer.getDatas());
        return answer.getDatas();
    }

    /** The stand-in's current copy of an article. */
    protected static Paper serverPaper(String id) {
        NetData<Paper> answer = new Gson().fromJson(HttpUtil.doHttpGet(CommonTools.convertUrl2Md5Url(
                NetworkAPI.getPaperByIdUrl(id)), null), new TypeToken<NetData<Paper>>() { }.getType());
        return answer.getDatas();
    }
}
