/*
 * Binds wallpaper entries to list rows, each showing a thumbnail, a description and a collect
 * toggle. getView inflates or reuses a row and keeps its views in an ImageAndTextClass holder
 * stored in the row's tag. It then hands the thumbnail to loadImage, which shows a drawable found
 * by AsyncImageLoader at once, or otherwise shows a placeholder and starts a BitmapWorkerTask. The
 * collect icon reflects whether CollectDataDao holds the wallpaper's resid, and one shared click
 * listener toggles that record.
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
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.dao.CollectDataDao;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.AsyncDrawable;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.wallpaper.R;

import java.util.concurrent.RejectedExecutionException;

public class WallpaperAdapter extends BaseGroupAdapter<WallpaperInfoBean> {

	private Context mContext;
	/**
	 * Reassigned on every getView call to the holder of the row being bound; it carries nothing
	 * from one call to the next.
	 */
	private ImageAndTextClass viewCache = null;

	public WallpaperAdapter(Context context) {
		super(context);
		mContext = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		WallpaperInfoBean wallpaperInfo = group.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.market_themetab_wallpaper_item, null);
			viewCache = new ImageAndTextClass();
			viewCache.imageView = (ExtendsImageView) convertView.findViewById(R.id.market_album_item_imageview);
			viewCache.descripeText = (TextView) convertView.findViewById(R.id.market_album_descripe);
			viewCache.collectImage = (ImageView) convertView.findViewById(R.id.market_collect_image);
			// 274 x 153 dp converted to pixels: at a density of 1.5 this is 411 x 229 (229.5 cut
			// by the int cast). The size is set only at inflation, so recycled rows keep it.
			int picWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 274, mContext.getResources()
					.getDisplayMetrics());
			int picHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 153, mContext.getResources()
					.getDisplayMetrics());
			ViewGroup.LayoutParams mLayout = new RelativeLayout.LayoutParams(picWidth, picHeight);
			viewCache.imageView.setLayoutParams(mLayout);
			viewCache.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ImageAndTextClass) convertView.getTag();
		}
		// Reset on every bind, recycled rows included, because the shared collectListener reads
		// the bean from this tag at click time; otherwise a click would toggle the row's earlier
		// wallpaper.
		viewCache.collectImage.setTag(wallpaperInfo);
		viewCache.collectImage.setOnClickListener(collectListener);
		CollectDataDao collectDataDao = new CollectDataDao(mContext);
		// An already collected wallpaper shows the uncollect button, matching the state that
		// checkCollectOr toggles.
		if(collectDataDao.checkHasItem(wallpaperInfo.getResid())){
			viewCache.collectImage.setImageResource(R.drawable.wallpaper_uncollect_btn);
		}else{
			viewCache.collectImage.setImageResource(R.drawable.wallpaper_collect_btn);	
		}
		loadImage(wallpaperInfo, viewCache.imageView);
		viewCache.descripeText.setText(wallpaperInfo.getDesc());
		return convertView;
	}

	public class ImageAndTextClass {
		public ExtendsImageView imageView;
		public TextView descripeText;
		public ImageView collectImage;
	}

	/**
	 * 将图片加入view中去
	 * 
	 * @param wallpaperInfo
	 * @param imageView
	 */
	public void loadImage(WallpaperInfoBean wallpaperInfo, ExtendsImageView imageView) {
		String url = JalmelioParam.getThumbDtailUrlNew(mContext, wallpaperInfo.getThumb());
		// The cache name joins resid and title, e.g. resid 12 and title Sea give
		// "wallpaper12@Sea"; the same string is built again for the task on a miss.
		Drawable drawable = AsyncImageLoader.loadDrawbleFromMemoryAndCache(url,
				"wallpaper" + wallpaperInfo.getResid() + "@" + wallpaperInfo.getTitle());
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		} else {
			// The default thumbnail goes in first, so a recycled row does not keep its previous
			// wallpaper, even when no new task is started.
			imageView.setImageResource(R.drawable.wallpaper_preview_thumb_default);
			excuxeTask(mContext, url, "wallpaper" + wallpaperInfo.getResid() + "@" + wallpaperInfo.getTitle(),
					imageView);
		}
	}

	/**
	 * Starts a task only when cancelPotentialWork returns true; the AsyncDrawable wrapping the
	 * task is set on the view before execute.
	 */
	private void excuxeTask(Context context, String url, String name, ExtendsImageView imageView) {
		if (BitmapWorkerTask.cancelPotentialWork(url, imageView)) {
			try {
				final BitmapWorkerTask task = new BitmapWorkerTask(context, imageView, name);
				final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), null, task);
				imageView.setImageDrawable(asyncDrawable);
				// When the task cannot start, the row gets its placeholder back until it is bound
				// again.
				task.execute(url);
			} catch (RejectedExecutionException e) {
				imageView.setImageResource(R.drawable.wallpaper_preview_thumb_default);
			} catch (Exception e) {
				imageView.setImageResource(R.drawable.wallpaper_preview_thumb_default);
			}
		}

	}
	
	View.OnClickListener collectListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			System.out.println("xx-----------wallpaperInfo");
			WallpaperInfoBean wallpaperInfo = (WallpaperInfoBean) v.getTag();
			checkCollectOr((ImageView) v, wallpaperInfo);
		}
	};
	
	/**
	 * Queries the DAO at click time: a stored resid is deleted and the icon returns to collect;
	 * otherwise the icon switches to uncollect and the bean is inserted.
	 */
	private void checkCollectOr(ImageView collectImage,WallpaperInfoBean wallpaerInfoBean)
	{
		CollectDataDao collectDataDao = new CollectDataDao(mContext);
		if(collectDataDao.checkHasItem(wallpaerInfoBean.getResid())){
			collectDataDao.deleteDataById(wallpaerInfoBean.getResid());
			collectImage.setImageResource(R.drawable.wallpaper_collect_btn);
		}else{
			collectImage.setImageResource(R.drawable.wallpaper_uncollect_btn);
			collectDataDao.insert(wallpaerInfoBean);
		}
	}
}
