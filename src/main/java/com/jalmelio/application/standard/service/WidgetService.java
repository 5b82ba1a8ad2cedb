/*
 * Turns widget broadcast actions into calls on one static WidgetTools instance shared across
 * starts. A start is ignored while WidgetTools.isLoading is true. Otherwise the helper is created
 * and refreshed on first use, and the action then chooses update, next, previous, refresh or
 * setWallpaper with an index from 0 to 3.
 */
package com.jalmelio.application.standard.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jalmelio.application.standard.utils.WidgetTools;

public class WidgetService extends Service
{
	public static WidgetTools widgetTools = null;

	public int first;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		first = 0;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		
		// A start with a null intent does nothing.
		if (intent != null)
		{
			Context context = this.getApplicationContext();
			String action = intent.getAction();
			// While loading, the whole start is dropped, including the first creation of the
			// helper.
			if (WidgetTools.isLoading == false) 
			{
				if (widgetTools == null)
				{
					widgetTools = new WidgetTools(context);
					widgetTools.reflesh();
				}
				if (action != null)
				{
					
					if (action.equals("com.jalmelio.widget.update"))
					{
						widgetTools.update();
					} 
					else if (action.equals("com.jalmelio.widget.click.next"))
					{
						widgetTools.setNext();
					} 
					else if (action.equals("com.jalmelio.widget.click.prev"))
					{
						widgetTools.setPreV();
					} 
					else if (action.equals("com.jalmelio.widget.click.setwallpaper"))
					{
						widgetTools.setWallpaper(0);
					} 
					else if (action.equals("com.jalmelio.widget.click.setwallpaper1"))
					{
						widgetTools.setWallpaper(1);
					} 
					else if (action.equals("com.jalmelio.widget.click.setwallpaper2"))
					{
						widgetTools.setWallpaper(2);
					}
					else if (action.equals("com.jalmelio.widget.click.setwallpaper3"))
					{
						widgetTools.setWallpaper(3);
					} 
					else if (action
							.equals("com.jalmelio.widget.click.refresh"))
					{
						widgetTools.reflesh();
					}
				} else
				{
					widgetTools.reflesh();
				}
			}
		}
	}

}
