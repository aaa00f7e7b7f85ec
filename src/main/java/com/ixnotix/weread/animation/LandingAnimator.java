/*
 * Animator whose prepare step leaves the target view untouched.
 */
package com.ixnotix.weread.animation;

import android.view.View;

public class LandingAnimator extends BaseViewAnimator {

  public LandingAnimator(){
  }

  @Override protected void prepare(View target) {
  }
}
