/*
 * Trims a flat image-cache folder: when the summed length of its entries passes 10 MB, it deletes
 * the least recently modified 40 percent plus one.
 */
package com.jalmelio.application.standard.utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 图片缓存太大时，删除最久没更新的40%文件。
 */
public class DrawableCacheClear {

	private static final long CACHE_SIZE = 10 * 1024 * 1024;

	public static void removeCache(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		long dirSize = 0;
		for (File file : files) {
			dirSize += file.length();
		}
		if (dirSize > CACHE_SIZE) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
				}
			});
			// With 10 files, (int)(0.4 * 10) + 1 = 5 deletions; with 1 file it is (int)0.4 + 1 =
			// 1, so the count never exceeds the array length.
			int removeCount = (int) (0.4 * files.length) + 1;
			for (int i = 0; i < removeCount; i++) {
				files[i].delete();
			}
		}
	}
}
