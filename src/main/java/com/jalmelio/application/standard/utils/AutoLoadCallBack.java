/*
 * Callback that the scroll listener invokes to load the next page.
 */
package com.jalmelio.application.standard.utils;

import android.widget.LinearLayout;

public interface AutoLoadCallBack {
	public void execute(String message, String nextCategoryUrl, LinearLayout nextPageLayout);
}
