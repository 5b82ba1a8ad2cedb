package com.jalmelio.application.standard.asynctask;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.AsyncImageSaver;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.ExtendsAsyncTask;
import com.jalmelio.application.standard.utils.ManageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

/**
 * 异步加载本地图片和网络图片。
 */
public class BitmapThreadWorkerTask extends ExtendsAsyncTask<String, Void, Bitmap> {

	public String data;
	private final WeakReference<ImageView> imageViewReference;
	private String name;
	private Context context;
	public BitmapThreadWorkerTask(Context context, ImageView imageView,
			String name) {
		// Use a WeakReference to ensure the ImageView can be garbage collected
		imageViewReference = new WeakReference<ImageView>(imageView);
		this.name = name;
		this.context = context;
		imageView.setVisibility(View.VISIBLE);
	}

	// 现在计算在后台

	@Override
	protected Bitmap doInBackground(String... params) {

		Bitmap bitmap = null;

		URL url = null;
		InputStream in = null;

		// This is written on the worker thread, so until it runs cancelPotentialWork sees null and
		// cancels this task.
		data = params[0];
		try {
			Elog.i("test", "mm1");
			if (data.contains("http://")) {
				boolean continueFlag = false;

				// Does not fetch if the task was cancelled or the view now belongs to another
				// task.
				if (continueFlag == false
						&& !isCancelled()
						&& getAttachedImageView() != null) {
					try {
						Elog.i("test", "mm2");
						url = new URL(data);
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
						System.out.println("outofMemoryErr--------");
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Subsamples by 3 in each dimension, so 900×900 becomes about 300×300. The
						// failed attempt read part of the stream, so the image is fetched again.
						options.inSampleSize = 3;
						if (in != null) {
							in.close();
							in = (InputStream) url.getContent();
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
				}
			} else {

				try {
					boolean continueFlag = false;
					if (continueFlag == false
							&& !isCancelled()
							&& getAttachedImageView() != null) {
						bitmap = ManageUtils.getThumbPic(data);
					}

				} catch (OutOfMemoryError e) {
					bitmap = null;
				}
			}
		} catch (RuntimeException e) {
		} catch (Exception e) {
		}
		return bitmap;

	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A cancelled result is dropped, so it is never shown or cached.
		if (isCancelled()) {
			bitmap = null;
		}

		final ImageView imageView = getAttachedImageView();

		if (bitmap != null && imageView != null ) {

			final Drawable drawable = new BitmapDrawable(bitmap);
			if (drawable != null) {

				// Images 10 pixels wide or narrower are skipped for both display and caching.
				if (bitmap.getWidth()>10) {
					imageView.setImageDrawable(drawable);
				} else {
						imageView.setVisibility(View.VISIBLE);
					return;
				}

				// 主题图片放入内存缓存，其他图片保存到硬盘
				if (data.contains(JalmelioParam.JALMELIO_FOLDER_THEME_PIC)) {
					AsyncImageLoader.storeIntoSoftReferenceImage(name, drawable);
				} else {
					AsyncImageSaver.getInstance().saveImage(drawable, name);
				}

			}

		}

	}

	/**
	 * Returns true if the current download has been canceled or if there was no
	 * download in progress on this image view. Returns false if the download in
	 * progress deals with the same url. The download is not stopped in that
	 * case.
	 */
	public static boolean cancelPotentialWork(String urlString,
			ImageView imageView) {
		final BitmapThreadWorkerTask bitmapWorkerTask = BitmapThreadWorkerTask
				.getBitmapWorkerTask(imageView);

		// Returns false only when a live task already loads the same string, so the caller should
		// not start another.
		if (bitmapWorkerTask != null) {
			final String bitmapData = bitmapWorkerTask.data;
			// If bitmapData is not yet set or it differs from the new data
			if (bitmapData == null || !bitmapData.equals(urlString)) {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * @param imageView
	 *            Any imageView
	 * @return Retrieve the currently active download task (if any) associated
	 *         with this imageView. null if there is no such task.
	 */
	public static BitmapThreadWorkerTask getBitmapWorkerTask(
			ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	private ImageView getAttachedImageView() {
		ImageView imageView = imageViewReference.get();
		final BitmapThreadWorkerTask bitmapWorkerTask = BitmapThreadWorkerTask
				.getBitmapWorkerTask(imageView);
		// Reference comparison, so a recycled view bound to a newer task yields null.
		if (this == bitmapWorkerTask) {
			return imageView;
		}

		return null;
	}

	/**
	 * Marker drawable that links a view to its task through a weak reference. It carries no image.
	 */
	public class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapThreadWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Drawable drawable,
				BitmapThreadWorkerTask bitmapWorkerTask) {
			// The drawable parameter is not used.
			super(res);
			bitmapWorkerTaskReference = new WeakReference<BitmapThreadWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapThreadWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

}
