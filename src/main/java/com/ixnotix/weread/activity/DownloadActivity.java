/*
 * Lists recorded offline downloads and switches between two modes with the title's right button.
 * Outside edit mode, the bottom bar's left and right buttons resume or pause every queued
 * download, and a row tap opens the paper in a screen chosen by its model. In edit mode, the same
 * buttons toggle select-all or delete the selected rows. Selection lives in each Paper's
 * isSelected flag, which showBar, isAllSelected, selectAll and deleteSelected read or write. Each
 * of these changes ends in notifyDataSetChanged or showBar, so the rows, bar labels and empty
 * notice stay in step.
 */
package com.ixnotix.weread.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.engine.manager.FileDownloadDbManager;
import com.engine.manager.FileDownloadHelper;
import com.engine.tools.CommonTools;
import com.engine.tools.FileUtils;
import com.engine.tools.NetworkTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.adapter.DownloadAdapter;
import com.ixnotix.weread.model.Paper;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline downloads, opened from the right menu (no extras, no result): the recorded papers
 * (FileDownloadDbManager) on DownloadAdapter, with their progress and pause/resume. The bottom bar
 * starts or pauses them all; in edit mode ("编辑") it selects all or deletes the selected ones
 * (record, queued download and file). A tap outside edit mode opens the paper.
 */
public class DownloadActivity extends BaseActivity {

    private ListView mListView;
    private TextView mNoDataTv;
    private TextView mEditTv;
    private TextView mLeftTv;
    private TextView mRightTv;
    private DownloadAdapter mAdapter;
    private FileDownloadHelper mDownloadHelper;
    /**
     * Passed to DownloadAdapter as the same list, so rows removed here disappear after
     * notifyDataSetChanged.
     */
    private List<Paper> mDataList = new ArrayList<Paper>();
    private boolean mIsEditMode;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_download);
    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.download_lv);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
        mEditTv = (TextView) findViewById(R.id.titlebar_right_tv);
        mLeftTv = (TextView) findViewById(R.id.download_left_tv);
        mRightTv = (TextView) findViewById(R.id.download_right_tv);
    }

    @Override
    public void initWidget() {
        mDownloadHelper = FileDownloadHelper.getInstance(this);
        mAdapter = new DownloadAdapter(this, mDataList);
        // The adapter looks up per-row downloads through the same helper instance that is used
        // here.
        mAdapter.setFileDownloadHelper(mDownloadHelper);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setupListener() {
        findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
        mEditTv.setOnClickListener(this);
        mLeftTv.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
        mAdapter.setOnDownloadAdapterListner(new DownloadAdapter.OnDownloadAdapterListner() {
            @Override
            public void onItemClick(int index) {
                Paper paper = mDataList.get(index);
                if (mIsEditMode) {
                    // Toggles the flag: 1 becomes 0, and any other value counts as unselected and
                    // becomes 1.
                    paper.setIsSelected(paper.getIsSelected() == 1 ? 0 : 1);
                    mAdapter.notifyDataSetChanged();
                    showBar();
                } else {
                    openPaper(paper);
                }
            }

            @Override
            public void onCheckBoxChange(int index, boolean isCheck) {
                // Only the bar labels are refreshed here; this method does not touch the paper's
                // flag.
                showBar();
            }
        });
    }

    @Override
    public void loadData() {
        ((TextView) findViewById(R.id.titlebar_title_tv)).setText("离线下载");
        mEditTv.setVisibility(View.VISIBLE);
        // Loaded once per creation. setEditMode(false) then clears every flag and draws the bar
        // and the empty notice.
        mDataList.addAll(FileDownloadDbManager.getAllPapers(this));
        setEditMode(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titlebar_left_ib) {
            finish();
        } else if (id == R.id.titlebar_right_tv) {
            setEditMode(!mIsEditMode);
        } else if (id == R.id.download_left_tv) {
            if (mIsEditMode) {
                // Toggles: if every row is selected it clears them all, otherwise it selects them
                // all.
                selectAll(!isAllSelected());
            } else {
                resumeAll();
            }
        } else if (id == R.id.download_right_tv) {
            if (mIsEditMode) {
                deleteSelected();
            } else {
                pauseAll();
            }
        }
    }

    /** Entering or leaving edit mode starts with nothing selected. */
    private void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        mAdapter.setEditMode(isEditMode);
        mEditTv.setText(isEditMode ? "取消" : "编辑");
        // Redraws the rows and the bar.
        selectAll(false);
    }

    private void showBar() {
        if (mIsEditMode) {
            mLeftTv.setText(isAllSelected() ? "取消全选" : "全选");
            mRightTv.setText("删除");
        } else {
            mLeftTv.setText("全部开始");
            mRightTv.setText("全部暂停");
        }
        // The empty notice is refreshed on every bar update, so it also appears after the last row
        // is deleted.
        mNoDataTv.setVisibility(mDataList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private boolean isAllSelected() {
        for (Paper paper : mDataList) {
            if (paper.getIsSelected() != 1) {
                return false;
            }
        }
        // An empty list reports false, so the left label reads "全选" when there is nothing to
        // select.
        return !mDataList.isEmpty();
    }

    private void selectAll(boolean selected) {
        for (Paper paper : mDataList) {
            paper.setIsSelected(selected ? 1 : 0);
        }
        mAdapter.notifyDataSetChanged();
        showBar();
    }

    /** The queued download of a paper, or null when it is finished or was never queued. */
    private FileDownloader.DownloadController getController(Paper paper) {
        // The controller is looked up by the save path derived from the paper's fm url, together
        // with the url itself.
        return mDownloadHelper.get(CommonTools.getMediaSavePathByUrl(paper.getFm()), paper.getFm());
    }

    /** Resumes every download under the same network rules as a single row's resume button. */
    private void resumeAll() {
        if (!NetworkTools.isNetworkAvailable(this)) {
            CommonTools.showToast(this, R.string.notice_no_network);
            return;
        }
        if (!NetworkTools.isAllowUseNetworkWhenBigConsume(this)) {
            showSimpleNormalDialog(R.string.notice_download_with_mobile_network);
            return;
        }
        // Static flag on FileDownloader, cleared here and set in pauseAll, and changed before any
        // controller is touched.
        FileDownloader.mPauseAll = false;
        // Rows without a controller, because they are finished or were never queued, are skipped.
        for (Paper paper : mDataList) {
            FileDownloader.DownloadController controller = getController(paper);
            if (controller != null) {
                controller.resume();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void pauseAll() {
        FileDownloader.mPauseAll = true;
        for (Paper paper : mDataList) {
            FileDownloader.DownloadController controller = getController(paper);
            if (controller != null) {
                controller.pause();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void deleteSelected() {
        boolean deleted = false;
        // Walks backwards so that removing index i does not shift the items still to be visited.
        // Example: with rows 0 to 3 and rows 1 and 3 selected, 3 is removed first and index 1
        // still holds the same paper.
        for (int i = mDataList.size() - 1; i >= 0; i--) {
            Paper paper = mDataList.get(i);
            if (paper.getIsSelected() == 1) {
                FileDownloader.DownloadController controller = getController(paper);
                if (controller != null) {
                    // Each selected row loses its queued download, then its file at the derived
                    // save path and its database record, and then leaves the list.
                    controller.discard();
                }
                FileUtils.delFileByFullPath(CommonTools.getMediaSavePathByUrl(paper.getFm()));
                FileDownloadDbManager.deletePaper(this, paper.getId());
                mDataList.remove(i);
                deleted = true;
            }
        }
        // With nothing selected, the list is unchanged and edit mode stays on.
        if (!deleted) {
            CommonTools.showToast(this, "请选择要删除的下载");
            return;
        }
        // Edit mode ends with the last download.
        setEditMode(!mDataList.isEmpty());
    }

    private void openPaper(Paper paper) {
        Intent intent;
        // Model "3" opens VoiceActivity, "6" opens WereadAskActivity, and anything else, including
        // null, opens NewsActivity. equals is called on the literal, so a null model does not
        // throw.
        if ("3".equals(paper.getModel())) {
            intent = new Intent(this, VoiceActivity.class);
        } else if ("6".equals(paper.getModel())) {
            intent = new Intent(this, WereadAskActivity.class);
        } else {
            intent = new Intent(this, NewsActivity.class);
        }
        // The Paper goes under the same KEY_INTENT_OBJ key whichever screen is the target.
        intent.putExtra("KEY_INTENT_OBJ", paper);
        startActivity(intent);
    }
}
