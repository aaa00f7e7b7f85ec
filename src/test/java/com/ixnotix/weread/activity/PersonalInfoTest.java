/*
 * Tests the profile screen. Each test logs in with a phone and password, opens
 * PersonalInfoActivity, and changes the avatar, nickname, birthday or sex through the real dialogs
 * and screens. Each change is then checked in three places: the profile view, the stored user from
 * DBMananger, and loginAnswer for the same credentials, which reflects what the backend now holds.
 * mProfile keeps the activity controller so a test can pause and resume the screen.
 */
package com.ixnotix.weread.activity;

import static com.engine.usersystem.activity.UserSystemActivityTest.logIn;
import static com.engine.usersystem.activity.UserSystemActivityTest.loginAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.engine.manager.DBMananger;
import com.engine.network.NetworkAPI;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class PersonalInfoTest extends BackendTestCase {

    /**
     * Set by openProfile and used in changeNickname to pause and resume the profile.
     */
    private ActivityController<PersonalInfoActivity> mProfile;

    /**
     * The login runs before the activity is built, so setup already finds the stored user.
     */
    private PersonalInfoActivity openProfile(String phone, String password) throws Exception {
        logIn(phone, password);
        mProfile = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        return mProfile.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The profile shows the stored user's nickname, sex and birthday. */
    @Test
    public void profileShowsStoredUser() throws Exception {
        PersonalInfoActivity profile = openProfile("13800000001", "123456");
        assertEquals("林间读者", text(profile, R.id.nickname_tv));
        assertEquals(profile.getString(R.string.female), text(profile, R.id.sex_tv));
        // The birthday is stored in seconds, and the * 1000 turns it into the milliseconds
        // getBirthdayFormatTime expects.
        assertEquals(CommonTools.getBirthdayFormatTime(631152000L * 1000), text(profile, R.id.birthday_tv));
        assertTrue(profile.findViewById(R.id.change_psd_rl).isShown());
    }

    /** A picked image is cropped, uploaded with the stand-in's token through Qiniu, and its key saved as avatar. */
    @Test
    public void changeAvatar() throws Exception {
        // Uploads are sent to mServer's upload URL, and this must be set before the profile is
        // opened.
        NetworkAPI.setUploadHostUrl(mServer.uploadUrl());
        PersonalInfoActivity profile = openProfile("13800000002", "abcdef");
        File picked = new File(profile.getCacheDir(), "picked.png");
        // A plain 640x480 blue PNG is written to the cache directory to serve as the picked image.
        Bitmap image = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.findViewById(R.id.avater_iv).performClick();
        idle();
        // The second item in the avatar dialog leads to the image picker asserted below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the picked file's URI back as a successful pick result.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue("avatar saved", waitFor(15000,
                () -> DBMananger.getUserData(profile).getAvatar().contains("Public/uploads/")));
        String avatar = DBMananger.getUserData(profile).getAvatar();
        // The key is everything from Public/uploads/ onward. The pattern then requires a .jpg
        // named "2_" plus digits, somewhere below that folder.
        String key = avatar.substring(avatar.indexOf("Public/uploads/"));
        assertTrue(key.matches("Public/uploads/.+/2_\\d+\\.jpg"));
        assertTrue(loginAnswer("13800000002", "abcdef").contains(key));
        // The uploaded image is downloaded through its big thumbnail URL and read with the JVM's
        // ImageIO.
        java.awt.image.BufferedImage uploaded = javax.imageio.ImageIO.read(new java.net.URL(NetworkAPI.getDefaultBigThumnail(key)));
        // Width and height are packed as width*1000+height so both are compared in a single
        // assert: 290x290 gives 290290.
        assertEquals("centre square, cropped to 300 and trimmed by 10", 290 * 1000 + 290,
                uploaded.getWidth() * 1000 + uploaded.getHeight());
    }

    /** The nickname screen refuses more than 12 characters, then saves a new one at the stand-in. */
    @Test
    public void changeNickname() throws Exception {
        PersonalInfoActivity profile = openProfile("13800000001", "123456");
        profile.findViewById(R.id.nickname_rl).performClick();
        idle();
        Intent next = shadowOf(profile).getNextStartedActivity();
        DoWriteActivity write = Robolectric.buildActivity(DoWriteActivity.class, next).setup().get();
        assertEquals("林间读者", text(write, R.id.comment_et));
        EditText input = (EditText) write.findViewById(R.id.comment_et);
        // This string has 14 characters, which is over the 12-character limit.
        input.setText("一二三四五六七八九十十一十二");
        write.findViewById(R.id.titlebar_right_tv).performClick();
        idle();
        assertEquals("12个字以内", ShadowToast.getTextOfLatestToast());
        // The refused input must keep the writing screen open.
        assertFalse(write.isFinishing());
        input.setText("松间明月");
        write.findViewById(R.id.titlebar_right_tv).performClick();
        // A valid name closes the screen once the save succeeds, and the wait allows up to 5
        // seconds for that.
        assertTrue(waitFor(5000, write::isFinishing));
        assertEquals(write.getString(R.string.notice_modify_success), ShadowToast.getTextOfLatestToast());
        assertTrue(loginAnswer("13800000001", "123456").contains("松间明月"));
        // The profile is paused and resumed before its label is checked for the new name.
        mProfile.pause().resume();
        assertEquals("松间明月", text(profile, R.id.nickname_tv));
    }

    /** A date picked in the dialog shows as "yyyy.M.d" and reaches the stand-in in seconds. */
    @Test
    public void changeBirthday() throws Exception {
        PersonalInfoActivity profile = openProfile("13800000002", "abcdef");
        profile.findViewById(R.id.birthday_rl).performClick();
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so month 0 is January. This is why the label below reads
        // "1990.1.5".
        dialog.updateDate(1990, 0, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1990.1.5", text(profile, R.id.birthday_tv));
        long seconds = DBMananger.getUserData(profile).getBirthday();
        java.util.Calendar day = java.util.Calendar.getInstance();
        // The stored value is in seconds. It is read back in the default time zone.
        day.setTimeInMillis(seconds * 1000);
        // Packs year*10000 + month*100 + day: 1990, month 0 and day 5 give 19900005.
        assertEquals(1990 * 10000 + 5, day.get(java.util.Calendar.YEAR) * 10000 + day.get(java.util.Calendar.MONTH) * 100
                + day.get(java.util.Calendar.DAY_OF_MONTH));
        assertTrue(waitFor(5000, () -> loginAnswer("13800000002", "abcdef").contains(String.valueOf(seconds))));
    }

    /** The sex dialog's choice shows at once and is stored locally and at the stand-in. */
    @Test
    public void changeSex() throws Exception {
        PersonalInfoActivity profile = openProfile("13800000001", "123456");
        profile.findViewById(R.id.sex_rl).performClick();
        idle();
        // The male option is taken from the most recent dialog, the one opened by the sex row.
        ShadowDialog.getLatestDialog().findViewById(R.id.male_type_tv).performClick();
        idle();
        assertEquals(profile.getString(R.string.male), text(profile, R.id.sex_tv));
        assertEquals("1", DBMananger.getUserData(profile).getSex());
        // The backend's answer must carry the new value as the JSON pair "sex":"1".
        assertTrue(waitFor(5000, () -> loginAnswer("13800000001", "123456").contains("\"sex\":\"1\"")));
    }
}
