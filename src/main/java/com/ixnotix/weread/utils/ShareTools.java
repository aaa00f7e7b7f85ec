/*
 * Builds a one-key share sheet through ShareSDK for a chosen platform, shows it, and then records
 * the share with AnalyzeTools. Each entry point first initialises the SDK with the context. It
 * then fills an OnekeyShare with the platform name, site, silent flag, title and text, and calls
 * show. The article version takes its links and images from the Paper, the comment version from
 * fixed page constants, and the notes version shares a local image file.
 */
package com.ixnotix.weread.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.engine.tools.AnalyzeTools;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.Paper;

public class ShareTools {
	
	public interface OnShareListener {
		void onShareResult(String resultKey);
	}
	
	/**
	 * Shares an article; its share link is used as the title link, as the site link and as the
	 * tail of the text.
	 */
	public static void onSharing(boolean silent, Paper data, Context context, Platform worker,final OnShareListener listener) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setPlatform(worker.getName());
		oks.setSite("weread");
		oks.setSilent(silent);
		oks.setTitleUrl(data.getShare());
		oks.setSiteUrl(data.getShare());
		oks.setTitle(data.getTitle() + " | 单读");
		oks.setText(data.getTitle()+" 来自@示例账号\n" + data.getShare());
		GlobalHelper.logD("share2 Platform"+worker.getName());
		GlobalHelper.logD("share2 Site"+"weread");
		GlobalHelper.logD("share2 Silent"+silent);
		GlobalHelper.logD("share2 TitleUrl"+data.getShare());
		GlobalHelper.logD("share2 SiteUrl"+data.getShare());
		GlobalHelper.logD("share2 Title"+data.getTitle());
		GlobalHelper.logD("share2 Text"+data.getTitle()+" 来自@示例账号\n" + data.getShare());
		// Model "4" shares the lunar share image with no target URL; every other model shares the
		// link together with the thumbnail image.
		if ("4".equals(data.getModel())) {
			oks.setImageUrl(data.getShare_lunar());
			GlobalHelper.logD("share2 data.getShare_lunarl(): "+data.getShare_lunar());
		}else {
			oks.setUrl(data.getShare());
			oks.setImageUrl(data.getThumbnail());
			GlobalHelper.logD("share2 ShareUrl: "+data.getShare());
		}
		oks.show(context);
		AnalyzeTools.analyzeShare(context, worker.getName());
		GlobalHelper.logD("share2 img: "+data.getThumbnail());
		
	}
	
	/**
	 * Shares the fixed page described by the link, title and thumbnail in Constants.
	 */
	public static void onSharing(boolean silent, CommentInfo data, Context context, Platform worker,final OnShareListener listener) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setPlatform(worker.getName());
		oks.setSite("weread");
		oks.setSilent(silent);
		oks.setTitleUrl(Constants.PAGE_SHARE);
		oks.setSiteUrl(Constants.PAGE_SHARE);
		oks.setTitle(Constants.PAGE_TITLE + " | 单读");
		oks.setText(Constants.PAGE_TITLE + " 来自@示例账号\n" + Constants.PAGE_SHARE);
		oks.setUrl(Constants.PAGE_SHARE);
		oks.setImageUrl(Constants.PAGE_THUMBNAIL);
		GlobalHelper.logD("share2 ShareUrl: "+Constants.PAGE_SHARE);
		oks.show(context);
		AnalyzeTools.analyzeShare(context, worker.getName());
		GlobalHelper.logD("share2 img: "+Constants.PAGE_THUMBNAIL);
		
	}
	
	/**
	 * Shares an image from a local path with a fixed title and text and no link, and analytics go
	 * to the selection-share counter.
	 */
	public static void onSharingNotes(boolean silent, String imgPath, Context context, Platform worker,final OnShareListener listener) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setPlatform(worker.getName());
		oks.setSite("weread");
		oks.setSilent(silent);
		oks.setImagePath(imgPath);
		oks.setTitle("分享"  + "  | 单读");
		oks.setText(" 来自@示例账号\n");
		oks.show(context);
		AnalyzeTools.analyzeSelectShare(context, worker.getName());
		GlobalHelper.logD("share2 img: "+imgPath);
		
	}
	

}
