/*
 * Lists theme items in a grid cell layout and binds only each item's name to the title. A recycled
 * cell reuses the holder kept in its tag.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.bean.LocalThemeItem;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class Themetab_ManageGridViewAdapter extends
		BaseGroupAdapter<ThemeItemInfo> {

	private List<LocalThemeItem> mlocalthemeitemList = new ArrayList<LocalThemeItem>();
	private LinearLayout mlayoutloading;
	private Context context = null;
	private LayoutInflater mInflater;
	private int tag = 0;
	private GridView gridView;

	public Themetab_ManageGridViewAdapter(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageAndTextClass imageAndTextClass;
		// Views are looked up once per new cell, and later binds reuse the holder from the tag.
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

		// The item comes from the inherited group list, so the position must be within its bounds.
		ThemeItemInfo themeItemInfo = group.get(position);

		imageAndTextClass.textView.setText(themeItemInfo.getName());

		return convertView;
	}

	/**
	 * Holds the looked-up views of one cell, and getView sets only the title text.
	 */
	public class ImageAndTextClass {
		public ExtendsImageView imageView;
		public TextView textView;

	}
}
