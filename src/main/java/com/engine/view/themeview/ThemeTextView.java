/*
 * TextView whose text colour, rather than its background, follows the app theme. The constructor
 * keeps the text colour attribute from the layout's attributes. setTheme passes it with the new
 * theme to ThemeViewAttributeUtils.applyTextColor, or does nothing when none was recorded.
 */
package com.engine.view.themeview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.weread.interfac.ThemeUiInterface;
import com.ixnotix.weread.utils.ThemeViewAttributeUtils;

public class ThemeTextView extends TextView implements ThemeUiInterface {
	/**
	 * -1 means no text colour attribute was found, so theme changes leave the colour as inflated.
	 */
	private int attr_textcolor = -1;

	public ThemeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs!=null)
		attr_textcolor = ThemeViewAttributeUtils.getTextColorAttribute(attrs);
	}

	public ThemeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThemeTextView(Context context) {
		this(context, null);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setTheme(Resources.Theme theme) {
		if (attr_textcolor!=-1){
			ThemeViewAttributeUtils.applyTextColor(this,theme,attr_textcolor);
		}
	}

}
