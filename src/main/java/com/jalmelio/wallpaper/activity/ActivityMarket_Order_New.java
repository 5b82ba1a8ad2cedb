/*
 * Shows a paged grid of wallpapers fetched from the newest-ordered URL and kept in the shared
 * Theme_DataSet collection 4096, with MobclickAgent calls in onResume and onPause. onCreate clears
 * that collection, builds the views and then starts a GetCommonThread with CurrThemeListParser.
 * appendCachedData appends each page to the collection and refreshes the adapter. AutoLoadListener
 * fetches later pages through callBack and undateAdapterDate. A failed load with an empty grid
 * shows a tap-to-refresh state that the loading layout's click or onResume can retry.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.WallpaperStaticAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.bean.ThemePageInfo;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.datapool.Theme_DataSet;
import com.jalmelio.application.standard.parsers.CurrThemeListParser;
import com.jalmelio.application.standard.utils.AutoLoadCallBack;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.RejectedExecutionException;

public class ActivityMarket_Order_New extends Activity implements  EndlessListCallBack
{

	private WallpaperStaticAdapter adapter;
    private LinearLayout gridMainLayout;
    protected GridView gridlistview;
    private LinearLayout loadingLayout;
    private TextView loadingTextTip;
    private ProgressBar progress_loading;
    private AutoLoadListener autoLoadListener = null;
    /**
     * Set false only when a load fails with an empty grid; nothing here resets it to true.
     */
    private boolean isloadseccuss = true;
    /**
     * Cleared only in the failure branch of appendCachedData, so it stays true after any
     * successful page.
     */
    private boolean isLoading = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_themetab_gridview);
		// The shared pool starts empty, so a screen opened again doesn't append page 1 twice.
		Theme_DataSet.getInstance().getThemeCollection(4096).setCurrentPageTheme(null);
		// initView runs before the fetch, so the views and autoLoadListener exist before any
		// result reaches appendCachedData.
		initView();
		getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_NEWEST);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Analytics session start; onPause makes the matching call.
		MobclickAgent.onResume(this);
		ThemePageInfo themePage = Theme_DataSet.getInstance().getThemeCollection(4096);
		// Retries only when the shared collection is empty, a previous load failed and no retry is
		// still in flight.
		if (themePage.getCurrentPageTheme() == null && !isloadseccuss && !isLoading)
		{
			getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_NEWEST);
			progress_loading.setVisibility(View.VISIBLE);
			loadingTextTip.setText(R.string.txt_loading);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initView()
	{
		loadingLayout = (LinearLayout) findViewById(R.id.wait_layout);
		loadingLayout.setOnClickListener(OnRefreshDataListener);
		loadingTextTip = (TextView) findViewById(R.id.theme_fetch_loading);
		progress_loading = (ProgressBar) findViewById(R.id.progress_small_title);
		gridMainLayout = (LinearLayout) findViewById(R.id.linelayout_gridmain);
		gridlistview = (GridView) findViewById(R.id.theme_shop_theme_list);
		gridMainLayout.setVisibility(View.VISIBLE);
		
		progress_loading.setVisibility(View.VISIBLE);
		loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
		adapter = new WallpaperStaticAdapter(this);
		gridlistview.setAdapter(adapter);
		gridlistview.setOnItemClickListener(onLineGridClick);
		// This call also attaches the scroll listener, so next-page loading is wired once initView
		// returns.
		initLoadingViewAndListener();
	}
	
	
	private AdapterView.OnItemClickListener onLineGridClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Opens the detail screen only when external storage is mounted; otherwise it shows a
			// toast and returns.
			if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			{
				ExtendsToast.makeText(ActivityMarket_Order_New.this, R.string.theme_shopmanage_nosdka, Toast.LENGTH_SHORT).show();
				return;
			}
			else
			{
				String mPackageName = null;
				String mThemeName = null;
				// If the item can't be read or cast, the catch leaves both names null and the
				// detail screen still opens with them.
				try
				{
					ThemeItemInfo item = (ThemeItemInfo) adapter.getItem(position);
					mPackageName = item.getPackageName();
					mThemeName = item.getName();
				}
				catch (Exception e)
				{
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("packageName", mPackageName);
				bundle.putString("themeName", mThemeName);
				bundle.putInt("positon", position);
				bundle.putInt("iscoming", 4098);
				bundle.putInt("isfrom", 4099);
				// 4096 is the same number this screen uses for its Theme_DataSet collection.
				bundle.putInt("tag", 4096);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(ActivityMarket_Order_New.this, ActivityMarket_Static_Wallpaper_Detail.class);
				ActivityMarket_Order_New.this.startActivity(intent);
			}
		}
	};
	
	View.OnClickListener OnRefreshDataListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Because isLoading is cleared only when a load fails with an empty grid, taps do
			// nothing until that has happened.
			if (!isLoading) {
				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_NEWEST);
	            progress_loading.setVisibility(View.VISIBLE);
	            loadingTextTip.setText(ActivityMarket_Order_New.this.getString(R.string.shop_givetheme_loading_dip));
	            gridMainLayout.setVisibility(View.GONE);
			}	
		}
	};

	private void initLoadingViewAndListener()
	{
		LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout2);
		autoLoadListener = new AutoLoadListener(ActivityMarket_Order_New.this, callBack, progress_loadNextPage);
		gridlistview.setOnScrollListener(autoLoadListener);
	}

	private AutoLoadCallBack callBack = new AutoLoadCallBack() {
		@Override
		public void execute(String url, String nextPageUrl, LinearLayout progress) {
			undateAdapterDate(nextPageUrl, progress);
		}
	};
	
	protected void getNetworkData(String url)
	{
		try
		{
			// Set before start so taps or onResume during the fetch are ignored; if start throws,
			// both catches swallow it and the flag stays true.
			isLoading = true;
			GetCommonThread getTheme = new GetCommonThread(this, new CurrThemeListParser(), url);
			getTheme.start();
		}
		catch (RejectedExecutionException e)
		{
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void appendCachedData(BeanInterface t)
	{
		ThemePageInfo themePageInfo = (ThemePageInfo) t;
		// Casting null succeeds, so a null result or a page with a null list takes the else
		// branch.
		if (t != null && themePageInfo.currentPageTheme != null)
		{
			gridMainLayout.setVisibility(View.VISIBLE);
			ThemePageInfo themePage = Theme_DataSet.getInstance().getThemeCollection(4096);
			// The first page becomes the shared list and later ones are appended, e.g. 20 plus 20
			// gives the adapter 40 items.
			if (themePage.getCurrentPageTheme() == null)
			{
				themePage.setCurrentPageTheme(themePageInfo.currentPageTheme);
			}
			else
			{
				themePage.getCurrentPageTheme().addAll(themePageInfo.currentPageTheme);
			}
			adapter.setAllGroup(themePage.getCurrentPageTheme());

			autoLoadListener.setNextPageThemeUrl(themePageInfo.nextPageUrl);                         // 第一页非空时设置下一页地址
			
			// The loading layout is hidden only after the adapter holds the new list.
			loadingLayout.setVisibility(View.GONE);
		}
		else {
    		// Earlier pages stay shown if a later page fails; only an empty grid switches to the
    		// tap-to-refresh state.
    		if (adapter.getGroup() == null || adapter.getGroup().size() == 0 ) {
    			isloadseccuss = false;
    			isLoading = false;
                progress_loading.setVisibility(View.GONE);
                gridMainLayout.setVisibility(View.GONE);
                loadingTextTip.setText(getString(R.string.click_and_refresh));
			}
			
		}
		// Reset on both branches so the listener's loading flag and footer view are cleared
		// whether or not a page arrived.
		autoLoadListener.setLoading(false);
		autoLoadListener.loadingViewVisible(false);
	}
	
	private void undateAdapterDate(String nextPageUrl, LinearLayout progress)
	{
		try
		{
			// Next-page loads set isLoading too, as first-page loads do.
			isLoading = true;
			// The next page goes through the same parser and reaches appendCachedData, which
			// appends it to the shared list.
			GetCommonThread getTheme = new GetCommonThread(this, new CurrThemeListParser(), nextPageUrl);
			getTheme.start();
		}
		catch (RejectedExecutionException e)
		{
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns false without calling super, so Activity's own key handling is skipped.
		return false;
	}
}
