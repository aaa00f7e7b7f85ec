/*
 * Exercises SettingActivity's switches and rows and checks what they change beyond the page:
 * SettingManager preferences, the push agent, theme colours on HomePageActivity, the font size an
 * article page's JavaScript interface reports, cache files, update and feedback requests answered
 * by mServer, and the login records in DBMananger. The helpers at the bottom launch home from the
 * package's launch intent, wait for its feed, open settings through the right menu's gear, and
 * return by delivering a cancelled result and resuming home, so home's own result and resume
 * handling runs as it does for a user. The theme tests set WeReadApplication's theme model to null
 * before and after, so a night setting does not carry into other tests.
 */
package com.ixnotix.weread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.engine.manager.DBMananger;
import com.engine.manager.SettingManager;
import com.engine.network.NetworkAPI;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.R;
import com.ixnotix.weread.application.WeReadApplication;
import com.ixnotix.weread.dialog.NormalDialog;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.User;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings page, opened as the right menu opens it. */
public class SettingActivityTest extends BackendTestCase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SettingActivity openSettings() {
        // setup() leaves the page resumed, with its switches showing the stored settings.
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app(), SettingActivity.class)).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The idle() lets the click's posted work and any dialog or toast finish before the caller
        // asserts.
        idle();
    }

    /** The mobile-network switch decides whether "全部开始" in the downloads asks first. */
    @Test
    public void mobileNetworkSwitchLiftsTheDownloadDialog() {
        // The downloads page is built before the setting changes and reused afterwards, so the
        // test shows the switch is read when "全部开始" is tapped, not when the page opens.
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        click(downloads, R.id.download_left_tv);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof NormalDialog && asked.isShowing());
        // The first dialog is dismissed so that, after the switch, a latest dialog that is not
        // showing means no new one was opened.
        asked.dismiss();

        SettingActivity settings = openSettings();
        click(settings, R.id.off_line_tb);
        // One tap on the switch stores true for downloading on the mobile network.
        assertTrue(SettingManager.isDownloadInMobileNetwork(app()));

        click(downloads, R.id.download_left_tv);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The push switch turns the push service off and on. */
    @Test
    public void pushSwitchTurnsPushOffAndOn() {
        SettingActivity settings = openSettings();
        // Push starts enabled; each tap flips both the stored preference and the push agent's
        // state.
        assertTrue(PushAgent.getInstance(app()).isEnabled());
        click(settings, R.id.push_tb);
        assertFalse(SettingManager.isAllowPush(app()));
        assertFalse(PushAgent.getInstance(app()).isEnabled());
        click(settings, R.id.push_tb);
        assertTrue(PushAgent.getInstance(app()).isEnabled());
    }

    /** Night mode re-themes the settings page, and the home feed when settings return. */
    @Test
    public void nightModeRethemesSettingsAndHomeOnReturn() throws Exception {
        // Clearing the cached theme model lets home start in the day theme, whose card title
        // colour is recorded next.
        WeReadApplication.setWeThemeModel(null);
        ActivityController<HomePageActivity> home = launchHome();
        TextView cardTitle = currentCardTitle(home.get());
        int dayText = cardTitle.getCurrentTextColor();

        SettingActivity settings = openSettingsFromMenu(home);
        // The page background is read as a ColorDrawable; after the tap it must differ and the
        // title must use text_night_primary.
        int dayBg = ((ColorDrawable) settings.mSettingBgLl.getBackground()).getColor();
        click(settings, R.id.night_theme_tb);
        assertEquals("THEME_NIGHT", SettingManager.getThemeModel(app()));
        assertNotEquals(dayBg, ((ColorDrawable) settings.mSettingBgLl.getBackground()).getColor());
        assertEquals(app().getResources().getColor(R.color.text_night_primary),
                ((TextView) settings.findViewById(R.id.titlebar_title_tv)).getCurrentTextColor());

        // The home card's colour changes only once settings finish and home takes its result and
        // resumes.
        returnFromSettings(home, settings);
        assertNotEquals(dayText, currentCardTitle(home.get()).getCurrentTextColor());
        WeReadApplication.setWeThemeModel(null);
        // Home is taken down so its activity does not linger into later tests.
        home.pause().stop().destroy();
    }

    /** The size chosen on the font page shows in settings and is what the article's changeSize answers. */
    @Test
    public void chosenFontSizeShowsAndReachesTheArticle() {
        // The controller is kept so pause().resume() can later re-run onResume, where the size
        // label is refreshed.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app(), SettingActivity.class)).setup();
        SettingActivity settings = controller.get();
        // With nothing chosen the label shows "中".
        assertEquals("中", settings.mFontSizeTv.getText().toString());
        click(settings, R.id.font_size_rl);
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The font page is built from the exact intent settings started, so any extras it was
        // given are present.
        FontSizeSettingActivity font = Robolectric.buildActivity(FontSizeSettingActivity.class, next).setup().get();
        RadioGroup sizes = (RadioGroup) font.findViewById(R.id.font_size_rg);
        // The loop taps the radio labelled "大"; choosing a size finishes the font page at once.
        for (int i = 0; i < sizes.getChildCount(); i++) {
            if ("大".equals(((TextView) sizes.getChildAt(i)).getText().toString())) {
                sizes.getChildAt(i).performClick();
            }
        }
        assertTrue(font.isFinishing());
        controller.pause().resume();
        assertEquals("大", settings.mFontSizeTv.getText().toString());

        // An article with id "1" and model "1" is opened in NewsActivity; the test needs only its
        // web view.
        Paper paper = new Paper();
        paper.setId("1");
        paper.setModel("1");
        Intent open = new Intent(app(), NewsActivity.class).putExtra("KEY_INTENT_OBJ", paper);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        WebView web = findWebView(news.getWindow().getDecorView());
        // The object registered with the web view as "webview_function" is cast to
        // BaseNewsActivity; after "大" was chosen its changeSize must answer "3".
        BaseNewsActivity js = (BaseNewsActivity) shadowOf(web).getJavascriptInterface("webview_function");
        assertEquals("3", js.changeSize());
    }

    /** Clearing the cache removes the cached files and the size label drops. */
    @Test
    public void clearCacheDropsTheSizeLabel() throws Exception {
        // 4096 bytes written into the cache directory give 4096 / 1024 = 4.0, hence the label
        // "4.0KB"; after clearing, the label reads "0KB" with no decimal.
        File cached = new File(app().getCacheDir(), "img_cache.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = openSettings();
        assertEquals("4.0KB", settings.mCacheSizeTv.getText().toString());
        click(settings, R.id.menu_clear_cache_rl);
        assertFalse(cached.exists());
        assertEquals("0KB", settings.mCacheSizeTv.getText().toString());
    }

    /** The update check answers from the backend's version: same one is "已经是最新版！", a newer one is offered. */
    @Test
    public void updateCheckFollowsTheBackendVersion() throws Exception {
        SettingActivity settings = openSettings();
        assertEquals("V 1.0", settings.mVersionTv.getText().toString());
        click(settings, R.id.version_rl);
        // The check answers off the main thread, so the toast is polled for up to 5000 ms; the
        // server's version at first matches the local "V 1.0".
        assertTrue(waitFor(5000, () -> "已经是最新版！".equals(ShadowToast.getTextOfLatestToast())));

        // Once the server reports 1.1, the same tap must raise an alert dialog whose message names
        // that version.
        mServer.setAppVersion("1.1");
        click(settings, R.id.version_rl);
        assertTrue(waitFor(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertEquals("最新版本：1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** "About" opens the web page screen on the about page with its title. */
    @Test
    public void aboutOpensTheAboutPage() {
        SettingActivity settings = openSettings();
        click(settings, R.id.about_rl);
        Intent next = shadowOf(settings).getNextStartedActivity();
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
        assertEquals("关于", ((TextView) web.findViewById(R.id.titlebar_title_tv)).getText().toString());
        assertEquals(NetworkAPI.getAboutUrl(), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Feedback opens the feedback form, and a sent message is kept by the backend. */
    @Test
    public void feedbackIsSentToTheBackend() throws Exception {
        SettingActivity settings = openSettings();
        click(settings, R.id.menu_feedback_rl);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(form);
        // The form's custom view holds the message field at child 0 and the contact field at child
        // 1; the positive button sends both.
        ViewGroup fields = (ViewGroup) shadowOf(form).getView();
        ((EditText) fields.getChildAt(0)).setText("夜间模式的字再亮一点");
        ((EditText) fields.getChildAt(1)).setText("reader01@example.com");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(5000, () -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast())));
        // Exactly one submission must reach the server, and its JSON "content" must equal the
        // typed text.
        assertEquals(1, mServer.feedback().size());
        assertEquals("夜间模式的字再亮一点", mServer.feedback().get(0).get("content").getAsString());
    }

    /** Log out after the confirm dialog: user and records go, the right menu offers "登录" again. */
    @Test
    public void logoutClearsUserAndMenuShowsLogin() throws Exception {
        // A user and a favorite are stored before home launches, so the right menu opens showing
        // the nickname.
        User user = new User();
        user.setUid("1");
        user.setNickname("林间读者");
        DBMananger.updateUserData(app(), user);
        DBMananger.addFavorite2Db(app(), "1");
        ActivityController<HomePageActivity> home = launchHome();
        // This view is kept and read again after the round trip, so the later "登录" check sees the
        // same menu header refreshed.
        TextView name = (TextView) home.get().mRightMenu.getView().findViewById(R.id.name_tv);
        assertEquals("林间读者", name.getText().toString());

        SettingActivity settings = openSettingsFromMenu(home);
        // The logout row shows because a user is stored.
        assertEquals(View.VISIBLE, settings.mLogoutRl.getVisibility());
        click(settings, R.id.logout_rl);
        NormalDialog dialog = (NormalDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's right button confirms; settings then finish, and both the login and the
        // favorite record are gone.
        dialog.findViewById(R.id.dialog_right_btn_tv).performClick();
        idle();
        assertTrue(settings.isFinishing());
        assertFalse(DBMananger.hasLogin(app()));
        assertFalse(DBMananger.isPaperFavoritedById(app(), "1"));

        returnFromSettings(home, settings);
        assertEquals("登录", name.getText().toString());
        home.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ home and its right menu

    static ActivityController<HomePageActivity> launchHome() throws Exception {
        // The launch intent of the package is the one a launcher would use, and it must resolve to
        // HomePageActivity for the controller to build.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class, launch).setup();
        // The feed loads from the server, so up to 15000 ms are allowed for a card title to show
        // text.
        assertTrue("feed loaded", waitFor(15000, () -> currentCardTitle(home.get()) != null
                && currentCardTitle(home.get()).getText().length() > 0));
        return home;
    }

    static TextView currentCardTitle(HomePageActivity home) {
        // Returns null while the pager has no adapter or no pages, or while the current page's
        // fragment has no view yet, which lets waitFor keep polling instead of failing.
        if (home.mViewPager.getAdapter() == null || home.mViewPager.getAdapter().getCount() == 0) {
            return null;
        }
        // instantiateItem is asked for the current position to reach that page's fragment and then
        // its title view.
        View page = ((android.support.v4.app.Fragment) home.mViewPager.getAdapter()
                .instantiateItem(home.mViewPager, home.mViewPager.getCurrentItem())).getView();
        return page == null ? null : (TextView) page.findViewById(R.id.title_tv);
    }

    /** The gear of the right menu, as the user taps it; home pauses while settings show. */
    static SettingActivity openSettingsFromMenu(ActivityController<HomePageActivity> home) {
        home.get().mRightMenu.getView().findViewById(R.id.titlebar_right_ib).performClick();
        idle();
        // peek leaves the started intent on the shadow's queue, so returnFromSettings can later
        // take the same intent as the one to answer.
        Intent next = shadowOf(home.get()).peekNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // Pausing home mirrors it leaving the foreground while settings show; returnFromSettings
        // resumes it.
        home.pause();
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    static void returnFromSettings(ActivityController<HomePageActivity> home, SettingActivity settings) {
        settings.finish();
        // Answering with the very intent home started for a result lets home match its request and
        // run its result handling with RESULT_CANCELED and no data.
        shadowOf(home.get()).receiveResult(shadowOf(home.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        home.resume();
        // Resume runs home's refresh, and idle() lets the re-theming or header update finish
        // before the caller checks.
        idle();
    }

    /**
     * Depth-first search through the view tree that returns the first WebView found, or null if
     * there is none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
