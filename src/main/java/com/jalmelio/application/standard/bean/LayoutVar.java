/*
 * Groups references to one row's views: an image, a text label, the download background, pause and
 * cancel buttons, applied and downloaded markers and a progress bar. It also holds a name string.
 * It holds references only and contains no view logic.
 */
package com.jalmelio.application.standard.bean;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmelio.application.standard.view.ExtendsImageView;

public class LayoutVar {
	public ExtendsImageView imageView;
	public TextView textView;
	public LinearLayout downBg;
	public ImageView pauseDown;
	public ImageView cancelDown;
	public ImageView applyedImg;
	public ImageView downloadedImg;
	public ProgressBar downProgress;
	private String name;

	public String getName() {
		return name;
	}
	public void setName(String tag) {
		this.name = tag;
	}
}
