/*
 * Tracks one download: a state code, bytes completed, total file size and the
 * WallpaperProgressCallBack to notify. Both sizes start at 0, so any ratio of completed to total
 * must handle a zero filesize.
 */
package com.jalmelio.application.standard.bean;

import com.jalmelio.application.standard.classinterface.WallpaperProgressCallBack;

public class DownElementBean implements BeanInterface {

	private WallpaperProgressCallBack progressCallBack;
	/**
	 * Stores any int unchecked; this class gives the values no meaning.
	 */
	private int downState;
	private long compelete_size = 0;
	private long filesize = 0;
	public long getCompelete_size() {
		return compelete_size;
	}
	public void setCompelete_size(long compelete_size) {
		this.compelete_size = compelete_size;
	}
	public long getFilesize() {
		return filesize;
	}
	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}
	public int getDownState() {
		return downState;
	}
	public void setDownState(int downState) {
		this.downState = downState;
	}
	public WallpaperProgressCallBack getProgressCallBack() {
		return progressCallBack;
	}
	public void setProgressCallBack(WallpaperProgressCallBack progressCallBack) {
		this.progressCallBack = progressCallBack;
	}
	
}
