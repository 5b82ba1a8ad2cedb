/*
 * Drives a home-screen widget that shows a paged list of wallpapers four thumbnails at a time and
 * applies one as the wallpaper when its slot is tapped. Pages are cached in the Wallpaper_DataSet
 * singleton under 1048576 plus the page number. A cache miss starts a GetCommonThread fetch, whose
 * result comes back through appendCachedData; that method caches the page and places the window.
 * loadView then fills the slots from memory, from disk or by a BitmapWidetViewThread download that
 * answers through appendCachedBitmap. The page number and window start are kept in the
 * "jalmelio_wallpaper" preferences, and init must run before any method that pushes views.
 */
package com.jalmelio.application.standard.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapWidetViewThread;
import com.jalmelio.application.standard.asynctask.BitmapWidgetImageLoadTask;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.classinterface.BitmapBack;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.parsers.AlbumInfoWidgetListParser;
import com.jalmelio.application.standard.service.ImagesWidgetProvider;
import com.jalmelio.application.standard.service.WidgetService;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.ActivityMarket_main;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;
import java.util.concurrent.RejectedExecutionException;

public class WidgetTools implements EndlessListCallBack, BitmapBack {

	/**
	 * Page currently shown. Its id is the base for the next and previous page numbers, and its
	 * URLs lead to the neighbouring pages.
	 */
	WallpaperPageInfoBean bean;

	/**
	 * Number of thumbnail slots. loadView fills at most this many, and paging moves by the same 4.
	 */
	int len = 4;
	/**
	 * Index in gs of the item in the first slot. Paging moves it in steps of 4, and it leaves the
	 * range 0 to size when paging runs off the page.
	 */
	int curIndex;

	Context context;
	/**
	 * Items of bean, refreshed in loadView and read by setNext and setWallpaper.
	 */
	Group<WallpaperInfoBean> gs;

	/**
	 * Static, so every instance shares the guard. It is 1 while a wallpaper apply is in progress.
	 */
	public static int isUseWallpaper = 0;
	public static boolean isLoading = false;

	public RemoteViews views;

	public ComponentName thisWidget;

	public AppWidgetManager manager;

	/**
	 * Page number being shown or requested. It is saved as curPage.
	 */
	int page;
	/**
	 * Direction of the last step off a page: 1 for forward and 2 for back. When a fetched page
	 * arrives it is passed to again, so the window lands at the page's start or end. While it is
	 * 0, again keeps curIndex.
	 */
	int isLeftorRight;

	/**
	 * Counts reflesh calls made on network type 2. Only the second and later calls load data.
	 */
	public int fleshTime;

	public WidgetTools(Context context) {
		this.context = context;
		fleshTime = 0;

	}

	/**
	 * Network type 1 always loads the saved page. Type 2 only rebuilds the views on the first call
	 * after construction (fleshTime 1) and loads from the second call on (fleshTime 2). Any other
	 * value only rebuilds and pushes the views. Resetting isUseWallpaper first also frees the
	 * apply guard.
	 */
	public void reflesh() {
		int wifi = JalmelioParam.getNetWorkForWifiOrG(context);

		isUseWallpaper = 0;
		if (wifi == 1) {
			setUseDate(context, wifi);
			// updateLinkBroadCast runs init, so views, manager and thisWidget exist before
			// checkCacheData can reach loadView.
			updateLinkBroadCast();
			checkCacheData(bean, 0);
		} else if (wifi == 2) {
			fleshTime++;
			if (fleshTime > 1) {
				setUseDate(context, wifi);
				updateLinkBroadCast();
				checkCacheData(bean, 0);
			} else {
				init();
				manager.updateAppWidget(thisWidget, views);

			}
		} else {
			init();
			manager.updateAppWidget(thisWidget, views);
		}
	}

	/**
	 * 用户每天使用是WIFI还是网络统计
	 * 
	 * @param context
	 * @param wifi
	 */
	public void setUseDate(Context context, int wifi) {
		SharedPreferences sharePre = context.getSharedPreferences(
				"jalmelio_wallpaper", Activity.MODE_PRIVATE);
		Date nowTime = new Date(System.currentTimeMillis());
		// getDay gives the day of the week, 0 to 6. The events fire only when the stored weekday
		// differs from today's, and storing today's weekday makes later calls that day skip them.
		int curDay = nowTime.getDay();

		int day = sharePre.getInt("widgetoneday", 0);
		if (day != curDay) {
			if (wifi == 1) {

				MobclickAgent.onEvent(context, "widget_use_wifi_users");
			} else if (wifi == 2) {
				MobclickAgent.onEvent(context, "widget_use_netdata_users");
			}

			MobclickAgent.onEvent(context, "everyday_using_widget_users");
			sharePre.edit().putInt("widgetoneday", curDay).commit();
		}

	}

	protected void getNetworkData(String url) {
		try {
			// Set before the request starts and cleared in `appendCachedData`, when there is no
			// network or when starting the request throws.
			isLoading = true;
			int wifi = JalmelioParam.getNetWorkForWifiOrG(context);
			if (wifi != 0) {

				// Shows placeholders in all four slots while the page loads. GetCommonThread gets
				// this object as its callback, and the parsed page returns through
				// appendCachedData.
				setView();
				AlbumInfoWidgetListParser parser = new AlbumInfoWidgetListParser();
				GetCommonThread thread = new GetCommonThread(context, this,
						parser, url);
				thread.start();

			} else {
				ExtendsToast.makeText(context, R.string.setting_network_tip,
						Toast.LENGTH_SHORT).show();
				isLoading = false;
			}
		} catch (RejectedExecutionException r) {
			isLoading = false;
		} catch (Exception e) {
			isLoading = false;
		}

	}

	@Override
	public void appendCachedData(BeanInterface data) {
		isLoading = false;
		if (data != null) {
			bean = (WallpaperPageInfoBean) data;
			// The page that arrived is the one shown, so a refresh or restart restores it.
			page = bean.getCurr_pageid();
			context.getSharedPreferences("jalmelio_wallpaper", Activity.MODE_PRIVATE)
					.edit().putInt("curPage", page).commit();
			// Caching before again and loadView lets a later step back to this page be served
			// without a request.
			addCacheData(bean);
			// Places the window by the direction that caused the fetch. After a type 0 restore,
			// isLeftorRight may still be 0, and then the saved curIndex is kept.
			again(bean, isLeftorRight);
			loadView(context, views);
		}

	}

	/**
	 * Type 2 (paging back) lands on the last window of a 20-item page, items 16 to 19. Type 1
	 * lands on the first window, and any other type leaves curIndex unchanged.
	 */
	public void again(WallpaperPageInfoBean bean, int type) {
		if (type == 2) {
			curIndex = 16;
		} else if (type == 1) {
			curIndex = 0;
		}
		isLoading = false;
	}

	public void setNext() {
		// Past the page's last item this moves to the next page. Example: on a page of 20,
		// `curIndex` 16 becomes 20, which triggers a forward page load.
		int size = gs != null ? gs.size() : 20;
		if (curIndex < size) {
			curIndex += 4;
		}
		if (curIndex >= size) {
			isLeftorRight = 1;
			checkCacheData(bean, isLeftorRight);
		} else {
			init();
			loadView(context, views);
		}

	}

	/**
	 * Example: at curIndex 0 this gives -4, which asks checkCacheData for the previous page. At 8
	 * it gives 4 and redraws from the current page.
	 */
	public void setPreV() {
		if (curIndex >= 0) {
			curIndex -= 4;
		}
		if (curIndex < 0) {
			isLeftorRight = 2;
			checkCacheData(bean, isLeftorRight);

		} else {
			init();
			loadView(context, views);
		}

	}

	// 检测缓存数据

	public void checkCacheData(WallpaperPageInfoBean bean, int type) {
		// Types 1 and 2 derive the target page from the current one. Without a current bean, page
		// keeps its value.
		if (type == 1) {

			if (bean != null) {
				page = bean.getCurr_pageid() + 1;
			}
		} else if (type == 2) {

			if (bean != null) {
				page = bean.getCurr_pageid() - 1;
			}
			// Stepping back from page 1 gives 0, which counts as the top. The window is reset, and
			// the method returns before any lookup, redraw or save.
			if (page == 0) {
				curIndex = 0;
				ExtendsToast.makeText(context, R.string.widget_top_tip,
						Toast.LENGTH_SHORT).show();

				return;
			}
		} else if (type == 0) {
			SharedPreferences sharePre = context.getSharedPreferences(
					"jalmelio_wallpaper", Activity.MODE_PRIVATE);

			// Type 0 resumes from preferences, with page 1 and index 0 as defaults.
			page = sharePre.getInt("curPage", 1);
			curIndex = sharePre.getInt("curIndex", 0);

		}
		if (page < 0) {
			page = 0;
		}

		// The key is 1048576 plus the page number, the same key addCacheData writes. A null item
		// list means the page is not cached yet.
		Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();

		WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet
				.getWallpaperCollection(1048576 + page);

		if (wallpaperPage.getWallpaperInfoBeans() == null) {
			// Forward and back follow the URLs the current page carries; without a URL nothing is
			// fetched and the widget stays as it was. Type 0 asks for the page by number.
			if (type == 1) {
				if (bean != null && bean.getNextPageUrl() != null) {
					getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_LAUNCHER_WIDGET
							+ bean.getNextPageUrl());
				}
			} else if (type == 2) {
				if (bean != null && bean.getPrePageUrl() != null) {
					getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_LAUNCHER_WIDGET
							+ bean.getPrePageUrl());
				}
			} else if (type == 0) {

				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_LAUNCHER_WIDGET
						+ "&page=" + page);
			}
		} else {
			// A cache hit is drawn at once, without a request.
			this.bean = wallpaperPage;
			page = this.bean.getCurr_pageid();
			again(bean, type);
			loadView(context, views);
		}
		SharedPreferences sharePre = context.getSharedPreferences(
				"jalmelio_wallpaper", Activity.MODE_PRIVATE);
		// Saved after every lookup; a page that arrives later saves its own number.
		sharePre.edit().putInt("curPage", page).commit();

	}

	/**
	 * Copies the fetched page into the shared entry for its id, overwriting what that entry held,
	 * so checkCacheData finds the page later.
	 */
	public void addCacheData(WallpaperPageInfoBean bean) {
		Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
		WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet
				.getWallpaperCollection(1048576 + bean.getCurr_pageid());
		wallpaperPage.setWallpaperInfoBeans(bean.getWallpaperInfoBeans());
		wallpaperPage.setNextPageUrl(bean.getNextPageUrl());
		wallpaperPage.setPrePageUrl(bean.getPrePageUrl());
		wallpaperPage.setCurr_pageid(bean.getCurr_pageid());

	}

	public void setWallpaper(int dex) {
		// Acts as a re-entry guard while a wallpaper is being applied. It is cleared after a local
		// apply, in `appendDownloadState` or when there is no network to fetch the file.
		if (isUseWallpaper == 0) {
			// `dex` picks one of the four visible slots, so the item index is offset by the
			// current window. An empty slot leaves the guard free.
			int num = curIndex + dex;
			if (gs != null && gs.size() > 0 && num < gs.size() && num >= 0) {
				isUseWallpaper = 1;
				WallpaperInfoBean bean = gs.get(num);
				// The local file name is the resource id and the title joined by @, plus .jpg. If
				// the file is in the wallpaper folder it is applied at once, and 0 from
				// useWidgetWallPaper means success.
				String name = bean.getResid() + "@" + bean.getTitle() + ".jpg";

				if (JalmelioParam.checkWidgetFileExist(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC
						+ name)) {
					int seceed = JalmelioParam.useWidgetWallPaper(bean, context);

					if (seceed == 0) {
						ExtendsToast.makeText(context,
								R.string.apply_wallpaper_seccuss,
								Toast.LENGTH_SHORT).show();
					} else {
						ExtendsToast.makeText(context,
								R.string.apply_wallpaper_fail,
								Toast.LENGTH_SHORT).show();
					}

					isUseWallpaper = 0;

				} else {
					int wifi = JalmelioParam.getNetWorkForWifiOrG(context);
					if (wifi != 0) {
						// Otherwise the file is downloaded first. The task reports through
						// appendDownloadState, which releases the guard, so the guard stays 1
						// meanwhile.
						BitmapWidgetImageLoadTask task = new BitmapWidgetImageLoadTask(
								context, this, bean, bean.getThumb());
						task.execute(bean.getThumb());
					} else {
						ExtendsToast.makeText(context,
								R.string.setting_network_tip,
								Toast.LENGTH_SHORT).show();
						isUseWallpaper = 0;
					}

				}
			}

		}

	}

	public void init() {
		// A new `RemoteViews` is built each time with its visibility and click bindings, as
		// `updateAppWidget` replaces the widget's views. `thisWidget` and `manager` are created
		// only once.
		views = new RemoteViews(context.getPackageName(), R.layout.widget);
		setVisibility(context, views);
		linkViews(context, views);
		if (thisWidget == null) {
			thisWidget = new ComponentName(context, ImagesWidgetProvider.class);
		}
		if (manager == null) {
			manager = AppWidgetManager.getInstance(context);
		}

	}

	/**
	 * Rebuilds the views and redraws the current window without paging.
	 */
	public void update() {
		init();
		loadView(context, views);
	}

	/**
	 * Pushes freshly built views that carry click bindings but no thumbnails.
	 */
	public void updateLinkBroadCast() {
		init();
		manager.updateAppWidget(thisWidget, views);

	}

	/**
	 * Hides widget_linearlayout and shows the other two layouts.
	 */
	private void setVisibility(Context context, RemoteViews view) {
		view.setViewVisibility(R.id.widget_linearlayout, View.GONE);
		view.setViewVisibility(R.id.widget_layout2, View.VISIBLE);
		view.setViewVisibility(R.id.widget_layout3, View.VISIBLE);

	}

	/**
	 * Every PendingIntent uses request code 0, but each intent has its own action, so the system
	 * keeps them apart and each button gets its own PendingIntent. The icon opens the main
	 * activity, and all other buttons send their action to WidgetService.
	 */
	private void linkViews(Context context, RemoteViews view) {
		ComponentName serviceComponent = new ComponentName(context,
				WidgetService.class);

		// 首页跳转
		Intent marketIntent = new Intent(context, ActivityMarket_main.class);
		marketIntent.setAction("com.jalmelio.widget.to.main");
		PendingIntent marketPendingIntent = PendingIntent.getActivity(context,
				0, marketIntent, 0);
		view.setOnClickPendingIntent(R.id.widget_icon, marketPendingIntent);

		// 刷新按钮
		Intent reflesh = new Intent("com.jalmelio.widget.click.refresh");
		reflesh.setComponent(serviceComponent);
		PendingIntent refleshPendingIntent = PendingIntent.getService(context,
				0, reflesh, 0);
		view.setOnClickPendingIntent(R.id.label_reflesh, refleshPendingIntent);

		// 设置壁纸
		Intent setpaper = new Intent("com.jalmelio.widget.click.setwallpaper");
		setpaper.setComponent(serviceComponent);
		PendingIntent setpaperPendingIntent = PendingIntent.getService(context,
				0, setpaper, 0);
		view.setOnClickPendingIntent(R.id.label_iv1, setpaperPendingIntent);

		Intent setpaper1 = new Intent("com.jalmelio.widget.click.setwallpaper1");
		setpaper1.setComponent(serviceComponent);
		PendingIntent setpaperPendingIntent1 = PendingIntent.getService(
				context, 0, setpaper1, 0);
		view.setOnClickPendingIntent(R.id.label_iv2, setpaperPendingIntent1);

		Intent setpaper2 = new Intent("com.jalmelio.widget.click.setwallpaper2");
		setpaper2.setComponent(serviceComponent);
		PendingIntent setpaperPendingIntent2 = PendingIntent.getService(
				context, 0, setpaper2, 0);
		view.setOnClickPendingIntent(R.id.label_iv3, setpaperPendingIntent2);

		Intent setpaper3 = new Intent("com.jalmelio.widget.click.setwallpaper3");
		setpaper3.setComponent(serviceComponent);
		PendingIntent setpaperPendingIntent3 = PendingIntent.getService(
				context, 0, setpaper3, 0);
		view.setOnClickPendingIntent(R.id.label_iv4, setpaperPendingIntent3);

		// 上一页
		Intent prevIntent = new Intent("com.jalmelio.widget.click.prev");
		prevIntent.setComponent(serviceComponent);
		PendingIntent prevPendingIntent = PendingIntent.getService(context, 0,
				prevIntent, 0);
		view.setOnClickPendingIntent(R.id.label_up, prevPendingIntent);

		// 下一页
		Intent nextIntent = new Intent("com.jalmelio.widget.click.next");
		nextIntent.setComponent(serviceComponent);
		PendingIntent nextPendingIntent = PendingIntent.getService(context, 0,
				nextIntent, 0);
		view.setOnClickPendingIntent(R.id.label_down, nextPendingIntent);

	}

	/**
	 * Saves curIndex on every call so a restore returns to the same window. Slots past the page's
	 * last item are not touched.
	 */
	public void loadView(Context context, RemoteViews view) {
		if (bean != null) {
			gs = bean.getWallpaperInfoBeans();
			SharedPreferences sharePre = context.getSharedPreferences(
					"jalmelio_wallpaper", Activity.MODE_PRIVATE);
			sharePre.edit().putInt("curIndex", curIndex).commit();
			if (gs.size() > 0) {
				// Reads indices `curIndex` to `curIndex`+3, as far as the page holds items.
				for (int i = 0; i < len && curIndex + i < gs.size(); i++) {
					WallpaperInfoBean infoBean = gs.get(curIndex + i);
					loadImage(infoBean, view, i);
				}
			}
		}

	}

	/**
	 * Looks for the thumbnail under the key widgetWallpaper<resid>@<title> in three places: the
	 * in-memory soft-reference cache, then a file of that name in the theme folder, then a
	 * download. A found image is set and pushed at once. A download first shows the placeholder
	 * and then arrives through appendCachedBitmap.
	 */
	public void loadImage(WallpaperInfoBean bean, RemoteViews view, int index) {

		String name = "widgetWallpaper" + bean.getResid() + "@"
				+ bean.getTitle();
		Drawable d = AsyncImageLoader.getSoftReferenceImage(name);
		if (d != null) {
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

			setView(view, index, bitmap);

		} else if (JalmelioParam.checkWidgetFileExist(JalmelioParam.JALMELIO_FOLDER_THEME_PIC
				+ name)) {
			File localFile;

			localFile = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + name);
			setView(view, index, Uri.parse(localFile.toString()), 0);

		} else {

			setView(view, index, null);

			int wifi = JalmelioParam.getNetWorkForWifiOrG(context);

			if (wifi != 0) {
				excuxeTask(view, index, context, bean, null);
			} else {
				ExtendsToast.makeText(context, R.string.setting_network_tip,
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Maps index 0 to 3 onto label_iv1 to label_iv4 and pushes the whole views object. A null Uri
	 * changes nothing and pushes nothing.
	 */
	public void setView(RemoteViews view, int index, Uri uri, int type) {
		if (uri != null) {
			if (index == 0) {
				view.setImageViewUri(R.id.label_iv1, uri);
			} else if (index == 1) {
				view.setImageViewUri(R.id.label_iv2, uri);
			} else if (index == 2) {
				view.setImageViewUri(R.id.label_iv3, uri);
			} else if (index == 3) {
				view.setImageViewUri(R.id.label_iv4, uri);
			}
			manager.updateAppWidget(thisWidget, views);
		}

	}

	/**
	 * A null bitmap puts the loading placeholder in the slot. The update is pushed in every case,
	 * even for an index outside 0 to 3.
	 */
	public void setView(RemoteViews view, int index, Bitmap bitmap) {
		if (bitmap != null) {
			if (index == 0) {
				view.setImageViewBitmap(R.id.label_iv1, bitmap);
			} else if (index == 1) {
				view.setImageViewBitmap(R.id.label_iv2, bitmap);
			} else if (index == 2) {
				view.setImageViewBitmap(R.id.label_iv3, bitmap);
			} else if (index == 3) {
				view.setImageViewBitmap(R.id.label_iv4, bitmap);
			}

		} else if (index == 0) {
			view.setImageViewResource(R.id.label_iv1,
					R.drawable.widget_image_load_bg);
		} else if (index == 1) {
			view.setImageViewResource(R.id.label_iv2,
					R.drawable.widget_image_load_bg);
		} else if (index == 2) {
			view.setImageViewResource(R.id.label_iv3,
					R.drawable.widget_image_load_bg);
		} else if (index == 3) {
			view.setImageViewResource(R.id.label_iv4,
					R.drawable.widget_image_load_bg);
		}

		manager.updateAppWidget(thisWidget, views);

	}

	/**
	 * Resets all four slots to the placeholder. It uses views and manager directly, so init must
	 * have run.
	 */
	public void setView() {

		views.setImageViewResource(R.id.label_iv1,
				R.drawable.widget_image_load_bg);
		views.setImageViewResource(R.id.label_iv2,
				R.drawable.widget_image_load_bg);
		views.setImageViewResource(R.id.label_iv3,
				R.drawable.widget_image_load_bg);
		views.setImageViewResource(R.id.label_iv4,
				R.drawable.widget_image_load_bg);

		manager.updateAppWidget(thisWidget, views);
	}

	// 启动缩略图加载线程
	private void excuxeTask(RemoteViews view, int index, Context mContext,
			WallpaperInfoBean bean, ImageView imageView) {

		// The download thread gets the slot index, the same cache key that loadImage looks up, and
		// this object as its callback, so the bitmap can come back through appendCachedBitmap with
		// that index.
		String url = JalmelioParam
				.getThumbDtailUrlWidgetNew(mContext, bean.getThumb(), 167, 94,
						80);
		try {
			int wifi = JalmelioParam.getNetWorkForWifiOrG(context);
			if (wifi != 0) {
				BitmapWidetViewThread bt = new BitmapWidetViewThread(mContext,
						this, index, "widgetWallpaper" + bean.getResid() + "@"
								+ bean.getTitle(), url);
				bt.start();
			} else {
				ExtendsToast.makeText(context, R.string.setting_network_tip,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Fills one slot with a downloaded thumbnail. A null bitmap is ignored, so the placeholder
	 * stays.
	 */
	@Override
	public void appendCachedBitmap(Bitmap bitmap, int index) {
		if (bitmap != null) {
			setView(views, index, bitmap);
		}
	}

	/**
	 * Receives the result of the download started in setWallpaper. The guard is released first,
	 * and state 0 means success, as on the local path.
	 */
	@Override
	public void appendDownloadState(int state) {

		isUseWallpaper = 0;
		if (state == 0) {
			ExtendsToast.makeText(context, R.string.apply_wallpaper_seccuss,
					Toast.LENGTH_SHORT).show();
		} else {
			ExtendsToast.makeText(context, R.string.apply_wallpaper_fail,
					Toast.LENGTH_SHORT).show();
		}
	}

}
