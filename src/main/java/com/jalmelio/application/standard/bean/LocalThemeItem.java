/*
 * Adds to ImageAndText a wallpaper Drawable, a theme tag, a path string, a list of Drawables and
 * an install flag. Fields are package-private and stored exactly as given, with list and Drawable
 * references kept rather than copied. getWallpapgerDrawable and setWallpapgerDrawable are the
 * accessors for wallDrawable.
 */
package com.jalmelio.application.standard.bean;

import android.graphics.drawable.Drawable;

import java.util.List;

public class LocalThemeItem extends ImageAndText {
	Drawable wallDrawable;
	String themeTag;
	String themeAbultePath;
	List<Drawable> listDrawable;
	boolean install;
	
	public boolean isInstall() {
		return install;
	}
	public void setInstall(boolean install) {
		this.install = install;
	}
	public String getThemeAbultePath() {
		return themeAbultePath;
	}
	public void setThemeAbultePath(String themeAbultePath) {
		this.themeAbultePath = themeAbultePath;
	}
	public List<Drawable> getListDrawable() {
		return listDrawable;
	}
	public void setListDrawable(List<Drawable> listDrawable) {
		this.listDrawable = listDrawable;
	}
	public Drawable getWallpapgerDrawable() {
		return wallDrawable;
	}
	public void setWallpapgerDrawable(Drawable wallppDrawable) {
		this.wallDrawable = wallppDrawable;
	}
	public String getThemeTag() {
		return this.themeTag;
	}
	public void setThemeTag(String themeTag) {
		this.themeTag = themeTag;
	}
}
