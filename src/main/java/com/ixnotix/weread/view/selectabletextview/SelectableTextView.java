package com.ixnotix.weread.view.selectabletextview;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixnotix.weread.R;

/**
 * TextView whose text can be selected between two draggable cursors (CursorHandle, placed by
 * SelectionCursorController). The selection is drawn as a background span on the text.
 * Coordinates handed to the controller are view-relative; the handles add the window position.
 */
public class SelectableTextView extends TextView {
    private static final int SELECTION_COLOR = 0x6633B5E5;

    /**
     * True from a long press until the next touch starts. Note spans ignore the click that ends a
     * long press.
     */
    public static boolean isCurrentOnLoneclick = false;

    public OnCursorStateChangedListener mOnCursorStateChangedListener;
    /** This view's bounds on the screen; the handles keep their drag inside it. */
    public Rect mParentRect = new Rect();
    /** Scratch array shared with the handles and the controller. */
    public int[] mTempCoords = new int[2];

    private final CursorSelection mCursorSelection = new CursorSelection();
    private final BackgroundColorSpan mSelectionSpan = new BackgroundColorSpan(SELECTION_COLOR);
    private int mStartCursorHeight = -1;

    public SelectableTextView(Context context) {
        super(context);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isCurrentOnLoneclick = false;
            updateParentRect();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performLongClick() {
        isCurrentOnLoneclick = true;
        return super.performLongClick();
    }

    public CursorSelection getCursorSelection() {
        return mCursorSelection;
    }

    /**
     * Selects length characters from start and highlights them.
     */
    public void setSelection(int start, int length) {
        updateParentRect();
        mCursorSelection.setStart(start);
        mCursorSelection.setEnd(start + length);
        mCursorSelection.select();
    }

    public void removeSelection() {
        CharSequence text = getText();
        if (text instanceof Spannable) {
            ((Spannable) text).removeSpan(mSelectionSpan);
        }
        mCursorSelection.setStart(-1);
        mCursorSelection.setEnd(-1);
    }

    public int getScrollXInternal() {
        return getScrollX();
    }

    public int getScrollYInternal() {
        return getScrollY();
    }

    /**
     * Where the start cursor of offset goes: x of the character, y of the bottom of its line.
     */
    public void getAdjusteStartXY(int offset, int scrollX, int scrollY, int[] coords) {
        Layout layout = getLayout();
        if (layout == null) {
            coords[0] = getTotalPaddingLeft() - scrollX;
            coords[1] = getTotalPaddingTop() - scrollY;
            return;
        }
        offset = clampOffset(offset);
        int line = layout.getLineForOffset(offset);
        coords[0] = (int) layout.getPrimaryHorizontal(offset) + getTotalPaddingLeft() - scrollX;
        coords[1] = layout.getLineBottom(line) + getTotalPaddingTop() - scrollY;
    }

    /**
     * Where the end cursor of offset goes. An end that is the first character of a line belongs
     * to the end of the line before, so the cursor goes there instead of the next line's start.
     */
    public void getAdjustedEndXY(int offset, int scrollX, int scrollY, int[] coords) {
        Layout layout = getLayout();
        if (layout == null) {
            getAdjusteStartXY(offset, scrollX, scrollY, coords);
            return;
        }
        offset = clampOffset(offset);
        int line = layout.getLineForOffset(offset);
        int x;
        if (offset > 0 && layout.getLineStart(line) == offset) {
            line = layout.getLineForOffset(offset - 1);
            x = (int) layout.getLineRight(line);
        } else {
            x = (int) layout.getPrimaryHorizontal(offset);
        }
        coords[0] = x + getTotalPaddingLeft() - scrollX;
        coords[1] = layout.getLineBottom(line) + getTotalPaddingTop() - scrollY;
    }

    /**
     * Text offset for a cursor whose hotspot (top centre) is at screen point x, y. The cursor
     * stays on its previous line until the point is half a line beyond it, so it does not jump
     * between lines while dragged along a line boundary.
     */
    public int getHysteresisOffset(int x, int y, int previousOffset) {
        Layout layout = getLayout();
        if (layout == null) {
            return previousOffset;
        }
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        int lx = x - loc[0] - getTotalPaddingLeft() + getScrollX();
        int ly = y - loc[1] - getTotalPaddingTop() + getScrollY();
        // The start cursor hangs above its character and the end cursor below it: probe the middle
        // of the line each one points at.
        if (previousOffset == mCursorSelection.getStart()) {
            ly += getStartCursorHeight() - getLineHeight() / 2;
        } else {
            ly += getLineHeight() / 2;
        }
        previousOffset = clampOffset(previousOffset);
        int line = layout.getLineForVertical(Math.max(ly, 0));
        int previousLine = layout.getLineForOffset(previousOffset);
        int previousTop = layout.getLineTop(previousLine);
        int previousBottom = layout.getLineBottom(previousLine);
        int threshold = (previousBottom - previousTop) / 2;
        if ((line == previousLine + 1 && ly - previousBottom < threshold)
                || (line == previousLine - 1 && previousTop - ly < threshold)) {
            line = previousLine;
        }
        int offset = layout.getOffsetForHorizontal(line, lx);
        // getOffsetForHorizontal never gives the offset after a line's last character; past the
        // right edge of a line that is what is meant.
        if (lx >= layout.getLineRight(line) && line < layout.getLineCount() - 1) {
            offset = layout.getLineEnd(line);
        }
        return clampOffset(offset);
    }

    private int getStartCursorHeight() {
        if (mStartCursorHeight < 0) {
            mStartCursorHeight = getResources().getDrawable(R.drawable.cursor_start).getIntrinsicHeight();
        }
        return mStartCursorHeight;
    }

    private int clampOffset(int offset) {
        return Math.max(0, Math.min(offset, getText().length()));
    }

    private void updateParentRect() {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        mParentRect.set(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());
    }

    /**
     * The selected range. start may pass end while a cursor is dragged; select() highlights the
     * range between them either way.
     */
    public class CursorSelection {
        private int mStart = -1;
        private int mEnd = -1;

        public int getStart() {
            return mStart;
        }

        public int getEnd() {
            return mEnd;
        }

        public void setStart(int start) {
            mStart = start;
        }

        public void setEnd(int end) {
            mEnd = end;
        }

        public void select() {
            CharSequence text = getText();
            if (!(text instanceof Spannable)) {
                setText(text, BufferType.SPANNABLE);
                text = getText();
            }
            Spannable spannable = (Spannable) text;
            int from = clampOffset(Math.min(mStart, mEnd));
            int to = clampOffset(Math.max(mStart, mEnd));
            spannable.removeSpan(mSelectionSpan);
            if (from < to) {
                spannable.setSpan(mSelectionSpan, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
