/*
 * Tests the reading screen's note and share features against a test backend. The helpers work
 * together: selectLeadStart long-presses the lead, clickMenu picks an item from the popup that
 * appears, and notes reads the note spans currently on the lead. The note test writes through the
 * editor dialog, checks the personal notes list, reopens the article and then deletes the note.
 * User data is cleared after each test, so the share test runs without a logged-in user.
 */
package com.ixnotix.weread.activity;

import static com.ixnotix.weread.activity.NewsActivityTest.click;
import static com.ixnotix.weread.activity.NewsActivityTest.get;
import static com.ixnotix.weread.activity.NewsActivityTest.loaded;
import static com.ixnotix.weread.activity.NewsActivityTest.login;
import static com.ixnotix.weread.activity.NewsActivityTest.open;
import static com.ixnotix.weread.activity.NewsActivityTest.runForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.engine.manager.DBMananger;
import com.engine.network.NetworkAPI;
import com.ixnotix.weread.BackendTestCase;
import com.ixnotix.weread.R;
import com.ixnotix.weread.view.NotesClickableSpan;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.sharesdk.onekeyshare.OnekeyShare;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesTest extends BackendTestCase {

    @After
    public void clearUser() {
        // Runs after every test, so a login made by one test cannot carry over into the next.
        DBMananger.clearUserData(RuntimeEnvironment.getApplication());
    }

    /** Long-presses the start of the lead: the clause there is selected and its menu shows. */
    static void selectLeadStart(NewsActivity activity) {
        // The ACTION_DOWN at x=3, y=3 lands near the top-left corner of the lead, which is its
        // start, and the long click then acts at that spot.
        long t = SystemClock.uptimeMillis();
        activity.tLead.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 3, 3, 0));
        assertTrue(activity.tLead.performLongClick());
        // The caller looks for the popup right after this, so queued work is run here first.
        idle();
    }

    static void clickMenu(String item) {
        // Only the most recent popup window is searched. Every child of its content view is cast
        // to TextView, so any other kind of child would throw ClassCastException.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup menu = (ViewGroup) popup.getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Clicks the first child whose text matches exactly and stops there. If nothing
            // matches, the loop ends and the AssertionError below reports the missing item.
            if (item.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                click(menu.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    static NotesClickableSpan[] notes(NewsActivity activity) {
        // Casts the lead text to Spanned and collects note spans across its whole length. The
        // result is empty when no note has been applied.
        return ((Spanned) activity.tLead.getText()).getSpans(0, activity.tLead.getText().length(), NotesClickableSpan.class);
    }

    /** Select a passage, write and save a note, see it highlighted on the next open, delete it. */
    @Test
    public void noteIsSavedHighlightedAndDeleted() throws Exception {
        login("2");
        NewsActivity activity = loaded(open(NewsActivity.class, "3", "1"));
        assertEquals(0, notes(activity).length);
        selectLeadStart(activity);
        clickMenu("笔记");
        DialogFragment editor = (DialogFragment) activity.getFragmentManager().findFragmentByTag("EditNoteDialogFragment");
        assertNotNull(editor);
        ((EditText) editor.getDialog().findViewById(R.id.note_edit_ev)).setText("雨夜的灯");
        click(editor.getDialog().findViewById(R.id.titlebar_right_tv));
        String list = NetworkAPI.getPersonalNotesUrl("3");
        // The server's notes list for article "3" is polled until the saved text appears. A second
        // wait then checks that the note has also been drawn on the page.
        assertTrue(waitFor(5000, () -> get(list).toString().contains("雨夜的灯")));
        assertTrue(waitFor(2000, () -> notes(activity).length == 1));

        NewsActivity reopened = loaded(open(NewsActivity.class, "3", "1"));
        assertTrue(waitFor(3000, () -> notes(reopened).length == 1));
        Spanned lead = (Spanned) reopened.tLead.getText();
        // The note must start at offset 0, the start of the lead where the selection was made.
        assertEquals(0, lead.getSpanStart(notes(reopened)[0]));
        long t = SystemClock.uptimeMillis();
        reopened.tLead.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 3, 3, 0));
        notes(reopened)[0].onClick(reopened.tLead); // the tap's click, as LinkMovementMethod hands it to the span
        idle();
        // The tap on the note brings up its own menu, and deleting from it must remove the text
        // from the server list and the span from the page.
        clickMenu("删除");
        assertTrue(waitFor(5000, () -> !get(list).toString().contains("雨夜的灯")));
        assertTrue(waitFor(2000, () -> notes(reopened).length == 0));
    }

    /** A selected passage becomes an image card that is shared to the picked platform. */
    @Test
    public void passageSharedAsImageCard() throws Exception {
        NewsActivity activity = loaded(open(NewsActivity.class, "3", "1"));
        selectLeadStart(activity);
        clickMenu("分享");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The selected clause travels to the preview screen as the KEY_SHARE_NOTES extra.
        assertEquals("窗外下着雨", intent.getStringExtra("KEY_SHARE_NOTES"));
        // The preview is built from the same intent the reading screen started.
        ShareSelectTextActivity preview = Robolectric.buildActivity(ShareSelectTextActivity.class, intent).setup().get();
        idle();
        assertEquals("预 览", preview.mTitlebarTitleTv.getText().toString());
        assertEquals("《迟到的信》", preview.bookNameTv.getText().toString());
        click(preview.mTitlebarRightTv);
        runForResult(preview, ShareActivity.class, screen -> click(screen.findViewById(R.id.share_wechat_rl)));
        String path = (String) OnekeyShare.getLastShareParams().get("imagePath");
        // The image path itself is the failure message. The card file must exist and be non-empty,
        // since a missing file has length 0.
        assertTrue(path, new File(path).length() > 0);
    }
}
