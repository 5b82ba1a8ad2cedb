package com.jalmelio.application.standard.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Saves loaded images into JALMELIO_FOLDER_THEME_PIC under the name the caller gives, where
 * AsyncImageLoader finds them again.
 */
public class AsyncImageSaver {

	private static AsyncImageSaver instance = new AsyncImageSaver();

	public static AsyncImageSaver getInstance() {
		return instance;
	}

	public void saveImage(Drawable drawable, String name) {
		// A null name or a drawable that is not a BitmapDrawable is skipped silently, since only a
		// bitmap can be written.
		if (name != null && drawable instanceof BitmapDrawable) {
			ManageUtils.saveImageForSDCard(((BitmapDrawable) drawable).getBitmap(), name);
		}
	}
}
