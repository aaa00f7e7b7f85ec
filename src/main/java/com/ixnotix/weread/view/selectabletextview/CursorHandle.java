package com.ixnotix.weread.view.selectabletextview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.ixnotix.weread.R;

public class CursorHandle extends View {

	/**
	 * View to which the cursor is attatched
	 */
	private SelectableTextView sTextView;
	public Drawable mDrawable;
	private final PopupWindow mContainer;
	private int mHotspotX;
	private int mHotspotY;
	private int mWidth;

	private int mHeight;
	private SelectionCursorController mController;
	private boolean mIsDragging;
	private int mCurX;
	private int mCurY;
	private int mOldX;
	private int mOldY;
	private int mAdjustX;
	private int mAdjustY;

	public CursorHandle(SelectionCursorController controller,
			SelectableTextView sTextView, boolean isStartCursor) {
		super(sTextView.getContext());
		this.sTextView = sTextView;
		this.mController = controller;
		if (isStartCursor) {
			mDrawable = getResources().getDrawable(R.drawable.cursor_start);
		} else {
			mDrawable = getResources().getDrawable(R.drawable.cursor_end);
		}
		mContainer = new PopupWindow(this);
		// Clipping is disabled so the handle can sit partly outside the window near the screen
		// edges.
		mContainer.setClippingEnabled(false);
		mHeight = mDrawable.getIntrinsicHeight();
		mWidth = mDrawable.getIntrinsicWidth();
		mContainer.setWidth(mWidth);
		mContainer.setHeight(mHeight);
		// The hotspot is the top centre of the drawable. For a 40px-wide drawable it is (20, 0),
		// so the popup is shifted 20px left of the point it marks.
		mHotspotX = mWidth / 2;
		mHotspotY = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is fixed to the drawable's intrinsic size whatever the parent asks.
		setMeasuredDimension(this.mWidth, this.mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.mDrawable.setBounds(0, 0, this.mWidth, this.mHeight);
		this.mDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int rawX = (int) ev.getRawX();
		int rawY = (int) ev.getRawY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This is the offset from the finger to the hotspot. Adding it to the raw coordinates
			// tracks the hotspot, not the finger. For example, touching at x=5 with a hotspot of
			// 20 gives +15.
			this.mAdjustX = mHotspotX - (int) ev.getX();
			this.mAdjustY = mHotspotY - (int) ev.getY();
			this.mOldX = rawX + mAdjustX;
			this.mOldY = rawY + mAdjustY;
			this.mIsDragging = true;
			if (sTextView.mOnCursorStateChangedListener != null) {
				sTextView.mOnCursorStateChangedListener.onDragStarts(sTextView);
			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mIsDragging = false;
			mController.snapToSelection();
			break;
		case MotionEvent.ACTION_MOVE:

			// When the cursor is within the boundaries
			if (sTextView.mParentRect.left <= rawX
					&& rawX <= sTextView.mParentRect.right
					&& sTextView.mParentRect.top + mHeight <= rawY
					&& rawY <= sTextView.mParentRect.bottom + mHeight) {
				// The controller receives this event's position, with the previous one as old.
				mCurX = rawX + mAdjustX;
				mCurY = rawY + mAdjustY;
				mController.updatePosition(this, mCurX, mCurY, mOldX, mOldY);
				mOldX = mCurX;
				mOldY = mCurY;
			}

			// When sStartCursor goes beyond the TOP-LEFT boundaries
			if ((sTextView.mParentRect.left >= rawX && sTextView.mParentRect.top >= rawY)) {
				mController.updatePosition(this, mCurX, mCurY, mOldX, mOldY);
				mCurX = sTextView.mParentRect.left + mAdjustX;
				mCurY = sTextView.mParentRect.top + mAdjustY;
				mOldX = mCurX;
				mOldY = mCurY;
			}

			// When sStartCursor goes beyond the TOP-RIGHT boundaries
			if ((sTextView.mParentRect.right <= rawX && sTextView.mParentRect.top >= rawY)) {

				mController.updatePosition(this, mCurX, mCurY, mOldX, mOldY);
				mCurX = sTextView.mParentRect.right + mAdjustX;
				mCurY = sTextView.mParentRect.top + mAdjustY;
				mOldY = mCurY;
				mOldX = mCurX;
			}

			// When sStartCursor goes beyond the BOTTOM-LEFT boundaries
			if ((sTextView.mParentRect.left >= rawX && sTextView.mParentRect.bottom <= rawY)) {

				mController.updatePosition(this, mCurX, mCurY, mOldX, mOldY);
				mCurX = sTextView.mParentRect.left + mAdjustX;
				mCurY = sTextView.mParentRect.bottom + mAdjustY;
				mOldX = mCurX;
				mOldY = mCurY;
			}

			// When the cursor goes beyond the BOTTOM-RIGHT boundaries
			if (sTextView.mParentRect.right <= rawX
					&& Math.abs(sTextView.mParentRect.bottom - rawY) <= sTextView.getLineHeight()) {

				mController.updatePosition(this, mCurX, mCurY, mOldX, mOldY);
				mCurX = sTextView.mParentRect.right + mAdjustX;
				mCurY = sTextView.mParentRect.bottom + mAdjustY;
				mOldX = mCurX;
				mOldY = mCurY;
			}

			// When user goes beyond the right boundary
			if (sTextView.mParentRect.right <= rawX) {
				mController.updatePosition(this, mCurX, mCurY, mOldX, mOldY);
				mCurX = sTextView.mParentRect.right + mAdjustX;
				mOldX = mCurX;
			}

			// when user goes beyond the bottom boundary
			if (Math.abs(sTextView.mParentRect.bottom - rawY) <= sTextView.getLineHeight()) {
				mController.updatePosition(this, mCurX, mCurY, mOldX, mOldY);
				mCurY = sTextView.mParentRect.bottom + mAdjustY;
				mOldY = mCurY;
			}

			// When user goes beyond the left boundary
			if (sTextView.mParentRect.left >= rawX) {
				mController.updatePosition(this, mCurX, mCurY, mOldX, mOldY);
				mCurX = sTextView.mParentRect.left + mAdjustX;
				mOldX = mCurX;
			}

			// when user goes beyond the top boundary
			if (sTextView.mParentRect.top >= rawY) {
				mController.updatePosition(this, mCurX, mCurY, mOldX, mOldY);
				mCurY = sTextView.mParentRect.top + mAdjustY;
				mOldY = mCurY;
			}

			break;
		}

		// Every touch is consumed, so nothing beneath the handle receives it.
		return true;
	}

	private void onDetached() {
	}

	/**
	 * @return height of cursor
	 */
	public int getCursorHeight() {
		return mHeight;
	}

	/**
	 * @return width of cursor
	 */
	public int getCursorWidth() {
		return mWidth;
	}
	
	/**
	 * @return cursor X coordinate
	 */
	public int getCurX() {
		return mCurX;
	}

	/**
	 * @return cursor Y coordinate
	 */
	public int getCurY() {
		return mCurY;
	}

	/**
	 * @return Returns true if {@link CursorHandle} is showing
	 */
	public boolean isShowing() {
		return mContainer.isShowing();
	}

	/**
	 * Show CursorHandle at specified x and y coordinates
	 * 
	 * @param x
	 * @param y
	 */
	public void show(int x, int y) {
		// This array is shared with the text view and is overwritten here.
		int[] coords = sTextView.mTempCoords;
		sTextView.getLocationInWindow(coords);
		coords[0] += x - mHotspotX;
		coords[1] += y - mHotspotY;
		mCurX = coords[0];
		mCurY = coords[1];
		mContainer.showAtLocation(sTextView, Gravity.NO_GRAVITY, coords[0], coords[1]);
	}

	/**
	 * update cursor according to x, y coordinates
	 * 
	 * @param x
	 * @param y
	 */
	public void pointTo(int x, int y) {

		if (isShowing()) {
			// Unlike show(), the text view's window location is not added here, so x and y must
			// already be window coordinates. A value of -1 keeps the current width and height.
			mContainer.update(x - mHotspotX, y - mHotspotY, -1, -1);
		}
	}

	/**
	 * Hide the handle
	 */
	public void hide() {
		// Unlike dismiss(), this also ends any drag in progress.
		mIsDragging = false;
		if (mContainer != null) {
			mContainer.dismiss();
		}
	}

	/**
	 * Dismiss the handle
	 */
	public void dismiss() {
		if (mContainer != null) {
			mContainer.dismiss();
		}
		onDetached();
	}
}
