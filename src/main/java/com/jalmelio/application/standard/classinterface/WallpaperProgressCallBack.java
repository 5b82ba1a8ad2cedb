/*
 * Reports a wallpaper's download progress as current and total sizes, a finished flag and the
 * wallpaper bean.
 */
package com.jalmelio.application.standard.classinterface;

import com.jalmelio.application.standard.bean.WallpaperInfoBean;

/**
 * @Description: 进度条回调函数  
 *
 */
public interface WallpaperProgressCallBack {
	public void setCallBack(long currentSize, long totalSize, boolean finished,
			WallpaperInfoBean itme);
}
