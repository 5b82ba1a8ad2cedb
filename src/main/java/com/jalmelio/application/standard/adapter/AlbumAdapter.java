/*
 * Fills the album list rows with a thumbnail, the user name plus a colon, a description and a
 * count, all from the AlbumInfoBean at that position. getView reuses recycled rows through a tag
 * holder. loadImage first asks AsyncImageLoader for a cached drawable under the key "album" plus
 * the album id. On a miss it shows a default background and starts a BitmapWorkerTask, which the
 * view holds through an AsyncDrawable.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapWorkerTask;
import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.AsyncDrawable;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.wallpaper.R;

import java.util.concurrent.RejectedExecutionException;

/**
 * Description: album list adapter
 */
public class AlbumAdapter extends BaseGroupAdapter<AlbumInfoBean> {
	private Context mContext;

	/**
	 * Constructor
	 * 
	 * @param mContext
	 */
	public AlbumAdapter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageAndTextClass viewCache;
		// group is the field inherited from BaseGroupAdapter. position must be below getCount.
		AlbumInfoBean albumItemInfo = group.get(position);
		// Inflation and findViewById run only for a new row. A recycled row brings its holder back
		// through its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.market_themetab_album_item, null);
			viewCache = new ImageAndTextClass();
			viewCache.imageView = (ExtendsImageView) convertView.findViewById(R.id.market_album_item_imageview);
			viewCache.userName = (TextView) convertView.findViewById(R.id.market_album_user_name);
			viewCache.descripeText = (TextView) convertView.findViewById(R.id.market_album_descripe);
			viewCache.countText = (TextView) convertView.findViewById(R.id.market_album_count_text);
			
			// Converts 272 by 153 dp to pixels for the screen density. At density 2.0 that is 544
			// by 306 px, and the cast drops any fraction.
			int picWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 272,mContext.getResources().getDisplayMetrics());
			int picHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 153, mContext.getResources().getDisplayMetrics());

			// These params only take effect if the image's parent in the row layout is a
			// RelativeLayout.
			ViewGroup.LayoutParams mLayout = new RelativeLayout.LayoutParams(picWidth, picHeight);  
			viewCache.imageView.setLayoutParams(mLayout);
			// CENTER_CROP fills the fixed box and cuts off whatever overflows on the longer side.
			viewCache.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ImageAndTextClass) convertView.getTag();
		}

		// The image is loaded on every bind, because a recycled row still shows the previous
		// album's picture.
		loadImage(albumItemInfo,viewCache.imageView);
		viewCache.userName.setText(albumItemInfo.getUserName()+":");
		
		viewCache.descripeText.setText(albumItemInfo.getDesc());
		viewCache.countText.setText(albumItemInfo.getTotal());
		
		return convertView;
	}

	public void loadImage(AlbumInfoBean albumItemInfo,ExtendsImageView imageView) {
		String url = JalmelioParam.getThumbDtailUrlNew(mContext,
				albumItemInfo.getThumb());
		Drawable localDrawable = AsyncImageLoader
				.loadDrawbleFromMemoryAndCache(url, "album"+albumItemInfo.getAlbum_id());
		if (localDrawable != null) {
			imageView.setImageDrawable(localDrawable);
		} else {
			imageView.setVisibility(View.VISIBLE);
			// On a miss the placeholder goes on the background. The task's drawable, set in
			// excuxeTask, is drawn over it.
			imageView.setBackgroundResource(R.drawable.wallpaper_preview_thumb_default);
			excuxeTask(mContext, url,"album"+albumItemInfo.getAlbum_id(), imageView);

		}
	}

	private void excuxeTask(Context mContext, String url,
			String cachedImageName, ExtendsImageView imageView) {
		// When cancelPotentialWork returns false, no new task is started for this view and URL.
		if (BitmapWorkerTask.cancelPotentialWork(url, imageView)) {
			try {
				BitmapWorkerTask task = new BitmapWorkerTask(mContext, imageView, cachedImageName);
				AsyncDrawable asyncDrawable = new AsyncDrawable(
						mContext.getResources(), null, task);
				// The AsyncDrawable links the view to its task before the task starts, so a later
				// cancelPotentialWork call on this view can find the task.
				imageView.setImageDrawable(asyncDrawable);
				task.execute(url);
			} catch (RejectedExecutionException e) {
			} catch (Exception e) {
			}
		}
	}
	
	public class ImageAndTextClass {
		public ExtendsImageView imageView;
		public TextView userName;
		public TextView descripeText;
		public TextView countText;
	}
}
