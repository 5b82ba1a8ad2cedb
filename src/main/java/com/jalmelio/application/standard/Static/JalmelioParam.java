/*
 * Holds the application-wide static state and helpers: folder paths under external storage, server
 * URLs derived from one base, size-suffixed image URLs, network and storage checks, local
 * wallpaper listings, applying a wallpaper, alarm scheduling and preference reads. The static
 * block calls setServerUrl at class load, so the URL fields are filled before anything reads them,
 * and a later setServerUrl call rebuilds them all from the new base. getContent and getBitmap
 * escape their URL with setReplace first, and getContent uses the 10-second getTimeOut value for
 * its timeouts. Preferences live in two files: "jalmelio_wallpaper" for app settings and
 * "user_info" for the Weibo login, which setOAthorforPre writes and getpreSetOAthor and
 * checkLoginTimeOut read back.
 */
package com.jalmelio.application.standard.Static;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.view.ExtendContentView;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

/**
 * 全局参数：存储目录、服务器地址、偏好设置、网络状态、本地壁纸列表、闹钟和设置壁纸。
 * Every server URL is built from one setting (default Settings.httpUrl); setServerUrl points it
 * elsewhere and recomputes the URL fields.
 */
public class JalmelioParam {

	/**
	 * States a request can be in, from no request through in progress to success or a network
	 * error.
	 */
	public enum NetWorkState {
		noRequest, reStartrequest, requestIng, requestSuccess, requestNetError
	}

	private static final String JALMELIO_FOLDER = Environment.getExternalStorageDirectory()
			+ "/jalmelio/";
	/** 主题apk目录 */
	public static String JALMELIO_FOLDER_THEME = JALMELIO_FOLDER + "theme/";
	/** 图片缓存目录（"清除缓存"会清空它）；不能是壁纸目录的一部分 */
	public static String JALMELIO_FOLDER_THEME_PIC = JALMELIO_FOLDER + "cache/";
	/** 下载的壁纸：resid@title.jpg */
	public static String JALMELIO_WALLPAPER_THEME_PIC = JALMELIO_FOLDER + "wallpaper/";
	/** 锁屏主题apk */
	public static String JALMELIO_MARKET_JINSHANG = JALMELIO_FOLDER + "jinshang/";
	/** 升级包 */
	public static String JALMELIO_MARKET_UNPDATE = JALMELIO_FOLDER + "update/";

	/**
	 * The match is a case-sensitive suffix test on the name alone, so "a.APK" is rejected and a
	 * directory whose name ends in ".apk" is accepted.
	 */
	public static final FileFilter JALMELIO_THEME_FILTER = new FileFilter() {
		@Override
		public boolean accept(File file) {
			return file.getName().endsWith(".apk");
		}
	};

	/** 服务器地址，以"/"结尾 */
	private static String serverUrl;
	/**
	 * These fields are assigned only in setServerUrl. Each ends where the caller appends its own
	 * parameters or id, e.g. JALMELIO_TYPE_WALLPAPER_URL_CONTENT + "5" asks for
	 * "list?type=content&cateid=5" under the base.
	 */
	public static String JALMELIO_TYPE_WALLPAPER_URL_CATEGORY;
	public static String JALMELIO_TYPE_WALLPAPER_URL_ALBUM;
	public static String JALMELIO_TYPE_WALLPAPER_URL_ALBUM_DETAIL;
	public static String JALMELIO_TYPE_WALLPAPER_URL_CONTENT;
	public static String JALMELIO_TYPE_WALLPAPER_URL_FASHION;
	public static String JALMELIO_TYPE_WALLPAPER_URL_MOOD;
	public static String JALMELIO_TYPE_WALLPAPER_URL_TAG;
	public static String JALMELIO_TYPE_WALLPAPER_URL_COMMENT;
	public static String JALMELIO_TYPE_WALLPAPER_URL_COMMENT_ADD;
	public static String JALMELIO_TYPE_WALLPAPER_URL_HOTEST;
	public static String JALMELIO_TYPE_WALLPAPER_URL_NEWEST;
	public static String JALMELIO_TYPE_WALLPAPER_URL_KSEST;
	public static String JALMELIO_TYPE_WALLPAPER_URL_CATE;
	public static String JALMELIO_TYPE_WALLPAPER_URL_LAUNCHER_WIDGET;
	public static String JALMELIO_TYPE_WALLPAPER_URL_NOTIFYCATION;
	public static String JALMELIO_TYPE_WALLPAPER_URL_COLLECT;
	public static String JALMELIO_TYPE_WALLPAPER_URL_DOWNLOAD;
	public static String JALMELIO_TYPE_WALLPAPER_URL_ON_DETAIL_VIEW;
	public static String JALMELIO_TYPE_WALLPAPER_URL_ONE_CHANGE;

	static {
		// Runs once when the class is first used, so every URL field below is set before any
		// caller can read it.
		setServerUrl(Settings.httpUrl);
	}

	/** Battery percentage, kept current by ExtendsApplication; the timed change runs only above 20. */
	public static int level = 100;
	/** 本地壁纸有变化（下载完成或删除），本地页面需要重建 */
	public static boolean isLocalChange = false;
	/** 收藏有变化 */
	public static boolean isCollect = false;
	public static boolean isDeleteJingShangPB = false;
	/** 移动网络下预览的提示只显示一次 */
	public static boolean openMobleModel = true;

	/**
	 * The base is joined with no separator, so it must end in "/". For a base B, the category URL
	 * becomes B + "category?", and getHomeUrl gives B + "home".
	 */
	public static void setServerUrl(String url) {
		serverUrl = url;
		JALMELIO_TYPE_WALLPAPER_URL_CATEGORY = url + "category?";
		JALMELIO_TYPE_WALLPAPER_URL_ALBUM = url + "album?";
		JALMELIO_TYPE_WALLPAPER_URL_ALBUM_DETAIL = url + "album/detail?album_id=";
		JALMELIO_TYPE_WALLPAPER_URL_CONTENT = url + "list?type=content&cateid=";
		JALMELIO_TYPE_WALLPAPER_URL_FASHION = url + "list?type=fashion&cateid=";
		JALMELIO_TYPE_WALLPAPER_URL_MOOD = url + "list?type=mood&cateid=";
		JALMELIO_TYPE_WALLPAPER_URL_TAG = url + "tag?label=";
		JALMELIO_TYPE_WALLPAPER_URL_COMMENT = url + "comment?";
		JALMELIO_TYPE_WALLPAPER_URL_COMMENT_ADD = url + "comment/add?";
		JALMELIO_TYPE_WALLPAPER_URL_HOTEST = url + "theme?type=hot";
		JALMELIO_TYPE_WALLPAPER_URL_NEWEST = url + "theme?type=new";
		JALMELIO_TYPE_WALLPAPER_URL_KSEST = url + "theme?type=ks";
		JALMELIO_TYPE_WALLPAPER_URL_CATE = url + "theme?type=cate&cate=";
		JALMELIO_TYPE_WALLPAPER_URL_LAUNCHER_WIDGET = url + "widget?";
		JALMELIO_TYPE_WALLPAPER_URL_NOTIFYCATION = url + "notify?id=";
		JALMELIO_TYPE_WALLPAPER_URL_COLLECT = url + "count?action=collect";
		JALMELIO_TYPE_WALLPAPER_URL_DOWNLOAD = url + "count?action=download";
		JALMELIO_TYPE_WALLPAPER_URL_ON_DETAIL_VIEW = url + "count?action=view";
		JALMELIO_TYPE_WALLPAPER_URL_ONE_CHANGE = url + "count?action=onechange";
	}

	/**
	 * Reads serverUrl at call time, so it follows any later setServerUrl call.
	 */
	public static String getHomeUrl() {
		return serverUrl + "home";
	}

	/**
	 * The installed version code is sent so the server can compare it. If the package lookup
	 * throws, version stays 0. Example: versionCode 12 and auto false give serverUrl +
	 * "update?version=12&auto=0".
	 */
	public static String getUpdateUrl(Context context, boolean auto) {
		int version = 0;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return serverUrl + "update?version=" + version + "&auto=" + (auto ? 1 : 0);
	}

	/** 毫秒 */
	public static int getTimeOut() {
		// The same 10 s serves as connect and read timeout in getContent and in JalmelioHttpApi's
		// client.
		return 10000;
	}

	/** 设备参数，以"&"开头 */
	public static String getParamnetWorkImei() {
		// A null phone id still yields the parameter, with an empty value: "&imei=".
		return "&imei=" + (Settings.phoneid == null ? "" : Settings.phoneid);
	}

	public static String getParamPostData() {
		// The model is escaped because it may hold spaces or non-ASCII text, e.g. "Nexus S"
		// becomes "&model=Nexus%20S". The OS version is appended as it stands.
		return getParamnetWorkImei() + "&model=" + setReplace(Settings.Model) + "&os=" + Settings.OSVersion;
	}

	/**
	 * Escapes what may not stand in a URL (spaces, Chinese text, quotes, '#'), so a whole URL
	 * stays valid and text can go into a query. '%' and the URL's own delimiters are kept.
	 */
	public static String setReplace(String str) {
		// Works on the UTF-8 bytes, not on chars, so one Chinese character becomes three escapes,
		// e.g. "中" (bytes E4 B8 AD) becomes "%E4%B8%AD". A null str throws NullPointerException.
		StringBuilder sb = new StringBuilder();
		for (byte b : str.getBytes(Charset.forName("UTF-8"))) {
			// Masking turns the signed byte into 0..255, so bytes above 0x7F compare as large
			// values rather than as negatives.
			int c = b & 0xff;
			// Only printable ASCII 0x21..0x7E outside the listed set passes unchanged. Space
			// (0x20), control bytes and all non-ASCII bytes are escaped. '%' passes, so text that
			// is already escaped, like "%20", stays as it is.
			if (c > 0x20 && c < 0x7f && "\"#<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				// "%%" is a literal percent sign, then two uppercase hex digits, e.g. byte 0x20
				// becomes "%20".
				sb.append(String.format("%%%02X", c));
			}
		}
		return sb.toString();
	}

	/** GET，返回内容；出错时返回"" */
	public static String getContent(String url) {
		// Each line read gets a '\n', the last one included. If an IOException occurs partway
		// through, the lines read so far are still returned; a failure before the first line gives
		// "".
		StringBuilder sb = new StringBuilder();
		try {
			// The URL is escaped here, so callers pass raw text. A malformed URL throws
			// MalformedURLException, an IOException, which the catch below handles.
			HttpURLConnection conn = (HttpURLConnection) new URL(setReplace(url)).openConnection();
			conn.setConnectTimeout(getTimeOut());
			conn.setReadTimeout(getTimeOut());
			// The body is always decoded as UTF-8, whatever charset the response declares.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Returns null when the URL can't be opened or read. BitmapFactory.decodeStream also returns
	 * null when the bytes are not a decodable image.
	 */
	public static Bitmap getBitmap(String url) {
		InputStream in = null;
		try {
			in = new URL(setReplace(url)).openStream();
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static Display getDisplay(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	// ---------------- 图片地址：缩略图地址后面加尺寸 ----------------

	public static String getThumbDtailUrlNew(Context context, String thumb) {
		// The full display width is appended, e.g. thumb + "/480" on a display 480 px wide.
		return thumb + "/" + getDisplay(context).getWidth();
	}

	public static String getThumbUrl(Context context, String thumb) {
		// A third of the width, as in getThumbWidth: 480 px gives thumb + "/160".
		return thumb + "/" + getThumbWidth(context);
	}

	public static String getLocalThumbUrl(Context context, String thumb) {
		// Scale 1 asks for a quarter of the display width.
		return getLocalThumbUrl(context, thumb, 1);
	}

	/** 本地列表的小图，宽为屏幕的scale/4 */
	public static String getLocalThumbUrl(Context context, String thumb, int scale) {
		// Multiplying before dividing keeps precision in the integer math: width 480 with scale 1
		// gives 120, with scale 3 gives 360.
		return thumb + "/" + getDisplay(context).getWidth() * scale / 4;
	}

	/** 桌面插件的图片，宽高单位dp */
	public static String getThumbDtailUrlWidgetNew(Context context, String thumb, int width, int height, int quality) {
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels with the screen density. The cast truncates, so 100 dp at density
		// 1.5 gives 150 and 101 dp gives 151 (151.5 cut).
		return thumb + "/" + (int) (width * density) + "/" + (int) (height * density) + "/" + quality;
	}

	/** 全屏大小的壁纸 */
	public static String getDownUrlForDisplayNew(String thumb) {
		// Uses the system display metrics, so no Context is needed. Example: a 720×1280 screen
		// gives thumb + "/720/1280".
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return thumb + "/" + dm.widthPixels + "/" + dm.heightPixels;
	}

	/** 三列网格中一格的大小 */
	public static int getThumbWidth(Context context) {
		// Integer division: a width of 481 gives 160.
		return getDisplay(context).getWidth() / 3;
	}

	public static int getThumbHeight(Context context) {
		return getDisplay(context).getHeight() / 3;
	}

	// ---------------- 网络和存储状态 ----------------

	/** 0 无网络，1 wifi，2 移动网络 */
	public static int getNetWorkForWifiOrG(Context context) {
		// getActiveNetworkInfo returns null when no network is active, which counts as 0 like a
		// network that isn't connected.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi is reported as 2, not only mobile data.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static int getNetId(Context context) {
		return getNetWorkForWifiOrG(context);
	}

	public static boolean getNetWorkThemTime(Context context) {
		// True for any connection, Wi-Fi or not.
		return getNetWorkForWifiOrG(context) != 0;
	}

	public static boolean checkSdCardState() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean externalMemoryAvailable() {
		return checkSdCardState();
	}

	public static boolean checkFileExist(String path) {
		// Null-safe, and also true when the path is a directory.
		return path != null && new File(path).exists();
	}

	public static boolean checkWidgetFileExist(String path) {
		return checkFileExist(path);
	}

	public static String getLocalIpAddressNew() {
		try {
			// Returns the first non-loopback IPv4 address in enumeration order and skips IPv6
			// addresses. If getNetworkInterfaces returns null, the loop throws a
			// NullPointerException, which is caught, so the result is null.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				for (Enumeration<InetAddress> ad = en.nextElement().getInetAddresses(); ad.hasMoreElements();) {
					InetAddress address = ad.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	// ---------------- 本地壁纸和主题 ----------------

	/** 本程序下载的壁纸（文件名 resid@title.ext） */
	public static ArrayList<File> getJalmelioLocalWallpaper() {
		return listWallpaper(true);
	}

	/** 壁纸目录里的其他图片 */
	public static ArrayList<File> getOtherLocalWallpaper() {
		// Selects files with no '@' in the name, e.g. "beach.jpg".
		return listWallpaper(false);
	}

	private static ArrayList<File> listWallpaper(boolean jalmelio) {
		ArrayList<File> result = new ArrayList<File>();
		for (File file : wallpaperFiles()) {
			// Comparing contains("@") with the flag picks one side. Together the two public lists
			// split wallpaperFiles() with no file in both.
			if (file.getName().contains("@") == jalmelio) {
				result.add(file);
			}
		}
		return result;
	}

	/** 壁纸目录里的图片，不含未下载完的文件 */
	private static File[] wallpaperFiles() {
		// Which files pass is decided by ExtendContentView's filter. listFiles returns null when
		// the folder is missing or unreadable, so an empty array lets callers loop without a null
		// check.
		File[] files = new File(JALMELIO_WALLPAPER_THEME_PIC).listFiles(ExtendContentView.JALMELIO_WALLPAPER_FILTER);
		return files == null ? new File[0] : files;
	}

	/** 所有本地壁纸的路径 */
	public static ArrayList<String> getFilterJalmelioWallper() {
		// Paths come in listFiles order, which the file system decides, not sorted.
		ArrayList<String> paths = new ArrayList<String>();
		for (File file : wallpaperFiles()) {
			paths.add(file.getAbsolutePath());
		}
		return paths;
	}

	/** 按路径排序，依次换壁纸时顺序不变 */
	public static ArrayList<String> getSortFilterJalmelioWallper() {
		ArrayList<String> paths = getFilterJalmelioWallper();
		Collections.sort(paths);
		return paths;
	}

	public static int getWallpaperNum(Context context) {
		// Counts both lists, the app's own files and other images in the folder.
		return getFilterJalmelioWallper().size();
	}

	/** 去掉扩展名 */
	public static String getSubJpgName(Context context, String fileName) {
		// index > 0 leaves a name with no dot, or one whose only dot comes first like ".jpg",
		// unchanged. Only the last extension goes: "a.b.jpg" becomes "a.b".
		int index = fileName.lastIndexOf(".");
		return index > 0 ? fileName.substring(0, index) : fileName;
	}

	public static File[] getFilterJalmelioTheme() {
		// listFiles returns null when the theme folder is missing. sort() accepts that null and
		// returns it.
		return new File(JALMELIO_FOLDER_THEME).listFiles(JALMELIO_THEME_FILTER);
	}

	/** 最新的在前 */
	public static File[] sort(File[] files) {
		if (files != null) {
			// Sorts the given array in place and returns the same array. Arrays.sort on objects is
			// stable, so files with equal times keep their order.
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					// Reversing the operands puts the larger, newer time first. Long.compareTo
					// avoids the overflow that subtracting two longs into an int could cause.
					return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
				}
			});
		}
		return files;
	}

	// ---------------- 设置壁纸 ----------------

	public static void useWallPaper(WallpaperInfoBean bean, Context context) {
		// setWallpaperFile returns 0 on success, so any failure shows the failure toast.
		if (setWallpaperFile(context, bean.getFile_path()) == 0) {
			ExtendsToast.makeText(context, R.string.apply_wallpaper_seccuss, Toast.LENGTH_SHORT).show();
		} else {
			ExtendsToast.makeText(context, R.string.apply_wallpaper_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/** 0 成功 */
	public static int useWidgetWallPaper(WallpaperInfoBean bean, Context context) {
		// The path is rebuilt from resid and title and always ends in ".jpg". A file that doesn't
		// match that name fails to open, and the result is -1.
		return setWallpaperFile(context, JALMELIO_WALLPAPER_THEME_PIC + bean.getResid() + "@" + bean.getTitle() + ".jpg");
	}

	/**
	 * Any exception is caught, e.g. a missing file or a SecurityException from WallpaperManager,
	 * and gives -1. The stream is closed in finally on both paths.
	 */
	private static int setWallpaperFile(Context context, String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			WallpaperManager.getInstance(context).setStream(in);
			return 0;
		} catch (Exception e) {
			return -1;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The caller owns in and closes it. An IOException is only logged, so the caller can't tell
	 * success from failure.
	 */
	public static void setUseWallpaper(Context context, InputStream in) {
		try {
			WallpaperManager.getInstance(context).setStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 重新设置背景图的平铺模式（xml里的repeat有时会丢失） */
	public static void fixBackgroundRepeat(View view) {
		Drawable bg = view.getBackground();
		if (bg instanceof BitmapDrawable) {
			// mutate() gives this view its own drawable state, so changing the tile mode doesn't
			// reach other views that share the same resource.
			BitmapDrawable bitmap = (BitmapDrawable) bg.mutate();
			bitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
	}

	// ---------------- 闹钟和快捷方式 ----------------

	/**
	 * Arms (open) or cancels the repeating "ELITOR_CLOCK" broadcast every autoTime seconds. The
	 * PendingIntent is the one BootCopletedReceiver builds, so each replaces or cancels the other.
	 */
	public static void startAndStopAlarmService(Context context, boolean open) {
		// Action "ELITOR_CLOCK" with request code 0 identifies the PendingIntent, so the cancel
		// branch matches the alarm the open branch set.
		AlarmManager aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("ELITOR_CLOCK"), 0);
		if (open) {
			// autoTime is in seconds. A stored 0, or no entry, falls back to entry 5 of
			// R.array.time_int.
			long time = prefs(context).getLong("autoTime", 0);
			if (time == 0) {
				time = context.getResources().getIntArray(R.array.time_int)[5];
			}
			// time is a long, so time * 1000 can't overflow int. Example: autoTime 3600 fires
			// first one hour from now, then every hour. ELAPSED_REALTIME_WAKEUP wakes the device
			// to deliver it.
			aManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time * 1000,
					time * 1000, pi);
		} else {
			// Cancels any alarm set with an equal PendingIntent, whichever code set it.
			aManager.cancel(pi);
		}
	}

	/**
	 * Arms the "ELITOR_NOTIFYCATION" check every three hours, so one falls in the hours
	 * TimerReceiver posts in. An alarm already armed in this boot is left as it is.
	 */
	public static void addotherAlter(Context context) {
		Intent intent = new Intent("ELITOR_NOTIFYCATION");
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists. The check and the
		// arming below use the same action and request code 0, so the check finds the alarm this
		// method set.
		if (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null) {
			return;
		}
		AlarmManager aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// INTERVAL_HOUR * 3 is 10,800,000 ms. The first check comes three hours from now.
		// ELAPSED_REALTIME doesn't wake the device, so a check due during sleep arrives on the
		// next wake.
		long interval = AlarmManager.INTERVAL_HOUR * 3;
		aManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval,
				PendingIntent.getBroadcast(context, 0, intent, 0));
	}

	/** 在桌面创建"一键换壁纸"快捷方式 */
	public static void create_one_change_shourt(Context context) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// Named as text: the screen reaches the main screen and through it the theme engine, which
		// this class does not need.
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(context,
				"com.jalmelio.wallpaper.activity.ActivityMarket_One_Change_Wallpaper");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.desk_change_wallpaper));
		// "duplicate" false asks the launcher not to add a second copy of the same shortcut.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.one_change_main_short_key_wallpaper));
		context.sendBroadcast(shortcut);
		// The flag is written after the broadcast is sent, whether or not the launcher added the
		// shortcut. isCreateOneChange reads it. commit() writes synchronously.
		prefs(context).edit().putBoolean("create_one_change_shortcut", true).commit();
		ExtendsToast.makeText(context, R.string.shortcut_create_wallpaper, Toast.LENGTH_SHORT).show();
	}

	// ---------------- 偏好设置 jalmelio_wallpaper ----------------

	private static SharedPreferences prefs(Context context) {
		// Android caches SharedPreferences per name, so calling this for each read gets the same
		// instance.
		return context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
	}

	public static boolean isCreateOneChange(Context context) {
		return prefs(context).getBoolean("create_one_change_shortcut", false);
	}

	public static long getOneChangeLastTime(Context context) {
		return prefs(context).getLong("onechangelasttime", 0);
	}

	public static boolean haveOneChangeDayAlerm(Context context) {
		return prefs(context).getBoolean("onechangedayalerm", false);
	}

	public static boolean haveOneChangeWeekAlerm(Context context) {
		return prefs(context).getBoolean("onechangeweekalerm", false);
	}

	/** true 表示关闭了通知 */
	public static boolean getHaveNotify(Context context) {
		// The default false means notifications count as on until the key is written.
		return prefs(context).getBoolean("haveNotify", false);
	}

	public static boolean getHavePointTip(Context context) {
		return prefs(context).getBoolean("havepointtip", false);
	}

	public static boolean getAutoChangeWallpaper(Context context) {
		return prefs(context).getBoolean("autoChangeWallpaper", false);
	}

	/** 星期几（-1 未记录） */
	public static int getAutoChangeWallpaperDay(Context context) {
		// -1 is returned until a day is stored.
		return prefs(context).getInt("autoChangeWallpaperday", -1);
	}

	public static int getAutoChangeWallpaperNum(Context context) {
		return prefs(context).getInt("autoChangeWallpaperNum", 0);
	}

	public static boolean isHaveDownloadTip(Context context) {
		return prefs(context).getBoolean("havedownloadtip", false);
	}

	/** 下载次数；从1开始，调用者只在>=1时累加 */
	public static int getHaveDownloadNum(Context context) {
		// The default is 1, not 0, so the first read already counts as one.
		return prefs(context).getInt("havedownloadnum", 1);
	}

	// ---------------- 腾讯微博登录信息 user_info ----------------

	/** 没有登录时返回一个空的OAuthV2 */
	public static OAuthV2 getpreSetOAthor(Context context) {
		// A new OAuthV2 on every call. Its fields are set only when "is_login" is true, so a
		// logged-out user gets it empty.
		OAuthV2 oAuth = new OAuthV2();
		SharedPreferences pre = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		if (pre.getBoolean("is_login", false)) {
			oAuth.setAccessToken(pre.getString("access_token", null));
			oAuth.setOpenid(pre.getString("openid", null));
			oAuth.setExpiresIn(pre.getString("expires_in", null));
		}
		return oAuth;
	}

	public static void setOAthorforPre(Context context, OAuthV2 oAuth) {
		// login_time is stored in milliseconds; checkLoginTimeOut compares it with expires_in in
		// seconds. is_login goes in the same commit, so all values land together.
		context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("access_token", oAuth.getAccessToken()).putString("openid", oAuth.getOpenid())
				.putString("expires_in", oAuth.getExpiresIn()).putLong("login_time", System.currentTimeMillis())
				.putBoolean("is_login", true).commit();
	}

	/** true：没有登录，或者登录已过期 */
	public static boolean checkLoginTimeOut(Context context) {
		SharedPreferences pre = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// With no login the answer is "timed out", so callers treat it like an expired login.
		if (!pre.getBoolean("is_login", false)) {
			return true;
		}
		long expires = 0;
		try {
			// A non-numeric value leaves expires at 0. So does a stored null, since
			// parseLong(null) throws NumberFormatException.
			expires = Long.parseLong(pre.getString("expires_in", "0"));
		} catch (NumberFormatException e) {
		}
		// expires_in is taken as seconds. Example: "3600" expires once more than 3,600,000 ms have
		// passed since login_time. A missing login_time (0) or expires 0 gives true once any time
		// has passed.
		return System.currentTimeMillis() - pre.getLong("login_time", 0) > expires * 1000;
	}
}
