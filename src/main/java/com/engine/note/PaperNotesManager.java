package com.engine.note;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.engine.note.bean.NotesNetData;
import com.engine.note.bean.PagerNotes;
import com.ixnotix.weread.dialog.EditNoteDialogFragment;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.network.NotesDataRequest;
import com.ixnotix.weread.utils.AppUtils;

import java.util.ArrayList;

/**
 * Saves, edits and deletes the reader's notes on one article through NotesDataRequest, keeps the
 * given note list in step with the server and tells its listener when the list changed.
 */
public class PaperNotesManager {
    private Activity mActivity;
    private String mPostId;
    private ArrayList<PagerNotes> mNotes;
    private OnNotesChangedListener mListener;
    private String mContent;
    private EditNoteDialogFragment mDialog;

    public PaperNotesManager(Activity activity, String postId, ArrayList<PagerNotes> notes,
                             OnNotesChangedListener listener) {
        mActivity = activity;
        mPostId = postId;
        mNotes = notes;
        mListener = listener;
    }

    /**
     * Opens the note editor for a passage.
     *
     * @param content the quoted passage
     * @param note    the note's text, "" for a new note
     * @param noteId  the note's id, "" for a new note
     * @param start   article offset of the passage
     * @param end     article offset just past the passage
     */
    public void showEditor(String content, String note, String noteId, int start, int end) {
        mContent = content;
        mDialog = new EditNoteDialogFragment();
        mDialog.setContentText(content);
        mDialog.setNoteText(note);
        mDialog.setNoteId(noteId);
        mDialog.setNotePosition(start, end);
        mDialog.setSelectMenuItemListener(this);
        mDialog.show(mActivity.getFragmentManager(), "EditNoteDialogFragment");
    }

    /** Makes the editor's save button post the note of the passage [start, end). */
    public void setNoteSaveOnclickListener(final TextView saveTv, final String noteId, final int start,
                                           final int end, final EditText editNote) {
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTv.setEnabled(false);
                NotesDataRequest request = new NotesDataRequest();
                request.setOnSaveNotesDataRequestListener(new OnDataRequestListener<NotesNetData<PagerNotes>>() {
                    @Override
                    public void onRequestDataSuccess(NotesNetData<PagerNotes> data) {
                        removeNote(data.getDatas().getId());
                        mNotes.add(data.getDatas());
                        notifyChanged();
                        AppUtils.showSoftKeyBoard(editNote, false);
                        if (mDialog != null) {
                            mDialog.dismissAllowingStateLoss();
                        }
                        GlobalHelper.globalToast(mActivity, "笔记已保存");
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg) {
                        saveTv.setEnabled(true);
                        GlobalHelper.globalToast(mActivity, msg);
                    }

                    @Override
                    public void onHasNoData() {
                        saveTv.setEnabled(true);
                        GlobalHelper.globalToast(mActivity, "保存失败");
                    }
                });
                request.requestSaveNotesData(start, end - start, mPostId, editNote.getText().toString(),
                        mContent == null ? "" : mContent, noteId == null ? "" : noteId);
            }
        });
    }

    /** Deletes a saved note on the server, then from the list. */
    public void deleteNote(final PagerNotes note) {
        NotesDataRequest request = new NotesDataRequest();
        request.setOnDelNotesDataRequestListener(new OnDataRequestListener<NotesNetData>() {
            @Override
            public void onRequestDataSuccess(NotesNetData data) {
                removeNote(note.getId());
                notifyChanged();
                GlobalHelper.globalToast(mActivity, "笔记已删除");
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                GlobalHelper.globalToast(mActivity, msg);
            }

            @Override
            public void onHasNoData() {
                GlobalHelper.globalToast(mActivity, "删除失败");
            }
        });
        request.requestDelNotesData(note.getId(), mPostId);
    }

    private void removeNote(String id) {
        for (int i = mNotes.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(id, mNotes.get(i).getId())) {
                mNotes.remove(i);
            }
        }
    }

    private void notifyChanged() {
        if (mListener != null) {
            mListener.onNotesChanged();
        }
    }

    public interface OnNotesChangedListener {
        void onNotesChanged();
    }
}
