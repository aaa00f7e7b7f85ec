/*
 * Prepare step that only computes the target view's bottom edge coordinate.
 */
package com.ixnotix.weread.animation;

import android.view.View;

public class DropOutAnimator extends BaseViewAnimator {

  @Override protected void prepare(View target) {
    int floorY = target.getTop() + target.getHeight();
  }
}
