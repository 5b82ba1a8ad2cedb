/*
 * Binds theme entries to grid cells that show only a thumbnail. getView inflates or reuses a cell,
 * sizing its image view once from JalmelioParam. loadImage shows a drawable found by
 * AsyncImageLoader under the theme's name; otherwise it starts a BitmapWorkerTask on the theme
 * file path for local themes, or on the thumbnail URL for remote ones.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapWorkerTask;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.AsyncDrawable;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.wallpaper.R;

import java.util.concurrent.RejectedExecutionException;

public class WallpaperStaticAdapter extends BaseGroupAdapter<ThemeItemInfo> {
	private Context context;

	public WallpaperStaticAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageAndTextClass viewCache;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wallpaper_maintab_new_girditem, null);
			viewCache = new ImageAndTextClass();
			viewCache.imageView = (ExtendsImageView) convertView.findViewById(R.id.imgTheme);
			// The cell size comes from JalmelioParam and is applied once, when the row is inflated.
			int picWidth = JalmelioParam.getThumbWidth(context);
			int picHeight = JalmelioParam.getThumbHeight(context);
			ViewGroup.LayoutParams mLayout = new LinearLayout.LayoutParams(picWidth, picHeight);
			viewCache.imageView.setLayoutParams(mLayout);
			// Set at inflation only, so recycled cells keep this background.
			viewCache.imageView.setBackgroundResource(R.drawable.theme_gridview_itembg);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ImageAndTextClass) convertView.getTag();
		}
		ThemeItemInfo themeItemInfo = group.get(position);
		loadImage(themeItemInfo, viewCache.imageView);
		return convertView;
	}

	public class ImageAndTextClass {
		public ExtendsImageView imageView;
		public TextView textView;
	}

	public void loadImage(ThemeItemInfo themeItemInfo, ExtendsImageView imageView) {
		// For local themes the cache is looked up under JALMELIO_FOLDER_THEME_PIC + name, but a miss
		// loads from getThemeAbultePath.
		if (themeItemInfo.getIslocal()) {
			Drawable drawable = AsyncImageLoader.loadDrawbleFromMemoryAndCache(JalmelioParam.JALMELIO_FOLDER_THEME_PIC
					+ themeItemInfo.getName(), themeItemInfo.getName());
			if (drawable == null) {
				excuxeTask(context, themeItemInfo.getThemeAbultePath(), themeItemInfo.getName(), imageView);
			} else {
				imageView.setImageDrawable(drawable);
			}
		} else {
			// The URL from getThumbUrl serves as both the cache lookup path and the task's source,
			// with the theme name as the cache name.
			String url = JalmelioParam.getThumbUrl(context, themeItemInfo.getThumbUrl());
			Drawable drawable = AsyncImageLoader.loadDrawbleFromMemoryAndCache(url, themeItemInfo.getName());
			if (drawable != null) {
				imageView.setImageDrawable(drawable);
			} else {
				excuxeTask(context, url, themeItemInfo.getName(), imageView);
			}
		}
	}

	private void excuxeTask(Context context, String url, String name, ExtendsImageView imageView) {
		// Any exception from creating or executing the task is caught and ignored; the view then
		// keeps the drawable it had at that point, which can be the AsyncDrawable set just before.
		if (BitmapWorkerTask.cancelPotentialWork(url, imageView)) {
			try {
				final BitmapWorkerTask task = new BitmapWorkerTask(context, imageView, name);
				final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), null, task);
				imageView.setImageDrawable(asyncDrawable);
				task.execute(url);
			} catch (RejectedExecutionException e) {
			} catch (Exception e) {
			}
		}

	}

}
