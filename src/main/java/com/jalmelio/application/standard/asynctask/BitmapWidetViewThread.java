package com.jalmelio.application.standard.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.jalmelio.application.standard.classinterface.BitmapBack;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.ManageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

public class BitmapWidetViewThread extends Thread{
	private String name;
	public String data;
	private Context context;
	private int index;
	private BitmapBack bback;

	/**
	 * Leaves data null, so the public data field must be set before start(); run() calls
	 * data.contains first.
	 */
	public BitmapWidetViewThread() {
	}

	public BitmapWidetViewThread(Context context,
			BitmapBack bbback, int index, String name, String url) {

		this.name = name;
		this.context = context;
		this.index = index;
		this.bback = bbback;
		this.data = url;
	}


	@Override
	public void run() {
		super.run();

		Bitmap bitmap = null;
		URL url = null;
		InputStream in = null;
		Elog.i("test", "mm1");
		if (data.contains("http://")) {
			boolean continueFlag = false;

			if (continueFlag == false
				) {
				try {
					Elog.i("test", "mm2");
					url = new URL(data);
					if (url != null) {
						in = (InputStream) url.getContent();
					}

					if (in != null) {

						bitmap = BitmapFactory.decodeStream(in, null, null);
						ManageUtils.saveImageForSDCard(bitmap, name);
						AsyncImageLoader.storeIntoSoftReferenceImage(name,
								new BitmapDrawable(bitmap));
					}

				} catch (IllegalStateException e) {

				} catch (IOException e) {

				} catch (RejectedExecutionException e) {

				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.out.println("outofMemoryErr--------");
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 3 keeps about a third of each dimension, so 900×900 decodes
					// to roughly 300×300.
					options.inSampleSize = 3;
					if (in != null) {
						bitmap = BitmapFactory.decodeStream(in, null, options);
						ManageUtils.saveImageForSDCard(bitmap, name);
						AsyncImageLoader.storeIntoSoftReferenceImage(name,
								new BitmapDrawable(bitmap));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
							System.gc();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// Runs only if the stream was opened; bitmap may still be null after a
						// failed decode or a swallowed exception, and it is passed on as is.
						if (bback != null) {

							bback.appendCachedBitmap(bitmap, index);
						}
					}
				}
			}
		}

	}

}
