package com.jalmelio.application.standard.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jalmelio.application.standard.Static.JalmelioParam;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存：内存中的软引用，加上 JALMELIO_FOLDER_THEME_PIC 里 AsyncImageSaver 保存的文件。
 */
public class AsyncImageLoader {

	private static Map<String, SoftReference<Drawable>> imageCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public static Drawable getSoftReferenceImage(String key) {
		SoftReference<Drawable> reference = imageCache.get(key);
		return reference == null ? null : reference.get();
	}

	/** A null drawable is kept too; it reads back as a miss. */
	public static void storeIntoSoftReferenceImage(String key, Drawable drawable) {
		imageCache.put(key, new SoftReference<Drawable>(drawable));
	}

	/** Memory under url, else the saved file of that name; null when neither has it. */
	public static Drawable loadDrawbleFromMemoryAndCache(String url, String name) {
		Drawable drawable = getSoftReferenceImage(url);
		if (drawable == null) {
			drawable = decodeFile(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + name);
			if (drawable != null) {
				storeIntoSoftReferenceImage(url, drawable);
			}
		}
		return drawable;
	}

	public static Drawable loadDrawbleCacheCatePic(String url, String name) {
		return loadDrawbleFromMemoryAndCache(url, name);
	}

	/** Memory under the path, else the file itself. */
	public static Drawable loadIconFromCache(String fullPath) {
		Drawable drawable = getSoftReferenceImage(fullPath);
		if (drawable == null) {
			drawable = decodeFile(fullPath);
			if (drawable != null) {
				storeIntoSoftReferenceImage(fullPath, drawable);
			}
		}
		return drawable;
	}

	private static Drawable decodeFile(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}

	/** Downloads the image on a worker thread; the callback runs on that thread. */
	public void loadDrawableOriginal(final String imageUrl, final ImageCallback imageCallback) {
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					InputStream in = new URL(imageUrl).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						drawable = new BitmapDrawable(bitmap);
						storeIntoSoftReferenceImage(imageUrl, drawable);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				imageCallback.imageLoaded(drawable, imageUrl);
			}
		}.start();
	}
}
