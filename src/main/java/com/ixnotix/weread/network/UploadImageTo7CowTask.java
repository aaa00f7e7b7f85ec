/*
 * Uploads one image through the UploadManager SDK: doInBackground fetches an upload token with a
 * blocking HTTP GET, then starts the upload, whose result arrives later in m7CowUploadListener.
 * Each constructor prepares the image bytes, a width/height string and an UploadManager pointed at
 * NetworkAPI's upload host. A file path ending in ".gif" makes the task upload that file from
 * disk; otherwise the in-memory bytes are uploaded under a ".jpg" key. The IUploadTo7Cow listener
 * hears token success or failure first, then upload success with the key and size string, or
 * failure with a message.
 */
package com.ixnotix.weread.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.engine.network.NetworkAPI;
import com.engine.tools.BitmapUtils;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.utils.AppUtils;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A null result means the upload was handed to the UploadManager, or its gif file was missing. The
 * outcome then arrives through the listener, not onPostExecute. A non-null result is one of the
 * STATUS_ constants.
 */
public class UploadImageTo7CowTask extends AsyncTask<Void,Void,String> {
    /**
     * Every upload key begins with this prefix, followed by a time folder from AppUtils, the user
     * id and the current milliseconds.
     */
    public static final String MEPO_IMAGE_PREFIX = "Public/uploads/";

    public static final String STATUS_PUBLISH_MEPO_ERROR = "status_publish_mepo_error";
    public static final String STATUS_PUBLISH_MEPO_REGISTER_AGAIN = "status_publish_mepo_register_again";

    public static final String STATUS_PUBLISH_MEPO_FILE_ERROR = "status_publish_mepo_file_error";


    private Context mContext;
    private String mUserId;
    /**
     * Checked for null at the start of doInBackground even for gif uploads, so a gif task still
     * needs non-null bytes.
     */
    private byte[] mBitmapByteArr;
    /**
     * Written by publishImageTo7Cow just before the put call.
     */
    private String mKey;
    /**
     * Handed back unchanged to onUploadImageSuccess, so the caller gets the size together with the
     * key.
     */
    private String mWidthHeight;
    private String mFilePath;

    private UploadManager m7CowUploadManager;

    private IUploadTo7Cow mUploadTo7CowListener;

    /**
     * Takes already encoded bytes and a caller-made size string as they are, with no cropping.
     */
    public UploadImageTo7CowTask(Context context,String userId,byte[] bitmapByteArr,String bitmapWidthHeightStr,
                                 IUploadTo7Cow listener,String filePath){
        this.mContext = context;
        this.mUserId = userId;
        this.mBitmapByteArr = bitmapByteArr;
        this.mUploadTo7CowListener = listener;
        this.mWidthHeight = bitmapWidthHeightStr;
        this.mFilePath = filePath;

        this.m7CowUploadManager = newUploadManager();
    }

    public UploadImageTo7CowTask(Context context, String userId , Bitmap bitmap,String filePath,IUploadTo7Cow listener){
        this.mContext = context;
        this.mUserId = userId;
        // Crops 10 pixels off the right and bottom edges before encoding; a 500x400 bitmap becomes
        // 490x390, and the size string is taken from the cropped bitmap so it matches the uploaded
        // bytes. Each side must be over 10 pixels, or createBitmap throws.
        Bitmap cutBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 10, bitmap.getHeight() - 10);
        this.mBitmapByteArr = BitmapUtils.bitmap2Bytes(cutBitmap);
        this.mWidthHeight = AppUtils.getBitmapWidthHeight(cutBitmap);
        this.mFilePath = filePath;
        this.mUploadTo7CowListener = listener;

        this.m7CowUploadManager = newUploadManager();
    }

    /** Uploads go to the upload host of NetworkAPI's base URL setting. */
    private static UploadManager newUploadManager() {
        ServiceAddress up = new ServiceAddress(NetworkAPI.getUploadHostUrl());
        return new UploadManager(new Configuration.Builder().zone(new Zone(up, up)).build());
    }

    /**
     * Blocking network call, so it is made from doInBackground, not the UI thread. It returns null
     * when the body cannot be parsed as JSON or has no "token" string, because the JSONException
     * is caught.
     */
    public static String get7CowToken(){
        String cowUrl = NetworkAPI.getUploadTokenUrl();
        GlobalHelper.logD("personal2 cow url: " + cowUrl);
        String resultContent = HttpUtil.doHttpGet(cowUrl,null);
        GlobalHelper.logD("personal2 cow token result received");
        String token = null;
        try {
            JSONObject jsonObj = new JSONObject(resultContent);
            token = jsonObj.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Missing bytes end the task before any network call, with the file error status as the
        // result.
        if(mBitmapByteArr == null){
            //error
            return STATUS_PUBLISH_MEPO_FILE_ERROR;
        }

        //请求七牛token
        String token = get7CowToken();

        //通知token获取结果
        if(mUploadTo7CowListener != null){
            // Both token callbacks run on the background thread that executes doInBackground, not
            // on the UI thread.
            if(token == null) {
                //七牛token获取失败
                mUploadTo7CowListener.onFetch7CowTokenFailed();
                return STATUS_PUBLISH_MEPO_ERROR;
            }else{
                //七牛token获取成功
                mUploadTo7CowListener.onFetch7CowTokenSuccess();
            }
        }

        publishImageTo7Cow(mUserId, token);
        return null;
    }


    /**
     * Success needs a non-null ResponseInfo that reports isOK, and the key passed on is the one
     * the SDK reports back. On failure the listener gets the response JSON as text, or a fixed
     * message when no body came back.
     */
    UpCompletionHandler m7CowUploadListener = new UpCompletionHandler(){
        @Override
        public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
            GlobalHelper.logD("personal2 mepo publish upload image success");
            if (mUploadTo7CowListener != null) {
                if (responseInfo != null && responseInfo.isOK()) {
                    mUploadTo7CowListener.onUploadImageSuccess(key, mWidthHeight);
                } else {
                    if (response != null)
                        mUploadTo7CowListener.onUploadImageFailed(response.toString());
                    else
                        mUploadTo7CowListener.onUploadImageFailed("upload image error");
                }
            }
        }
    };

    /**
     * image图片上传到七牛
     * @param userId
     * @param token
     */
    private void publishImageTo7Cow(String userId,String token) {

        // These options are shared by both the gif and the bitmap branch below.
        Map<String, String> params = new HashMap<String, String>();
        params.put("x:foo", "fooval");
        UploadOptions opt = new UploadOptions(params, null, true, null, null);

        // The extension check ignores case, so "A.GIF" also takes the file branch; a null path
        // always uploads the bytes.
        if(mFilePath != null && mFilePath.toLowerCase().endsWith(".gif")){
            //gif图
            mKey = MEPO_IMAGE_PREFIX + AppUtils.getCurTimeByMepoFormat() + "/" + userId + "_" + System.currentTimeMillis() + ".gif";
            File uploadFile = new File(mFilePath);
            GlobalHelper.logD("personal2 publish mFilePath: " + mFilePath);
            GlobalHelper.logD("personal2 publish gif mKey: " + mKey);
            // When the file is missing nothing is uploaded and the listener is told of the failure.
            if(uploadFile != null && uploadFile.exists()) {
                GlobalHelper.logD("personal2 publish upload file");
                m7CowUploadManager.put(uploadFile, mKey, token, m7CowUploadListener, opt);
            }else{
                GlobalHelper.logD("personal2 publish file, but file not exist");
                if (mUploadTo7CowListener != null)
                    mUploadTo7CowListener.onUploadImageFailed("upload image error");
            }
        }else{
            //bitmap图片
            mKey = MEPO_IMAGE_PREFIX + AppUtils.getCurTimeByMepoFormat() + "/" + userId + "_" + System.currentTimeMillis() + ".jpg";
            GlobalHelper.logD("personal2 normal mKey: " + mKey);
            GlobalHelper.logD("personal2 bitmap");
            // Uploads the bytes prepared by the constructor, not the file at mFilePath.
            m7CowUploadManager.put(mBitmapByteArr, mKey, token, m7CowUploadListener, opt);
        }
    }

    /**
     * For one task a token callback comes first, then at most one upload callback;
     * onUploadImageFailed also comes straight from publishImageTo7Cow, with no SDK call, when a
     * gif file is missing.
     */
    public interface IUploadTo7Cow{
        void onFetch7CowTokenSuccess();
        void onFetch7CowTokenFailed();

        /**
         * image图片上传7牛成功
         * @param key
         * @param bitmapWidthHeightStr
         */
        void onUploadImageSuccess(String key, String bitmapWidthHeightStr);

        /**
         * image图片上传7牛失败
         * @param msg
         */
        void onUploadImageFailed(String msg);
    }

}
