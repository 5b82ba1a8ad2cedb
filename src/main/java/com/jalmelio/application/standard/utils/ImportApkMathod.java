package com.jalmelio.application.standard.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把assets里的apk复制到sd卡。
 */
public class ImportApkMathod {

	/** Copies in to dest, making its folders; an existing dest is kept unless cover. */
	public static void copyAssetsToSdk(InputStream in, File dest, boolean cover) throws IOException {
		if (dest.exists() && !cover) {
			// in is closed on every path, so the caller never closes it.
			in.close();
			return;
		}
		dest.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
