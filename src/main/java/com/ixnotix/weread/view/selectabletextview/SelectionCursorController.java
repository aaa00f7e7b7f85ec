/*
 * Places two drag handles and a popup menu around a text range in a SelectableTextView, and keeps
 * the view's selection in step as a handle is dragged. show or showNotedMenu lays out the handles
 * and menu and selects the range. snapToSelection re-lays them out from the view's current cursor
 * selection, and updatePosition handles each drag step. Start and end offsets are clamped so that
 * leading and trailing spaces stay outside the selection. Two static lists collect controllers so
 * that hideAll can close every open one.
 */
package com.ixnotix.weread.view.selectabletextview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ixnotix.weread.R;
import com.ixnotix.weread.global.GlobalHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class make SelectableTextView like EditText .
 */
public class SelectionCursorController implements ViewTreeObserver.OnTouchModeChangeListener {

  /**
   * Set true by show and showNotedMenu and false by hide; snapToSelection and updatePosition do
   * nothing while it is false.
   */
  private boolean mIsShowing;
  /**
   * Cleared by showNotedMenu and set by show; while it is false, snapToSelection and
   * updatePosition ignore calls, so the handles stay where they were placed.
   */
  private boolean cursorHandleCanMove = true;
  private SelectableTextView sTextView;
  private Context mContext;
  /**
   * Holds only the most recently created controller; each factory call overwrites it.
   */
  private static SelectionCursorController controller;
  /**
   * Each controller from getSelectionCursorController is appended here, and nothing in this class
   * removes entries.
   */
  public static List<SelectionCursorController> controllerList =
      new ArrayList<SelectionCursorController>();
  /**
   * hideAll and hideAllNotedCursor both walk this list, but nothing in this class adds to it.
   */
  public static List<SelectionCursorController> notedControllerList =
      new ArrayList<SelectionCursorController>();
  public CursorHandle mStartHandle;
  public CursorHandle mEndHandle;
  private MenuHandle mMenuHandle;

  /**
   * The boolean passed to CursorHandle is true for the start handle and false for the end handle;
   * none of the three is visible until show or showNotedMenu.
   */
  public SelectionCursorController(SelectableTextView view) {
    sTextView = view;
    mContext = view.getContext();
    mStartHandle = new CursorHandle(this, view, true);
    mEndHandle = new CursorHandle(this, view, false);
    mMenuHandle = new MenuHandle(view);
  }

  /**
   * Always builds a new controller instead of reusing one, then records it in both static holders.
   */
  public static SelectionCursorController getSelectionCursorController(
      SelectableTextView selectableTextView) {

    controller = new SelectionCursorController(selectableTextView);
    controllerList.add(controller);
    return controller;
  }

  public void setPopupMenuView(View view) {
    mMenuHandle.setContentView(view);
  }

  @SuppressLint("NewApi")
  public void snapToSelection() {
    if (mIsShowing)
      if (cursorHandleCanMove){
        // A clamped offset of -1 means the text is empty or only spaces, so nothing is laid out.
        if (mContext != null && dealWithTextHeadSpace(sTextView.getCursorSelection().getStart()) >= 0
            && sTextView.getCursorSelection().getEnd() >= 0){
          int start = dealWithTextHeadSpace(sTextView.getCursorSelection().getStart());
          int end = dealWithTextTailSpace(sTextView.getCursorSelection().getEnd());
          GlobalHelper.logD("start:"+start);
          GlobalHelper.logD("end:"+end);
          // swap start and end
          int temp;
          // After a handle is dragged past the other, the stored start can exceed the end; for
          // example, start 12 and end 5 become start 5 and end 12.
          temp = Math.min(start,end);
          end = Math.max(start,end);
          start = temp;
          // cursor direction adjust
          CursorHandle startHandler;
          CursorHandle endHandler;
          // If the smaller offset still equals the clamped selection start, the handles have not
          // crossed; otherwise each handle takes the other's role. When start equals end, both
          // tests match and no swap occurs.
          if(start == dealWithTextHeadSpace(sTextView.getCursorSelection().getStart()))
            startHandler = mStartHandle;
          else
            startHandler = mEndHandle;
          if(end == dealWithTextTailSpace(sTextView.getCursorSelection().getEnd()))
            endHandler = mEndHandle;
          else
            endHandler = mStartHandle;

          // The drawables are swapped along with the roles, so the left handle always shows
          // cursor_start and the right one cursor_end.
          if(startHandler == mStartHandle)
            mStartHandle.mDrawable = mContext.getResources().getDrawable(R.drawable.cursor_start);
          else
            mStartHandle.mDrawable = mContext.getResources().getDrawable(R.drawable.cursor_end);
          if(endHandler == mEndHandle)
            mEndHandle.mDrawable = mContext.getResources().getDrawable(R.drawable.cursor_end);
          else
            mEndHandle.mDrawable = mContext.getResources().getDrawable(R.drawable.cursor_start);

          // coords is the view's shared scratch array; getAdjustedEndXY overwrites it, so the
          // start point is cloned beforehand.
          final int[] coords = sTextView.mTempCoords;
          final int scroll_y = sTextView.getScrollYInternal();
          final int scroll_x = sTextView.getScrollXInternal();
          int startHandleY, endHandleY;

          sTextView.getAdjusteStartXY(start, scroll_x, scroll_y, coords);
          // getLineSpacingExtra exists only from API 16, hence the version check and the NewApi
          // suppression.
          if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            startHandleY = coords[1] - startHandler.getHeight()-(int)sTextView.getLineSpacingExtra();
          }else{
            startHandleY = coords[1] - startHandler.getHeight();
          }
          startHandler.pointTo(coords[0], startHandleY);
          final int[] startCoords = coords.clone();

          sTextView.getAdjustedEndXY(end, scroll_x, scroll_y, coords);
          endHandleY = coords[1] - sTextView.getLineHeight();
          endHandler.pointTo(coords[0], endHandleY);

          GlobalHelper.logD("cursorHandle_position:" + "startHandleY:" + startHandleY + "    endHandleY:"+endHandleY);
          mStartHandle.invalidate();
          mEndHandle.invalidate();

          // Centres the menu between the two points; for example, start x 100, end x 300 and menu
          // width 80 give (100+300-80)/2 = 160, so the menu spans 160 to 240 around 200.
          final int menu_x = (startCoords[0] + coords[0] - mMenuHandle.getWidth()) / 2;
          // Puts the menu above the higher point by its own height, one line and a quarter handle.
          // If that leaves it within one menu height of the top, it goes below the lower point
          // instead.
          final int menu_y = Math.min(coords[1], startCoords[1]) - mMenuHandle.getHeight()
              - sTextView.getLineHeight() - startHandler.getHeight() / 4;

          //noinspection SuspiciousNameCombination
          mMenuHandle.pointTo(menu_x, (menu_y <= mMenuHandle.getHeight()) ? Math.max(coords[1],
              startCoords[1] ) + startHandler.getHeight() : menu_y);
        }
      }
  }

  @SuppressLint("NewApi")
  public void show(int start, int end) {
    cursorHandleCanMove = true;
    // swap start and end
    int temp;
    temp = Math.min(start,end);
    end = Math.max(start,end);
    start = temp;
    final int[] coords = sTextView.mTempCoords;
    // Unlike snapToSelection, this reads the plain getScrollY and getScrollX values.
    final int scroll_y = sTextView.getScrollY();
    final int scroll_x = sTextView.getScrollX();

    sTextView.getAdjusteStartXY(start, scroll_x, scroll_y, coords);
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
      mStartHandle.show(coords[0], coords[1] - mStartHandle.getCursorHeight()-(int) sTextView.getLineSpacingExtra());
    }else{
      mStartHandle.show(coords[0], coords[1] - mStartHandle.getCursorHeight());
    }
    final int[] startCoords = coords.clone();

    sTextView.getAdjustedEndXY(end, scroll_x, scroll_y, coords);
    mEndHandle.show(coords[0], coords[1] - sTextView.getLineHeight());

    mIsShowing = true;
    // Runs after both handles are positioned, so the selection matches the range the handles mark.
    select(start, end);

    final int menu_x = (startCoords[0] + coords[0] - mMenuHandle.getWidth()) / 2;
    final int menu_y = Math.min(coords[1], startCoords[1]) - mMenuHandle.getHeight()
        - sTextView.getLineHeight() - mStartHandle.getCursorHeight() / 4;

    //noinspection SuspiciousNameCombination
    mMenuHandle.show(menu_x, (menu_y <= mMenuHandle.getHeight()) ? Math.max(coords[1],startCoords[1])
        + mStartHandle.getCursorHeight() : menu_y);
    if (sTextView.mOnCursorStateChangedListener != null) {
      sTextView.mOnCursorStateChangedListener.onShowCursors(sTextView);
    }
  }

  @SuppressLint("NewApi")
  public void showNotedMenu(int start, int end) {
    // Lays out the handles and menu exactly as show does, but the handles stay fixed.
    cursorHandleCanMove = false;
    // swap start and end
    int temp;
    temp = Math.min(start,end);
    end = Math.max(start,end);
    start = temp;
    final int[] coords = sTextView.mTempCoords;
    final int scroll_y = sTextView.getScrollY();
    final int scroll_x = sTextView.getScrollX();

    sTextView.getAdjusteStartXY(start, scroll_x, scroll_y, coords);
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
      mStartHandle.show(coords[0], coords[1] - mStartHandle.getCursorHeight()-(int) sTextView.getLineSpacingExtra());
    }else{
      mStartHandle.show(coords[0], coords[1] - mStartHandle.getCursorHeight());
    }
    final int[] startCoords = coords.clone();

    sTextView.getAdjustedEndXY(end, scroll_x, scroll_y, coords);
    mEndHandle.show(coords[0], coords[1] - sTextView.getLineHeight());

    mIsShowing = true;
    select(start, end);

    final int menu_x = (startCoords[0] + coords[0] - mMenuHandle.getWidth()) / 2;
    final int menu_y = Math.min(coords[1], startCoords[1]) - mMenuHandle.getHeight()
        - sTextView.getLineHeight() - mStartHandle.getCursorHeight() / 4;

    //noinspection SuspiciousNameCombination
    mMenuHandle.show(menu_x, (menu_y <= mMenuHandle.getHeight()) ? Math.max(coords[1],startCoords[1])
        + mStartHandle.getCursorHeight() : menu_y);
    if (sTextView.mOnCursorStateChangedListener != null) {
      sTextView.mOnCursorStateChangedListener.onShowCursors(sTextView);
    }
  }

  /**
   * Acts only while showing, so repeated calls fire onHideCursors only once; the view's selection
   * is removed before the handles disappear.
   */
  public void hide() {
    if (mIsShowing) {
      sTextView.removeSelection();
      mStartHandle.hide();
      mEndHandle.hide();
      mMenuHandle.hide();
      mIsShowing = false;

      if (sTextView.mOnCursorStateChangedListener != null) {
        sTextView.mOnCursorStateChangedListener.onHideCursors(sTextView);
      }
    }
  }

  /**
   * The isShowing check means a controller reached twice, or already hidden, is not hidden again.
   */
  public static void hideAll() {
    for (SelectionCursorController control : controllerList) {
      if (control != null) {
        if (control.isShowing())
          control.hide();
      }
    }

    for(SelectionCursorController control : notedControllerList){
      if (control != null) {
        if (control.isShowing())
          control.hide();
      }
    }
  }

  public static void hideAllNotedCursor(){
    for(SelectionCursorController control : notedControllerList){
      if (control != null){
        if (control.isShowing())
          control.hide();
      }
    }
  }

  /**
   * Starts from the dragged handle's current offset and lets getHysteresisOffset map the new point
   * to an offset. The selection is updated only when the clamped offset changes.
   */
  public void updatePosition(CursorHandle cursorHandle, int x, int y, int oldx, int oldy) {
    if ( mIsShowing) if(cursorHandleCanMove){
      final int offset;
      if (cursorHandle == mStartHandle) {
        offset = sTextView.getCursorSelection().getStart();
      } else {
        offset = sTextView.getCursorSelection().getEnd();
      }

      int newOffset = sTextView.getHysteresisOffset(x, y, offset);
      // Given the text "  abc ", whose first non-space is at 2 and last at 4, dragging the start
      // to 0 yields 2 and dragging the end to 6 yields 5.
      if(cursorHandle == mStartHandle)
        newOffset = dealWithTextHeadSpace(newOffset);
      else
        newOffset = dealWithTextTailSpace(newOffset);
      if (newOffset != offset) {
        if (cursorHandle == mStartHandle) {
          sTextView.getCursorSelection().setStart(newOffset);
        } else {
          sTextView.getCursorSelection().setEnd(newOffset);
        }
        sTextView.getCursorSelection().select();
      }

      // The handle follows the touch point even when the text offset did not change.
      cursorHandle.pointTo(x, y);

      // This menu placement omits the quarter-handle term and the below-selection fallback used in
      // show.
      final int menu_x = (mStartHandle.getCurX() + mEndHandle.getCurX() - mMenuHandle.getWidth())/2;
      final int menu_y = Math.min(mStartHandle.getCurY(), mEndHandle.getCurY())
          - mMenuHandle.getHeight() - sTextView.getLineHeight();

      mMenuHandle.pointTo(menu_x, menu_y);

      if (sTextView.mOnCursorStateChangedListener != null) {
        sTextView.mOnCursorStateChangedListener.onPositionChanged(sTextView, x, y, oldx, oldy);
      }
    }
  }

  /**
   * Returns -1 when the text has no non-space character; otherwise positions before the first such
   * character move up to it.
   */
  private int dealWithTextHeadSpace(int position){
    if(getFirstIndexOfCharacter()>=0){
      if(position<getFirstIndexOfCharacter()){
        position = getFirstIndexOfCharacter();
      }
    }else
      position = -1;
    return position;
  }

  /**
   * Clamps to one past the last non-space character, an exclusive end; smaller positions are kept
   * as given.
   */
  private int dealWithTextTailSpace(int position){
    if(getLastIndexOfCharacter()>=0){
      if(position>getLastIndexOfCharacter()){
        position = getLastIndexOfCharacter()+1;
      }
    }else
      position = -1;
    return position;
  }

  /**
   * Only the ' ' character counts as space; tabs and newlines are treated as content.
   */
  private int getFirstIndexOfCharacter(){
    for(int i=0;i<sTextView.getText().toString().length();i++){
      if(sTextView.getText().toString().charAt(i) != ' ')
        return i;
    }
    return -1;
  }

  private int getLastIndexOfCharacter(){
    for (int i=sTextView.getText().toString().length()-1;i>=0;i--){
      if(sTextView.getText().toString().charAt(i) != ' ')
        return i;
    }
    return -1;
  }

  /**
   * setSelection takes a start and a length, so (5, 12) becomes (5, 7).
   */
  private void select(int start, int end) {
    sTextView.setSelection(Math.min(start, end), Math.abs(end - start));
  }

  public boolean isShowing() {
    return mIsShowing;
  }

  /**
   * Has an empty body; calling it has no effect.
   */
  public void onDetached() {
  }

  @Override
  public void onTouchModeChanged(boolean isInTouchMode) {
    // Leaving touch mode hides the handles, the menu and the selection.
    if (!isInTouchMode) {
      hide();
    }
  }
}
