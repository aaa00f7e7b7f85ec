/*
 * Plain View whose background can be swapped on a theme change. The attribute is read from attrs
 * at construction, and setTheme re-applies it under the given theme. Views created without
 * attributes keep -1 and ignore theme changes.
 */
package com.engine.view.themeview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import com.ixnotix.weread.interfac.ThemeUiInterface;
import com.ixnotix.weread.utils.ThemeViewAttributeUtils;

public class ThemeView extends View implements ThemeUiInterface {

	/**
	 * Background attribute read from the layout, or -1 when absent.
	 */
	private int attr_background = -1;

	public ThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (attrs!=null)
		attr_background = ThemeViewAttributeUtils.getBackgroundAttibute(attrs);
	}

	public ThemeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThemeView(Context context) {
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
