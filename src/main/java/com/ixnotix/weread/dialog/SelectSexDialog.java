/*
 * Chooser docked at the bottom of the screen with male, female and cancel entries, styled with
 * DialogNormalStyle. onCreate inflates the layout, sets it as content, makes the window eight
 * ninths of the screen width with bottom gravity, and routes all three entries to onClick. A male
 * or female tap reports the choice through OnSelectSexListener and then dismisses; cancel
 * dismisses without a callback.
 */
package com.ixnotix.weread.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixnotix.weread.R;

public class SelectSexDialog extends Dialog implements View.OnClickListener {
    private Context                 mContext;
    private TextView                mMaleTv;
    private TextView                mFemaleTv;
    /**
     * Public and also set through setOnSelectSexListener. It may be null.
     */
    public OnSelectSexListener mListener;

    public SelectSexDialog(Context context) {
        super(context, R.style.DialogNormalStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_sex, null);
        initView(view);
        initWidget();
        setupListener(view);
    }

    private void initView(View view) {
        mMaleTv = (TextView) view.findViewById(R.id.male_type_tv);
        mFemaleTv = (TextView) view.findViewById(R.id.female_type_tv);
        // The content view is set here, before initWidget changes the window attributes.
        setContentView(view);
    }

    private void setupListener(View view) {
        mMaleTv.setOnClickListener(this);
        mFemaleTv.setOnClickListener(this);
        view.findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    private void initWidget() {
        initWidthHeight();
    }

    private void initWidthHeight() {
        int[] screenSize = getScreenWidthHeight(mContext);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // Integer math multiplies first: a width of 1080 gives 1080*8/9 = 960. Height keeps the
        // theme's value, and a null context gives width 0.
        p.width = screenSize[0] * 8 / 9;
        window.setAttributes(p);
        // Bottom gravity puts the dialog at the foot of the screen.
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Returns {widthPixels, heightPixels}, or {0,0} when context is null; a non-null context must
     * be an Activity.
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.male_type_tv) {
            handleClickSex(true);
        } else if (v.getId() == R.id.female_type_tv) {
            handleClickSex(false);
        } else if (v.getId() == R.id.cancel_tv) {
            dismiss();
        }
    }

    /**
     * isMale is true for male_type_tv and false for female_type_tv. The listener is called
     * before dismiss.
     */
    private void handleClickSex(boolean isMale) {
        if (mListener != null) {
            mListener.onSelectSex(isMale);
        }
        dismiss();
    }

    public void setOnSelectSexListener(OnSelectSexListener listener) {
        mListener = listener;
    }

    public interface OnSelectSexListener {
        public void onSelectSex(boolean isMale);
    }
}
