/*
 * Shows a list of drawables in a Gallery, with one full-size ImageView per item, recycling the
 * ImageView that comes back as convertView. The context must be an Activity, because both
 * constructors cast it, and the display is queried on every getView.
 */
package com.jalmelio.application.standard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FullGalleryAdapter extends BaseAdapter
{
	private Context mContext;
	private Activity mActivity;
	private Gallery.LayoutParams mLayout = null;
	private List<Drawable> drawables = new ArrayList<Drawable>();
	
	/**
	 * The position argument is not stored and the drawable list stays empty, so an adapter built
	 * this way reports zero items.
	 */
	public FullGalleryAdapter(Context c, int position)
	{
		mContext = c;
		mActivity = (Activity)c;
	}
	
	public FullGalleryAdapter(Context c, List<Drawable> drawables)
	{
		mContext = c;
		mActivity = (Activity)c;
		this.drawables = drawables;
	}
	
	@Override
	public int getCount()
	{
		return drawables.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the drawable.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView oImageView;
		WindowManager windowManager = mActivity.getWindowManager(); 
		Display display = windowManager.getDefaultDisplay(); 
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight() ;
		
		if(convertView == null)
		{
			oImageView = new ImageView(mContext);
			convertView = oImageView;
		}
		else
		{
			oImageView = (ImageView)convertView;
		}
		// Each bind fills the parent and keeps the drawable's aspect ratio through
		// adjustViewBounds.
		mLayout = new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		oImageView.setLayoutParams(mLayout);
		oImageView.setAdjustViewBounds(true);
		oImageView.setImageDrawable(drawables.get(position));
		return convertView;
	}
}
