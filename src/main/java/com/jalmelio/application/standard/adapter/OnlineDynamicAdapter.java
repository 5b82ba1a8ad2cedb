/*
 * Shows online items in a grid, each with a thumbnail and a name. The thumbnail is looked up in
 * the image cache under a name derived from the item's package name, and the image view downloads
 * it when the cache misses.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class OnlineDynamicAdapter extends BaseGroupAdapter<ThemeItemInfo> {

	public List<Drawable> onlineDrawable = new ArrayList<Drawable>();
	public String packagename = null;

	
	private Context context;
	public OnlineDynamicAdapter(Context context) {
		super(context);
		this.context=context;

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageAndTextClass imageAndTextClass;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.market_maintab_new_girditem, null);
			imageAndTextClass = new ImageAndTextClass();
			imageAndTextClass.imageView = (ExtendsImageView) convertView
					.findViewById(R.id.imgTheme);
			imageAndTextClass.textView = (TextView) convertView
					.findViewById(R.id.theme_shop_item_title);
			convertView.setTag(imageAndTextClass);
		} else {
			imageAndTextClass = (ImageAndTextClass) convertView.getTag();

		}
		
		ThemeItemInfo themeItemInfo = group.get(position);
		// The cache file name comes from the package name, lowercased with dots turned to
		// underscores, so "org.demo.Wave" becomes "org_demo_wave.jpg". A null package name throws.
		String iconName=themeItemInfo.getPackageName().toLowerCase().replace(".", "_")+".jpg";
		Drawable draw = AsyncImageLoader
				.loadDrawbleFromMemoryAndCache(
						themeItemInfo.getThumbUrl()+"/90", 
						iconName);
		if (draw != null) {
			imageAndTextClass.imageView.setImageDrawable(draw);
		} else {

			imageAndTextClass.imageView.loadImage(themeItemInfo
					.getThumbUrl()+"/90", null, false, false);

		}
		imageAndTextClass.textView.setText(themeItemInfo.getName());
		return convertView;
	}

	/**
	 * Holder kept in each cell's tag so recycled cells skip findViewById.
	 */
	public class ImageAndTextClass {
		public ExtendsImageView imageView;
		public TextView textView;

	}
}
