/*
 * Shows a single preview page for one theme item, sized to full screen width and half the screen
 * height. A remote item is drawn from the image cache. On a miss, a cached icon may fill in at 1.5
 * times thumbnail size while the full image loads, but only when the network check does not return
 * 2. A local item loads from its theme path.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;

public class StaticWallpaperDetailAdapter extends
		BaseGroupAdapter<ThemeItemInfo> {

	private Context context;

	/**
	 * The item shown. It can be replaced through the setter, and getView reads the current value
	 * on every call.
	 */
	private ThemeItemInfo themeItemInfo;

	public StaticWallpaperDetailAdapter(Context context,
			ThemeItemInfo themeInfo) {
		super(context);
		this.context = context;
		this.themeItemInfo = themeInfo;
	}

	@Override
	public int getCount() {
		// The gallery always has one page, whatever the group holds.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public long resIds(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Display display = JalmelioParam.getDisplay(context);
		int width = display.getWidth();
		int height = display.getHeight();
		Elog.i("info", "------------------getView:" + position);

		ExtendsImageView oImageView;
		if (convertView == null) {
			oImageView = new ExtendsImageView(context);
			convertView = oImageView;
		} else {
			oImageView = (ExtendsImageView) convertView;
		}
		oImageView.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.theme_gridview_itembg));
		ViewGroup.LayoutParams mLayout = null;

		// For example, a 720x1280 display gives a 720x640 page.
		Gallery.LayoutParams params = new Gallery.LayoutParams(width,
				height / 2);
		mLayout = params;

		oImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		oImageView.setLayoutParams(mLayout);

		if (!themeItemInfo.getIslocal()) {

			Elog.i("xx","is flase");
			Drawable draw = AsyncImageLoader.loadDrawbleFromMemoryAndCache(JalmelioParam.getThumbDtailUrlNew(context,
							themeItemInfo.getSpicMainUrl()),"jalmelio"+themeItemInfo.getName());


			if (draw != null) {


				oImageView.setImageDrawable(draw);
				// loadprogress may be null, so it is hidden only when present.
				if (loadprogress != null) {
					loadprogress.setVisibility(View.GONE);
				}
				// A cache hit returns early and skips the network request.
				return convertView;

			} else {
				if (loadprogress != null) {
					oImageView.setProgressBar(loadprogress);
					oImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// When the cached icon exists, it is shown at 1.5 times thumbnail size (a
					// 100x150 thumbnail becomes 150x225) and the progress bar is hidden.
					Drawable drawable = AsyncImageLoader.loadIconFromCache(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + themeItemInfo.getName());
					if (drawable != null) {
						Gallery.LayoutParams params1 = new Gallery.LayoutParams((int) (JalmelioParam.getThumbWidth(context)*1.5),
								(int) (JalmelioParam.getThumbHeight(context)*1.5));
						mLayout = params1;
						oImageView.setLayoutParams(mLayout);
						oImageView.setImageDrawable(drawable);
						loadprogress.setVisibility(View.GONE);
					}
				}
				// Any result other than 2 requests the full image. On 2, the toast is shown only
				// while openMobleModel is true, and clearing that flag limits the toast to once
				// until something sets it again.
				if (JalmelioParam.getNetWorkForWifiOrG(context) != 2) {
					oImageView.loadImage(
							JalmelioParam.getThumbDtailUrlNew(context, themeItemInfo.getSpicMainUrl()),"jalmelio"+themeItemInfo.getName(), false,	true);			
				} else {

					if (JalmelioParam.openMobleModel) {
						ExtendsToast.makeText(context,
								R.string.tip_preview_mobile_model,
								Toast.LENGTH_LONG).show();
						JalmelioParam.openMobleModel = false;
					}
				}
			}

		} else {

			Drawable draw = null;

			draw = AsyncImageLoader.loadDrawbleFromMemoryAndCache(themeItemInfo.getThemeAbultePath(),"jalmelio"+themeItemInfo.getName());

			if (draw != null) {
				oImageView.setImageDrawable(draw);
			} else {

				// Local items load from their theme path, keyed by "jalmelio" plus the name, the same
				// key used for remote items.
				oImageView.loadImage(themeItemInfo.getThemeAbultePath(),"jalmelio"+themeItemInfo.getName(), true, true);

			}

		}

		return convertView;
	}

	/**
	 * Returns the item currently previewed.
	 */
	public ThemeItemInfo getThemeItemInfo() {
		return themeItemInfo;
	}

	public void setThemeItemInfo(ThemeItemInfo themeItemInfo) {
		this.themeItemInfo = themeItemInfo;
	}

}
