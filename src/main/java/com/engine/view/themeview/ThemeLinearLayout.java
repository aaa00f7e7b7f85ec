/*
 * LinearLayout whose background follows the app theme. The constructor stores the background
 * attribute found in the layout XML. Each setTheme call then re-applies that attribute against the
 * given theme through ThemeViewAttributeUtils; without a stored attribute the call leaves the
 * background unchanged.
 */
package com.engine.view.themeview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnotix.weread.interfac.ThemeUiInterface;
import com.ixnotix.weread.utils.ThemeViewAttributeUtils;

public class ThemeLinearLayout extends LinearLayout implements ThemeUiInterface {
	/**
	 * Stays -1 when attrs is null or carries no background attribute, which turns setTheme into a
	 * no-op.
	 */
	private int attr_background = -1;

	public ThemeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs!=null)
		attr_background = ThemeViewAttributeUtils.getBackgroundAttibute(attrs);
	}

	public ThemeLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThemeLinearLayout(Context context) {
		this(context, null);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setTheme(Resources.Theme theme) {
		if (attr_background!=-1){
			ThemeViewAttributeUtils.applyBackgroundDrawable(this,theme,attr_background);
		}
	}


}
