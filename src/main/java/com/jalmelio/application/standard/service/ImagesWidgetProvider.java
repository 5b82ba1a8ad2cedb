/*
 * Home-screen widget provider: on each widget update it starts WidgetService with the action
 * "com.jalmelio.widget.update", leaving fetching and drawing of the widgets to that service.
 */
package com.jalmelio.application.standard.service;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面插件：更新时让 WidgetService 刷新插件（第一次启动时它会先取数据）。
 */
public class ImagesWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent(context, WidgetService.class);
		intent.setAction("com.jalmelio.widget.update");
		context.startService(intent);
	}
}
