package com.jalmelio.application.standard.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.jalmelio.application.standard.asynctask.BitmapWorkerTask;

import java.lang.ref.WeakReference;

/**
 * Placeholder set on an ImageView while its BitmapWorkerTask loads; it ties the view to the task
 * through a weak reference.
 */
public class AsyncDrawable extends BitmapDrawable {
	private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

	public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
		super(res, bitmap);
		// Weak, so the drawable alone does not keep the task alive; getBitmapWorkerTask may then
		// return null.
		bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
	}

	public BitmapWorkerTask getBitmapWorkerTask() {
		return bitmapWorkerTaskReference.get();
	}
}
