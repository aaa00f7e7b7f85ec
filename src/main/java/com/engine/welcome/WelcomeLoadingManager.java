/*
 * Stores the latest welcome-image list in shared preferences as JSON and copies the images into
 * files under the app folder, each named from its url. The request callback writes the list and
 * starts a background thread for the missing downloads. getCurrentWelcomeImage reads only the
 * saved list and the disk, so it returns null until a request has succeeded and that image's
 * download has finished.
 */
package com.engine.welcome;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.engine.network.BaseDataRequest;
import com.engine.network.NetworkAPI;
import com.engine.network.VolleyGsonRequest;
import com.engine.tools.CommonTools;
import com.engine.tools.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.ImageState;
import com.ixnotix.weread.model.NetDataList;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The welcome images of the launch screen. requestLoadingImages fetches the list from the server
 * (each image with its time window, start_time to end_time in Unix seconds, the rule of
 * AppUtils.isCurTimeValid), keeps it, and downloads the images not on disk yet;
 * getCurrentWelcomeImage gives the local file of an image whose window holds the current time.
 */
public class WelcomeLoadingManager {

    private static final String PREF_NAME = "welcome_image";
    private static final String KEY_IMAGE_LIST = "key_image_list";

    private Context mContext;

    public WelcomeLoadingManager(Context context) {
        // The application context is kept when there is one, so neither the pending request nor
        // the download thread holds on to an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The local path of an image whose window holds now and whose file is on disk, else null. */
    public String getCurrentWelcomeImage() {
        // The first match in saved order wins. An image whose window holds now but whose file is
        // not downloaded yet is passed over for a later one.
        for (ImageState image : getSavedImages()) {
            boolean isNow = AppUtils.isCurTimeValid(image.getStart_time(), image.getEnd_time());
            String path = getLocalPath(image.getUrl());
            if (isNow && FileUtils.isFileExistByFullPath(path)) {
                return path;
            }
        }
        return null;
    }

    public void requestLoadingImages() {
        String url = NetworkAPI.getWelcomeImagesUrl();
        GlobalHelper.logD("welcome2 requestLoadingImages url: " + url);
        VolleyGsonRequest<NetDataList<ImageState>> request = new VolleyGsonRequest<NetDataList<ImageState>>(
                url, new TypeToken<NetDataList<ImageState>>() {
                }.getType(),
                new Response.Listener<NetDataList<ImageState>>() {
                    @Override
                    public void onResponse(NetDataList<ImageState> response) {
                        // Only an ok status with a data list replaces the saved list; an empty ok
                        // list also replaces it, after which no image is returned.
                        if (response != null && "ok".equals(response.getStatus()) && response.getDatas() != null) {
                            saveImages(response.getDatas());
                        } else {
                            GlobalHelper.logD("welcome2 requestLoadingImages no data");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        GlobalHelper.logD("welcome2 requestLoadingImages failed: " + error);
                    }
                });
        BaseDataRequest.getRequestQueue().add(request);
    }

    private void saveImages(final List<ImageState> images) {
        // The whole list is overwritten; files of images dropped from it stay on disk.
        mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_IMAGE_LIST, AppUtils.convertBeanToJson(images)).apply();
        // Downloads run off the main thread, one after another. An existing file with the same
        // name is not fetched again, so two urls that give the same file name share one file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ImageState image : images) {
                    String path = getLocalPath(image.getUrl());
                    if (path != null && !FileUtils.isFileExistByFullPath(path)) {
                        FileUtils.downloadFile(image.getUrl(), path);
                    }
                }
            }
        }, "WelcomeImages").start();
    }

    private List<ImageState> getSavedImages() {
        String json = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_IMAGE_LIST, null);
        // With nothing saved yet, the empty list makes getCurrentWelcomeImage return null.
        return json == null ? new ArrayList<ImageState>() : AppUtils.convertJson2WelcomeImage(json);
    }

    private String getLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The name comes from the url alone, so a changed image at the same url is not downloaded
        // again.
        return Constants.APPPATH + "welcome/" + CommonTools.getFileNameFromUrl(url);
    }
}
