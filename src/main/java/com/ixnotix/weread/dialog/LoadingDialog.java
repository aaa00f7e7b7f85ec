package com.ixnotix.weread.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixnotix.weread.R;
import com.ixnotix.weread.utils.AppUtils;

/**
 * Small progress dialog shown while a request runs (showLoadingDialog of the base screens).
 * Its content is a spinning ProgressBar built in code.
 */
public class LoadingDialog extends Dialog {
    private Context mContext;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogLoadingStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int size = AppUtils.dp2px(mContext, 48);
        FrameLayout root = new FrameLayout(mContext);
        ProgressBar progressBar = new ProgressBar(mContext);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }
}
