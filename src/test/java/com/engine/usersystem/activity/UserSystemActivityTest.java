/*
 * Exercises the login screen from each entry point against the per-test backend: the home page's
 * right menu, the register form, another screen's login gate and the profile's change-password
 * row. submit builds the screen from the intent it is given, fills the fields and clicks submit,
 * and answered or waitFor then poll the main looper until the screen finishes or a toast appears.
 * loginAnswer queries the backend directly, so a test can check what the server stored apart from
 * the UI, and logIn reuses submit to start a test already logged in.
 */
package com.engine.usersystem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.engine.manager.DBMananger;
import com.engine.network.NetworkAPI;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.HomePageActivity;
import com.ixnotix.weread.activity.PersonalInfoActivity;
import com.ixnotix.weread.activity.WrDoCommentActivity;
import com.ixnotix.weread.network.HttpUtil;
import com.ixnotix.weread.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class UserSystemActivityTest extends BackendTestCase {

    /** Fills and submits the form of a login (or change-password) screen opened with intent; returns the screen. */
    static UserSystemActivity submit(Intent intent, String phone, String password, String newPassword) throws Exception {
        // setup() runs the screen through create, start and resume, so its views exist before they
        // are filled.
        UserSystemActivity login = Robolectric.buildActivity(UserSystemActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.user_phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.user_password_et)).setText(password);
        // A null newPassword means a plain login form; only the change-password form has the third
        // field.
        if (newPassword != null) {
            ((EditText) login.findViewById(R.id.user_new_password_et)).setText(newPassword);
        }
        login.findViewById(R.id.user_submit_bt).performClick();
        // This runs only the main-thread work the click queued; the server's answer can arrive
        // later, so callers still wait.
        idle();
        return login;
    }

    static boolean answered(UserSystemActivity login) throws Exception {
        // True as soon as the screen finishes, meaning accepted, or any toast has shown, meaning
        // refused; false after 5 s.
        return waitFor(5000, () -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    /** The right menu's header opens the login screen; a wrong password is refused, then the menu shows the nickname. */
    @Test
    public void loginFromRightMenu() throws Exception {
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        android.support.v4.app.Fragment menu = home.get().getSupportFragmentManager().findFragmentById(R.id.menu_frame_two);
        TextView name = (TextView) menu.getView().findViewById(R.id.name_tv);
        assertEquals("登录", name.getText().toString());
        menu.getView().findViewById(R.id.user_ll).performClick();
        idle();
        // The menu's own intent is reused to build the login screen, so the screen receives the
        // KEY_FROM value of 109 exactly as the menu sent it.
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(UserSystemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(109, next.getIntExtra("KEY_FROM", 0));

        UserSystemActivity wrong = submit(next, "13800000001", "654321", null);
        assertTrue(answered(wrong));
        assertTrue(ShadowToast.showedToast("密码错误"));
        // A refused login keeps the screen open and stores no user, so the same screen takes the
        // second attempt.
        assertFalse(wrong.isFinishing());
        assertFalse(DBMananger.hasUser(wrong));

        ((EditText) wrong.findViewById(R.id.user_password_et)).setText("123456");
        wrong.findViewById(R.id.user_submit_bt).performClick();
        assertTrue(waitFor(5000, wrong::isFinishing));
        // The home screen goes through pause and resume before the header is read again; the
        // nickname assertion relies on that cycle.
        home.pause().resume();
        idle();
        assertEquals("林间读者", name.getText().toString());
    }

    /** The title bar switches to the register form; the new account is stored and logs in at the stand-in. */
    @Test
    public void registerNewUser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSystemActivity.class).putExtra("KEY_FROM", 109);
        UserSystemActivity form = Robolectric.buildActivity(UserSystemActivity.class, intent).setup().get();
        // The title bar's right text switches the form to registering, which the submit button's
        // new label confirms.
        form.findViewById(R.id.titlebar_right_tv).performClick();
        idle();
        assertEquals("注册", ((TextView) form.findViewById(R.id.user_submit_bt)).getText().toString());
        ((EditText) form.findViewById(R.id.user_phone_et)).setText("13900000009");
        ((EditText) form.findViewById(R.id.user_password_et)).setText("secret9");
        ((EditText) form.findViewById(R.id.user_nickname_et)).setText("新读者");
        form.findViewById(R.id.user_submit_bt).performClick();
        assertTrue(waitFor(5000, form::isFinishing));
        assertEquals("新读者", DBMananger.getUserData(form).getNickname());
        // Beyond the locally stored nickname, the backend itself must accept the new phone and
        // password.
        assertTrue(loginAnswer("13900000009", "secret9").contains("\"status\":\"ok\""));
    }

    /** A screen's login gate opens the login screen and, on its answer, runs the action it asked for. */
    @Test
    public void loginGateReturnsWithAction() throws Exception {
        // The comment screen reads this static page id, so it is set before the screen is built.
        Constants.PAGE_ID = "27";
        ActivityController<WrDoCommentActivity> caller = Robolectric.buildActivity(WrDoCommentActivity.class).setup();
        ((EditText) caller.get().findViewById(R.id.wr_comment_et)).setText("登录后再发表");
        // Submitting while logged out starts the login screen for a result instead of posting the
        // comment.
        caller.get().findViewById(R.id.titlebar_right_tv).performClick();
        idle();
        Intent started = shadowOf(caller.get()).getNextStartedActivityForResult().intent;
        assertEquals(2, started.getIntExtra("KEY_ACTION_INTENT", 0));

        UserSystemActivity login = submit(started, "13800000002", "abcdef", null);
        assertTrue(waitFor(5000, login::isFinishing));
        // The result is handed over by hand because the two screens are built separately; the
        // caller then runs its pending action, posting the comment, and finishes.
        shadowOf(caller.get()).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(waitFor(5000, () -> caller.get().isFinishing()));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    /** The profile's change-password row opens the form; afterwards the new password logs in, the old does not. */
    @Test
    public void changePassword() throws Exception {
        logIn("13800000004", "pass44");
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        profile.findViewById(R.id.change_psd_rl).performClick();
        idle();
        Intent next = shadowOf(profile).getNextStartedActivity();
        // The profile row reuses the login screen, with mFragmentType 8 selecting the
        // change-password form.
        assertEquals(8, next.getIntExtra("mFragmentType", 0));
        // The phone is left empty; the change still has to succeed.
        UserSystemActivity form = submit(next, "", "pass44", "newpass44");
        assertTrue(waitFor(5000, form::isFinishing));
        assertTrue(loginAnswer("13800000004", "newpass44").contains("\"status\":\"ok\""));
        // Once changed, the backend refuses the old password with the same error text the login
        // screen shows.
        assertTrue(loginAnswer("13800000004", "pass44").contains("密码错误"));
    }

    public static String loginAnswer(String phone, String password) {
        // The login URL goes through convertUrl2Md5Url before the GET, and the raw response text
        // is returned for substring checks.
        return HttpUtil.doHttpGet(CommonTools.convertUrl2Md5Url(NetworkAPI.getLoginUrl(phone, password)), null);
    }

    /** Logs in through the login screen itself, as the right menu does. */
    public static void logIn(String phone, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSystemActivity.class).putExtra("KEY_FROM", 109);
        UserSystemActivity login = submit(intent, phone, password, null);
        assertTrue("logged in", waitFor(5000, login::isFinishing));
    }
}
