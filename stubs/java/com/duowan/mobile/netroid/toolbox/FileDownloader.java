// Stand-in for the Netroid library (outside code): FileDownloader, HTTP downloads to files with
// progress, a few at a time, pausable and resumable; callbacks are delivered on the main thread.
package com.duowan.mobile.netroid.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.NetroidLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

public class FileDownloader {

    /** While true, waiting downloads are not started (the user paused all of them). */
    public static boolean mPauseAll;

    private final int mParallelTaskCount;
    private final LinkedList<DownloadController> mTaskQueue = new LinkedList<DownloadController>();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    /**
     * The library's constructor also takes the RequestQueue that runs the downloads, and throws
     * when parallelTaskCount is not below that queue's thread pool size. This stub takes no queue,
     * checks nothing, and gives each started download a thread of its own.
     */
    public FileDownloader(int parallelTaskCount) {
        mParallelTaskCount = parallelTaskCount;
    }

    /**
     * Queues a download of url into storeFilePath. The body is written to storeFilePath + ".tmp"
     * and renamed when complete. A task already queued for the same path and url is returned as is.
     */
    public synchronized DownloadController add(String storeFilePath, String url, Listener<Void> listener) {
        DownloadController controller = get(storeFilePath, url);
        if (controller == null) {
            controller = new DownloadController(storeFilePath, url, listener);
            mTaskQueue.add(controller);
            schedule();
        }
        return controller;
    }

    /** The queued (not yet finished) task of this path and url, or null. */
    public synchronized DownloadController get(String storeFilePath, String url) {
        for (DownloadController controller : mTaskQueue) {
            if (controller.mStoreFilePath.equals(storeFilePath) && controller.mUrl.equals(url)) {
                return controller;
            }
        }
        return null;
    }

    private synchronized void schedule() {
        if (mPauseAll) {
            return;
        }
        int running = 0;
        for (DownloadController controller : mTaskQueue) {
            if (controller.mStatus == DownloadController.STATUS_DOWNLOADING) {
                running++;
            }
        }
        for (DownloadController controller : mTaskQueue) {
            if (running >= mParallelTaskCount) {
                break;
            }
            if (controller.mStatus == DownloadController.STATUS_WAITING) {
                controller.start();
                running++;
            }
        }
    }

    public class DownloadController {
        public static final int STATUS_WAITING = 0;
        public static final int STATUS_DOWNLOADING = 1;
        public static final int STATUS_PAUSE = 2;
        public static final int STATUS_SUCCESS = 3;
        public static final int STATUS_DISCARD = 4;

        private final String mStoreFilePath;
        private final String mUrl;
        private final Listener<Void> mListener;
        private volatile Listener<Void> mTempListener;
        private volatile int mStatus = STATUS_WAITING;
        /** Counts the starts; a worker whose start is no longer the latest stops. */
        private volatile int mRun;
        /** Held by the worker while it writes the file, so a restart waits for the old worker. */
        private final Object mFileLock = new Object();

        private DownloadController(String storeFilePath, String url, Listener<Void> listener) {
            mStoreFilePath = storeFilePath;
            mUrl = url;
            mListener = listener;
        }

        public int getStatus() {
            return mStatus;
        }

        /** A second listener (e.g. a list row) that gets the same callbacks; replaces the previous one. */
        public void setTempListener(Listener<Void> listener) {
            mTempListener = listener;
        }

        /** Stops a waiting or running download; the part already written is kept for resume. */
        public boolean pause() {
            synchronized (FileDownloader.this) {
                if (mStatus != STATUS_WAITING && mStatus != STATUS_DOWNLOADING) {
                    return false;
                }
                mStatus = STATUS_PAUSE;
                schedule();
                return true;
            }
        }

        /** Puts a paused download back in the queue; it continues where it stopped. */
        public boolean resume() {
            synchronized (FileDownloader.this) {
                if (mStatus != STATUS_PAUSE) {
                    return false;
                }
                mStatus = STATUS_WAITING;
                schedule();
                return true;
            }
        }

        /** Drops the task and its partial file. */
        public boolean discard() {
            synchronized (FileDownloader.this) {
                if (mStatus == STATUS_SUCCESS || mStatus == STATUS_DISCARD) {
                    return false;
                }
                boolean running = mStatus == STATUS_DOWNLOADING;
                mStatus = STATUS_DISCARD;
                mTaskQueue.remove(this);
                if (!running) {
                    new File(mStoreFilePath + ".tmp").delete();
                }
                schedule();
                return true;
            }
        }

        private void start() {
            mStatus = STATUS_DOWNLOADING;
            final int run = ++mRun;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mFileLock) {
                        download(run);
                    }
                }
            }, "FileDownloader").start();
        }

        private boolean isCurrent(int run) {
            return mStatus == STATUS_DOWNLOADING && run == mRun;
        }

        private void download(int run) {
            if (!isCurrent(run)) {
                return;
            }
            deliver(new Callback() {
                @Override
                public void call(Listener<Void> listener) {
                    listener.onPreExecute();
                }
            });
            File target = new File(mStoreFilePath);
            File tmp = new File(mStoreFilePath + ".tmp");
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            HttpURLConnection conn = null;
            try {
                long done = tmp.exists() ? tmp.length() : 0;
                conn = (HttpURLConnection) new URL(mUrl).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append && code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + mUrl);
                }
                if (!append) {
                    done = 0;
                }
                long length = parseLong(conn.getHeaderField("Content-Length"));
                final long total = length < 0 ? -1 : done + length;

                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(tmp, append);
                boolean stopped = false;
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long downloaded = done;
                        deliver(new Callback() {
                            @Override
                            public void call(Listener<Void> listener) {
                                listener.onProgressChange(total, downloaded);
                            }
                        });
                        if (!isCurrent(run)) {
                            stopped = true;
                            break;
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }

                if (stopped) {
                    if (mStatus == STATUS_DISCARD) {
                        tmp.delete();
                    } else {
                        deliverFinish();
                    }
                    return;
                }
                if (!tmp.renameTo(target)) {
                    throw new IOException("cannot rename " + tmp + " to " + target);
                }
                synchronized (FileDownloader.this) {
                    mStatus = STATUS_SUCCESS;
                    mTaskQueue.remove(this);
                }
                deliver(new Callback() {
                    @Override
                    public void call(Listener<Void> listener) {
                        listener.onSuccess(null);
                    }
                });
                deliverFinish();
            } catch (final IOException e) {
                NetroidLog.e("download " + mUrl + " failed: " + e);
                synchronized (FileDownloader.this) {
                    if (isCurrent(run)) {
                        // Kept in the queue as paused, so the user can try again.
                        mStatus = STATUS_PAUSE;
                    }
                }
                deliver(new Callback() {
                    @Override
                    public void call(Listener<Void> listener) {
                        listener.onError(new NetroidError(e));
                    }
                });
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                schedule();
            }
        }

        private void deliverFinish() {
            deliver(new Callback() {
                @Override
                public void call(Listener<Void> listener) {
                    listener.onFinish();
                }
            });
        }

        /** Runs the callback on the main thread for the listener and the temp listener. */
        private void deliver(final Callback callback) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        callback.call(mListener);
                    }
                    Listener<Void> temp = mTempListener;
                    if (temp != null && temp != mListener) {
                        callback.call(temp);
                    }
                }
            });
        }
    }

    private interface Callback {
        void call(Listener<Void> listener);
    }

    private static long parseLong(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
