/*
 * Loads five font files from the app's assets once, when the class is first used, and lets callers
 * apply one of them to a TextView. Every view given the same font shares one Typeface object.
 */
package com.ixnotix.weread.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import com.ixnotix.weread.application.WeReadApplication;

//N:自定义使用的typeface类
public class CustomTypeFaceUtils {

	/**assets*/
	private static AssetManager assets = WeReadApplication.getWezeitApplication().getAssets();

	/**
	 * These static initializers need WeReadApplication's instance to exist already. A font file
	 * missing from assets makes Typeface.createFromAsset throw while the class initializes, so no
	 * setter works afterward.
	 */
	private static Typeface pfLightTypeface = Typeface.createFromAsset(assets, "fonts/PingFang_SC_Light.ttf");
	private static Typeface pfRegularTypeFace = Typeface.createFromAsset(assets, "fonts/PingFang_SC_Regular.ttf");
	private static Typeface didot = Typeface.createFromAsset(assets, "fonts/didotitalic.ttf");
	private static Typeface pMingLiuTypeFace= Typeface.createFromAsset(assets, "fonts/PMingLiU.ttf");
	private static Typeface yuMinchoTypeFace= Typeface.createFromAsset(assets, "fonts/YuMincho_2.ttf");

	private static Typeface typeface;

	public static void setPFLightTypeFace(TextView tView) {
		tView.setTypeface(pfLightTypeface);
	}
	
	public static void setPFRegularTypeFace(TextView tView) {
		tView.setTypeface(pfRegularTypeFace);
	}

	public static void setPMingLiUTypeFace(TextView tView) {
		tView.setTypeface(pMingLiuTypeFace);
	}
	public static void setDidot(TextView tView) {
		tView.setTypeface(didot);
	}
	public static void setYuMinchoTypeFace(TextView tView) {
		tView.setTypeface(yuMinchoTypeFace);
	}
	
}
