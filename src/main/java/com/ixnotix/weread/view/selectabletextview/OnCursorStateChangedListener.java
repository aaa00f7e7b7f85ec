package com.ixnotix.weread.view.selectabletextview;

import android.view.View;

/**
 * Callback interfaces, used for keep track of dragStart, position changes and hide and show of cursors
 */
public interface OnCursorStateChangedListener {

	/**
	 * CursorHandle passes the SelectableTextView here, not the dragged handle.
	 */
	public void onDragStarts(View view);
	
	public void onShowCursors(View view);
	
	public void onHideCursors(View view);
	
	public void onPositionChanged(View view, int curX, int curY, int oldX, int oldY);
}
