/*
 * An Activity that shows a grid of wallpapers for one category, picked by using the launching
 * intent's flags as an index into a category string array. The category name is appended to a base
 * URL. On create it reuses the page cached in Theme_DataSet under cacheTage. Otherwise it starts a
 * GetCommonThread, which is given this activity, a CurrThemeListParser and the URL.
 * appendCachedData takes a parsed page, merges it into that cache entry, fills the adapter and
 * passes the next-page URL to the AutoLoadListener. Scrolling then calls callBack, which fetches
 * that next page the same way. Tapping a tile opens the detail activity, and tapping the loading
 * area retries after an empty failed load.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

/*
 * 类别对应的主题列表
 */
public class ActivityMarket_Cate_Detail_List extends Activity implements EndlessListCallBack {

	private WallpaperStaticAdapter adapter;
	protected GridView gridlistview;

	private LinearLayout loadingLayout;
	private TextView loadingTextTip;
	private ProgressBar progress_loading;
	private LinearLayout gridMainLayout;// 网格布局有内容 显示的页面

	private int intentcometag;
	private String[] WALLPAPER_CATE;
	private String channelUrl;
	private int cacheTage;

	private AutoLoadListener autoLoadListener = null;

	/**
	 * Starts true so the first onResume does not reload while onCreate's fetch is running; set
	 * false only by a failed load that leaves the grid empty.
	 */
	private boolean isloadseccuss = true;
	private boolean isLoading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		intentcometag = intent.getFlags();
		// Adds a fixed offset to the flags so each category has its own cache key; flags 2 gives
		// 12290.
		cacheTage = intentcometag + 12288;
		
		WALLPAPER_CATE = getApplicationContext().getResources().getStringArray(R.array.market_themetab_category_alltypes_new);
		
		// The flags must be a valid index into the array, or the lookup throws.
		channelUrl = JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CATE + WALLPAPER_CATE[intentcometag];
		
		setContentView(R.layout.wallpaper_cate_themetab_listgridview);

		initView();
		Theme_DataSet theme_DataSet = Theme_DataSet.getInstance();
		ThemePageInfo themePage = theme_DataSet.getThemeCollection(cacheTage);
		// A cache hit needs a non-null, non-empty page list. The grid and next-page URL are then
		// restored without any network call.
		if (themePage != null && themePage.getCurrentPageTheme() != null && themePage.getCurrentPageTheme().size() > 0) {
			adapter.setAllGroup(themePage.getCurrentPageTheme());
			autoLoadListener.setNextPageThemeUrl(themePage.nextPageUrl);
			loadingLayout.setVisibility(View.GONE);
			gridMainLayout.setVisibility(View.VISIBLE);
		} else {
			getNetworkData(channelUrl);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		Theme_DataSet theme_DataSet = Theme_DataSet.getInstance();
		ThemePageInfo themePage = theme_DataSet
				.getThemeCollection(cacheTage);
		// Retries only when the cache still has no page list and the last load failed.
		if (null == themePage.getCurrentPageTheme() && !isloadseccuss) {// 如果数据为空，且没有成功加载，则再次加载一边
			getNetworkData(channelUrl);
			progress_loading.setVisibility(View.VISIBLE);
			loadingTextTip.setText(R.string.txt_loading);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {

		//单击刷新
		loadingLayout = (LinearLayout) findViewById(R.id.allthemes_wait_layout);
		loadingLayout.setOnClickListener(OnRefreshDataListener);
		gridMainLayout = (LinearLayout) findViewById(R.id.listgridview_gridmain);
		loadingTextTip = (TextView) findViewById(R.id.theme_fetch_loading);
		progress_loading = (ProgressBar) findViewById(R.id.progress_small_title);

		gridlistview = (GridView) findViewById(R.id.themetab_theme_listgridview);

		loadingLayout.setVisibility(View.VISIBLE);
		gridMainLayout.setVisibility(View.GONE);

		gridMainLayout.setVisibility(View.VISIBLE);
		progress_loading.setVisibility(View.VISIBLE);
		loadingTextTip.setText(this.getString(R.string.shop_givetheme_loading_dip));
		adapter = new WallpaperStaticAdapter(this);

		gridlistview.setAdapter(adapter);
		gridlistview.setOnItemClickListener(onLineGridClick);

		initLoadingViewAndListener();

		TextView categorytitle = (TextView) findViewById(R.id.themetab_themetype_title);
		Button backToCategoryList = (Button) findViewById(R.id.themetab_categorydetail_back);

		// Uses the same flags index as the URL, so the title matches the fetched category.
		if (null != WALLPAPER_CATE) {
			categorytitle.setText(WALLPAPER_CATE[intentcometag]);
		}

		backToCategoryList.setOnClickListener(onListener);
	}

	// 初始化自动加载更多
	private void initLoadingViewAndListener() {

		LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout2);
		// Gives the listener the callback and the footer progress layout; as the grid's scroll
		// listener it decides when to request the next page.
		autoLoadListener = new AutoLoadListener(this, callBack, progress_loadNextPage);
		gridlistview.setOnScrollListener(autoLoadListener);

	}

	// 点击回退
	private View.OnClickListener onListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.themetab_categorydetail_back:
				finish();
				break;
			default:
				break; 
			}
		}
	};

	private AutoLoadCallBack callBack = new AutoLoadCallBack() {

		@Override
		public void execute(String url, String nextPageUrl,
				LinearLayout progress) {

			// 执行加载更多数据的操作
			undateAdapterDate(nextPageUrl, progress);
		}

	};

	/**
	 * 共通参数：url
	 * 
	 * @param url
	 */
	protected void getNetworkData(String url) {

		try {
			// Set before the thread starts, so a refresh tap cannot start a second load. It is
			// cleared only in appendCachedData's empty-failure branch.
			isLoading = true;
			GetCommonThread thread = new GetCommonThread(this, new CurrThemeListParser(), url);
			thread.start();
			
		} catch (RejectedExecutionException e) {

		} catch (Exception e) {

		}

	}// end getNetworkData

	@Override
	public void appendCachedData(BeanInterface bean) {
		ThemePageInfo themePageInfo = (ThemePageInfo) bean;

		// Success needs both the bean and its page list. The first page becomes the cached list
		// and later pages are appended, so 20 cached items plus a page of 20 give the adapter 40.
		if (null != bean && null != themePageInfo.currentPageTheme) {
			gridMainLayout.setVisibility(View.VISIBLE);

			Theme_DataSet theme_DataSet = Theme_DataSet.getInstance();
			ThemePageInfo themePage = theme_DataSet.getThemeCollection(cacheTage);

			if (null == themePage.getCurrentPageTheme()) {
				themePage.setCurrentPageTheme(themePageInfo.currentPageTheme);
			} else {
				themePage.getCurrentPageTheme().addAll(themePageInfo.currentPageTheme);
			}
			// Stores the next-page URL in the cache, so returning to this category resumes paging
			// from the right place.
			themePage.setNextPageUrl(themePageInfo.nextPageUrl);

			adapter.setAllGroup(themePage.getCurrentPageTheme());
			autoLoadListener.setNextPageThemeUrl(themePageInfo.nextPageUrl);
			loadingLayout.setVisibility(View.GONE);
		} else if (null == adapter.getGroup() || adapter.getGroup().size() == 0) {
			isloadseccuss = false;
			isLoading = false;
			progress_loading.setVisibility(View.GONE);
			gridMainLayout.setVisibility(View.GONE);
			loadingTextTip.setText(this.getString(R.string.click_and_refresh));
		}

		autoLoadListener.setLoading(false);// 加载结束后一定要关闭isLoading状态
		// Both branches end here, so the footer is hidden and the listener may request another
		// page.
		autoLoadListener.loadingViewVisible(false);
	}

	/*
	 * 更新适配器数据
	 */
	private void undateAdapterDate(String nextPageUrl,
			LinearLayout progress) {
		try {
			// Unlike getNetworkData this does not touch isLoading; the page it fetches returns
			// through appendCachedData like the first one.
			GetCommonThread thread = new GetCommonThread(this, new CurrThemeListParser(), nextPageUrl);
			thread.start();
		} catch (RejectedExecutionException e) {

		} catch (Exception e) {

		}
			
	}// end undateAdapterDate

	private AdapterView.OnItemClickListener onLineGridClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Opening a detail needs mounted external storage; otherwise only a toast is shown.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				ExtendsToast.makeText(ActivityMarket_Cate_Detail_List.this, R.string.theme_shopmanage_nosdka, Toast.LENGTH_SHORT).show();
			} else {
				String packageName = null;
				String name = null;

				// If the item cannot be read as a ThemeItemInfo, packageName and name stay null
				// and the detail activity still opens with those null extras.
				try {
					ThemeItemInfo themeItemInfo = (ThemeItemInfo) adapter.getItem(position);
					packageName = themeItemInfo.getPackageName();
					name = themeItemInfo.getName();
				} catch (Exception e) {

				}
				Bundle bundle = new Bundle();
				bundle.putString("packageName", packageName);
				bundle.putString("themeName", name);
				bundle.putInt("positon", position);
				bundle.putInt("iscoming", 4098);
				bundle.putInt("isfrom", 4099);
				// Passes the cache key so the detail screen gets the same category key as this
				// grid.
				bundle.putInt("tag", cacheTage);

				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(ActivityMarket_Cate_Detail_List.this, ActivityMarket_Static_Wallpaper_Detail.class);
				startActivity(intent);
			}

		}

	};

	// 重新加载
	View.OnClickListener OnRefreshDataListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignored while a load is pending.
			if (!isLoading) {
				getNetworkData(channelUrl);
				progress_loading.setVisibility(View.VISIBLE);
				loadingTextTip.setText(ActivityMarket_Cate_Detail_List.this.getString(R.string.shop_givetheme_loading_dip));
				gridMainLayout.setVisibility(View.GONE);

			}

		}

	};
}
