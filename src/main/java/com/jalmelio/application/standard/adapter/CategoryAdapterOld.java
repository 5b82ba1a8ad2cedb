/*
 * Simple category list adapter that inflates a new row on every getView call and leaves
 * convertView unused. It fills each row from the arrays held in its fields.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelio.wallpaper.R;

/**
 * Adapter over parallel arrays: the title, info and logo at one position describe one row. Each
 * array must be at least getCount long; without a logo array the rows have no logo.
 */
public class CategoryAdapterOld extends BaseAdapter{
	 private String[] mytypeitems;
	 private String[] mytypeitems_info;
	 private int[] mytypeitems_logo;
	 private LayoutInflater mytypeinflater;
	 Context mcontext;
	 
	 public CategoryAdapterOld(Context context,String[] data,String[] datainfo) {
			if(mytypeinflater!=null)
			{
				mytypeinflater=null;
			}
			// The inflater comes from the given context and is kept for all later getView calls.
			mytypeinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mytypeitems = data;
			mytypeitems_info = datainfo;
		}
	
	 @Override
	public int getCount() {
			// The title array alone sets the row count. The info array is indexed by the same
			// positions.
			return mytypeitems.length;
		}

		@Override
		public Object getItem(int position) {
			// The item for a row is its title string.
			return mytypeitems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflating with a null parent means any layout_ sizes on the row's root element are
			// dropped.
			View view = mytypeinflater.inflate(R.layout.market_themetab_categoryitem, null);
				
			final TextView themeTypeName = (TextView) view.findViewById(R.id.themetab_category_title);
			final TextView themeTypeInfo = (TextView) view.findViewById(R.id.themetab_category_info);
			final ImageView themeTypeLogo = (ImageView) view.findViewById(R.id.themetab_category_imagelogo);
			
			themeTypeName.setText(mytypeitems[position]);
			themeTypeInfo.setText(mytypeitems_info[position]);
			// With no logo array, the logo view keeps whatever the row layout gives it.
			if (mytypeitems_logo != null)
				themeTypeLogo.setImageResource(mytypeitems_logo[position]);
		    return view;
		}
}
