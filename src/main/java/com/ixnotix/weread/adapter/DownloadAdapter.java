/*
 * Binds Paper items to list rows that show a thumbnail, a title, a selection checkbox in edit mode
 * and the state of the download for the Paper's URL. A row whose file already exists at the save
 * path derived from that URL is drawn as finished. Any other row's ViewHolder is attached to a
 * DownloadController taken from, or added to, the FileDownloadHelper, and that controller's
 * callbacks redraw the row's status text, progress bar, speed and pause/resume button. A pending
 * pause-all or resume-all request is applied to the rows bound while it is set.
 */
package com.ixnotix.weread.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.NetroidLog;
import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.engine.manager.FileDownloadHelper;
import com.engine.manager.TypefaceManager;
import com.engine.tools.CommonTools;
import com.engine.tools.FileSizeTools;
import com.engine.tools.FileUtils;
import com.engine.tools.NetworkTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.dialog.NormalDialog;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.utils.CustomTypeFaceUtils;

import java.text.DecimalFormat;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {

    private Context mContext;
    private List<Paper> mDataList;
    private LayoutInflater mInflater;

    private boolean mIsEditMode = false;
    private OnDownloadAdapterListner mListener;
    /**
     * Must be set through setFileDownloadHelper before a row with an undownloaded file is bound,
     * because initDownloadWidget calls it without a null check.
     */
    private FileDownloadHelper mDownloadHelper;

    /**
     * Pending bulk action. ViewHolder.setController reads it, and initDownloadWidget resets it to
     * NONE when the last position is bound.
     */
    private PauseResumeFunction mFunction = PauseResumeFunction.NONE;
    /**
     * While true, initDownloadWidget leaves the row's download state untouched. It clears itself
     * when the last position binds.
     */
    private boolean mIsClickEdit;

    /**
     * Created on first use by showSimpleNormalDialog and reused after that.
     */
    protected NormalDialog mNormalDialog;

    public DownloadAdapter(Context context, List<Paper> list) {
        mContext = context;
        mDataList = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setFileDownloadHelper(FileDownloadHelper downloadHelper) {
        mDownloadHelper = downloadHelper;
    }

    /**
     * Nothing here redraws the list. The action reaches a controller only when that controller's
     * row is next bound through getView.
     */
    public void setPauseResumeFunction(PauseResumeFunction function) {
        mFunction = function;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so LayoutInflater does not apply layout params from the
            // item layout's root.
            convertView = mInflater.inflate(R.layout.item_download, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Used only in log output in setController. The listeners capture the position separately.
        holder.index = position;
        Paper data = mDataList.get(position);

        if (mIsEditMode) {
            holder.deleteCb.setVisibility(View.VISIBLE);
        } else {
            holder.deleteCb.setVisibility(View.GONE);
        }

        // Selection is stored on the Paper as an int, 1 for selected and 0 for not. The listener of
        // the row's previous item is dropped first, so this does not reach that item.
        holder.deleteCb.setOnCheckedChangeListener(null);
        holder.deleteCb.setChecked(data.getIsSelected() == 1 ? true : false);

        String title = data.getTitle();
        // Carriage returns and line feeds are removed so a multi-line title prints on one line.
        // The empty check also keeps a null title away from replace.
        if (!TextUtils.isEmpty(title)) {
            title = title.replace("\r", "").replace("\n", "");
        }

        holder.titleTv.setText(title);

        loadImage(holder.imgIv, data.getThumbnail(), position);

        initViewTypeface(holder);
        setupListener(holder, data, position);
        initDownloadWidget(holder, data, position);

        return convertView;
    }

    /**
     * Picks the row's download display. The row is drawn as finished when the file is already on
     * disk at the path CommonTools derives from the Paper's URL; otherwise it is drawn from a
     * controller's status. Example: row 3 of 5 with no file gets the helper's controller for that
     * path and URL, or a new one from add when none exists.
     */
    private void initDownloadWidget(ViewHolder holder, Paper data, int index) {
        GlobalHelper.logD("file5 initDownloadWidget mIsClickEdit: " + mIsClickEdit);
        if (mIsClickEdit) {
            // The flag lasts until the last position is bound, so the download setup is skipped
            // for one pass over the rows.
            if (index == getCount() - 1) {
                mIsClickEdit = false;
            }
            GlobalHelper.logD("file5 initDownloadWidget result mIsClickEdit: " + mIsClickEdit + "-------------");
        } else {
            String downloadUrl = data.getFm();
            // The path comes from the URL alone, so two Papers with the same URL map to the same
            // file.
            String storeFilePath = CommonTools.getMediaSavePathByUrl(downloadUrl);
            boolean hasFile = FileUtils.isFileExistByFullPath(storeFilePath);
            if (hasFile) {
                // already downloaded: show finished state, without the controller and tap of the
                // row's previous item
                holder.setController(null);
                holder.functionIv.setOnClickListener(null);
                holder.invalidate(FileDownloader.DownloadController.STATUS_SUCCESS);
            } else {
                // Looking up by save path and URL lets a row that is bound again reuse a
                // controller from an earlier pass. add is called only when the lookup finds none.
                FileDownloader.DownloadController controller = mDownloadHelper.get(storeFilePath, downloadUrl);

                if (controller == null) {
                    controller = mDownloadHelper.add(data, null);
                }

                holder.setController(controller);

                // Draws the current status right away instead of waiting for the controller's next
                // callback.
                holder.invalidate();

                // setController has already applied the bulk action above. Resetting on the last
                // position ends it after one pass. Example: with 4 rows and PAUSE_ALL, binding
                // index 3 pauses that row's controller and then sets mFunction back to NONE.
                if (mFunction != PauseResumeFunction.NONE) {
                    if (index == getCount() - 1) {
                        mFunction = PauseResumeFunction.NONE;
                    }
                    GlobalHelper.logD("file5 initDownloadWidget result mFunction: " + mFunction + "-------------");
                }
            }
        }
    }

    /**
     * The checkbox listener writes the selection back to the Paper as 1 or 0 before notifying, so
     * the selection survives row recycling. Both listeners report the position captured at bind
     * time.
     */
    private void setupListener(ViewHolder holder, final Paper data, final int index) {
        holder.deleteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                data.setIsSelected(isChecked ? 1 : 0);
                if (mListener != null) {
                    mListener.onCheckBoxChange(index, isChecked);
                }
            }
        });

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalHelper.logD("favorite2 onItemClick index---------: " + index);
                if (mListener != null) {
                    mListener.onItemClick(index);
                }
            }
        });
    }

    /**
     * Only stores the flag. Checkbox visibility follows when rows are next bound through getView.
     */
    public void setEditMode(boolean isEditMode) {
        if (isEditMode != mIsEditMode) {
            mIsEditMode = isEditMode;
        }
    }

    private void initViewTypeface(ViewHolder holder) {
        TypefaceManager.setPMingTypeface(holder.titleTv);
    }

    /**
     * Glide shows the placeholder color until the thumbnail arrives, then fades the image in.
     */
    private void loadImage(ImageView imageView, String thumbnail, int position) {
        GlobalHelper.logD("file3 adapter position: " + position + " loadImage: " + thumbnail);
        Glide.with(mContext).load(thumbnail).placeholder(R.color.image_next_default).crossFade().into(imageView);
    }

    /**
     * Holds a row's widgets plus its download state: the controller it follows, the sizes last
     * reported and the counters that throttle redraws and speed sampling. These fields stay as
     * they are when a recycled holder moves to another item.
     */
    class ViewHolder {
        ImageView imgIv;
        TextView titleTv;
        CheckBox deleteCb;
        ProgressBar pb;
        TextView statusTv;
        TextView speedTv;
        ImageButton functionIv;

        int index;
        View view;
        FileDownloader.DownloadController controller;

        /**
         * Size and time of the previous speed sample. Speed is computed from the differences to
         * these values.
         */
        private long lastSize;
        private long lastTime;

        /**
         * Counts downloading redraws that had sizes above zero, and drives the every-20th and
         * every-150th throttling in invalidate.
         */
        private int times;

        long fileSize;
        long downloadedSize;

        public ViewHolder(View view) {
            this.view = view;

            deleteCb = (CheckBox) view.findViewById(R.id.delete_cb);
            imgIv = (ImageView) view.findViewById(R.id.image_iv);
            titleTv = (TextView) view.findViewById(R.id.title_tv);
            pb = (ProgressBar) view.findViewById(R.id.pb);
            statusTv = (TextView) view.findViewById(R.id.status_tv);
            speedTv = (TextView) view.findViewById(R.id.speed_tv);
            functionIv = (ImageButton) view.findViewById(R.id.function_ib);
            // The tag stores the status whose icon is shown. The value -1 makes the first
            // updateDownloadImageState call always set an image.
            functionIv.setTag(-1);

            CustomTypeFaceUtils.setPFRegularTypeFace(statusTv);
            CustomTypeFaceUtils.setPFRegularTypeFace(speedTv);
        }

        /**
         * Called from the controller's progress callback. It stores the sizes so the
         * STATUS_DOWNLOADING branch can read them.
         */
        private void onProgressChange(long fileSize, long downloadedSize) {
            this.fileSize = fileSize;
            this.downloadedSize = downloadedSize;

            invalidate();
        }

        /**
         * A holder without a controller, such as a finished row, is not redrawn here.
         */
        private void invalidate() {
            if (controller != null) {
                invalidate(controller.getStatus());
            }
        }

        // status: 0 waiting, 1 downloading, 2 paused, 3 finished
        private void invalidate(int status) {
            switch (status) {
                case FileDownloader.DownloadController.STATUS_SUCCESS:
                    statusTv.setText("完成下载");
                    updateDownloadImageState(functionIv, status, R.drawable.arrow_right_grey);
                    updateViewVisibleState(pb, View.INVISIBLE);
                    updateViewVisibleState(speedTv, View.INVISIBLE);
                    break;

                case FileDownloader.DownloadController.STATUS_DOWNLOADING:

                    // Progress callbacks can come often, so the bar moves only on every 20th
                    // counted call and speed is sampled on every 150th. Example: 512 of 2048 bytes
                    // gives 512 / 2048 * 100 = 25 on the bar.
                    if (fileSize > 0 && downloadedSize > 0) {
                        times++;

                        if (times % 20 == 0) {
                            int progress = (int) (downloadedSize * 1.0f / fileSize * 100);
                            pb.setProgress(progress);
                        }

                        // At 150 the counter goes back to 0. Speed is the number of bytes received
                        // since the last sample over the seconds since then, e.g. 300000 bytes
                        // over 1.5 s passed to getDownloadSpeed.
                        if (times % 150 == 0) {
                            times = 0;
                            long downloadedSinceLast = downloadedSize - lastSize;
                            long currentTime = System.currentTimeMillis();

                            float seconds = ((float) (currentTime - lastTime)) / 1000;

                            speedTv.setText(FileSizeTools.getDownloadSpeed(downloadedSinceLast, seconds));

                            lastSize = downloadedSize;
                            lastTime = currentTime;
                            updateViewVisibleState(speedTv, View.VISIBLE);
                        }
                    }

                    // This test sits outside the size check, so while times is 0, as before any
                    // bytes arrive, the size text and button refresh on every call. It also fires
                    // right after the reset at 150.
                    if (times % 20 == 0) {
                        String downloadText = FileSizeTools.FormetFileSize(downloadedSize);
                        String fileSizeText = FileSizeTools.FormetFileSize(fileSize);

                        statusTv.setText(downloadText + "/" + fileSizeText);
                        updateDownloadImageState(functionIv, status, R.drawable.download_pause);
                        updateViewVisibleState(pb, View.VISIBLE);
                    }

                    break;
                case FileDownloader.DownloadController.STATUS_PAUSE:
                    statusTv.setText("暂停");
                    updateDownloadImageState(functionIv, status, R.drawable.download_start);
                    updateViewVisibleState(pb, View.VISIBLE);
                    updateViewVisibleState(speedTv, View.INVISIBLE);
                    break;
                case FileDownloader.DownloadController.STATUS_WAITING:
                    statusTv.setText("等待下载...");
                    updateDownloadImageState(functionIv, status, R.drawable.download_pause);
                    updateViewVisibleState(pb, View.VISIBLE);
                    updateViewVisibleState(speedTv, View.INVISIBLE);

                    break;
                default:
                    break;
            }
        }

        /**
         * Passing null only clears the field. For finished rows the caller clears the button click
         * separately.
         */
        public void setController(final FileDownloader.DownloadController downloadController) {
            this.controller = downloadController;
            if (controller != null) {
                // Callbacks from the controller update this holder's views. A recycled holder
                // re-registers here for its new controller; the listener it left on its previous
                // controller no longer writes to the views once the holder shows another item.
                controller.setTempListener(new Listener<Void>() {
                    @Override
                    public void onPreExecute() {
                        GlobalHelper.logD("file3 download2 onPreExecute");
                        // Returns early when the holder has been given another controller since
                        // this listener was registered, so a recycled row doesn't show another
                        // item's state.
                        if (controller != downloadController) {
                            return;
                        }
                        invalidate();
                        updateViewVisibleState(pb, View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Void response) {
                        Log.d("", "file3 download2 onSuccess");
                    }

                    @Override
                    public void onError(NetroidError error) {
                        NetroidLog.e(error.getMessage());
                        if (controller != downloadController) {
                            return;
                        }
                        statusTv.setText("下载失败");
                        updateDownloadImageState(functionIv, 5, R.drawable.download_start);
                        updateViewVisibleState(pb, View.INVISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        GlobalHelper.logD("file3 download2 onFinish");
                        // Unlike the other callbacks, onFinish has no controller check, so it
                        // redraws from whatever controller the holder holds now.
                        invalidate();
                    }

                    @Override
                    public void onProgressChange(long fileSize, long downloadedSize) {
                        GlobalHelper.logD("file3 download2 onProgressChange fileSize: " + fileSize + " downloadedSize: " + downloadedSize);
                        if (controller != downloadController) {
                            return;
                        }
                        // Qualified with ViewHolder.this because this listener declares a method
                        // with the same name.
                        ViewHolder.this.onProgressChange(fileSize, downloadedSize);
                    }
                });

                functionIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's controller at click time. A waiting or paused
                        // download goes through the network checks in handleClickResume, a running
                        // download is paused, and any other state only triggers the redraw.
                        int status = controller.getStatus();
                        switch (status) {
                            case FileDownloader.DownloadController.STATUS_WAITING:
                            case FileDownloader.DownloadController.STATUS_PAUSE:
                                handleClickResume(controller);
                                break;

                            case FileDownloader.DownloadController.STATUS_DOWNLOADING:
                                controller.pause();
                                break;
                            default:
                                break;
                        }
                        invalidate();
                    }
                });

                // Applies a pending bulk action as soon as the controller is attached. PAUSE_ALL
                // pauses downloading or waiting rows, and RESUME_ALL resumes waiting or paused
                // rows without the network checks of handleClickResume.
                int status = controller.getStatus();
                GlobalHelper.logD("function2 mFunction: " + mFunction + " index: " + index + " status: " + status);
                if (mFunction == PauseResumeFunction.PAUSE_ALL) {
                    if (status == FileDownloader.DownloadController.STATUS_DOWNLOADING || status == FileDownloader.DownloadController.STATUS_WAITING) {
                        GlobalHelper.logD("function2 mFunction: " + mFunction + " index: " + index + " status: " + status + "----------");
                        controller.pause();
                    }
                } else if (mFunction == PauseResumeFunction.RESUME_ALL) {
                    if (status == FileDownloader.DownloadController.STATUS_WAITING || status == FileDownloader.DownloadController.STATUS_PAUSE) {
                        controller.resume();
                    }
                }
            }
        }
    }

    /**
     * Resumes only when a network is available and NetworkTools allows heavy use of it; otherwise
     * it shows a no-network toast or the mobile-network dialog and nothing resumes. The static
     * FileDownloader.mPauseAll flag is cleared before resuming.
     */
    private void handleClickResume(FileDownloader.DownloadController controller) {
        if (!NetworkTools.isNetworkAvailable(mContext)) {
            CommonTools.showToast(mContext, R.string.notice_no_network);

        } else if (NetworkTools.isAllowUseNetworkWhenBigConsume(mContext)) {
            FileDownloader.mPauseAll = false;
            controller.resume();
            
        } else {
            showSimpleNormalDialog(R.string.notice_download_with_mobile_network);
        }
    }

    protected void showSimpleNormalDialog(int contentId) {
        if (null == mNormalDialog) {
            mNormalDialog = new NormalDialog(mContext);
        }

        // A dialog that is already showing is left as it is, so repeated taps don't show it again.
        if (!mNormalDialog.isShowing()) {
            mNormalDialog.show();
            mNormalDialog.setContent(contentId);
            mNormalDialog.setLeftRightBtnVisible(true, View.INVISIBLE);
        }
    }

    /**
     * Compares with the status stored in the tag, so the image resource changes only when the
     * status changes and frequent progress redraws don't reset the drawable.
     */
    private void updateDownloadImageState(ImageButton ib, int status, int resId) {
        int preState = (Integer) ib.getTag();
        if (preState != status) {
            ib.setImageResource(resId);
            ib.setTag(status);
        }
    }

    /**
     * Likewise, setVisibility is called only when the value actually differs.
     */
    private void updateViewVisibleState(View view, int visibleState) {
        if (view.getVisibility() != visibleState) {
            view.setVisibility(visibleState);
        }
    }

    /**
     * NONE means no bulk action is pending. The other two values are applied row by row in
     * setController.
     */
    public static enum PauseResumeFunction {
        NONE, RESUME_ALL, PAUSE_ALL,
    }

    public static final DecimalFormat DECIMAL_POINT = new DecimalFormat("0.0");


    public void setOnDownloadAdapterListner(OnDownloadAdapterListner listner) {
        mListener = listner;
    }

    /**
     * onItemClick comes from a tap on the row. onCheckBoxChange comes after the Paper's selection
     * flag has been updated.
     */
    public static interface OnDownloadAdapterListner {
        public void onItemClick(int index);
        public void onCheckBoxChange(int index, boolean isCheck);
    }
}
