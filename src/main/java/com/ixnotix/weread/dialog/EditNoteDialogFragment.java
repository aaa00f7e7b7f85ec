/*
 * Full-screen fragment dialog for writing a note about a quoted passage. Before the view is
 * created, the caller passes in the passage, any existing note text, a note id, start and end
 * positions and a PaperNotesManager through the setters. onCreateView copies these into the views
 * and gives the save view, id, positions and EditText to PaperNotesManager, which wires up saving.
 * This class only handles closing and folding. After the first layout the passage is capped at six
 * lines, and the unfold button switches between the full passage with the editor hidden and the
 * capped passage with the editor focused.
 */
package com.ixnotix.weread.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.note.PaperNotesManager;
import com.ixnotix.weread.R;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;
import com.ixnotix.weread.utils.ThemeUtils;

public class EditNoteDialogFragment extends DialogFragment {
    private TextView           title;
    private ImageButton        mLeftBt;
    private TextView           mSaveTv;

    private TextView           dateTv;
    private TextView           noteTv;
    private EditText           editNote;
    private ImageView          unfoldIv;
    /**
     * Start as empty strings, so the views show empty text when a setter was not called.
     */
    private String             contentText = "";
    private String             noteText    = "";
    private String             noteId      = "";
    /**
     * false means the passage is capped at six lines and the editor is shown; true means the full
     * passage is shown and the editor is hidden.
     */
    private boolean            isUnfold    = false;

    private ViewTreeObserver   viewTreeObserver;

    /**
     * Stays null until setNotePosition is called; while it is null, onCreateView skips the save
     * hookup.
     */
    private int[]              notePosition;

    private PaperNotesManager selectMIListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the view is built, which holds because onCreate runs before
        // onCreateView.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        ThemeUtils.setTheme(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_note_edit, container);
        initView(v);
        title.setText(R.string.menu_action_note);
        mLeftBt.setOnClickListener(onclickListener);
        mSaveTv.setText("保存");
        mSaveTv.setTextColor(Color.parseColor("#E5E5E5"));
        mSaveTv.setVisibility(View.VISIBLE);
        dateTv.setText(AppUtils.getCurrentDate());
        noteTv.setText(contentText);
        editNote.setText(noteText);
        editNote.requestFocus();
        AppUtils.showSoftKeyBoard(editNote, true);
        unfoldIv.setOnClickListener(onclickListener);
        // Both the manager and the positions must have been set; otherwise the save view gets no
        // action from this class.
        if (selectMIListener != null && notePosition != null) {
            selectMIListener.setNoteSaveOnclickListener(mSaveTv, noteId, notePosition[0], notePosition[1], editNote);
        }
        setTextViewSetting();

        return v;
    }

    @SuppressLint("NewApi")
    private void setTextViewSetting() {
        // The line count is only known after layout, so the check waits for the first global
        // layout pass.
        viewTreeObserver = noteTv.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the check runs once, even though
                // setMaxLines causes another layout.
                noteTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                GlobalHelper.logD("ShareSelectTextActivity_onGlobalLayout:" + noteTv.getLineCount());
                // For example, a 9-line passage shows the unfold button and is cut to 6 lines; a
                // 4-line passage hides the button.
                if (noteTv.getLineCount() > 6) {
                    unfoldIv.setVisibility(View.VISIBLE);
                    noteTv.setMaxLines(6);
                } else {
                    unfoldIv.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView(View v) {
        title = (TextView) v.findViewById(R.id.titlebar_title_tv);
        mLeftBt = (ImageButton) v.findViewById(R.id.titlebar_left_ib);
        mSaveTv = (TextView) v.findViewById(R.id.titlebar_right_tv);
        dateTv = (TextView) v.findViewById(R.id.note_date_tv);
        noteTv = (TextView) v.findViewById(R.id.note_tv);
        editNote = (EditText) v.findViewById(R.id.note_edit_ev);
        unfoldIv = (ImageView) v.findViewById(R.id.note_edit_unfold);
        CustomTypeFaceUtils.setPFRegularTypeFace(dateTv);
    }

    /**
     * One listener serves both the back button, which dismisses, and the unfold button, which
     * flips isUnfold.
     */
    private OnClickListener onclickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.titlebar_left_ib:
                    dismiss();
                    break;
                case R.id.note_edit_unfold:
                    if (!isUnfold) {
                        if (unfoldIv != null) {
                            unfoldIv.setImageResource(R.drawable.pull_up_note_edit);
                        }
                        if (noteTv != null) {
                            // Integer.MAX_VALUE removes the line cap so the whole passage shows.
                            noteTv.setMaxLines(Integer.MAX_VALUE);
                        }
                        if (editNote != null) {
                            // Focus is taken away before the editor is hidden, and false is passed
                            // to AppUtils.showSoftKeyBoard for it.
                            editNote.setFocusable(false);
                            editNote.setVisibility(View.GONE);
                            AppUtils.showSoftKeyBoard(editNote, false);
                        }

                        isUnfold = true;
                    } else {
                        if (unfoldIv != null) {
                            unfoldIv.setImageResource(R.drawable.pull_down_note_edit);
                        }
                        if (noteTv != null) {
                            // Restores the same six-line cap that onGlobalLayout applied, then
                            // gives the editor focus again.
                            noteTv.setMaxLines(6);
                        }
                        if (editNote != null) {
                            editNote.setVisibility(View.VISIBLE);
                            editNote.setFocusable(true);
                            editNote.setFocusableInTouchMode(true);
                            editNote.requestFocus();
                            AppUtils.showSoftKeyBoard(editNote, true);
                        }
                        isUnfold = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setContentText(String text) {
        this.contentText = text;
    }

    public void setNoteText(String text) {
        this.noteText = text;
    }

    public void setNoteId(String note_id) {
        this.noteId = note_id;
    }

    /**
     * Stores the start and end as one pair; onCreateView passes them in that order.
     */
    public void setNotePosition(int start, int end) {
        notePosition = new int[2];
        notePosition[0] = start;
        notePosition[1] = end;
    }

    public void setSelectMenuItemListener(PaperNotesManager listener) {
        this.selectMIListener = listener;
    }
}
