/*
 * Holds the root attributes of a live-wallpaper theme and its Image elements, which keep the order
 * of addImage. Numeric setters use Integer.parseInt and throw NumberFormatException on non-numeric
 * text. The drag range and design size stay 0 when their attributes are absent.
 */
package org.jalmelio.elments;

import java.util.List;
import java.util.Vector;

import android.graphics.Color;

/**
 * 动态壁纸主题：根元素 wallpaperControl 的属性和它的全部图形元素。
 * setter 接收属性原文，为 null 时保持原值。
 */
public class Wallpaper {
	public String name;
	public String version;
	private int sw, sh;
	public int frameTime;
	// -1 表示未设置
	public int fontColor = -1;
	// 拖动范围
	public int pathx, pathy, pathEndX, pathEndY;
	/**
	 * A Vector, so additions and reads are synchronized; elements keep the order in which they
	 * were added.
	 */
	private Vector<Image> images = new Vector<Image>();

	public void setName(String name) {
		if (name != null)
			this.name = name;
	}

	public void setVerson(String version) {
		if (version != null)
			this.version = version;
	}

	public void setScreenWidth(String w) {
		if (w != null)
			this.sw = Integer.parseInt(w);
	}

	public void setScreenHeight(String h) {
		if (h != null)
			this.sh = Integer.parseInt(h);
	}

	public void setFrameTime(String time) {
		if (time != null)
			this.frameTime = Integer.parseInt(time);
	}

	/**
	 * 颜色写法同 Color.parseColor，如 #ffffff。
	 */
	public void setFontColor(String color) {
		if (color != null)
			this.fontColor = Color.parseColor(color);
	}

	public void setPathX(String x) {
		if (x != null)
			this.pathx = Integer.parseInt(x);
	}

	public void setPathY(String y) {
		if (y != null)
			this.pathy = Integer.parseInt(y);
	}

	public void setPathEndX(String x) {
		if (x != null)
			this.pathEndX = Integer.parseInt(x);
	}

	public void setPathEndY(String y) {
		if (y != null)
			this.pathEndY = Integer.parseInt(y);
	}

	/**
	 * 主题设计宽度，0 表示未设置。
	 */
	public int getSw() {
		return sw;
	}

	/**
	 * Theme design height; 0 means it was not set.
	 */
	public int getSh() {
		return sh;
	}

	public void addImage(Image image) {
		images.add(image);
	}

	/**
	 * Returns the live list, so clearing it empties the theme.
	 */
	public List<Image> getImages() {
		return images;
	}
}
