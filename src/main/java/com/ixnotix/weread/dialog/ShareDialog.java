/*
 * Full-screen share sheet with six share target rows, styled with DialogNoticeStyle. onCreate
 * inflates the layout, reads the display size from the owning Activity and applies it to the
 * window. It then makes this dialog the click listener for every target row, and onClick sends
 * those clicks on to clickShare. The Context must be an Activity, because it is cast to one.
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

import com.ixnotix.weread.R;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private int     mScreenWidth;
    private int     mScreenHeight;

    public ShareDialog(Context context) {
        super(context, R.style.DialogNoticeStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
        setContentView(view);
        // initView must run before initWidget: it fills mScreenWidth and mScreenHeight, which
        // initWidthHeight reads. With the order swapped, the window would get a size of 0x0.
        initView(view);
        initWidget();
        setupListener(view);
    }

    private void initView(View view) {
        initScreenWidthHeight();
    }

    private void initWidget() {
        initWidthHeight();
    }

    private void initScreenWidthHeight() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        mScreenWidth = mDisplayMetrics.widthPixels;
        mScreenHeight = mDisplayMetrics.heightPixels;
    }

    private void initWidthHeight() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Makes the window as large as the display in pixels, for example 1080x1920.
        lp.width = mScreenWidth;
        lp.height = mScreenHeight;
        dialogWindow.setAttributes(lp);
    }

    /**
     * All six rows use this dialog as their listener, and onClick tells them apart by view id.
     */
    private void setupListener(View view) {
        view.findViewById(R.id.share_sinaweibo_rl).setOnClickListener(this);
        view.findViewById(R.id.share_wechat_rl).setOnClickListener(this);
        view.findViewById(R.id.share_wechatmoment_rl).setOnClickListener(this);
        view.findViewById(R.id.evernote_rl).setOnClickListener(this);
        view.findViewById(R.id.share_email_rl).setOnClickListener(this);
        view.findViewById(R.id.share_copy_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.share_sinaweibo_rl:
                clickShare(1);
                break;
            case R.id.share_wechat_rl:
                clickShare(1);
                break;
            case R.id.share_wechatmoment_rl:
                clickShare(1);
                break;
            case R.id.evernote_rl:
                clickShare(1);
                break;
            case R.id.share_email_rl:
                clickShare(1);
                break;
            case R.id.share_copy_rl:
                clickShare(1);
                break;
            default:
                break;
        }
    }

    private void clickShare(int platType) {
    }

    // ------------------------------------------------------------
    public interface INormalDialog {
        public void onLeftClick();

        public void onRightClick();

        public void onDismiss();
    }

}
