package com.jalmelio.application.standard.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jalmelio.application.standard.Static.JalmelioParam;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存：内存中的软引用，加上 JALMELIO_FOLDER_THEME_PIC 里 AsyncImageSaver 保存的文件。
 */
public class AsyncImageLoader {

	/**
	 * Synchronized because the worker threads in loadDrawableOriginal write to it while other
	 * threads read.
	 */
	private static Map<String, SoftReference<Drawable>> imageCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public static Drawable getSoftReferenceImage(String key) {
		SoftReference<Drawable> reference = imageCache.get(key);
		// Null both when nothing is stored and when the drawable was collected.
		return reference == null ? null : reference.get();
	}

	/** A null drawable is kept too; it reads back as a miss. */
	public static void storeIntoSoftReferenceImage(String key, Drawable drawable) {
		imageCache.put(key, new SoftReference<Drawable>(drawable));
	}

	/** Memory under url, else the saved file of that name; null when neither has it. */
	public static Drawable loadDrawbleFromMemoryAndCache(String url, String name) {
		// Memory is keyed by url but the file by name, so a file hit is then kept in memory under
		// url.
		return loadFromMemoryOrFile(url, JalmelioParam.JALMELIO_FOLDER_THEME_PIC + name);
	}

	public static Drawable loadDrawbleCacheCatePic(String url, String name) {
		return loadDrawbleFromMemoryAndCache(url, name);
	}

	/** Memory under the path, else the file itself. */
	public static Drawable loadIconFromCache(String fullPath) {
		return loadFromMemoryOrFile(fullPath, fullPath);
	}

	/** Memory under key, else the file at path, kept in memory under key. */
	private static Drawable loadFromMemoryOrFile(String key, String path) {
		Drawable drawable = getSoftReferenceImage(key);
		if (drawable == null) {
			// decodeFile gives null for a missing or undecodable file, and nothing is cached then.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				drawable = new BitmapDrawable(bitmap);
				storeIntoSoftReferenceImage(key, drawable);
			}
		}
		return drawable;
	}

	/** Downloads the image on a worker thread; the callback runs on that thread. */
	public void loadDrawableOriginal(final String imageUrl, final ImageCallback imageCallback) {
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				Bitmap bitmap = JalmelioParam.getBitmap(imageUrl);
				if (bitmap != null) {
					drawable = new BitmapDrawable(bitmap);
					storeIntoSoftReferenceImage(imageUrl, drawable);
				}
				// Runs on the worker thread, also when the download failed and drawable is null;
				// the callback has to post to the UI thread itself.
				imageCallback.imageLoaded(drawable, imageUrl);
			}
		}.start();
	}
}
