package com.engine.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.engine.tools.FileUtils;
import com.engine.welcome.DownloadImageModel;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.manager.AdManager;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.Constants;

/**
 * Fetches the splash ad image (extra "KEY_INTENT_OBJ", a DownloadImageModel) into the cooperation
 * folder under the name AdManager looks for; AdManager saves the ad config on a later start, once
 * the image is there. Stops itself when the last download is done.
 */
public class DownloadAdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        DownloadImageModel model = intent == null ? null
                : (DownloadImageModel) intent.getSerializableExtra("KEY_INTENT_OBJ");
        final String url = model == null ? null : model.getUrl();
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String path = Constants.SDPATH_WEREAD + "/" + AdManager.DIR_AD + "/"
                + AppUtils.getSaveImageNameFromUrl(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!FileUtils.isFileExistByFullPath(path)) {
                    boolean ok = FileUtils.downloadFile(url, path);
                    GlobalHelper.logD("ad2 DownloadAdService " + url + " -> " + path + " ok: " + ok);
                }
                stopSelf(startId);
            }
        }, "DownloadAdService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
