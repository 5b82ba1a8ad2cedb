package com.jalmelio.application.standard.bean;

/**
 * Base of the theme items that belong to a package.
 */
public class ImageAndText {
	/**
	 * Protected so that subclasses can set it; there is no setter here.
	 */
	protected String packageName;

	public String getPackageName() {
		return packageName;
	}
}
