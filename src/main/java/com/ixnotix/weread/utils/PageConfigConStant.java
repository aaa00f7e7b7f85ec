/*
 * Pixel heights for news and voice images, converted from dp once when the class is first loaded.
 */
package com.ixnotix.weread.utils;

import com.ixnotix.weread.application.WeReadApplication;

/**
 * desc:页面属性配置常量类
 */
public class PageConfigConStant {
	
	public static int NEWSIMG_HEIGHT = AppUtils.dp2px(WeReadApplication.getWezeitApplication(), 230.0f);
	public static int VOICEIMG_HEIGHT = AppUtils.dp2px(WeReadApplication.getWezeitApplication(), 240.0f);

}
