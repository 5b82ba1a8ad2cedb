/*
 * Reports a theme item's download progress as current and total sizes plus a finished flag.
 */
package com.jalmelio.application.standard.classinterface;

import com.jalmelio.application.standard.bean.ThemeItemInfo;

/**
 * @Description: 进度条回调函数  
 *
 */
public interface ProgressCallBack {
	public void setCallBack(long currentSize,long totalSize, boolean finished, ThemeItemInfo itme);
}
