/*
 * Holds app-wide static values: intent and message codes, order types, the application context and
 * the server URL. It also has helpers that read preferences, network state and installed package
 * versions. Most helpers use mContext, so initSetting must be called before them;
 * LocalThemeManager and Tool read that same context. Preference flags live in two files:
 * SAVESTATUS for the first-create flag, and PACKAGE_NAME for the download, warning and animation
 * options.
 */
package com.jalmelio.application.standard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名称：Settings 类描述：设置类 初始化并保存设置信息
 * 
 */
public class Settings {
	public static final int TYPE_FAVOURITE = 0x0100;

	public static final int intent_fags_local = 0x1001;
	public static final int intent_fags_online = 0x1002;
	public static final int intent_from_home = 0x1003;
	public static final int intent_online_uito_home = 0x1004;
	public static final int intent_online_uito_order = 0x1005;
	public static final int intent_fags_nofication = 0x1006;
	
	public static final int intent_fags_categoryTolistGridview = 0x1011;

	public static final int GET_GRIDVIEW_LIST_HTTPOK = 0x109;
	public static final int GET_GRIDVIEW_LIST_HTTPERR = 0x108;
	public static final int GET_GRIDVIEW_LIST_NOSDK = 0x110;
	public static final int GET_GRIDVIEW_LIST_SERVICE_ERR = 0x111;
	public static final int GET_DOWN_JINSHANG = 0x1111;

	public static final int FROM_ORDER_HOT = 1;
	public static final int FROM_ORDER_NEW = 2;
	public static final int FROM_ORDER_RECOMMEND = 3;

	public static String phoneid;
	public static String PACKAGE_NAME = "com.jalmelio.market";
	public static Context mContext = null;
	public static String httpUrl = "http://www.market.example/";
	/**
	 * Build.VERSION.SDK holds the API level as a string.
	 */
	public static String OSVersion = Build.VERSION.SDK;
	public static String Model = Build.MODEL;

	public static String sessionStr = null;

	/**
	 * With CENTER gravity a negative y offset moves the toast up by that many pixels.
	 */
	public static int toastYOffset = -40;

	public static int listShowingNumber = 0;

	private static String SAVESTATUS = "jalmelio_shop_tags";

	public static void initSetting(Context context) {
		mContext = context;
	}

	/**
	 * Returns true only if there is an active network and the telephony data state is CONNECTED or
	 * DISCONNECTED. A device with no TelephonyManager, or whose state is CONNECTING or SUSPENDED,
	 * gets false even on another network.
	 */
	public static boolean getNetworkConnectionStatus(Context context) {
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null && (tm.getDataState() == TelephonyManager.DATA_CONNECTED || tm.getDataState() == TelephonyManager.DATA_DISCONNECTED)) {
					if (info != null) {
						flag = true;
					}
				}
			}
		}
		return flag;

	}

	public static boolean isFirstCreate(Context context) {
		SharedPreferences share = context.getSharedPreferences(SAVESTATUS, Context.MODE_PRIVATE);
		// Defaults to true until setisFirstCreate stores a value.
		return share.getBoolean("isTheFirstCreate", true);
	}

	public static void setisFirstCreate(Context context, Boolean isFirstCreate) {

		SharedPreferences share = context.getSharedPreferences(SAVESTATUS, Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is saved when this returns.
		share.edit().putBoolean("isTheFirstCreate", isFirstCreate).commit();
	}

	/**
	 * Scans every installed package in order and returns the first match's versionCode as a
	 * decimal string, or null when nothing matches.
	 */
	public static String getInstalledVersion(String packageName) {
		List<PackageInfo> packs = mContext.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo packinfo = packs.get(i);
			String str_packagename = packinfo.applicationInfo.packageName;
			if (str_packagename.equals(packageName)) {
				return Integer.valueOf(packinfo.versionCode).toString();
			}

		}
		return null;
	}

	public static void toast(String s) {
		// Toast needs a thread with a Looper, so call this from the main thread.
		Toast t = Toast.makeText(mContext, s, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, toastYOffset);
		t.show();
	}

	/**
	 * 判断是否下载图标
	 */
	public static boolean isDownloadIcon() {
		// Each of the three option readers defaults to true when the key was never written.
		SharedPreferences setting = mContext.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
		return setting.getBoolean("isDownloadIcon", true);
	}

	/**
	 * 更新时是否提醒
	 */
	public static boolean isWarningWhenUpate() {
		SharedPreferences setting = mContext.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
		return setting.getBoolean("isWarningWhenUpate", true);
	}

	/**
	 * 是否开启动画
	 */
	public static boolean isOpenAnim() {
		SharedPreferences setting = mContext.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
		return setting.getBoolean("isOpenAnim", true);
	}

	/**
	 * Returns a new empty map whatever order is passed.
	 */
	public static Map<String, String> getCategoryUrl(int order) {
		List<String> cateUrl = new ArrayList<String>();
		Map<String, String> special = new HashMap<String, String>();

		return special;
	}

}
