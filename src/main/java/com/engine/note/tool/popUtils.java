/*
 * Each text view of the article gets a NoteText that writes the first-line indent into the
 * caller's SpannableStringBuilder, draws the notes that overlap the view as highlight spans, and
 * listens for touches. View offsets and article offsets differ by the indent: view offset = mSpace
 * + (article offset - mTextOffset), and every range handed to the menus or the notes manager is
 * converted with it. The touch listener records where each press went down and closes open menus,
 * and the long-click listener then selects the clause at that point. Menu items act on the
 * selection or on a note's range, and the PaperNotesManager gets this object as its listener so
 * that onNotesChanged redraws the highlights.
 */
package com.engine.note.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.note.PaperNotesManager;
import com.engine.note.bean.PagerNotes;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.BaseActivity;
import com.ixnotix.weread.activity.ShareSelectTextActivity;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.Constants;
import com.ixnotix.weread.utils.NoteUtils;
import com.ixnotix.weread.view.NotesClickableSpan;
import com.ixnotix.weread.view.selectabletextview.SelectableTextView;
import com.ixnotix.weread.view.selectabletextview.SelectionCursorController;

import java.util.ArrayList;

/**
 * The selection menu of the article's text views. A long press selects the clause under the finger
 * and shows 笔记 / 复制 / 分享 above it; a tap on a highlighted note shows the note's menu (笔记 to
 * edit, 删除, 复制, 分享). The reader's notes are drawn as highlighted NotesClickableSpans.
 */
public class popUtils {
    /**
     * Background of a highlighted note, set as an ARGB int on the paint's bgColor.
     */
    private static final int NOTE_BG_COLOR = 0x66F5C242;
    /**
     * Clause boundaries for selectClauseAt: a long press grows the selection both ways up to, but
     * not including, the nearest of these characters (space and newline among them).
     */
    private static final String CLAUSE_ENDS = "，。！？；：、,.!?;:\n“”\"「」《》（）() ";
    /** Action code handed to the login screen when a note needs a user. */
    private static final int CODE_LOGIN_FOR_NOTE = 2;

    /**
     * Installs the menu and the note highlights on a text view.
     *
     * @param ssb   the view's text; its first line is indented here by space spaces
     * @param textOffset article offset of the text's first character (see PagerNotes)
     * @param space first-line indent, in spaces
     * @param notes the reader's notes on the article, or null
     */
    public static void initListener(Context ctx, SelectableTextView tv, SpannableStringBuilder ssb,
                                    int textOffset, int space, ArrayList<PagerNotes> notes) {
        // Menus and the note editor need an Activity, so without one, or without a view or text,
        // this only logs and leaves the view as it is.
        if (!(ctx instanceof Activity) || tv == null || ssb == null) {
            GlobalHelper.logE("popUtils_initListener: needs an activity, a view and its text");
            return;
        }
        // The NoteText stays reachable through the listeners install sets on the view and through
        // the manager it is handed to.
        new NoteText((Activity) ctx, tv, ssb, textOffset, space, notes).install();
    }

    /** One text view with its notes, its selection controller and its menus. */
    private static class NoteText implements PaperNotesManager.OnNotesChangedListener {
        private final Activity mActivity;
        private final SelectableTextView mTv;
        private final SpannableStringBuilder mSsb;
        /**
         * Article offset of the first character after the indent.
         */
        private final int mTextOffset;
        /**
         * Number of indent spaces at the head of mSsb; every view offset below counts them.
         */
        private final int mSpace;
        private final ArrayList<PagerNotes> mNotes;
        private final PaperNotesManager mManager;
        private SelectionCursorController mController;
        /**
         * Where the last ACTION_DOWN landed; the long-click callback gets no coordinates, so it
         * reads these.
         */
        private int mDownX;
        private int mDownY;

        NoteText(Activity activity, SelectableTextView tv, SpannableStringBuilder ssb, int textOffset, int space,
                 ArrayList<PagerNotes> notes) {
            mActivity = activity;
            mTv = tv;
            mSsb = ssb;
            mTextOffset = textOffset;
            // A negative indent counts as none, so the offset arithmetic never reaches before the
            // text.
            mSpace = Math.max(space, 0);
            mNotes = notes != null ? notes : new ArrayList<PagerNotes>();
            mManager = new PaperNotesManager(activity, Constants.PAGE_ID, mNotes, this);
            // The caller's builder grows by mSpace characters; spans set with
            // SPAN_EXCLUSIVE_EXCLUSIVE do not grow to cover spaces inserted at their start.
            for (int i = 0; i < mSpace; i++) {
                mSsb.insert(0, " ");
            }
        }

        void install() {
            applyNotes();
            mTv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the event to the view, so long clicks and clickable
                    // spans still work.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // A new touch on the text ends any selection or note menu on screen.
                        hideAllMenus();
                        mDownX = (int) event.getX();
                        mDownY = (int) event.getY();
                    }
                    return false;
                }
            });
            mTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consumes the long click only when a clause was selected.
                    return selectClauseAt(mDownX, mDownY);
                }
            });
        }

        @Override
        public void onNotesChanged() {
            applyNotes();
        }

        /** Draws every note that overlaps this view's part of the article. */
        private void applyNotes() {
            // Old highlights are removed first so a redraw after a change does not stack spans;
            // other spans stay.
            for (NotesClickableSpan old : mSsb.getSpans(0, mSsb.length(), NotesClickableSpan.class)) {
                mSsb.removeSpan(old);
            }
            // Article offset just past the view's last character: with mTextOffset 100, 42
            // characters and mSpace 2 it is 140.
            int textEnd = mTextOffset + mSsb.length() - mSpace;
            boolean hasNote = false;
            for (final PagerNotes note : mNotes) {
                // Clips the note to this view: a note at 90 with length 20 becomes 100..110, drawn
                // at view range 2..12; a note wholly outside gives start >= end and is skipped.
                int start = Math.max(note.getStart(), mTextOffset);
                int end = Math.min(note.getStart() + note.getLength(), textEnd);
                if (start >= end) {
                    continue;
                }
                final int tvStart = mSpace + start - mTextOffset;
                final int tvEnd = mSpace + end - mTextOffset;
                mSsb.setSpan(new NotesClickableSpan(new NotesClickableSpan.OnTextViewClickListener() {
                    @Override
                    public void clickTextView() {
                        showNoteMenu(note, tvStart, tvEnd);
                    }

                    @Override
                    public void setStyle(TextPaint ds) {
                        ds.bgColor = NOTE_BG_COLOR;
                        ds.setUnderlineText(false);
                    }
                }), tvStart, tvEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasNote = true;
            }
            // LinkMovementMethod sends taps to the clickable spans; it is set only when a note is
            // drawn, and only once.
            if (hasNote && !(mTv.getMovementMethod() instanceof LinkMovementMethod)) {
                mTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
            mTv.setText(mSsb, TextView.BufferType.SPANNABLE);
        }

        /** Selects the clause around the touched character and shows the selection menu. */
        private boolean selectClauseAt(int x, int y) {
            // This length includes the indent.
            int length = mTv.getText().length();
            if (length <= mSpace) {
                return false;
            }
            // Clamps the touch to [mSpace, length - 1], so a press on the indent or past the end
            // still lands on a character.
            int offset = Math.min(Math.max(mTv.getOffsetForPosition(x, y), mSpace), length - 1);
            CharSequence text = mTv.getText();
            int start = offset;
            // Example: text "  今天，天气好。" with mSpace 2 and a press on 气 (index 6): start stops at 5
            // after the comma, end stops at 8 on 。, selecting 天气好.
            while (start > mSpace && CLAUSE_ENDS.indexOf(text.charAt(start - 1)) < 0) {
                start--;
            }
            int end = offset;
            while (end < length && CLAUSE_ENDS.indexOf(text.charAt(end)) < 0) {
                end++;
            }
            // A press on a boundary character itself gives start == end; that one character is
            // selected instead.
            if (end == start) {
                end = start + 1;
            }
            hideAllMenus();
            // The controller and its selection menu are created once per view and reused.
            if (mController == null) {
                mController = SelectionCursorController.getSelectionCursorController(mTv);
                mController.setPopupMenuView(buildMenu(null, null));
            }
            mController.show(start, end);
            return true;
        }

        private void showNoteMenu(PagerNotes note, int tvStart, int tvEnd) {
            hideAllMenus();
            // The note menu covers the clipped range drawn in this view.
            NoteUtils.showSelectionControls(mTv, tvStart, tvEnd, buildMenu(note, new int[]{tvStart, tvEnd}));
        }

        private void hideAllMenus() {
            SelectionCursorController.hideAll();
            NoteUtils.hideNotedMenu();
        }

        /** The menu of the current selection (note == null) or of a saved note and its view range. */
        private View buildMenu(final PagerNotes note, final int[] noteRange) {
            LinearLayout menu = new LinearLayout(mActivity);
            menu.setOrientation(LinearLayout.HORIZONTAL);
            menu.setBackgroundColor(0xE6333333);
            String[] items = note == null ? new String[]{"笔记", "复制", "分享"}
                    : new String[]{"笔记", "删除", "复制", "分享"};
            int pad = AppUtils.dp2px(mActivity, 10);
            for (final String item : items) {
                TextView tv = new TextView(mActivity);
                tv.setText(item);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(14);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(pad, pad / 2, pad, pad / 2);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItem(item, note, noteRange);
                    }
                });
                menu.addView(tv);
            }
            return menu;
        }

        private void onMenuItem(String item, PagerNotes note, int[] noteRange) {
            // A note uses the range saved when its span was set; otherwise the current cursor
            // selection.
            int[] range = note == null ? getSelectedRange() : noteRange;
            hideAllMenus();
            // An empty range only closes the menus.
            if (range[0] >= range[1]) {
                return;
            }
            String text = mTv.getText().subSequence(range[0], range[1]).toString();
            if ("笔记".equals(item)) {
                // Without a user id, a login dialog is offered only from a BaseActivity; otherwise
                // nothing happens.
                if (AppUtils.getUid(mActivity) == null) {
                    if (mActivity instanceof BaseActivity) {
                        ((BaseActivity) mActivity).showLoginActivityDialog(CODE_LOGIN_FOR_NOTE);
                    }
                } else if (note == null) {
                    // Subtracts the indent to get article offsets: view range 5..8 with
                    // mTextOffset 100 and mSpace 2 becomes 103..106.
                    mManager.showEditor(text, "", "", mTextOffset + range[0] - mSpace, mTextOffset + range[1] - mSpace);
                } else {
                    // An edit uses the note's own full range, not the clipped one, so a note
                    // crossing several views is edited whole.
                    String content = note.getContent() != null ? note.getContent() : text;
                    mManager.showEditor(content, note.getNote(), note.getId(), note.getStart(),
                            note.getStart() + note.getLength());
                }
            } else if ("删除".equals(item)) {
                mManager.deleteNote(note);
            } else if ("复制".equals(item)) {
                AppUtils.copyWords2Clipboard(mActivity, text);
                GlobalHelper.globalToast(mActivity, mActivity.getString(R.string.copy_success));
            } else if ("分享".equals(item)) {
                Intent intent = new Intent(mActivity, ShareSelectTextActivity.class);
                // Only the selected text is passed to the share screen.
                intent.putExtra("KEY_SHARE_NOTES", text);
                mActivity.startActivity(intent);
            }
        }

        /** The view's selected characters, without the indent. */
        private int[] getSelectedRange() {
            SelectableTextView.CursorSelection selection = mTv.getCursorSelection();
            int length = mTv.getText().length();
            // The selection may run backwards, so its ends are ordered, then start is clamped to
            // [mSpace, length] and end to [start, length], keeping the indent out and the range
            // never negative.
            int start = Math.min(Math.max(Math.min(selection.getStart(), selection.getEnd()), mSpace), length);
            int end = Math.min(Math.max(Math.max(selection.getStart(), selection.getEnd()), start), length);
            return new int[]{start, end};
        }
    }
}
