/*
 * Sets up a Baidu location client through one shared static option object, passes each location
 * fix to a single registered callback, caches marker coordinates and icons, and forwards MapView
 * lifecycle calls. setLocOption fills every option field and applies it to the given client. Each
 * setter then changes one field and reapplies the whole option to the client from
 * WeReadApplication.getLocationClient(). An instance lazily creates a BDLocationListener that
 * hands each fix to the OnMyBDLocationListener set beforehand and then logs a message for the fix
 * type. setMarker draws a marker using LatLng and icon objects cached per coordinate pair and per
 * resource id.
 */
package com.ixnotix.weread.manager;

import android.app.Application;
import android.util.SparseArray;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixnotix.weread.application.WeReadApplication;
import com.ixnotix.weread.global.GlobalHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaiduLocationManager {

	/**
	 * One option object shared by all callers and mutated in place, so a setter's change keeps
	 * every earlier setting when the option is reapplied.
	 */
	private static LocationClientOption option = new LocationClientOption();
	private static LatLng mLatLng;
	/**
	 * Keys are the "lat,lng" strings built in getLatLng, and entries are never removed, so the map
	 * grows with each distinct pair.
	 */
	private static Map<String, LatLng> latLngMap = new HashMap<String, LatLng>();
	private static BitmapDescriptor mBitmapDescriptor;
	/**
	 * Icons keyed by drawable resource id; filled by getBitmapDescriptor and never cleared.
	 */
	private static SparseArray<BitmapDescriptor> bitmapArray = new SparseArray<BitmapDescriptor>();
	
	/**
	 * Set this through setOnMyBDLocationListener before the first fix arrives, because
	 * MyBDLocationListener calls it directly.
	 */
	public OnMyBDLocationListener mOnMyBDLocationListener;
	private BDLocationListener mMyBDLocationListener;
	
	/**
	 * The scan span is 1000 * 15 = 15000 milliseconds, and coordinates are requested in the bd09ll
	 * type.
	 */
	public static void setLocOption(LocationClient locationClient) {
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000 * 15);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		option.setIgnoreKillProcess(false);
		locationClient.setLocOption(option);
	}
	
	/**
	 * Pushes the whole shared option to the application's client, so each setter below takes
	 * effect right after it changes its one field.
	 */
	private static void LocationClentOptionChanged() {
		WeReadApplication.getLocationClient().setLocOption(option);
	}
	
	public static void setLocationClientOption_LocationMode(LocationClientOption.LocationMode locationMode) {
		option.setLocationMode(locationMode);
		LocationClentOptionChanged();
	}
	
	public static void setLocationClientOption_CoorType(String coorType) {
		option.setCoorType(coorType);
		LocationClentOptionChanged();
	}
	
	public static void setLocationClientOption_ScanSpan(int scanSpan) {
		option.setScanSpan(scanSpan);
		LocationClentOptionChanged();
	}
	
	public static void setLocationClientOption_IsNeedAddress(boolean needAddress) {
		option.setIsNeedAddress(needAddress);
		LocationClentOptionChanged();
	}
	
	public static void setLocationClientOption_OpenGps(boolean openGps) {
		option.setOpenGps(openGps);
		LocationClentOptionChanged();
	}
	
	public static void setLocationClientOption_LocationNotify(boolean locationNotify) {
		option.setLocationNotify(locationNotify);
		LocationClentOptionChanged();
	}
	
	public static void setLocationClientOption_IsNeedLocationDescribe(boolean needLocationDescribe) {
		option.setIsNeedLocationDescribe(needLocationDescribe);
		LocationClentOptionChanged();
	}
	
	public static void setLocationClientOption_IsNeedLocationPoiList(boolean needLocationPoiList) {
		option.setIsNeedLocationPoiList(needLocationPoiList);
		LocationClentOptionChanged();
	}
	
	public static void setLocationClientOption_IgnoreCacheException(boolean ignoreCacheException) {
		option.SetIgnoreCacheException(ignoreCacheException);
		LocationClentOptionChanged();
	}
	
	public static void setLocationClientOption_EnableSimulateGps(boolean enableSimulateGps) {
		option.setEnableSimulateGps(enableSimulateGps);
		LocationClentOptionChanged();
	}
	
	public static void setLocationClientOption_IgnoreKillProcess(boolean ignoreKillProcess) {
		option.setIgnoreKillProcess(ignoreKillProcess);
		LocationClentOptionChanged();
	}
	
	/**
	 * An inner, non-static class so that it can reach the owning manager's
	 * mOnMyBDLocationListener.
	 */
	public class MyBDLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The callback runs before the log line, so if the callback throws, that fix is not
			// logged.
			mOnMyBDLocationListener.onReceiveMyLocation(location);
			GlobalHelper.logE("BaiduLocationManager_MyBDLocationListener_LocationResult", getLocationResult(location.getLocType()));
		}
		
		/**
		 * Known codes first get their fixed message and unknown codes keep "null". The range check
		 * then overrides the result: 505 matches its own case but ends as the generic key message
		 * because 500 < 505 < 701, while 61 keeps its case message and 0 returns "null".
		 */
		private String getLocationResult(int locType) {
			String locationResult = "null";
			switch (locType) {
			case 61:
				locationResult = " GPS定位结果，GPS定位成功。";
				break;
			case 62:
				locationResult = "无法获取有效定位依据，定位失败，请检查运营商网络或者wifi网络是否正常开启，尝试重新请求定位。";
				break;
			case 63:
				locationResult = " 网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位。";
				break;
			case 65:
				locationResult = "定位缓存的结果。";
				break;
			case 66:
				locationResult = " 离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果。";
				break;
			case 67:
				locationResult = "离线定位失败。通过requestOfflineLocaiton调用时对应的返回结果。";
				break;
			case 68:
				locationResult = " 网络连接失败时，查找本地离线定位时对应的返回结果。";
				break;
			case 161:
				locationResult = " 网络定位结果，网络定位定位成功。";
				break;
			case 162:
				locationResult = " 请求串密文解析失败，一般是由于客户端SO文件加载失败造成，请严格参照开发指南或demo开发，放入对应SO文件。";
				break;
			case 167:
				locationResult = "服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。";
				break;
			case 502:
				locationResult = " key参数错误，请按照说明文档重新申请KEY。";
				break;
			case 505:
				locationResult = " key不存在或者非法，请按照说明文档重新申请KEY。";
				break;
			case 601:
				locationResult = " key服务被开发者自己禁用，请按照说明文档重新申请KEY。";
				break;
			case 602:
				locationResult = " key mcode不匹配，您的ak配置过程中安全码设置有问题，请确保：sha1正确，“;”分号是英文状态；且包名是您当前运行应用的包名，请按照说明文档重新申请KEY。";
				break;

			default:
				locationResult = "null";
				break;
			}
			
			// Any code in 501..700 is reported as a generic key failure
			if (locType > 500 && locType < 701) {
				locationResult = "key验证失败，请按照说明文档重新申请KEY。";
			}
			
			return locationResult;
		}
		
	}
	
	/**
	 * Creates the listener on first call and returns that same object afterwards, one per manager
	 * instance.
	 */
	public BDLocationListener getBdLocationListener() {
		if (mMyBDLocationListener == null) {
			mMyBDLocationListener = new MyBDLocationListener();
		}
		return mMyBDLocationListener;
	}
	
	public void setOnMyBDLocationListener(OnMyBDLocationListener listener) {
		mOnMyBDLocationListener = listener;
	}
	
	public interface OnMyBDLocationListener {
		public void onReceiveMyLocation(BDLocation location);
	}
	
	/**
	 * Hands the Application to the map SDK's initializer.
	 */
	public static void initialize(Application application) {
		SDKInitializer.initialize(application);
	}
	
	/**
	 * Caches one LatLng per coordinate pair under the map's lock. Index 0 is latitude and index 1
	 * is longitude.
	 */
	public static LatLng getLatLng(double[] latAndLng) {
		// The array needs at least two elements. The key comes from double-to-string
		// concatenation, so {39.9, 116.4} gives "39.9,116.4".
		String key = latAndLng[0] + "," + latAndLng[1];
		// The check and the insert run under one lock, so two threads asking for the same new pair
		// share one LatLng.
		synchronized (latLngMap) {
			if (!latLngMap.containsKey(key)) {
				mLatLng = new LatLng(latAndLng[0], latAndLng[1]);
				latLngMap.put(key, mLatLng);
				return mLatLng;
			}
			return latLngMap.get(key);
		}
	}
	
	public static BitmapDescriptor getBitmapDescriptor(int resId) {
		synchronized (bitmapArray) {
			if (null == bitmapArray.get(resId)) {
				// SparseArray returns null for an absent id, which triggers a single load per
				// resource id.
				mBitmapDescriptor = BitmapDescriptorFactory.fromResource(resId);
				bitmapArray.append(resId, mBitmapDescriptor);
				return mBitmapDescriptor;
			}
			return bitmapArray.get(resId);
		}
	}
	
	/**
	 * Each call adds a new overlay. Repeated calls with the same pair and id stack markers that
	 * share the cached LatLng and icon.
	 */
	public static void setMarker(MapView mapView, double[] latAndLng, int resId) {
		mLatLng = getLatLng(latAndLng);
		mBitmapDescriptor = getBitmapDescriptor(resId);
		mapView.getMap().addOverlay(new MarkerOptions().position(mLatLng).icon(mBitmapDescriptor));
	}
	
	public static void onResume(MapView mapView) {
		mapView.onResume();
	}
	
	/**
	 * Resumes the views in list order; an empty list does nothing.
	 */
	public static void onResume(ArrayList<MapView> mapViews) {
		for (int i = 0; i < mapViews.size(); i++) {
			onResume(mapViews.get(i));
		}
	}
	
	public static void onPause(MapView mapView) {
		mapView.onPause();
	}
	
	/**
	 * Pauses the views in list order, one call per element.
	 */
	public static void onPause(ArrayList<MapView> mapViews) {
		for (int i = 0; i < mapViews.size(); i++) {
			onPause(mapViews.get(i));
		}
	}
	
	public static void onDestroy(MapView mapView) {
		mapView.onDestroy();
	}
	
	/**
	 * Destroys each listed view in order. The icon cache is separate and keeps its entries
	 * afterwards.
	 */
	public static void onDestroy(ArrayList<MapView> mapViews) {
		for (int i = 0; i < mapViews.size(); i++) {
			onDestroy(mapViews.get(i));
		}
	}
	
}
