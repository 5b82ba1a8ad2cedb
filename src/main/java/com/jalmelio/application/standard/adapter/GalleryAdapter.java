/*
 * Supplies theme preview images to a Gallery in three ways: from a LocalThemeItem's drawables,
 * from a given drawable list, or from a URL array whose last entry is the package name. In URL
 * mode, init first looks for two cached JPEGs named after the package on the SD card. If that
 * cache is missing, each URL but the last is loaded asynchronously and appended on the UI thread.
 * Once all have arrived, the progress bar is hidden and the images are written under the cache
 * names. getView sizes each ImageView from the screen and the URL count.
 */
package com.jalmelio.application.standard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.LocalThemeItem;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter
{
	private Context mContext;
	private Activity mActivity;
	private Gallery.LayoutParams mLayout = null;
	private List<Drawable> drawables = new ArrayList<Drawable>();
	private String[] gimageUrl = null;
	public List<Drawable> onlineDrawable = new ArrayList<Drawable>();
	public String packagename = null;
	private int tag = 0; 
	private Gallery gallery;
	private ProgressBar loadprogress;
	private int urlCount = 0;
	private String[] themePicFromSdk;
	private AsyncImageLoader asyncImageLoader;
	private Drawable lastLoadedDrawable;
	/**
	 * Merges a loaded image into slot arg1. If that slot holds a drawable, the new one takes its
	 * place and the old one moves to the end; otherwise the new one is appended. With [A] and arg1
	 * 0, loading B gives [B, A].
	 */
	private class GetHandler extends Handler{
		public void handleMessage(Message msg){
			super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					Drawable loadedDrawable = (Drawable) msg.obj;
					if (drawables.size()>0&&drawables.size()>msg.arg1) {
						Drawable oldDrawable = drawables.get(msg.arg1);
						if (oldDrawable!=null) {
							drawables.set(msg.arg1, loadedDrawable);
							drawables.add(oldDrawable);
						}else {
							drawables.add(loadedDrawable);
						}
					}else {
						drawables.add(loadedDrawable);
					}
					// Saving needs the count to equal both the URL count minus the package name
					// and two, as with a three-entry URL array after the second image.
					if (drawables.size() == gimageUrl.length -1 && drawables.size() == 2) {
						loadprogress.setVisibility(View.GONE);
						saveDrawabletoSdk(drawables,themePicFromSdk);
					}
					break;
				}
		}
	}
	
	/**
	 * Created during field initialisation, so it is bound to the Looper of the thread running the
	 * constructor.
	 */
	private GetHandler mGetHandler = new GetHandler();
	
	@SuppressWarnings("deprecation")
	public GalleryAdapter(Context c, LocalThemeItem localthemeitemLists) 
	{
		mContext = c;
		mActivity = (Activity)c;
		drawables = localthemeitemLists.getListDrawable();
		tag = 1;
		urlCount = 0;
	}
	
	public GalleryAdapter(Context c, List<Drawable> drawables)
	{
		mContext = c;
		mActivity = (Activity)c;
		this.drawables = drawables;
		tag = 3;
	}
	
	@SuppressWarnings("deprecation")
	public GalleryAdapter(Context c, String[] imageUrl, Gallery gallery, ProgressBar loadprogress)
	{
		mContext = c;
		mActivity = (Activity)c;
		
		asyncImageLoader = new AsyncImageLoader();
		gimageUrl = imageUrl;
		// The last array entry is the package name, not an image URL; it names the cache files.
		packagename = imageUrl[imageUrl.length - 1];
		this.gallery = gallery;
		this.loadprogress = loadprogress;
		tag = 2;//显示主题详情
		// urlCount holds the URL array length. getView uses the half-height layout only when
		// it equals 2, meaning one image plus the package name.
		urlCount = gimageUrl.length; 
		init(imageUrl,packagename);
	}
	
	private void init(final String[] imageUrl,String packageName) {
		List<Drawable> sdkTwoPic = new ArrayList<Drawable>();
		// Any exception here leaves the empty list, which falls through to the download path
		// below.
		try {
			sdkTwoPic = getDrawableFromSdk(packageName);
		} catch (Exception e) {
		}
		
		// A cached pair on the SD card is shown at once and skips the network. Anything but exactly
		// two cached images triggers a download of every URL except the last.
		if (sdkTwoPic==null || sdkTwoPic.size()!=2) {
		
			boolean conStatus = Settings.getNetworkConnectionStatus(this.mContext);
			if(!conStatus)
			{
				// Without a connection only a toast appears: nothing is loaded and the progress
				// bar stays visible.
				ExtendsToast.makeText(mContext, mContext.getString(R.string.jalmelio_check_nonetwork), 500).show();
			}else {
				for (int i = 0; i < imageUrl.length-1; i++) {
					
				asyncImageLoader.loadDrawableOriginal(imageUrl[i],new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(final Drawable imageDrawable, final String loadedUrl) {
							if (loadedUrl != null && !loadedUrl.equals("")) {
								int j = 0;
								for (; j < imageUrl.length-1; j++) {
									if (loadedUrl.equals(imageUrl[j])) {
										break;
									}
								}}
							// Only the latest callback's drawable is kept in this field; the list
							// itself is updated on the UI thread below.
							lastLoadedDrawable = imageDrawable;
							((Activity) mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Images are appended in callback order, not placed by the URL
									// index.
									drawables.add(imageDrawable);
									if (drawables.size() == gimageUrl.length -1 ) {
										loadprogress.setVisibility(View.GONE);
										// Relies on themePicFromSdk having been filled by
										// getDrawableFromSdk in init before any download started.
										saveDrawabletoSdk(drawables,themePicFromSdk);
									}
									
								}
							});
									
								}			
						});
					}
				}
		} else {
			// The cached pair is appended to the list, which starts empty for this constructor.
			drawables.addAll(sdkTwoPic);
			loadprogress.setVisibility(View.GONE);
		}
		}
	
	@Override
	public int getCount()
	{
		return drawables.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position rather than the drawable, and getItemId always returns 0.
		return position;
	};

	public long resIds(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView oImageView;
		WindowManager windowManager = mActivity.getWindowManager(); 
		Display display = windowManager.getDefaultDisplay(); 
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight() ;
Elog.i("info", "------------------getView:"+position);
		
		if(convertView == null)
		{
			oImageView = new ImageView(mContext);
			convertView = oImageView;
		}
		else
		{
			oImageView = (ImageView)convertView;
		}
		// On a 1080x1920 screen, urlCount 2 gives 1080x960 and any other count gives 720x1280. The
		// non-URL constructors leave urlCount at 0, so they use the two-thirds size.
		if(urlCount == 2){
			mLayout = new Gallery.LayoutParams(screenWidth, screenHeight/2);
		}else {
			mLayout = new Gallery.LayoutParams(screenWidth*2/3, screenHeight*2/3);
		}
		oImageView.setLayoutParams(mLayout);
		
		oImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.theme_gridview_itembg));
		// FIT_XY stretches the image to the layout size, ignoring its aspect ratio.
		oImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		oImageView.setImageDrawable(drawables.get(position));
		return convertView;
	}
	
		
    public List<Drawable> getOnlineDrawable() {
		return onlineDrawable;
	}
    
	public void setOnlineDrawable(List<Drawable> onlineDrawable) {
		this.onlineDrawable = onlineDrawable;
	}

	
	/**
	 * 从SD卡取图片
	 */	
	public List<Drawable> getDrawableFromSdk(String packageName) {
		// Also records the two cache paths in themePicFromSdk, which saveDrawabletoSdk later
		// writes to.
		themePicFromSdk = getArrayIconName(packageName);
		List<Drawable> drawables = new ArrayList<Drawable>();
		for (int i = 0; i < themePicFromSdk.length; i++) {
			Drawable iconpic = AsyncImageLoader.loadIconFromCache(themePicFromSdk[i]);
		if (iconpic != null) {
					drawables.add(iconpic);
		}		
		}
		// Returns null unless both cached images load, so a single cached picture counts as no
		// cache.
		if (drawables.size()!=2) {
			drawables = null;
		}
		
		return drawables;
		
	}

	/**
	 * 保存图片到SD卡
	 * @param twoPics
	 * @param picName
	 */
	public void saveDrawabletoSdk(List<Drawable> twoPics, String[] picName) {
		// Only as many drawables as picName has names are saved; getArrayIconName yields two, so a
		// third picture or more stays unsaved.
		for (int i = 0; i < twoPics.size() && i < picName.length; i++) {
			File picFile = new File(picName[i]);

			if (twoPics.get(i) != null) {	
				// An existing file is reused, and the stream below overwrites it.
				if (!picFile.exists()) {
					try {
						picFile.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(picFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Drawable d = twoPics.get(i);
				if (d != null) {
					// The drawable must be a BitmapDrawable, or this cast throws
					// ClassCastException.
					BitmapDrawable bd = (BitmapDrawable) d;
					Bitmap bm = bd.getBitmap();
					try {
						// Writes a JPEG at quality 100. If either the bitmap or the stream is
						// missing, the target file is deleted instead.
						if(bm != null && fOut != null){
							bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
							fOut.flush();
							fOut.close();
						}else{
						   picFile.delete();
						}
					} catch (IOException e) {
						// I/O failures are only printed, and the loop moves on to the next
						// picture.
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 图片名称 for 主题详情
		private String[] getArrayIconName(String packageName){
			// Builds two paths in the theme picture folder from the lower-cased package name with
			// dots turned into underscores, so "Com.Foo.Bar" gives com_foo_bar1.jpg and
			// com_foo_bar2.jpg.
			String firstPicName = JalmelioParam.JALMELIO_FOLDER_THEME_PIC
			+ packageName.toLowerCase().replace(".", "_") + "1.jpg";
	        String secondPicName = JalmelioParam.JALMELIO_FOLDER_THEME_PIC
			+ packageName.toLowerCase().replace(".", "_") + "2.jpg";
			String[] themePicName = { firstPicName, secondPicName };
			return themePicName;
		}
		 
}
