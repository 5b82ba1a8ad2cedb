/*
 * An ImageView that fetches its bitmap on a background LoadImageThread, from a URL or from a local
 * file, and applies it on the UI thread through Activity.runOnUiThread, so the context must be an
 * Activity. On success the drawable is shown either in a detail layout or as is, and is then
 * cached by URL and saved under the package name. Success and failure both hide the optional
 * progress bar. Local files are decoded with a sample size chosen from the display width.
 */
package com.jalmelio.application.standard.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.AsyncImageSaver;
import com.jalmelio.wallpaper.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ExtendsImageView extends ImageView {

	private BitmapDrawable drawable;
	private Handler viewHandler;
	private ProgressBar loadprogress;
	private String url,packageName;
	private boolean islocal,isDetail;
	private Context context;

	public ExtendsImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Init();
	}

	public ExtendsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Init();
	}

	public ExtendsImageView(Context context) {
		super(context);
		this.context = context;
		Init();
	}

	private void Init() {
		
	}

	/**
	 * Sets only the URL; packageName, islocal and isDetail keep the values from any earlier
	 * loadImage call, and before one they default to a remote, non-detail load.
	 */
	public void LoadImage(String imageUrl) {
		url=imageUrl;
		new LoadImageThread().start();
	}
	/**
	 * Null Boolean arguments throw on unboxing. Each call starts a new thread, and an earlier load
	 * can finish later and overwrite the image; each thread keeps its own arguments and result, so
	 * it caches and saves its image under its own url and packageName.
	 */
	public void loadImage(String imageUrl,String pN,Boolean isLocal,Boolean isDet) {
		url=imageUrl;
		packageName=pN;		
		islocal=isLocal;
		isDetail=isDet;
		new LoadImageThread().start();
	}
	public void Reload() {

	}
	
	public void recycle(){
	  // Clears the shown image and drops the drawable reference; Bitmap.recycle is not called.
	  this.setImageBitmap(null);
      if(drawable!=null){
    	  drawable=null;
      }
	}

	public void setProgressBar(ProgressBar loadprogress) {
		this.loadprogress = loadprogress;
	}
	private void closeProgressBar(){
		if(loadprogress!=null){
			loadprogress.setVisibility(View.GONE);
		}
	}
	public Handler getViewHandler() {
		return viewHandler;
	}

	public ExtendsImageView setViewHandler(Handler viewHandler) {
		this.viewHandler = viewHandler;
		return this;
	}
	
	/**
	 * Detail layout uses the full display width and half its height, so 720 by 1280 gives 720 by
	 * 640, with centre crop and a fixed background.
	 */
	private void setImageView(ExtendsImageView imgeView,Drawable drawable){
		Display display=JalmelioParam.getDisplay(context);
		int maxWidth=display.getWidth();
		int maxHeight=(display.getHeight())/2;
		ViewGroup.LayoutParams mLayout=new Gallery.LayoutParams(maxWidth,maxHeight);
		imgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgeView.setBackgroundResource(R.drawable.jalmelio_pic_detail_bg);
		imgeView.setLayoutParams(mLayout);
		if(drawable!=null){
			imgeView.setImageDrawable(drawable);
		}
		
	}
	class LoadImageThread extends Thread {
		/**
		 * Copied when the thread object is built inside the caller's call, before start.
		 */
		private String url = ExtendsImageView.this.url, packageName = ExtendsImageView.this.packageName;
		private boolean islocal = ExtendsImageView.this.islocal, isDetail = ExtendsImageView.this.isDetail;
		private BitmapDrawable drawable;

		@Override
		public void run() {
			
			URL imageUrl;
			Bitmap bitmap = null;
			InputStream in = null;
			if(!islocal){
				try 
				{
					imageUrl = new URL(url);
					if (imageUrl != null)
						in = (InputStream) imageUrl.getContent();
					if (in != null)
						bitmap = BitmapFactory.decodeStream(in, null, null);
				} catch (IllegalStateException e) {
				} catch (NullPointerException e) {
					e.printStackTrace();
				} 
				catch (OutOfMemoryError e) 
				{
					// On OutOfMemoryError the decode is retried from the same stream with
					// inSampleSize 3, a third of each dimension.
					BitmapFactory.Options options = new BitmapFactory.Options(); 
					options.inSampleSize = 3;
					if(in!=null)
						bitmap = BitmapFactory.decodeStream(in, null, options);
				} 
				catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (in != null)
							in.close();
					} catch (IOException e) {
					}
				}
				if(bitmap!=null)
					bitmap.setDensity(0);
			}else{
				bitmap=getWallpaper(url,JalmelioParam.getDisplay(context));
				if(bitmap!=null){
					bitmap.setDensity(0);
				}
		    }
			if(bitmap!=null){						
				drawable = new BitmapDrawable(bitmap);					
				if(drawable!=null){
					((Activity)context).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							closeProgressBar();
							if(drawable!=null){								
								// Detail images take the fixed detail layout; others replace only
								// the drawable and keep their current layout.
								if(isDetail){
									setImageView(ExtendsImageView.this,drawable);
								}else{								
									ExtendsImageView.this.setImageDrawable(drawable);
								}
								AsyncImageLoader.storeIntoSoftReferenceImage(url, drawable);
								AsyncImageSaver.getInstance().saveImage(drawable, packageName);
							}
						}			
					});	
				}
			} else {
				// A failed load still closes the progress bar, so the spinner does not stay forever.
				((Activity)context).runOnUiThread(new Runnable(){
					@Override
					public void run() {
						closeProgressBar();
					}
				});
			}
		}
	}
	private Bitmap getWallpaper(String filePath,Display display){
		Bitmap bm=null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sample size is 2 for displays at least 480 pixels wide and 4 otherwise; on a
			// 1080-wide display a 2000 by 3000 file decodes to 1000 by 1500.
			if(JalmelioParam.getDisplay(context).getWidth()>=480){
				options.inSampleSize = 2;
			}else{
				options.inSampleSize = 4;
			}
			options.outHeight=(display.getHeight())/2;
			options.outWidth=display.getWidth();
			if(filePath!=null)
				bm=BitmapFactory.decodeFile(filePath, options);
		} 
		catch (OutOfMemoryError e) 
		{
			// 内存不足时以更大的采样率重试
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;		
			options.outHeight=(display.getHeight())/2;
			options.outWidth=display.getWidth();
			if(filePath!=null)
				bm=BitmapFactory.decodeFile(filePath, options);

		} 
		// Null when the path is null or when decodeFile cannot decode the file.
		return bm;
	}

}
