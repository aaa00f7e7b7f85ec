package com.ixnotix.weread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.engine.network.NetworkAPI;
import com.engine.service.DownloadAdService;
import com.engine.tools.CommonTools;
import com.google.gson.Gson;
import com.ixnotix.weread.dialog.CalendarDialog;
import com.ixnotix.weread.manager.MyACacheManager;
import com.ixnotix.weread.model.AdConfigInfo;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HttpUtil;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.Constants;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Notification, splash and welcome, calendar card, deep link and start-up housekeeping. */
public class LauncherTest extends HomeTestBase {

    private static AdConfigInfo serverAd() {
        return new Gson().fromJson(HttpUtil.doHttpGet(NetworkAPI.getAdConfigUrl(), null), AdConfigInfo.class);
    }

    private static File adFile(AdConfigInfo ad) {
        return new File(Constants.APPPATH + "cooperation/" + AppUtils.getSaveImageNameFromUrl(ad.getImg_url()));
    }

    /** Runs the ad download service as Android would for the intent the app started it with. */
    private static void runAdDownload(Intent intent) throws Exception {
        Robolectric.buildService(DownloadAdService.class, intent).create().startCommand(0, 1);
        final File file = adFile(serverAd());
        assertTrue("ad image downloaded", waitFor(10000, () -> file.length() > 0));
    }

    /** A second start, once the first start's ad download is done, shows the sponsored splash. */
    private HomePageActivity launchWithAd() throws Exception {
        final HomePageActivity first = launch();
        assertTrue("welcome image, then gone", waitFor(8000, () -> first.mWelcomeIv.getDrawable() != null
                && first.mwelcomerl.getVisibility() == View.GONE));
        Intent download = null;
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (DownloadAdService.class.getName().equals(started.getComponent().getClassName())) {
                download = started;
            }
        }
        assertNotNull("ad download started", download);
        runAdDownload(download);
        mController.pause().stop().destroy();
        mController = Robolectric.buildActivity(HomePageActivity.class, launchIntent()).setup();
        final HomePageActivity activity = mController.get();
        assertTrue("ad shown", waitFor(8000, () -> activity.madrl.getVisibility() == View.VISIBLE));
        return activity;
    }

    /** A tapped push with a post id opens that article's screen by its model. */
    @Test
    public void pushNotificationOpensArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UMessage msg = new UMessage();
        msg.after_open = UMessage.NOTIFICATION_GO_CUSTOM;
        msg.custom = "18";
        assertTrue(PushAgent.getInstance(app).onNotificationClicked(msg));
        assertTrue("opened", waitFor(5000, () -> shadowOf(app).peekNextStartedActivity() != null));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("18", ((Paper) open.getParcelableExtra("KEY_INTENT_OBJ")).getId());
    }

    /** The welcome image first, then (once the ad image is downloaded) the sponsored splash for show_time. */
    @Test
    public void welcomeImageThenSponsoredSplash() throws Exception {
        HomePageActivity activity = launchWithAd();
        assertNotNull(activity.mMultAd.getDrawable());
        assertEquals(View.VISIBLE, activity.mAdSkip.getVisibility());
        assertEquals(View.GONE, activity.mwelcomerl.getVisibility());
        assertTrue("ad closes", waitFor(8000, () -> activity.madrl.getVisibility() == View.GONE));
    }

    /** The skip button hides the splash at once. */
    @Test
    public void skipHidesSplash() throws Exception {
        HomePageActivity activity = launchWithAd();
        click(activity.mAdSkip);
        assertEquals(View.GONE, activity.madrl.getVisibility());
    }

    /** A tap on the ad with a wezeit_jump=3 link opens WebviewActivity and counts the click on the stand-in. */
    @Test
    public void adTapOpensWebviewAndCountsClick() throws Exception {
        HomePageActivity activity = launchWithAd();
        click(activity.mMultAd);
        Intent open = next(activity);
        assertEquals(WebviewActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("KEY_INTENT_OBJ").contains("article/25.html"));
        final String url = CommonTools.convertUrl2Md5Url(NetworkAPI.getColectAdvClickTimesUrl(serverAd().getId()));
        assertTrue("click counted", waitFor(5000, () -> HttpUtil.doHttpGet(url, null).contains("\"clicks\":2")));
    }

    /** The app config asks for the calendar card, which shows after the welcome image and closes after 5 s. */
    @Test
    public void calendarCardAfterSplash() throws Exception {
        launch();
        assertTrue("calendar shown", waitFor(10000, () -> ShadowDialog.getLatestDialog() instanceof CalendarDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("closes", waitFor(8000, () -> !dialog.isShowing()));
    }

    /** A weread://<postId> link resolves to the launcher, which opens that article. */
    @Test
    public void deepLinkOpensArticle() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("weread://5"));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomePageActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        HomePageActivity activity = launch(view);
        Intent open = next(activity);
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("post_id"));
    }

    /** Start-up fetches the article style config and caches it. */
    @Test
    public void startUpCachesArticleStyle() throws Exception {
        launch();
        assertTrue("style cached", waitFor(5000, () -> MyACacheManager.getArticleStyleACache() != null));
        assertEquals("1", MyACacheManager.getArticleStyleACache().getStatus());
    }
}
