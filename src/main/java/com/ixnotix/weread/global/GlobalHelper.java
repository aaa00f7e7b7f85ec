/*
 * Static helpers shared across the app: toasts, debug-gated logging, cached screen and package
 * parameters, dp/px conversion, Gson JSON conversion, colour-code normalisation and recursive view
 * unbinding. Every toast overload posts its work through runOnUiThread to the Handler created when
 * the class loads, which binds to that thread's Looper. Toast instances, the Gson object, the
 * regex pattern and the MySystemParam snapshot live in static fields that later calls reuse or
 * overwrite. The dp/px conversions read density from the cached MySystemParam, so they see metrics
 * as of its last rebuild.
 */
package com.ixnotix.weread.global;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * 全局的类
 */

public class GlobalHelper {

	/**
	 * @param isDebug
	 *            设置是否开启打印(用于log日志)；true开启，false关闭
	 */
	public static void setDebugState(boolean isDebug) {
		// IsDebug gates every logD and logE overload below and starts as false, so nothing is
		// logged until this is called with true or the public field is set directly.
		IsDebug = isDebug;
	}

	public static void runOnUiThread(Runnable run) {
		mHandler.post(run);
	}

	/**
	 * 显示自定义提示信息
	 */
	private static Toast globalToast;

	/**
	 * One shared Toast serves this overload and the next: the first call creates it with that
	 * caller's context, later calls only replace its text, so rapid calls update one toast instead
	 * of queueing several.
	 */
	public static void globalToast(final Context context, final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (globalToast == null)
					globalToast = Toast.makeText(context, text,
							Toast.LENGTH_LONG);
				else
					globalToast.setText(text);
				globalToast.show();
			}
		});
	}

	public static void globalToast(final Context context, final String text,
			final int gravity, final int xOffset, final int yOffset) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (globalToast == null)
					globalToast = Toast.makeText(context, text,
							Toast.LENGTH_LONG);
				else
					globalToast.setText(text);
				// Gravity stays set on the shared toast, so a later call to the two-argument
				// overload shows at the last gravity given here.
				globalToast.setGravity(gravity, xOffset, yOffset);
				globalToast.show();
			}
		});
	}

	private static Toast globalImgToast;
	private static LinearLayout globalToastImgView;

	/**
	 * Uses a separate toast whose default layout is cast to LinearLayout, so an icon can be
	 * inserted beside the message text.
	 */
	public static void globalToast(final Context context, final String text,
			final int resourseId, final int gravity, final int xOffset,
			final int yOffset) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (globalImgToast == null)
					globalImgToast = Toast.makeText(context, text,
							Toast.LENGTH_LONG);
				else
					globalImgToast.setText(text);
				globalImgToast.setGravity(gravity, xOffset, yOffset);
				if (globalToastImgView == null)
					globalToastImgView = (LinearLayout) globalImgToast.getView();
				// Before adding a new icon, older children are removed while the current last
				// child, the text, is kept. For example, with children [oldImage, text], i=0
				// removes oldImage.
				int childNum = globalToastImgView.getChildCount();
				if (childNum > 1) {
					for (int i = 0; i < childNum; i++) {
						if (i != (globalToastImgView.getChildCount() - 1))
							globalToastImgView.removeView(globalToastImgView
									.getChildAt(i));
					}
				}
				ImageView image = new ImageView(context);
				image.setImageResource(resourseId);
				// Index 0 puts the icon ahead of the text view.
				globalToastImgView.addView(image, 0);
				globalImgToast.show();
			}
		});
	}

	private static Toast globalCustomViewToast;
	private static LinearLayout globalToastCustomView;

	public static void globalToast(final Context context, final View view,
			final int gravity, final int xOffset, final int yOffset) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// makeText with null text is used only to obtain a toast with the default layout.
				// Each call empties that layout and inserts the caller's view, which must not
				// already have another parent or addView throws.
				if (globalCustomViewToast == null)
					globalCustomViewToast = Toast.makeText(context, null,
							Toast.LENGTH_LONG);
				globalCustomViewToast.setGravity(gravity, xOffset, yOffset);
				if (globalToastCustomView == null)
					globalToastCustomView = (LinearLayout) globalCustomViewToast
							.getView();
				globalToastCustomView.removeAllViews();
				globalToastCustomView.addView(view);
				globalCustomViewToast.show();
			}
		});
	}

	// 日志的开启和关闭
	private static String DEFAULT_LOG_TAG = "GlobalHelper";
	public static boolean IsDebug = false;

	// 自定义Log调试工具
	public static void logD(String logMsg) {
		if (IsDebug)
			Log.d(DEFAULT_LOG_TAG, logMsg);
	}

	public static void logD(String tag, String logMsg) {
		if (IsDebug)
			Log.d(tag, logMsg);
	}

	/**
	 * A null class falls back to the default tag, and a null message becomes an empty string. The
	 * tag is the simple class name.
	 */
	public static <T> void logD(Class<T> cls, String logMsg) {
		if (IsDebug) {
			if (logMsg == null)
				logMsg = "";
			if (cls == null)
				logD(logMsg);
			else
				Log.d(cls.getSimpleName(), logMsg);
		}
	}

	/**
	 * Unlike the Class overload, the tag is the fully qualified canonical name of the context's
	 * class.
	 */
	public static void logD(Context context, String logMsg) {
		if (IsDebug) {
			if (logMsg == null)
				logMsg = "";
			if (context == null)
				logD(logMsg);
			else
				Log.d(context.getClass().getCanonicalName(), logMsg);
		}
	}

	public static void logE(String logMsg) {
		if (IsDebug)
			Log.e(DEFAULT_LOG_TAG, logMsg);
	}

	public static void logE(String tag, String logMsg) {
		if (IsDebug)
			Log.e(tag, logMsg);
	}

	public static <T> void logE(Class<T> cls, String logMsg) {
		if (IsDebug) {
			if (logMsg == null)
				logMsg = "";
			if (cls == null)
				logE(logMsg);
			else
				Log.e(cls.getSimpleName(), logMsg);
		}
	}

	/**
	 * Unlike logD(Context, String), this overload does not replace a null message.
	 */
	public static void logE(Context context, String logMsg) {
		if (IsDebug) {
			if (context == null)
				logE(logMsg);
			else
				Log.e(context.getClass().getCanonicalName(), logMsg);
		}
	}

	/**
	 * 解析应用程序中(不会发生改变)的系统属性
	 */
	public static class MySystemParam {
		/**
		 * Screen and version values are captured once in the constructor, so they do not follow
		 * later rotation or configuration changes unless getNewInstance rebuilds them.
		 */
		private DisplayMetrics mDisplayMetrics;
		public int screenWidth, screenHeight;
		public float densityDpi, density;
		public float scaleDensity;
		public int screenOrientation = SCREEN_ORIENTATION_VERTICAL;
		public final static int SCREEN_ORIENTATION_VERTICAL = 1;// 竖屏
		public final static int SCREEN_ORIENTATION_HORIZONTAL = 2;// 横屏

		// 版本信息
		public String versionName;
		public int versionCode;
		private static PackageInfo packageInfo;
		private static Map<String, PackageInfo> packageInfoLists = new HashMap<String, PackageInfo>();

		/**
		 * The manager comes from whichever context is passed first and is reused afterwards.
		 */
		public static PackageManager getPackageManager(Context context) {
			if (packageManager == null)
				packageManager = context.getPackageManager();
			return packageManager;
		}

		public static PackageInfo getPackageInfo(Context context,
				String packageName) {
			// Lookups are cached per package name under the map's lock. A failed lookup is not
			// cached, so a missing package is queried again on each call and yields null.
			synchronized (packageInfoLists) {
				PackageInfo info;
				if (!packageInfoLists.containsKey(packageName)) {
					try {
						packageInfo = getPackageManager(context).getPackageInfo(
								packageName, 0);
						packageInfoLists.put(packageName, packageInfo);
						info = packageInfo;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						info = null;
					}
				} else
					info = packageInfoLists.get(packageName);
				return info;
			}
		}

		private static PackageManager packageManager;
		private static ApplicationInfo applicationInfo;
		private static Map<String, ApplicationInfo> applicationInfoLists = new HashMap<String, ApplicationInfo>();
		// 友盟渠道
		public String umengChannelName;

		public static ApplicationInfo getApplicationInfo(Context context,
				String packageName) {
			synchronized (applicationInfoLists) {
				ApplicationInfo info;
				if (!applicationInfoLists.containsKey(packageName)) {
					try {
						applicationInfo = getPackageManager(context)
								.getApplicationInfo(packageName,
										PackageManager.GET_META_DATA);
						applicationInfoLists.put(packageName, applicationInfo);
						info = applicationInfo;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						info = null;
					}
				} else
					info = applicationInfoLists.get(packageName);
				return info;
			}
		}

		private static MySystemParam param;

		private MySystemParam(Context context) {
			this.mDisplayMetrics = context.getResources().getDisplayMetrics();
			screenWidth = mDisplayMetrics.widthPixels;
			screenHeight = mDisplayMetrics.heightPixels;
			this.densityDpi = mDisplayMetrics.densityDpi;
			this.density = mDisplayMetrics.density;
			this.scaleDensity = mDisplayMetrics.scaledDensity;
			// Equal width and height count as horizontal. For example, 1080x1920 is vertical and
			// 1920x1080 is horizontal.
			this.screenOrientation = (screenHeight) > screenWidth ? SCREEN_ORIENTATION_VERTICAL
					: SCREEN_ORIENTATION_HORIZONTAL;
			packageInfo = getPackageInfo(context, context.getPackageName());
			if (packageInfo != null) {
				this.versionName = packageInfo.versionName;
				this.versionCode = packageInfo.versionCode;
			}
			applicationInfo = getApplicationInfo(context, context.getPackageName());
			if (applicationInfo != null) {
				// String.valueOf turns a missing UMENG_CHANNEL entry into the text "null", not a
				// null reference.
				umengChannelName = String.valueOf(applicationInfo.metaData.get("UMENG_CHANNEL"));
			}
		}

		/**
		 * Lazy singleton: the first context supplied determines the metrics and package data.
		 */
		public static MySystemParam getInstance(Context context) {
			if (param == null)
				param = new MySystemParam(context);
			return param;
		}
		
		/**
		 * Drops the cached instance so the constructor re-reads metrics, for example after an
		 * orientation change.
		 */
		public static MySystemParam getNewInstance(Context context) {
			if (param != null)
				param = null;
			return getInstance(context);
		}
	}

	/**
	 * With isInit true the snapshot is always rebuilt. Otherwise the existing one is reused, so
	 * px2dp and dp2px keep the first-read density.
	 */
	public static MySystemParam getMySystemParam(Context context, boolean isInit) {
		if (isInit) 
			mySystemParam = MySystemParam.getNewInstance(context);
		else if(mySystemParam == null)
			mySystemParam = MySystemParam.getInstance(context);
		return mySystemParam;
	}
	
	
	private static MySystemParam mySystemParam;

	/**
	 * 把像素转换成dp
	 * 
	 * @param context
	 *            （调用者的上下文）一定要不能为空
	 * @return
	 */
	private static float sysDensity;

	/**
	 * Divides by density and adds 0.5 before truncating, which rounds positive values to nearest.
	 * For example, 100px at density 3.0 gives 33.33 + 0.5, which becomes 33.
	 */
	public static int px2dp(Context context, int px) {
		sysDensity = getMySystemParam(context, false).density;
		return (int) ((px / sysDensity) + 0.5f);
	}

	public static int pxStr2dp(Context context, String px) {
		// The string is parsed as a double and the fraction is truncated before conversion, so
		// "10.7" is treated as 10. Non-numeric text throws NumberFormatException.
		return px2dp(context, (int) Double.parseDouble(px));
	}

	/**
	 * 把dp转换成像素
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dp2px(Context context, int dp) {
		sysDensity = getMySystemParam(context, false).density;
		// For example, 16dp at density 2.75 gives 44.0 + 0.5, which truncates to 44.
		return (int) ((dp * sysDensity) + 0.5f);
	}

	public static int dpStr2px(Context context, String dp) {
		return dp2px(context, (int) Double.parseDouble(dp));
	}

	/**
	 * JSON工具处理
	 */
	private static String mJson;
	private static Gson mGson;

	/**
	 * 解析json数据为安卓的bean javabean的解析
	 * 
	 * @param json
	 *            json字符串文件
	 * @param type
	 *            需要解析成的对象的class
	 * @return
	 */
	public static <T> T parseJson2Bean(String json, Class<T> type) {
		// Null or empty input returns null without parsing. Malformed JSON is logged and also
		// returns null, so callers cannot tell the two cases apart. A new Gson is built on every
		// call.
		if (!TextUtils.isEmpty(json)) {
			mGson = new Gson();
			T bean = null;
			try {
				bean = mGson.fromJson(json, type);
			} catch (JsonSyntaxException e) {
				logE("parseJson2Bean...failed!!!");
				e.printStackTrace();
			}
			return bean;
		} else
			return null;
	}

	/**
	 * 解析json数据为安卓的bean 泛型集合(list等的解析)
	 * 
	 * @param json
	 *            json字符串文件
	 * @param type
	 *            需要解析成的对象的类型
	 * @return
	 */
	public static <T> T parseJson2Bean(String json, Type type) {
		// Takes a reflective Type so generic targets, such as a Gson TypeToken for a List of
		// beans, keep their element type.
		if (!TextUtils.isEmpty(json)) {
			mGson = new Gson();
			T bean = null;
			try {
				bean = mGson.fromJson(json, type);
			} catch (JsonSyntaxException e) {
				logE("parseJson2Bean...failed!!!");
				e.printStackTrace();
			}
			return bean;
		} else
			return null;
	}

	/**
	 * 把java的Bean类型的数据转换成json字符串
	 * 
	 * @param bean
	 * @return
	 */
	public static String parseBean2JsonString(Object bean) {
		// A null bean returns null. If serialization throws, the result is the empty string
		// because mJson is reset first.
		if (bean != null) {
			mGson = new Gson();
			mJson = "";
			try {
				mJson = mGson.toJson(bean);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mJson;
		} else
			return null;
	}

	/**
	 * 去除字符串中的不合法字符（去除颜色码中的不合法字符）
	 */
	private static Pattern mPattern;
	private static Matcher mMatcher;
	/**
	 * The class covers ASCII and full-width punctuation but not '#', so a colour code's leading
	 * '#' survives removeSpecialCharactor.
	 */
	private static String regEx = "[`~!@$%^&*()+=|{}':;',\\[\\].<>/?~！@￥%……&*（）——+|{}【】'；：”“’。，、？]";// 匹配中文和英文的特殊字符

	public static String removeSpecialCharactor(String str) {
		mPattern = Pattern.compile(regEx);
		mMatcher = mPattern.matcher(str);
		// After the listed characters are removed, all whitespace is stripped as well, including
		// whitespace inside the string.
		return mMatcher.replaceAll("").replaceAll("\\s", "").trim();
	}

	/**
	 * 全局Handler处理
	 */
	private static Handler mHandler = new Handler();

	/**
	 * 修复颜色码
	 * 
	 * @param colorCode
	 * @return
	 */
	private static char[] colorArray;

	/**
	 * After cleanup, 8- and 6-digit lowercase hex codes return unchanged and 3-digit ones expand
	 * each digit, so "#fa0" becomes "#ffaa00". Uppercase hex or any other length returns null.
	 */
	public static String fixColorString(String colorCode) {
		colorCode = removeSpecialCharactor(colorCode);
		// 颜色码规则：以“#”开头，后面为8位、6位、3位数字或小写字母（8位可能为RGB值+Alpha透明度）
		if (colorCode.matches("#[0-9,a-f]{8}") // 8位
				|| colorCode.matches("#[0-9,a-f]{6}")) // 6位
		{
			return colorCode;
		} else if (colorCode.matches("#[0-9,a-f]{3}")) { // 3位
			colorArray = colorCode.toCharArray();
			return "#" + colorArray[1] + colorArray[1] + colorArray[2]
					+ colorArray[2] + colorArray[3] + colorArray[3];
		} else
			return null;
	}

	/**
	 * 解除视图绑定（在程序退出或Activity销毁时调用以防发生内存泄露）
	 * 
	 * @param view
	 */
	public static void unbindDrawables(View view) {
		// Clearing the background's callback drops the drawable's reference to the view. Children
		// are handled first, then detached.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * 
	 * 解除ImageView绑定
	 * 
	 * @param imgs
	 */

	public static void unbindImageViews(ArrayList<ImageView> imgs) {
		if (imgs != null) {
			for (int i = 0; i < imgs.size(); i++) {
				unbindDrawables(imgs.get(i));
			}
			// The list is emptied after unbinding so it no longer holds the views.
			imgs.clear();
		}
	}
	/*
	 * 打印系统剩余内存
	 */

	public static long printSystemFreeMemorySize(){
		// freeMemory reports free space in the current JVM heap allocation, not device RAM. It is
		// logged under tag "freeMemory" only when IsDebug is true.
		long freeMemorySize = Runtime.getRuntime().freeMemory();
		logD("freeMemory", freeMemorySize+"");
		return freeMemorySize;
	}
}
