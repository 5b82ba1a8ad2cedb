/*
 * Fills category grid rows with a thumbnail and a name from the CateInfo at that position. getView
 * reuses recycled rows through a tag holder and then calls loadImage. loadImage asks
 * AsyncImageLoader for a cached picture under the key "cate" plus the category name. On a miss it
 * sets a placeholder image and starts a BitmapWorkerTask, which the view holds through an
 * AsyncDrawable.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapWorkerTask;
import com.jalmelio.application.standard.bean.CateInfo;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.AsyncDrawable;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.wallpaper.R;

import java.util.concurrent.RejectedExecutionException;

/**
 * Description: category list adapter
 */
public class CategoryAdapter extends BaseGroupAdapter<CateInfo> {
	private Context mContext;

	/**
	 * Constructor
	 * 
	 * @param mContext
	 */
	public CategoryAdapter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageAndTextClass viewCache;
		// position must be below getCount, and group must already be set through BaseGroupAdapter.
		CateInfo cateItemInfo = group.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.market_category_home_item_content_layout, null);
			viewCache = new ImageAndTextClass();
			viewCache.imageView = (ExtendsImageView) convertView.findViewById(R.id.market_cate_item_imageview);
			viewCache.cateName = (TextView) convertView.findViewById(R.id.market_category_name);
			
			// Converts 141 by 89 dp to pixels. At density 1.5 this gives 211.5 and 133.5, which
			// the cast cuts to 211 by 133 px.
			int picWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 141,mContext.getResources().getDisplayMetrics());
			int picHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 89, mContext.getResources().getDisplayMetrics());

			// These params only take effect if the image's parent in the row layout is a
			// RelativeLayout.
			ViewGroup.LayoutParams mLayout = new RelativeLayout.LayoutParams(picWidth, picHeight);  
			viewCache.imageView.setLayoutParams(mLayout);

			convertView.setTag(viewCache);
		} else {
			viewCache = (ImageAndTextClass) convertView.getTag();
		}

		// The image loads again on each bind, because a recycled row still holds the old
		// category's picture.
		loadImage(cateItemInfo,viewCache.imageView);
		viewCache.cateName.setText(cateItemInfo.getName());
		
		return convertView;
	}

	public void loadImage(CateInfo cateItemInfo,ExtendsImageView imageView) {
		String url = JalmelioParam.getThumbUrl(mContext,
				cateItemInfo.getUrl());
		// The key uses the name, not an id, so two categories with the same name share one cached
		// picture.
		Drawable localDrawable = AsyncImageLoader.loadDrawbleCacheCatePic(url, "cate"+cateItemInfo.getName());
		if (localDrawable != null) {
			imageView.setImageDrawable(localDrawable);
		} else {
			// Unlike the album list, the placeholder is set as the image itself. excuxeTask
			// replaces it with the AsyncDrawable when a task starts.
			imageView.setImageResource(R.drawable.wallpaper_preview_thumb_default);
			excuxeTask(mContext, url,"cate"+cateItemInfo.getName(), imageView);

		}
	}

	private void excuxeTask(Context mContext, String url,
			String cachedImageName, ExtendsImageView imageView) {
		// When this returns false, no task starts and the placeholder stays until another bind.
		if (BitmapWorkerTask.cancelPotentialWork(url, imageView)) {
			try {
				BitmapWorkerTask task = new BitmapWorkerTask(mContext, imageView, cachedImageName);
				AsyncDrawable asyncDrawable = new AsyncDrawable(
						mContext.getResources(), null, task);
				// The drawable links the view to its task before the task starts, so a later
				// cancel check on this view can find the task.
				imageView.setImageDrawable(asyncDrawable);
				task.execute(url);
			} catch (RejectedExecutionException e) {
			} catch (Exception e) {
			}
		}
	}
	
	public class ImageAndTextClass {
		public ExtendsImageView imageView;
		public TextView cateName;
	}
}
