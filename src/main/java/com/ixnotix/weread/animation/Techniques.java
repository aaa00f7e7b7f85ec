package com.ixnotix.weread.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * The animations YoYo can play. Each constant makes a fresh animator per play.
 */
public enum Techniques {
    /** Shrinks a little, then wobbles enlarged and settles: an attention "tada". */
    Tada {
        @Override
        BaseViewAnimator getAnimator() {
            return new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleX", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
                            ObjectAnimator.ofFloat(target, "scaleY", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
                            ObjectAnimator.ofFloat(target, "rotation", 0, -3, -3, 3, -3, 3, -3, 3, -3, 0));
                }
            };
        }
    };

    abstract BaseViewAnimator getAnimator();
}
