/*
 * A builder that holds a technique and a duration, then plays a new animator on each playOn.
 */
package com.ixnotix.weread.animation;

import android.view.View;

/**
 * Plays a technique on a view: YoYo.with(Techniques.Tada).duration(550).playOn(view).
 */
public class YoYo {

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static class AnimationComposer {
        private final Techniques mTechnique;
        /**
         * Defaults to the base animator's duration when duration() is never called.
         */
        private long mDuration = BaseViewAnimator.DURATION;

        private AnimationComposer(Techniques technique) {
            mTechnique = technique;
        }

        public AnimationComposer duration(long duration) {
            mDuration = duration;
            return this;
        }

        public void playOn(View target) {
            // The duration is set before the target, and animate applies it to the set just before
            // starting.
            mTechnique.getAnimator().setDuration(mDuration).setTarget(target).animate();
        }
    }
}
