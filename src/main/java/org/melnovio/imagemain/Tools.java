/*
 * Static helpers for a theme engine that reads resources from a theme APK that is not installed.
 * getUninstallAPKResources builds Resources for the archive and records its package name in
 * themePackage. Every later name lookup through getResId uses that name, so it must be called
 * before getBitmap or getInputStream. Bitmaps decoded by name stay cached in store until
 * clearStore; the other methods draw scaled bitmaps and give random numbers.
 */
package org.melnovio.imagemain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;

/**
 * 主题引擎工具：读取未安装的主题包，按名字取图片和文件流，缩放绘制，随机数。
 * 主题包里的图片在 res/drawable，GIF 和声音在 res/raw，名字不带扩展名。
 */
public class Tools {
	/**
	 * Package of the theme last opened by getUninstallAPKResources; names are looked up in it.
	 */
	private static String themePackage;
	/**
	 * Entries are keyed by package and name, so the same name in two themes gives two separate
	 * entries.
	 */
	private static Hashtable<String, Bitmap> store = new Hashtable<String, Bitmap>();
	private static Random random = new Random();

	/**
	 * 当前应用的主题包路径（prefs jalmelio_jinshang / filepath），没有时为 ""。
	 */
	public static String getThemePath(Context context) {
		return context.getSharedPreferences("jalmelio_jinshang",
				Context.MODE_PRIVATE).getString("filepath", "");
	}

	/**
	 * 未安装主题包的 Resources，失败时返回 null。
	 */
	public static Resources getUninstallAPKResources(Context context, String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
			// Pointing both source dirs at the archive lets the PackageManager load Resources from
			// a file that is not installed. An archive it cannot parse gives null info, which ends
			// in the caught exception and a null result.
			info.applicationInfo.sourceDir = apkPath;
			info.applicationInfo.publicSourceDir = apkPath;
			Resources res = pm.getResourcesForApplication(info.applicationInfo);
			themePackage = info.packageName;
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static int getResId(AnimView av, String name, String type) {
		// getIdentifier returns 0 when the name is not found, and callers treat 0 as missing.
		return av.resApk.getIdentifier(name, type, themePackage);
	}

	/**
	 * 主题包里名为 name 的图片，原始像素大小；没有时返回 null。读过的图片留在 store 里，
	 * 直到 clearStore。
	 */
	public static Bitmap getBitmap(AnimView av, String name) throws IOException {
		String key = themePackage + "/" + name;
		Bitmap bitmap = store.get(key);
		// A cached bitmap that has been recycled is decoded again and replaces the entry.
		if (bitmap != null && !bitmap.isRecycled())
			return bitmap;
		int id = getResId(av, name, "drawable");
		if (id == 0)
			return null;
		InputStream in = av.resApk.openRawResource(id);
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (bitmap != null)
			store.put(key, bitmap);
		return bitmap;
	}

	/**
	 * 主题包 res/raw 里名为 name 的文件流，没有时返回 null。
	 */
	public static InputStream getInputStream(AnimView av, String name) {
		int id = getResId(av, name, "raw");
		if (id == 0)
			return null;
		return av.resApk.openRawResource(id);
	}

	public static void clearStore() {
		store.clear();
	}

	public static void drawImage(Canvas c, Bitmap bitmap, int x, int y, int w, int h) {
		// A null source rect draws the whole bitmap, stretched to fill the destination w x h.
		c.drawBitmap(bitmap, null, new Rect(x, y, x + w, y + h), null);
	}

	/**
	 * 缩放到 w x h 的新图片；即使大小不变也返回新图片，调用者画完就回收它。
	 */
	public static Bitmap creatBitmap(Bitmap src, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawImage(new Canvas(bitmap), src, 0, 0, w, h);
		return bitmap;
	}

	public static boolean isHavePathInSdk(String path) {
		return new File(path).exists();
	}

	public static long systemTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 0 到 n-1 的随机数
	 */
	public static int getRendInt(int n) {
		// n must be positive, as Random.nextInt requires.
		return random.nextInt(n);
	}

	/**
	 * Random int from offset to spread+offset-1, so (5,0) gives 0..4 and (6,5)
	 * gives a speed of 5..10.
	 */
	public static int getRendInt(int spread, int offset) {
		return random.nextInt(spread) + offset;
	}

	public static <T> T[] addArrayElement(T[] array, T element) {
		T[] result = Arrays.copyOf(array, array.length + 1);
		result[array.length] = element;
		return result;
	}
}
