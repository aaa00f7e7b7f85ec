package com.ixnotix.weread.manager;

import android.content.Context;
import android.content.Intent;

import com.engine.db.PreferenceDB;
import com.engine.manager.SettingManager;
import com.engine.service.DownloadAdService;
import com.engine.tools.FileUtils;
import com.engine.welcome.DownloadImageModel;
import com.ixnotix.weread.model.AdConfigInfo;
import com.ixnotix.weread.network.AdDataRequest;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.Constants;

/**
 * Decides whether the ad image must be downloaded or is already on local storage, and stores the
 * ad config once it is.
 */
public class AdManager {

	// PREF file name
	public static final String PREF_COOPERATION_FILE_NAME = "cooperation2";

	// Key
	public static final String KEY_CONTENT_JSON = "key_content_json";
	public static final String KEY_AD_MODE = "key_ad_mode";
	public static final String KEY_WEZEIT_AD_IMAGE_NAME = "key_wezeit_ad_image_name";
	public static final String KEY_WEZEIT_AD_ADDR_URL = "key_wezeit_ad_addr_url";
	public static final String KEY_WEZEIT_AD_STATISTICS_URL = "key_wezeit_ad_statistics_url";

	// Intent key.
	public static final String INTENT_AD_ADDRESS_URL = "intent_ad_address_url";
	public static final String INTENT_AD_IMAGE_URL = "intent_ad_image_url";
	public static final String INTENT_AD_STATISTICS_URL = "intent_ad_statistics_url";

	// Mode : Load Wezeit Ad
	public static final int MODE_LOAD_WEZEIT_AD = 0x02;

	// Dir format
	public static final String DIR_AD = "cooperation";

	public Context mContext;
	private String mLoadingId;

	// private AD广告内容请求
	private AdDataRequest.IAdDataRequest mRequestListener = new AdDataRequest.IAdDataRequest() {

		@Override
		public void onLoadDataSuccess(AdConfigInfo data) {

			// A null payload is ignored: no config is saved and no download starts.
			if (data != null) {
				// AD广告加载成功 , 启动下载服务进行下载
				handleLoadWezeitAd(data);
			}
		}

		// A load error leaves the stored config and any downloaded image as they are.
		@Override
		public void onLoadDataError(String msg) {
			// AD广告加载失败(网络问题) , 应用正常启动
		}

		@Override
		public void onHasNoAd() {
			// 没有AD广告, 应用正常启动
			handleNotLoadAd();
		}
	};

	public AdManager(Context context) {
		mContext = context;
	}

	/***
	 * 处理广告 逻辑
	 * 
	 * @param config
	 */
	public void handleAdEvent(AdConfigInfo config) {
		boolean isExist = false;
		// The file name derived from the image URL is the local cache key; the existence check and
		// the saved path must use the same name.
		String saveImgName = AppUtils.getSaveImageNameFromUrl(config
				.getImg_url());
		isExist = isAdImageExist(saveImgName);
		if (!isExist) {// not exist then download image from url
			Intent intent = new Intent(mContext, DownloadAdService.class);
			DownloadImageModel dim = new DownloadImageModel();
			dim.setUrl(config.getImg_url());
			intent.putExtra("KEY_INTENT_OBJ", dim);
			mContext.startService(intent);
		} else {// exist then get it
			String imgPath = getAdImageFullPath(saveImgName);
			// The config is saved only once the image exists, with its URL replaced by the local
			// file path.
			config.setImg_url(imgPath);
			PreferenceDB.saveWeReadAdConfig(mContext, config);
		}
	}

	/***
	 * 处理加载广告 逻辑
	 * 
	 * @param config
	 */
	public void handleNewsLoaing(AdConfigInfo config) {
		boolean isExist = false;
		String saveImgName = AppUtils.getSaveImageNameFromUrl(config
				.getImg_url());
		isExist = isAdImageExist(saveImgName);
		if (!isExist) {// not exist then download image from url
			Intent intent = new Intent(mContext, DownloadAdService.class);
			DownloadImageModel dim = new DownloadImageModel();
			dim.setUrl(config.getImg_url());
			intent.putExtra("KEY_INTENT_OBJ", dim);
			mContext.startService(intent);
		} else {// exist then get it
			String imgPath = getAdImageFullPath(saveImgName);
			config.setImg_url(imgPath);
			// Unlike handleAdEvent, this saves through SettingManager instead of PreferenceDB.
			SettingManager.saveNewsLoadingImageData(mContext, config);
		}
	}

	/***
	 * 获取图片全路径
	 * 
	 * @param name
	 *            图片名称
	 * @return 封面图片的全路径
	 */
	private String getAdImageFullPath(String name) {
		// Must match the path in isAdImageExist, e.g. SDPATH_WEREAD + "/cooperation/" + name.
		return Constants.SDPATH_WEREAD + "/" + DIR_AD + "/" + name;
	}

	/***
	 * 判断 图片是否存在
	 * 
	 * @param imageName
	 *            图片的名称
	 * @return true , is exists ; false, not exists
	 */
	private boolean isAdImageExist(String imageName) {
		String imgPath = Constants.SDPATH_WEREAD + "/" + DIR_AD + "/"
				+ imageName;
		return FileUtils.isFileExistByFullPath(imgPath);
	}

	/***
	 * 获取当前广告模式
	 * 
	 * @return
	 */
	public int getAdMode() {
		// Falls back to mode 1 when no welcome config is stored.
		int mode = 1;

		// AD广告内容
		AdConfigInfo config = PreferenceDB.getWereadWelcomeAdConfig(mContext);
		if (config != null) {
			mode = config.getMode();
		}
		return mode;
	}

	/***
	 * 获取欢迎页 配置信息
	 * 
	 * @return
	 */
	public AdConfigInfo getWeReadWelcomeAdConfig() {
		return PreferenceDB.getWereadWelcomeAdConfig(mContext);
	}

	/**
	 * 当无 AD广告时 处理操作
	 */
	private void handleNotLoadAd() {
		// Mode 1 is the same value getAdMode returns when nothing is stored.
		PreferenceDB.saveLoadAdMode(mContext, 1);
	}

	/**
	 * 处理加载WEZEIT AD
	 * 
	 * @param data
	 */
	public void handleLoadWezeitAd(AdConfigInfo data) {
		// A config without an image URL clears the stored ad config and stops here.
		if (data == null || data.getImg_url() == null) {
			// 重置 preference config file.
			SettingManager.clearAdConfig(mContext);
			return;
		}
		// Display time is capped at 8, e.g. 12 becomes 8 and 5 stays 5.
		if (data.getShow_time() > 8) {
			data.setShow_time(8);
		}
		// 如果广告配置信息在 本地不存在 则 进行下载
		handleAdEvent(data);
	}
}
