/*
 * Static helpers with no shared state. They restart another package's activity, decode theme
 * thumbnails and wallpapers into bitmaps, and save a bitmap as a JPEG in the theme picture folder.
 */
package com.jalmelio.application.standard.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;

import com.jalmelio.application.standard.Static.JalmelioParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ManageUtils {

	public static void closeActivity(Context context, String currentpn,
			String currentan) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Stops the target package before its activity is started again below.
		activityManager.restartPackage(currentpn);

		Intent intent = new Intent();

		try {
			ComponentName cn = new ComponentName(currentpn, currentan);
			ActivityInfo info = context.getPackageManager().getActivityInfo(cn,
					0);

			// An activity that cannot be found throws NameNotFoundException, and then nothing is
			// started.
			if (info != null) {
				intent.setComponent(cn);
			}

		} catch (PackageManager.NameNotFoundException e) {
			return;
		}

		// NEW_TASK is required because the context may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intent);
	}

	public static Bitmap getThumbPic(String filePath) {
		Bitmap bm = null;
		// Files already in the theme picture folder are decoded at full size. Any other file is
		// decoded at 1/8 scale in RGB_565, e.g. a 1024x768 image becomes 128x96 at 2 bytes per
		// pixel.
		if (filePath != null && filePath.contains(JalmelioParam.JALMELIO_FOLDER_THEME_PIC)) {
			if (filePath != null) {
				bm = BitmapFactory.decodeFile(filePath);
			}
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = false;
			options.inSampleSize = 8;
			if (filePath != null) {
				bm = BitmapFactory.decodeFile(filePath, options);
			}
		}
		return bm;
	}

	public static Bitmap getWallpaperBitmap(String filePath, Display display) {
		Bitmap bm = null;
		// Tries a full-size decode first and retries at half size only on OutOfMemoryError; the
		// retry is not guarded, so it can still throw.
		try {
			bm = BitmapFactory.decodeFile(filePath);
		} catch (OutOfMemoryError e) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			// Decodes the pixels at half width and height, not only the bounds.
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeFile(filePath, options);
		}
		return bm;
	}

	public static void saveImageForSDCard(Bitmap cachedImage, String iconName) {

		File imageFile = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + iconName);
		// An existing non-empty file is never overwritten; a zero-length file is written again.
		if (!imageFile.exists() || imageFile.length() == 0) {
			try {
				imageFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(imageFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try {
				if (cachedImage != null && fOut != null) {
					// JPEG quality 100, so the output is as large as this format gets for the
					// image.
					cachedImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
					fOut.close();
				} else {
					// When there is no bitmap or the stream could not open, the empty file created
					// above is removed.
					imageFile.delete();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
