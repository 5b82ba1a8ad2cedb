/*
 * Supplies a single image view showing the one wallpaper passed to the constructor; the group list
 * is not read. getView creates or reuses an ExtendsImageView and sizes it through setImageView. It
 * then shows a drawable found by AsyncImageLoader, or on a miss lets the view load the image
 * itself: from the thumbnail URL for remote wallpapers, or from the file path for local ones.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.wallpaper.R;

public class WallpaperNewDetailAdapter extends BaseGroupAdapter<WallpaperInfoBean> {
	private Context context;
	private WallpaperInfoBean wallpaperInfoBean;

	public WallpaperNewDetailAdapter(Context mContext, WallpaperInfoBean wallpaperInfoBean) {
		super(mContext);
		this.context = mContext;
		this.wallpaperInfoBean = wallpaperInfoBean;
	}

	@Override
	public int getCount() {
		// Always one item, so only position 0 is requested and its content is the constructor's
		// wallpaper.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 根据position设定resid
	public long resIds(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExtendsImageView oImageView;
		if (convertView == null) {
			oImageView = new ExtendsImageView(context);
			convertView = oImageView;
		} else {
			oImageView = (ExtendsImageView) convertView;
		}
		oImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// With is_local 0 the image comes from the remote thumbnail URL; any other value uses the
		// local file path. Both branches share the cache name, e.g. "wallpaper12@Sea".
		if (wallpaperInfoBean.getIs_local() == 0) {
			Drawable drawable = AsyncImageLoader.loadDrawbleFromMemoryAndCache(
					JalmelioParam.getThumbDtailUrlNew(context, wallpaperInfoBean.getThumb()), "wallpaper"
							+ wallpaperInfoBean.getResid() + "@" + wallpaperInfoBean.getTitle());
			if (drawable != null) {
				setImageView(oImageView, drawable);
			} else {
				// Called with null first so size and background are in place before the load fills
				// the view.
				setImageView(oImageView, null);
				oImageView.loadImage(JalmelioParam.getThumbDtailUrlNew(context, wallpaperInfoBean.getThumb()),
						"wallpaper" + wallpaperInfoBean.getResid() + "@" + wallpaperInfoBean.getTitle(), false, true);
			}
		} else {
			Drawable drawable = AsyncImageLoader.loadDrawbleFromMemoryAndCache(wallpaperInfoBean.getFile_path(),
					"wallpaper" + wallpaperInfoBean.getResid() + "@" + wallpaperInfoBean.getTitle());
			if (drawable != null) {
				setImageView(oImageView, drawable);
			} else {
				setImageView(oImageView, null);
				oImageView.loadImage(wallpaperInfoBean.getFile_path(),
						"wallpaper" + wallpaperInfoBean.getResid() + "@" + wallpaperInfoBean.getTitle(), true, true);
			}
		}
		return convertView;
	}

	private void setImageView(ExtendsImageView imgeView, Drawable drawable) {
		Display display = JalmelioParam.getDisplay(context);
		// The width is the display width less one pixel, and the height is half the display
		// height: a 720 x 1280 display gives 719 x 640.
		int maxWidth = display.getWidth() - 1;
		int height = display.getHeight() / 2;
		ViewGroup.LayoutParams mLayout = new Gallery.LayoutParams(maxWidth, height);
		imgeView.setBackgroundResource(R.drawable.jalmelio_pic_detail_bg);
		imgeView.setLayoutParams(mLayout);
		if (drawable != null) {
			imgeView.setImageDrawable(drawable);
		}
	}
}
