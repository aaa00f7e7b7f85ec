/*
 * Image view that can re-apply its background when the app theme changes. The background attribute
 * is read once from the layout's AttributeSet at construction. setTheme later has
 * ThemeViewAttributeUtils resolve it against the new theme, and does nothing when no attribute was
 * found.
 */
package com.engine.view.themeview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixnotix.weread.interfac.ThemeUiInterface;
import com.ixnotix.weread.utils.ThemeViewAttributeUtils;

public class ThemeImageView extends ImageView implements ThemeUiInterface {
	
	/**
	 * -1 means no background attribute; views built in code with null attrs keep this value.
	 */
	private int attr_background = -1;

	public ThemeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null)
		attr_background =  ThemeViewAttributeUtils.getBackgroundAttibute(attrs);
	}

	public ThemeImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThemeImageView(Context context) {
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
