/*
 * Full-screen dialog that shows one image loaded with Glide and closes when its root view is
 * tapped. The constructor applies the DialogLoadingStyle theme. onCreate inflates the layout,
 * finds the image views, sizes the window to the display and sets up the tap-to-close listener.
 * Call loadImage after the dialog has been shown. The Context is cast to Activity in several
 * places, so it must be an Activity.
 */
package com.ixnotix.weread.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnotix.weread.R;
import com.ixnotix.weread.global.GlobalHelper;

public class CalendarDialog extends Dialog {

    private Context   mContext;
    private int[]     mScreenSize;
    private ImageView mImageView;
    private ImageView mLogoIv;

    public CalendarDialog(Context context) {
        super(context, R.style.DialogLoadingStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null root drops the layout root's own size attributes, so the window
        // size is set explicitly in initWidthHeight.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_calendar, null);
        setContentView(view);
        initView(view);
        initWidget();
        setupListener(view);
    }

    private void initView(View view) {
        mImageView = (ImageView) view.findViewById(R.id.imageview);
        mLogoIv = (ImageView) view.findViewById(R.id.logo_iv);
        initWidthHeight();
    }

    private void setupListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the owning Activity is not finishing; the cast requires
                // mContext to be an Activity.
                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    dismiss();
                }
            }
        });
    }

    private void initWidget() {

    }

    /**
     * Makes the window as large as the display in pixels: a 1080x1920 display gives a 1080x1920
     * window. A null context gives {0,0}, so both sizes become 0.
     */
    private void initWidthHeight() {
        mScreenSize = getScreenWidthHeight(mContext);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = mScreenSize[0];
        p.height = mScreenSize[1];
        window.setAttributes(p);
    }

    /**
     * Returns {widthPixels, heightPixels} of the default display, or {0,0} when context is null.
     */
    private int[] getScreenWidthHeight(Context context) {
        int[] posArr = new int[2];
        if (context != null) {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            int screenWidth = mDisplayMetrics.widthPixels;
            int screenHeight = mDisplayMetrics.heightPixels;
            posArr[0] = screenWidth;
            posArr[1] = screenHeight;
        }
        return posArr;
    }

    /**
     * mImageView is only assigned in onCreate, so call this after show().
     */
    public void loadImage(String thumbnail) {
        loadImage(mImageView, thumbnail);
    }

    private void loadImage(ImageView target, String thumbnail) {
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            GlobalHelper.logD("dialog2 loadImage thumbnail: " + thumbnail);
            // The theme background colour fills the view until the image arrives, and crossFade
            // animates the swap.
            Glide.with(mContext).load(thumbnail).placeholder(R.color.theme_bg_color).crossFade().into(target);
        }
    }

}
