/*
 * Loads a thumbnail into an ImageView in the background. An http src is downloaded and decoded,
 * and any other src goes to ManageUtils.getThumbPic. The view is held weakly, and work and
 * delivery go ahead only while the view's AsyncDrawable still points back to this task.
 * cancelPotentialWork lets a caller drop a task already bound to the view when the view's source
 * changes. A bitmap wider than 10 pixels is shown and saved through AsyncImageSaver under the
 * given name.
 */
package com.jalmelio.application.standard.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.jalmelio.application.standard.utils.AsyncImageSaver;
import com.jalmelio.application.standard.utils.ManageUtils;
import com.jalmelio.application.standard.view.AsyncDrawable;
import com.jalmelio.wallpaper.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
    public String data;
	/**
	 * Weak, so a pending task does not keep a discarded view in memory.
	 */
	private final WeakReference<ImageView> imageViewReference;
	private Context context;
	private String name;

	public BitmapWorkerTask(Context context, ImageView imageView, String name) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		this.name = name;
		this.context = context;
		// Touches the view, so the constructor must run on the UI thread; the default thumbnail
		// stays as background until an image arrives.
		imageView.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(R.drawable.wallpaper_preview_thumb_default);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String src = params[0];
		data = src;
		Bitmap bitmap = null;
		InputStream in = null;
		boolean loaded = false;
		try {
			if (src.contains("http://")) {
				// getAttachedImageView is null when the view was collected or rebound to another
				// task, and then nothing is downloaded.
				if (!loaded && !isCancelled() && getAttachedImageView() != null) {
					try {
						URL url = new URL(data);
						Log.i("jalmelio", url.toString());
						if (url != null) {
							in = (InputStream) url.getContent();
						}
						if (in != null) {
							bitmap = BitmapFactory.decodeStream(in, null, null);
						}
					} catch (IllegalStateException e) {
					} catch (IOException e) {
					} catch (RejectedExecutionException e) {
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						Log.i("jalmelio", "outOfMemoryError");
						Log.i("jalmelio", e.getMessage());
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 3;
						// The retry uses inSampleSize 3, which the decoder rounds down to 2. An
						// IOException from the close or refetch leaves this inner try, and the
						// outer catch returns null.
						if (in != null) {
							// The first decode read part of the stream, so the image is fetched again.
							in.close();
							in = (InputStream) new URL(data).getContent();
							bitmap = BitmapFactory.decodeStream(in, null, options);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					if (bitmap != null) {
						// DENSITY_NONE keeps the bitmap from being scaled by screen density when
						// drawn.
						bitmap.setDensity(Bitmap.DENSITY_NONE);
					}
				}
			} else {
				if (!loaded && !isCancelled() && getAttachedImageView() != null) {
					try {
						bitmap = ManageUtils.getThumbPic(data);
					} catch (OutOfMemoryError e) {

					}

				}
			}
		} catch (RuntimeException e) {

		} catch (Exception e) {

		}

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled()) {
			bitmap = null;
		}

		// Checked again on the UI thread because the view may have been rebound while the download
		// ran.
		final ImageView imageView = getAttachedImageView();
		if (bitmap != null && imageView != null) {
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			// The drawable is never null here, so width alone decides: an 8-pixel-wide bitmap
			// shows the default background and is not saved.
			if (drawable != null&&bitmap.getWidth()>10) {
				imageView.setImageDrawable(drawable);
				AsyncImageSaver.getInstance().saveImage(drawable, name);
			} else {
				imageView.setVisibility(View.VISIBLE);
				imageView.setBackgroundResource(R.drawable.wallpaper_preview_thumb_default);
			}
		}
	}

	/**
	 * Returns true when the caller should start a new task, that is when no task is bound or the
	 * bound task's data differs, in which case that task is cancelled with interruption. It
	 * returns false when the same data is already loading. data is set only in doInBackground, so
	 * a bound task that has not started yet counts as different and is cancelled.
	 */
	public static boolean cancelPotentialWork(String data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			final String bitmapData = bitmapWorkerTask.data;
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	/** Returns the ImageView only while it is still bound to this task. */
	private ImageView getAttachedImageView() {
		ImageView imageView = imageViewReference.get();
        BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        // An identity check, so a view reused for a newer task is not handed to the older one.
        if (this == bitmapWorkerTask) {
	        return imageView;
        }
		return null;
	}

	/**
	 * Returns null for a null view or any drawable that is not an AsyncDrawable, such as the
	 * BitmapDrawable set after a successful load.
	 */
	public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}
}
