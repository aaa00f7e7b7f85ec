package com.ixnotix.weread.view.selectabletextview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ixnotix.weread.global.GlobalHelper;

public class MenuHandle {

	private int width = 0;
	private int height = 0;
	private PopupWindow mContainer;
	private SelectableTextView sTextView;

	public MenuHandle(SelectableTextView sTextView) {
		this.mContainer = new PopupWindow();
		this.sTextView = sTextView;
	}

	public void setContentView(View v) {
		mContainer.setContentView(v);
		mContainer.setWidth(LayoutParams.WRAP_CONTENT);
		mContainer.setHeight(LayoutParams.WRAP_CONTENT);
		mContainer.setClippingEnabled(false);
		// Measuring with 0 specs is UNSPECIFIED, which gives the view's natural size. That size is
		// stored once and is not refreshed if the content changes.
		v.measure(0, 0);

		this.width = v.getMeasuredWidth();
		this.height = v.getMeasuredHeight();
	}
	
	/**
	 * @return width of menu
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return height of menu
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @return Returns true if the menu is showing
	 */
	public boolean isShowing() {
		return mContainer.isShowing();
	}

	/**
	 * Show the menu at specified x and y coordinates
	 * 
	 * @param x
	 * @param y
	 */
	public void show(int x, int y) {
		// Does nothing until setContentView has been called.
		View v = mContainer.getContentView();
		if (v != null) {
			int w = sTextView.getMeasuredWidth();
			int vw = v.getMeasuredWidth();
			// The menu is clamped inside the text view's width. With w=300, vw=120 and x=250, x
			// becomes 180. If the menu is wider than the view, x ends at 0, so the left edge wins.
			if (x + vw >= w) {
				x = w - vw;
			}
			if (x < 0) {
				x = 0;
			}
			mContainer.showAtLocation(sTextView, Gravity.NO_GRAVITY, x, y);
		}
	}

	/**
	 * update menu according to x, y coordinates
	 * 
	 * @param x
	 * @param y
	 */
	public void pointTo(int x, int y) {

		if (isShowing()) {
			View v = mContainer.getContentView();
			if (v != null) {
				int w = sTextView.getMeasuredWidth();
				int vw = v.getMeasuredWidth();
				GlobalHelper.logD("x : iw----- " + x  + ":" +vw);
				
				if (x + vw >= w) {
					x = w - vw;
				}
				if (x < 0) {
					x = 0;
				}
				// A value of -1 keeps the popup's current width and height.
				mContainer.update(x , y , -1, -1);
			}
		}
	}

	/**
	 * Hide the handle
	 */
	public void hide() {
		mContainer.dismiss();
	}

	/**
	 * Dismiss the handle
	 */
	public void dismiss() {
		mContainer.dismiss();
		onDetached();
	}

	private void onDetached() {
	}

}
