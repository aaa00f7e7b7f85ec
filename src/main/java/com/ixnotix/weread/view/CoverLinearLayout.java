package com.ixnotix.weread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container that the ask page fills with the article's content views.
 */
public class CoverLinearLayout extends LinearLayout {

    public CoverLinearLayout(Context context) {
        super(context);
    }

    public CoverLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
