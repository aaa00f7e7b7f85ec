/*
 * Shows the user's notes in a pull-to-refresh list that loads page by page, and lets the user
 * switch to an edit mode to tick notes, select or clear all of them, and delete them on the
 * server. The activity and MyNoteListAdapter share two lists: mDataList holds the rows and
 * mSelectNote holds the ticked note ids. Both lists are only changed in place, so both sides keep
 * seeing the same objects. One NotesDataRequest does the loading, and the callbacks set in
 * setupListener fill or trim mDataList, end the refresh animation and update the no-data text.
 */
package com.ixnotix.weread.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.engine.note.bean.NotesNetData;
import com.engine.note.bean.PersonAllNotes;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.MyNoteListAdapter;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnDataRequestListener;
import com.ixnotix.weread.network.NotesDataRequest;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;

import java.util.ArrayList;
import java.util.List;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;
import third.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyNoteListActivity extends BaseActivity {
    @Bind(R.id.refresh_lv)
    public PullToRefreshListView mRefreshLv;
    @Bind(R.id.titlebar_title_tv)
    public TextView mTitlebarTitleTv;
    @Bind(R.id.titlebar_right_tv)
    public TextView mTitlebarRightTv;
    @Bind(R.id.no_data_tv)
    public TextView noDataTv;
    @Bind(R.id.option_ll)
    public LinearLayout optionLl;
    @Bind(R.id.select_all_tv)
    public TextView selectAllTv;
    @Bind(R.id.delete_tv)
    public TextView deleteTv;
    private MyNoteListAdapter mAdapter;
    private List<PersonAllNotes> mDataList = new ArrayList<PersonAllNotes>();
    private List<String> mSelectNote = new ArrayList<String>();
    private NotesDataRequest mDataRequest;

    private boolean mIsEditMode = false;
    private boolean isSelectAll = false;
    /**
     * The next page to request. While it is 1, the next successful load replaces the list instead
     * of appending to it. It advances only on success, so a failed or empty page is asked for
     * again on the next pull.
     */
    private int mCurNoteListPage = 1;
    public final static int CODE_JUMP_2_ARTICLE_DETAIL_PAGE = 100;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_all_mynote_list);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void initWidget() {
        // Clearing the list instead of replacing it keeps the object that the adapter receives.
        // initView must already have run, because mRefreshLv is used below.
        mSelectNote.clear();
        mAdapter = new MyNoteListAdapter(this, mDataList, mSelectNote);
        mRefreshLv.setAdapter(mAdapter);
        // The user can only pull from the end; onStart does the reload from the top.
        mRefreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mDataRequest = new NotesDataRequest();
    }

    @Override
    public void setupListener() {
        mRefreshLv.setOnRefreshListener(new PullToRefreshTopBottomListener());
        mRefreshLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                mRefreshLv.smoothScrollFromBottom();
            }
        });

        mAdapter.setOnPersonNoteListDeletListener(new MyNoteListAdapter.onPersonNoteListDeletListener() {
            @Override
            public void onCheckBoxChanged(String noteId, boolean isChecked) {
                handleSelectChanged(noteId, isChecked);
            }
        });
        setDataRequestListener(mDataRequest);
    }

    /**
     * Checks before adding or removing, so mSelectNote never holds an id twice. It then recomputes
     * the all-selected flag by comparing counts: with 3 rows and 3 ticked ids the flag becomes
     * true, and the select-all label switches to its other text.
     */
    private void handleSelectChanged(String noteId, boolean isChecked) {
        if (isChecked) {
            if (!mSelectNote.contains(noteId)) {
                mSelectNote.add(noteId);
                GlobalHelper.logD("MyNoteListActivity_selectItem_add:" + noteId);
                GlobalHelper.logD("MyNoteListActivity_selectItem_mSelected:" + mSelectNote.toString());
            }
        } else {
            if (mSelectNote.contains(noteId)) {
                mSelectNote.remove(noteId);
                GlobalHelper.logD("MyNoteListActivity_selectItem_remove:" + noteId);
                GlobalHelper.logD("MyNoteListActivity_selectItem_mSelected:" + mSelectNote.toString());
            }
        }
        if (mSelectNote.size() == mDataList.size()) {
            isSelectAll = true;
        } else {
            isSelectAll = false;
        }
        selectAllTv.setText(isSelectAll ? "取消全选" : "全选");
        GlobalHelper.logD("MyNoteListActivity_SelectedItemSize:" + mSelectNote.size());
    }

    private void setDataRequestListener(NotesDataRequest request) {
        GlobalHelper.logD("MyNoteListActivity_setDataRequestListener:...request data...");
        request.setOnGetAllNotesDataRequestListener(new OnDataRequestListener<NotesNetData<ArrayList<PersonAllNotes>>>() {

            @Override
            public void onRequestDataSuccess(NotesNetData<ArrayList<PersonAllNotes>> data) {
                GlobalHelper.logD("MyNoteListActivity_setDataRequestListener:请求所有笔记成功!");
                // A success on page 1 wipes the old rows before the new ones are appended, and
                // then the counter moves on. A first load of 10 notes leaves 10 rows and page 2; a
                // later bottom pull appends page 2 and moves the counter to 3.
                if (mCurNoteListPage == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(data.getDatas());
                mCurNoteListPage++;
                mAdapter.notifyDataSetChanged();
                smoothBackRefreshLv();
                checkHasData();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                // Keeps the existing rows and the page counter, and only updates the refresh
                // indicator and the empty-state text.
                CommonTools.showToast(MyNoteListActivity.this, R.string.please_check_network);
                smoothBackRefreshLv();
                checkHasData();
            }

            @Override
            public void onHasNoData() {
                CommonTools.showToast(MyNoteListActivity.this, R.string.has_no_more_data);
                // An empty page 1 means no notes are left, so the old rows go.
                if (mCurNoteListPage == 1) {
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                smoothBackRefreshLv();
                checkHasData();
            }
        });

        request.setOnDelNotesDataRequestListener(new OnDataRequestListener<NotesNetData>() {

            @Override
            public void onRequestDataSuccess(NotesNetData data) {
                // The ticked rows are dropped locally from mDataList instead of being reloaded
                // from the server.
                updateNoteList();
                smoothBackRefreshLv();
                checkHasData();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                CommonTools.showToast(MyNoteListActivity.this, msg);
                smoothBackRefreshLv();
                checkHasData();
            }

            @Override
            public void onHasNoData() {
                CommonTools.showToast(MyNoteListActivity.this, R.string.has_no_more_data);
                smoothBackRefreshLv();
                checkHasData();
            }
        });
    }

    /**
     * Walks both lists from the end, so a removal never shifts an index that is still to be
     * visited. With ticked ids a and c and rows a, b, c, only b is left. The selection is then
     * cleared, and if the list is now empty, edit mode is flipped through deletStateChanged before
     * the adapter redraws.
     */
    private void updateNoteList() {
        for (int i = mSelectNote.size() - 1; i >= 0; i--) {
            for (int j = mDataList.size() - 1; j >= 0; j--) {
                if (mSelectNote.get(i).equals(mDataList.get(j).getId())) {
                    GlobalHelper.logD("updateNoteList_remove:" + String.valueOf(mDataList.get(j)));
                    mDataList.remove(mDataList.get(j));
                }
            }
        }
        mSelectNote.clear();
        if (mDataList.size() == 0) {
            deletStateChanged();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Flips edit mode and mirrors the new state on the title-bar button text, the visibility of
     * the option bar and the adapter. The null check covers a call made before initWidget has
     * created the adapter.
     */
    private void deletStateChanged() {
        mIsEditMode = !mIsEditMode;
        mTitlebarRightTv.setText(mIsEditMode ? "取消" : "删除");
        optionLl.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);

        if (mAdapter != null) {
            mAdapter.setEditMode(mIsEditMode);
        }
    }

    /**
     * Ends the pull indicator and scrolls the list back. The null check skips this when a request
     * finishes after onDestroy has unbound the views.
     */
    private void smoothBackRefreshLv() {
        if (mRefreshLv != null) {
            mRefreshLv.onRefreshComplete();
            mRefreshLv.smotthScrollBackBottom();
            GlobalHelper.logD("fresh2 smoothBackRefreshLv");
        }
    }

    private void checkHasData() {
        if (mDataList == null) {
            noDataTv.setVisibility(View.VISIBLE);
            noDataTv.setText("没有笔记");
        } else if (mDataList.isEmpty()) {
            noDataTv.setVisibility(View.VISIBLE);
            noDataTv.setText("没有笔记");
        } else {
            noDataTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {
        mTitlebarTitleTv.setText("笔   记");
        CustomTypeFaceUtils.setPMingLiUTypeFace(mTitlebarTitleTv);
        // The right-hand button starts with the label used outside edit mode and is made visible
        // here.
        mTitlebarRightTv.setText("删除");
        CustomTypeFaceUtils.setPMingLiUTypeFace(mTitlebarRightTv);
        mTitlebarRightTv.setTextColor(Color.WHITE);
        mTitlebarRightTv.setVisibility(View.VISIBLE);
        GlobalHelper.logD("fresh2 mDataList size: " + mDataList.size());
    }

    @OnClick(R.id.titlebar_right_tv)
    public void clickDeleteBt() {
        deletStateChanged();
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.select_all_tv)
    public void clickSelectAll() {
        if (mDataList == null || mDataList.isEmpty()) return;
        mSelectNote.clear();
        if (!isSelectAll) {
            for (PersonAllNotes data : mDataList) {
                if (!mSelectNote.contains(data.getId())) {
                    mSelectNote.add(data.getId());
                }
            }
        }
        selectAllTv.setText(isSelectAll ? "全选" : "取消全选");
        mAdapter.setEditMode(true);
        mAdapter.notifyDataSetChanged();
        GlobalHelper.logD("MyNoteListActivity_SelectedItemSize:" + mSelectNote.size());
        isSelectAll = !isSelectAll;
        GlobalHelper.logD("MyNoteListActivity_selectItem_addAll:" + mSelectNote.toString());
    }

    @OnClick(R.id.delete_tv)
    public void clickDeleteNoteTv() {
        // Sends the shared selection list itself; updateNoteList clears it only after a successful
        // delete.
        if (mSelectNote.size() > 0) {
            mDataRequest.requestDelNotesData(mSelectNote, null);
        } else {
            CommonTools.showToast(this, "请选择笔记");
        }
    }

    @Override
    public void pull2RefreshFromBottom() {
        mDataRequest.requestAllNotesData(mCurNoteListPage);
    }

    @Override
    protected void pull2RefreshFromTop() {
        // Going back to page 1 makes the next successful load replace the list.
        mCurNoteListPage = 1;
        mDataRequest.requestAllNotesData(mCurNoteListPage);
    }

    @OnClick(R.id.titlebar_left_ib)
    public void clickBack() {
        finish();
    }

    @Override
    protected void onStart() {
        // Reloads from page 1 each time the activity becomes visible, so returning from another
        // screen shows the current notes.
        pull2RefreshFromTop();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
