/*
 * Builds toasts centred on screen and shifted vertically by Settings.toastYOffset. The resource-id
 * overload resolves its text with context.getText and then delegates. Callers still have to call
 * show().
 */
package com.jalmelio.application.standard.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.jalmelio.application.standard.utils.Settings;

/**
 * Toast shown in the middle of the screen, like Settings.toast.
 */
public class ExtendsToast {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, Settings.toastYOffset);
		return toast;
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getText(resId), duration);
	}
}
