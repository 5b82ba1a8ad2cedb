package com.jalmelio.application.standard.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.ThemeItemInfo;

import java.io.File;
import java.util.List;

/**
 * 本地主题apk：列表项、预览图、已安装的主题。
 */
public class ActivityMarket_Theme_Util {

	/** One local item per file; files may be null (folder missing). */
	public static Group<ThemeItemInfo> getLocalTheme(Context context, File[] files) {
		Group<ThemeItemInfo> themes = new Group<ThemeItemInfo>();
		// A missing folder yields an empty group, not null.
		if (files != null) {
			for (File file : files) {
				themes.add(getLocalThemeByFilePath(context, file.getAbsolutePath()));
			}
		}
		return themes;
	}

	/** A local theme has no download url. */
	public static ThemeItemInfo getLocalThemeByFilePath(Context context, String path) {
		ThemeItemInfo item = new ThemeItemInfo();
		String fileName = new File(path).getName();
		item.setThemeAbultePath(path);
		item.setFullName(fileName);
		// Only a trailing ".apk" is cut from the display name: "blue.apk" gives "blue", other
		// names stay whole.
		item.setName(fileName.endsWith(".apk") ? fileName.substring(0, fileName.length() - 4) : fileName);
		item.setIslocal(true);
		return item;
	}

	/**
	 * Preview of an uninstalled theme package: its background image "default_lock_wallpaper",
	 * the one the theme engine draws first. Null when there is none.
	 */
	public static Drawable getUnsDrawableGrid(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = apkPath == null ? null : pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null) {
			return null;
		}
		// An archive that is not installed has no source paths set, and its resources can only be
		// loaded once they point at the file.
		info.applicationInfo.sourceDir = apkPath;
		info.applicationInfo.publicSourceDir = apkPath;
		try {
			Resources res = pm.getResourcesForApplication(info.applicationInfo);
			// Zero means the package has no drawable by that name.
			int id = res.getIdentifier("default_lock_wallpaper", "drawable", info.packageName);
			return id == 0 ? null : res.getDrawable(id);
		} catch (Exception e) {
			return null;
		}
	}

	/** Package names and labels of the installed theme packages (named after this app's package). */
	public static void getInstallTheme(Context context, List<String> names, List<String> labels) {
		PackageManager pm = context.getPackageManager();
		// The trailing dot keeps this app's own package out of the list.
		String prefix = context.getPackageName() + ".";
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			if (info.packageName.startsWith(prefix)) {
				// Names and labels are appended in step, so one index refers to one package;
				// entries already in the lists are kept.
				names.add(info.packageName);
				labels.add(pm.getApplicationLabel(info.applicationInfo).toString());
			}
		}
	}
}
