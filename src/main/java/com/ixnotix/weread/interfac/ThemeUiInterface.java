/*
 * Contract for UI parts that apply a Resources.Theme and expose their View.
 */
package com.ixnotix.weread.interfac;

import android.content.res.Resources;
import android.view.View;

public interface ThemeUiInterface {
    public void setTheme(Resources.Theme theme);
    public View getView();
}
