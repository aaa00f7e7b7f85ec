/*
 * Binds notes into recyclable rows and links the row checkboxes, the caller's selection list and
 * an article fetch. The adapter only reads the selection list; the caller updates it from
 * onCheckBoxChanged, and every getView rebuilds each row's checked state from it. Edit mode is a
 * flag read during binding and in the row click handler, so rows already on screen keep their old
 * look until the list redraws them. A tap outside edit mode starts a request, and on success the
 * paper's model picks which page opens.
 */
package com.ixnotix.weread.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.engine.note.bean.PersonAllNotes;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.NewsActivity;
import com.ixnotix.weread.activity.VoiceActivity;
import com.ixnotix.weread.activity.WereadAskActivity;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;

import java.util.List;

/**
 * The user's notes: article title, the quoted passage, the note and its time. In edit mode each
 * row shows a checkbox, checked when the note's id is in the caller's selection list, and a tap
 * reports the change through onPersonNoteListDeletListener. Outside edit mode a tap opens the
 * note's article.
 */
public class MyNoteListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<PersonAllNotes> mDataList;
    /**
     * Ids of the notes chosen for deletion, shared with the caller and never changed here; each
     * row checks its note's id against it.
     */
    private List<String> mSelectList;
    private boolean mIsEditMode = false;
    private onPersonNoteListDeletListener mListener;
    /**
     * Created on the first article tap and reused afterwards, with its success listener registered
     * once.
     */
    private HomeDataRequest mDataRequest;

    public MyNoteListAdapter(Context context, List<PersonAllNotes> dataList, List<String> selectList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = dataList;
        mSelectList = selectList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public PersonAllNotes getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_note, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PersonAllNotes data = mDataList.get(position);
        holder.titleTv.setText(data.getTitle());
        holder.contentTv.setText(data.getContent());
        holder.noteTv.setText(data.getNote());
        // A null or empty note hides its line, so the row closes up instead of leaving a blank
        // gap.
        holder.noteTv.setVisibility(data.getNote() == null || data.getNote().isEmpty() ? View.GONE : View.VISIBLE);
        holder.timeTv.setText(data.getUpdate_time());

        // The listener is cleared first, so restoring a recycled row's state reports nothing.
        holder.deleteCb.setOnCheckedChangeListener(null);
        holder.deleteCb.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
        // The state comes from the shared list, not from the view, because a recycled row may
        // still show another note's state.
        holder.deleteCb.setChecked(mSelectList.contains(data.getId()));
        holder.deleteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mListener != null) {
                    mListener.onCheckBoxChanged(data.getId(), isChecked);
                }
            }
        });

        // Captured so that a row click toggles this row's box; toggle fires the checkbox listener,
        // so a row tap and a box tap report the same way.
        final CheckBox checkBox = holder.deleteCb;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsEditMode) {
                    checkBox.toggle();
                } else {
                    // The click listener is replaced on every bind, so a recycled row opens the
                    // note it currently shows.
                    openArticle(data.getPost_id());
                }
            }
        });
        return convertView;
    }

    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
    }

    public void setOnPersonNoteListDeletListener(onPersonNoteListDeletListener listener) {
        mListener = listener;
    }

    /** The note keeps only the article id, so the article is fetched before its page opens. */
    private void openArticle(String postId) {
        // The listener is attached only on the first call, so later calls reuse it, and each
        // successful request starts one activity.
        if (mDataRequest == null) {
            mDataRequest = new HomeDataRequest();
            mDataRequest.setOnPaperDataRequestListener(new OnBaseDataRequestListener<Paper>() {
                @Override
                public void onRequestDataSuccess(Paper paper) {
                    Intent intent;
                    // equals is called on the literal, so a null model falls through to
                    // NewsActivity like any value other than "3" or "6".
                    if ("3".equals(paper.getModel())) {
                        intent = new Intent(mContext, VoiceActivity.class);
                    } else if ("6".equals(paper.getModel())) {
                        intent = new Intent(mContext, WereadAskActivity.class);
                    } else {
                        intent = new Intent(mContext, NewsActivity.class);
                    }
                    // The fetched Paper is sent in the intent under this key.
                    intent.putExtra("KEY_INTENT_OBJ", paper);
                    mContext.startActivity(intent);
                }

                @Override
                public void onRequestDataFailed(int code, String msg) {
                }
            });
        }
        mDataRequest.requestPaperDataById(postId);
    }

    public interface onPersonNoteListDeletListener {
        void onCheckBoxChanged(String noteId, boolean isChecked);
    }

    private static class ViewHolder {
        CheckBox deleteCb;
        TextView titleTv;
        TextView contentTv;
        TextView noteTv;
        TextView timeTv;

        ViewHolder(View view) {
            deleteCb = (CheckBox) view.findViewById(R.id.delete_cb);
            titleTv = (TextView) view.findViewById(R.id.note_title_tv);
            contentTv = (TextView) view.findViewById(R.id.note_content_tv);
            noteTv = (TextView) view.findViewById(R.id.note_tv);
            timeTv = (TextView) view.findViewById(R.id.note_time_tv);
            // Fonts are set once per inflated view, since the holder lives as long as the recycled
            // row.
            CustomTypeFaceUtils.setPMingLiUTypeFace(titleTv);
            CustomTypeFaceUtils.setPFLightTypeFace(contentTv);
            CustomTypeFaceUtils.setPFLightTypeFace(noteTv);
            CustomTypeFaceUtils.setPFRegularTypeFace(timeTv);
        }
    }
}
