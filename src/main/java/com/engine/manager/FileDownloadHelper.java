package com.engine.manager;

import android.content.Context;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.engine.tools.CommonTools;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.Paper;

/**
 * The app's audio downloads: one downloader for the application, two files at a time, each
 * paper's audio (fm) saved to CommonTools.getMediaSavePathByUrl and recorded in
 * FileDownloadDbManager so the downloads list shows it.
 */
public class FileDownloadHelper {

    private static final int PARALLEL_TASK_COUNT = 2;

    private static FileDownloadHelper sInstance;

    private final Context mContext;
    private final FileDownloader mDownloader;

    private FileDownloadHelper(Context appContext) {
        mContext = appContext;
        mDownloader = new FileDownloader(PARALLEL_TASK_COUNT);
    }

    /** One helper per application; a new application (as in a fresh test run) gets a new one. */
    public static synchronized FileDownloadHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new FileDownloadHelper(app);
        }
        return sInstance;
    }

    /**
     * Records the paper and queues the download of its audio; listener may be null. A download
     * already queued for the same file is returned as is.
     */
    public FileDownloader.DownloadController add(Paper paper, Listener<Void> listener) {
        String url = paper.getFm();
        String path = CommonTools.getMediaSavePathByUrl(url);
        GlobalHelper.logD("file3 download add url: " + url + " path: " + path);
        if (!FileDownloadDbManager.isPaperExist(mContext, paper.getId())) {
            FileDownloadDbManager.addSimpleRecord2Db(mContext, paper);
        }
        return mDownloader.add(path, url, listener);
    }

    /** The queued, unfinished download of this file and url, or null. */
    public FileDownloader.DownloadController get(String storeFilePath, String url) {
        return mDownloader.get(storeFilePath, url);
    }
}
