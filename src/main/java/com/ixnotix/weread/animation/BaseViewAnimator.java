package com.ixnotix.weread.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * Base of the view animations: a subclass fills the AnimatorSet for a target in prepare(View).
 */
public abstract class BaseViewAnimator {
    public static final long DURATION = 1000;

    private AnimatorSet mAnimatorSet = new AnimatorSet();
    private long mDuration = DURATION;

    protected abstract void prepare(View target);

    /**
     * Resets the target's transform, then lets the subclass build the animation for it.
     */
    public BaseViewAnimator setTarget(View target) {
        reset(target);
        prepare(target);
        return this;
    }

    public BaseViewAnimator setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public void animate() {
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }

    public AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }

    private void reset(View target) {
        ViewHelper.setAlpha(target, 1);
        ViewHelper.setScaleX(target, 1);
        ViewHelper.setScaleY(target, 1);
        ViewHelper.setTranslationX(target, 0);
        ViewHelper.setTranslationY(target, 0);
        ViewHelper.setRotation(target, 0);
    }
}
