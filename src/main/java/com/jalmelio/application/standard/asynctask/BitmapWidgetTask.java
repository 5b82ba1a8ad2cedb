/*
 * Downloads an image from an http URL and decodes it. It saves the image to the SD card and a
 * soft-reference cache, both keyed by the URL, and then passes the bitmap and its slot index to
 * BitmapBack.appendCachedBitmap. The no-argument constructor leaves bback unset, and onPostExecute
 * calls bback, so posting results needs the four-argument constructor.
 */
package com.jalmelio.application.standard.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.jalmelio.application.standard.classinterface.BitmapBack;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.ManageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

public class BitmapWidgetTask extends AsyncTask<String, Void, Bitmap> {
    private Context context;
    /**
     * Passed back unchanged with the bitmap so the receiver knows which slot it belongs to.
     */
    private int index;
    private BitmapBack bback;
    public String data;
	private String name;
    public BitmapWidgetTask(Context context, BitmapBack bbback, int index, String name) {
        System.out.println("BitmapWidgetTask============111111");
    	this.name = name;
        this.context = context;
        this.index = index;
        this.bback = bbback;
        System.out.println("BitmapWidgetTask============2222222");
    }
    public BitmapWidgetTask() {
        System.out.println("BitmapWidgetTask============000000");
    }
    
    @Override
	protected Bitmap doInBackground(String... params) {
    	String src = params[0];
        data = src;
        // The URL replaces the name given to the constructor, so the same URL is the key for both
        // saveImageForSDCard and storeIntoSoftReferenceImage.
        name = src;
        Bitmap bitmap = null;
    	InputStream in = null;
    	Elog.i("test", "mm1");
        boolean loaded = false;
        if (src.contains("http://")) {
            loaded = bitmap != null;
            if (!loaded && !isCancelled()) {
                try {
                	Elog.i("test", "mm2");
                    URL url = new URL(data);
                    if (url != null) {
                        in = (InputStream) url.getContent();
                    }
                    if (in != null) {
                        bitmap = BitmapFactory.decodeStream(in, null, null);
                        ManageUtils.saveImageForSDCard(bitmap, name);
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        AsyncImageLoader.storeIntoSoftReferenceImage(name, drawable);
                    	// Returning inside the try still runs finally, which closes the stream and
                    	// requests garbage collection.
                    	return bitmap;
                    }
                } catch (IllegalStateException e) {
                } catch (IOException e) {
                } catch (RejectedExecutionException e) {
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    System.out.println("outofMemoryErr--------");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The decoder rounds inSampleSize down to a power of two, so 3 acts as 2; a
                    // 2000x1500 image decodes to 1000x750, a quarter of the pixels.
                    options.inSampleSize = 3;
                    // The first attempt read part of the stream, so the image is fetched again.
                    if (in != null) {
                        try {
                            in.close();
                            in = (InputStream) new URL(data).getContent();
                        } catch (IOException e1) {
                            in = null;
                        }
                    }
                    // If the refetch failed, in is null and bitmap stays null.
                    if (in != null) {
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                        ManageUtils.saveImageForSDCard(bitmap, name);
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        AsyncImageLoader.storeIntoSoftReferenceImage(name, drawable);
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
                    }
                }
            }
        }
        return bitmap;
    }
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }
        System.out.println("onPostExecute==========");
        // bitmap is null after a swallowed failure or a non-http src.
        bback.appendCachedBitmap(bitmap,index);
    }
}
