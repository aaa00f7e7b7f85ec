/*
 * Static helpers that start view animations: a wave drawable set as a view's background, a fade
 * with a fixed start delay, and a self-relative slide wrapped in an animation set, whose objects
 * are kept in static fields that each call replaces.
 */
package com.ixnotix.weread.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.engine.tools.CommonTools;
import com.ixnotix.weread.R;

public class AnimatorTools {
	
	private static AnimationSet animationSet 		    = null;
	private static TranslateAnimation translateAnimaion = null;
	

	/**
	 * 动画开始
	 */
	public static void WaveAnimation(Context context, View view, boolean iswhite) {

		WaveDrawable waveDrawable;
		// Both branches use the wave color and twice the first value from getScreenWidthHeight;
		// only the white variant passes the extra true flag.
		if (iswhite) {
			waveDrawable = new WaveDrawable(context.getResources().getColor(
					R.color.wave_color), CommonTools
					.getScreenWidthHeight(context)[0] * 2, true);
		} else {
			waveDrawable = new WaveDrawable(context.getResources().getColor(
					R.color.wave_color), CommonTools
					.getScreenWidthHeight(context)[0] * 2);
		}
		view.setBackgroundDrawable(waveDrawable);

		waveDrawable.startAnimation();
	}

	/**
	 * 动画开始，渐变
	 */
	public static Animation AlphaAnimationTool(float fromAlpha, float toAlpha, int time) {
		Animation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setDuration(time);
		// With the fixed 100 ms offset, a fade from 0 to 1 with time 300 runs from 100 ms to 400
		// ms after start.
		anim.setStartOffset(100L);
		return anim;
	}

	/**
	 * 动画开始
	 */
	public static void viewStartAnimation(View view, float Fromx, float ToXDelta, float Fromy, float ToYDelta, long duration) {
		animationSet = new AnimationSet(true);
		// 平移动画
		translateAnimaion = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, Fromx, 
				TranslateAnimation.RELATIVE_TO_SELF, ToXDelta, 
				TranslateAnimation.RELATIVE_TO_SELF, Fromy, 
				TranslateAnimation.RELATIVE_TO_SELF, ToYDelta);
		translateAnimaion.setDuration(duration);
		
		translateAnimaion.reset();
		animationSet.addAnimation(translateAnimaion);
		view.startAnimation(animationSet);
	}
}
