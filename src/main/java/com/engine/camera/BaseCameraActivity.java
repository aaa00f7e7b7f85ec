/*
 * Runs the pick-a-square-photo flow. startChoosePhotoByDialogMode starts it, and the camera or
 * gallery result returns to onActivityResult. That method hands an image URI to startCrop, and the
 * flow ends in the listener's done or cancel call, either from the crop screen's result or from
 * the in-process centre crop. mCameraFile and mCropFile carry state between these steps. They are
 * saved in the instance state because this activity may be recreated while another app is in
 * front. Files are written to the external cache directory, or to the internal one when no
 * external cache is available.
 */
package com.engine.camera;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.engine.analyze.BaseAnalyticsFragmentActivity;
import com.ixnotix.weread.global.GlobalHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of screens that let the user pick a photo: a dialog offers the camera or the gallery, the
 * picked image is cropped to a square (the system crop screen, or a plain centre crop when no
 * crop screen answers) and the path of the cropped JPEG goes to OnSelectPhotoInterface.
 */
public class BaseCameraActivity extends BaseAnalyticsFragmentActivity {
    /**
     * These request codes keep this class's results apart from a subclass's own; onActivityResult
     * ignores every other code.
     */
    private static final int REQUEST_CAMERA = 301;
    private static final int REQUEST_GALLERY = 302;
    private static final int REQUEST_CROP = 303;
    /**
     * Edge length in pixels of the square that either crop path delivers.
     */
    private static final int CROP_SIZE = 300;
    /**
     * Bundle keys that carry the two file paths across recreation of the activity.
     */
    private static final String KEY_CAMERA_PATH = "KEY_CAMERA_PATH";
    private static final String KEY_CROP_PATH = "KEY_CROP_PATH";

    private OnSelectPhotoInterface mOnSelectPhotoListener;
    /**
     * Set before the camera launches and read when its result returns, possibly after the activity
     * has been recreated.
     */
    private File mCameraFile;
    /**
     * The crop output file; startCrop creates a fresh one on every call.
     */
    private File mCropFile;

    public interface OnSelectPhotoInterface {
        void onCropImageDone(String imagePath);

        void onCropImageCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app may push this screen out of memory; the file paths survive in the state.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
            String cropPath = savedInstanceState.getString(KEY_CROP_PATH);
            mCameraFile = cameraPath == null ? null : new File(cameraPath);
            mCropFile = cropPath == null ? null : new File(cropPath);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null paths are saved, so onCreate restores null for any step not yet reached.
        if (mCameraFile != null) {
            outState.putString(KEY_CAMERA_PATH, mCameraFile.getAbsolutePath());
        }
        if (mCropFile != null) {
            outState.putString(KEY_CROP_PATH, mCropFile.getAbsolutePath());
        }
    }

    public void setOnSelectPhotoListener(OnSelectPhotoInterface listener) {
        mOnSelectPhotoListener = listener;
    }

    /**
     * Asks "camera or gallery". Dismissing the dialog counts as a cancel.
     */
    public void startChoosePhotoByDialogMode() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 starts the camera; any other index starts the gallery.
                        if (which == 0) {
                            startCamera();
                        } else {
                            startGallery();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        notifyCancel();
                    }
                })
                .show();
    }

    private void startCamera() {
        // The file is named before the camera starts, so onSaveInstanceState can keep its path;
        // the camera writes the full image there through EXTRA_OUTPUT.
        mCameraFile = newPhotoFile("camera_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        startForResult(intent, REQUEST_CAMERA);
    }

    private void startGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startForResult(intent, REQUEST_GALLERY);
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的应用", Toast.LENGTH_SHORT).show();
            notifyCancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes belong to subclasses and are passed over after the
        // super call.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY && requestCode != REQUEST_CROP) {
            return;
        }
        GlobalHelper.logD("camera2 onActivityResult request: " + requestCode + " result: " + resultCode);
        // A non-OK result from any step, for example back pressed on the crop screen, ends as a
        // cancel.
        if (resultCode != RESULT_OK) {
            notifyCancel();
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // Some camera apps ignore EXTRA_OUTPUT and only hand back a thumbnail.
            if ((mCameraFile == null || mCameraFile.length() == 0) && data != null && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                // The thumbnail is saved to a new JPEG file, so the crop step still gets a file
                // URI.
                mCameraFile = newPhotoFile("camera_");
                saveJpeg((Bitmap) data.getExtras().get("data"), mCameraFile);
            }
            // A missing or empty file means that neither the full image nor a thumbnail arrived.
            if (mCameraFile == null || mCameraFile.length() == 0) {
                notifyCancel();
            } else {
                startCrop(Uri.fromFile(mCameraFile));
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (data == null || data.getData() == null) {
                notifyCancel();
            } else {
                startCrop(data.getData());
            }
        } else {
            // Success is judged by the output file having bytes, because return-data is off and
            // the result intent carries no image.
            if (mCropFile != null && mCropFile.length() > 0) {
                notifyDone(mCropFile);
            } else {
                notifyCancel();
            }
        }
    }

    /**
     * Uses the system crop screen when one answers, otherwise crops the centre square itself.
     */
    private void startCrop(Uri source) {
        // A new file on every call means a later crop never reads an earlier crop's output.
        mCropFile = newPhotoFile("crop_");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // With return-data false, the crop screen writes to EXTRA_OUTPUT instead of putting a
        // bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropFile));
        // resolveActivity returns null when no app handles the crop action. In that case, or when
        // launching throws, the centre crop below runs in-process and reports at once.
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                startActivityForResult(intent, REQUEST_CROP);
                return;
            } catch (RuntimeException e) {
                GlobalHelper.logD("camera2 crop screen failed: " + e);
            }
        }
        Bitmap cropped = centreCrop(source);
        // A null bitmap and a failed save both end as a cancel.
        if (cropped != null && saveJpeg(cropped, mCropFile)) {
            notifyDone(mCropFile);
        } else {
            notifyCancel();
        }
    }

    /**
     * Decodes the image at a sample size that keeps its short side at least CROP_SIZE, cuts the
     * centre square and scales it to CROP_SIZE.
     */
    private Bitmap centreCrop(Uri source) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(source, options);
            // The first decode reads only the dimensions; for example, a 4000x3000 image gives
            // shortSide 3000.
            int shortSide = Math.min(options.outWidth, options.outHeight);
            if (shortSide <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubling stops before the short side would fall below CROP_SIZE. For 3000: 3000/2 =
            // 1500, 3000/4 = 750 and 3000/8 = 375 all pass, while 3000/16 = 187 fails.
            // inSampleSize ends at 8, giving roughly 500x375.
            while (shortSide / (options.inSampleSize * 2) >= CROP_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) {
                return null;
            }
            // The square is centred on the longer axis; for 500x375, side is 375 and the x offset
            // is (500 - 375) / 2 = 62.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            // The scale step gives a CROP_SIZE square even when the decoded side is larger, such
            // as 375 down to 300.
            return Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
        } catch (IOException e) {
            GlobalHelper.logD("camera2 centreCrop failed: " + e);
            return null;
        }
    }

    private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        // A null stream is turned into an IOException, so centreCrop follows its failure path and
        // returns null.
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private boolean saveJpeg(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 out of 100; compress's return value decides whether the caller treats
            // the file as written.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            GlobalHelper.logD("camera2 saveJpeg failed: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private File newPhotoFile(String prefix) {
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        // The millisecond timestamp keeps names from separate calls apart. getExternalCacheDir
        // returns null when external storage is unavailable, hence the internal fallback.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private void notifyDone(File file) {
        // With no listener set, the result is dropped and the cropped file stays in the cache
        // directory.
        if (mOnSelectPhotoListener != null) {
            mOnSelectPhotoListener.onCropImageDone(file.getAbsolutePath());
        }
    }

    private void notifyCancel() {
        if (mOnSelectPhotoListener != null) {
            mOnSelectPhotoListener.onCropImageCancel();
        }
    }
}
