/*
 * Confirmation dialog with a title, a message and left and right buttons, styled with
 * DialogNoticeStyle. onCreate inflates the layout and connects both buttons and the dismiss event
 * to one OnNormalDialogListener. That listener can come from the constructor or setListener and
 * may be null. A button click first calls the listener and then dismisses, and dismissing calls
 * onDismiss, so one click gives two callbacks. The text and visibility setters only act once the
 * views exist after onCreate; before that they do nothing.
 */
package com.ixnotix.weread.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixnotix.weread.R;

public class NormalDialog extends Dialog implements android.view.View.OnClickListener {
    private Context              mContext;
    private TextView             mTitleTv;
    private TextView             mContentTv;
    private TextView             mLeftTv;
    private TextView             mRightTv;
    /**
     * May stay null; every callback below checks it first.
     */
    private OnNormalDialogListener mListener = null;
    private int                  mScreenWidth;
    private int                  mScreenHeight;

    // ------------------------------------------------------------
    public interface OnNormalDialogListener {
        public void onLeftClick();

        public void onRightClick();

        public void onDismiss();
    }

    /**
     * Passes the Dialog's own dismiss event on to OnNormalDialogListener.onDismiss, whatever
     * caused the dismissal.
     */
    private OnDismissListener mDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mListener != null) {
                mListener.onDismiss();
            }
        }
    };

    public NormalDialog(Context context, OnNormalDialogListener listener) {
        super(context, R.style.DialogNoticeStyle);
        mContext = context;
        mListener = listener;
    }

    /**
     * Has no listener; one can be attached later with setListener.
     */
    public NormalDialog(Context context) {
        super(context, R.style.DialogNoticeStyle);
        mContext = context;
    }

    public void setListener(OnNormalDialogListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setupListener();
    }

    private void initView() {
        // Inflating with a null root means the layout root's own size attributes are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_normal_notice, null);
        setContentView(view);

        mTitleTv = (TextView) view.findViewById(R.id.dialog_title_tv);
        mContentTv = (TextView) view.findViewById(R.id.dialog_content_tv);
        mLeftTv = (TextView) view.findViewById(R.id.dialog_left_btn_tv);
        mRightTv = (TextView) view.findViewById(R.id.dialog_right_btn_tv);
    }

    /**
     * setting the title
     *
     * @param resId
     */
    @Override
    public void setTitle(int resId) {
        if (mTitleTv != null) {
            mTitleTv.setText(resId);
        }
    }

    /**
     * setting the content widget
     *
     * @param resId
     */
    public void setContent(int resId) {
        if (mTitleTv != null) {
            mContentTv.setText(resId);
        }
    }

    /**
     * setting the title
     *
     * @param msg
     */
    public void setTitle(String msg) {
        if (mTitleTv != null) {
            mTitleTv.setText(msg);
        }
    }

    /**
     * setting the content widget
     *
     * @param msg
     */
    public void setContent(String msg) {
        if (mTitleTv != null) {
            mContentTv.setText(msg);
        }
    }

    /**
     * set the title widget visible
     *
     * @param isVisible
     */
    public void setTitleVisible(boolean isVisible) {
        if (mTitleTv != null) {
            if (isVisible) {
                mTitleTv.setVisibility(View.VISIBLE);
            } else {
                mTitleTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * set the content widget visible
     *
     * @param isVisible
     */
    public void setContentVisible(boolean isVisible) {
        if (mTitleTv != null) {
            if (isVisible) {
                mContentTv.setVisibility(View.VISIBLE);
            } else {
                mContentTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * setting the left and right button text
     *
     * @param leftStringResId
     * @param rightStringResId
     */
    public void setLeftRightBtnValue(int leftStringResId, int rightStringResId) {
        if (mLeftTv != null) {
            mLeftTv.setText(leftStringResId);
        }
        if (mRightTv != null) {
            mRightTv.setText(rightStringResId);
        }
    }

    /**
     * set the visible state of left and right button
     *
     * @param isLeft true is update left button
     * @param visibility set the visibility which mean the LeftTv or RightTv's
     * visibility
     */
    public void setLeftRightBtnVisible(boolean isLeft, int visibility) {
        // isLeft chooses which button is changed; visibility takes View.VISIBLE, View.INVISIBLE or
        // View.GONE.
        if (isLeft) {
            if (mLeftTv != null) {
                mLeftTv.setVisibility(visibility);
            }
        } else {
            if (mRightTv != null) {
                mRightTv.setVisibility(visibility);
            }
        }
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
        lp.width = (mScreenWidth * 4 / 5);
        lp.height = (mScreenHeight / 2);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Must run after initView, because it uses the button fields that initView assigns.
     */
    private void setupListener() {
        mLeftTv.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
        setOnDismissListener(mDismissListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_left_btn_tv:
                clickCancelBtn();
                break;
            case R.id.dialog_right_btn_tv:
                clickConfirmBtn();
                break;
            default:
                break;
        }
    }

    /**
     * The listener runs before dismiss, so a left click calls onLeftClick and then onDismiss.
     */
    private void clickCancelBtn() {
        if (mListener != null) {
            mListener.onLeftClick();
        }
        dismiss();
    }

    /**
     * Same order as the left button: onRightClick, then onDismiss through mDismissListener.
     */
    private void clickConfirmBtn() {
        if (mListener != null) {
            mListener.onRightClick();
        }
        dismiss();
    }
}
