/*
 * onCreate reads the album id, clears the cached list under fromTag and requests the first page
 * through GetCommonThread with a WallpaperInfoParser. Results come back in appendCachedData, the
 * EndlessListCallBack method, which fills the header, appends the wallpapers to the shared cache,
 * refreshes the adapter and hands the next-page string to AutoLoadListener. Scrolling reaches
 * callBack, which requests that next page. isLoading keeps the retry tap from starting a second
 * request while one is pending.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.WallpaperAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.AlbumPageInfoBean;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.datapool.Album_DataSet;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.parsers.WallpaperInfoParser;
import com.jalmelio.application.standard.utils.AutoLoadCallBack;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 专辑详情：专辑标题、编辑和介绍，下面是专辑里的壁纸（分页）。Opened from the album list
 * (album_id, position in Album_DataSet 20483, ishead) or from a notification (type "index",
 * type_value = album id). The wallpapers are kept in Wallpaper_DataSet under 65536 + album id,
 * where Wallpaper_Online_Detail_Activity reads them.
 */
public class Wallpaper_Album_Detail_Activity extends Activity implements EndlessListCallBack {

	/**
	 * Comes from the album_id extra, or from type_value when opened from a notification; it is
	 * appended to every page URL.
	 */
	private int albumId;
	/**
	 * Key of this album's list in Wallpaper_DataSet and the tag handed to the detail screen; album
	 * 12 gives 65548.
	 */
	private int fromTag;
	private boolean isNotifyCation;
	/**
	 * Set by each request and cleared in appendCachedData; the wait layout ignores taps while it
	 * is true.
	 */
	private boolean isLoading = false;
	private WallpaperAdapter wallpaperAdapter;
	private AutoLoadListener autoLoadListener;
	private TextView titleView;
	private TextView editorView;
	private TextView descView;
	private TextView loadingTextTip;
	private LinearLayout loadingLayout;
	private ProgressBar progress_loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		isNotifyCation = intent.getBooleanExtra("isNotifyCation", false);
		albumId = intent.getIntExtra("album_id", 0);
		if (isNotifyCation) {
			MobclickAgent.onEvent(this, "open_notifycation_number");
			Settings.mContext = this;
			// parseInt throws NumberFormatException if type_value is absent or not decimal, so a
			// notification must carry the id as a decimal string.
			albumId = Integer.parseInt(intent.getStringExtra("type_value"));
		}
		fromTag = 65536 + albumId;
		setContentView(R.layout.wallpaper_album_detail);
		JalmelioParam.fixBackgroundRepeat(findViewById(R.id.mainView));
		titleView = (TextView) findViewById(R.id.page_title_text);
		// The album list already holds the album, so its title shows before the page arrives.
		AlbumPageInfoBean albums = Album_DataSet.getInstance().getAlbumCollection(20483);
		int position = intent.getIntExtra("position", -1);
		// A missing extra (the default -1) or an out-of-range position leaves the title blank
		// until the server's album title arrives.
		if (albums.getAlbumInfoBean() != null && position >= 0 && position < albums.getAlbumInfoBean().size()) {
			titleView.setText(albums.getAlbumInfoBean().get(position).getTitle());
		}
		progress_loading = (ProgressBar) findViewById(R.id.progress_small_title);
		loadingTextTip = (TextView) findViewById(R.id.theme_fetch_loading);
		loadingTextTip.setText(R.string.shop_givetheme_loading_dip);
		loadingLayout = (LinearLayout) findViewById(R.id.wait_layout);
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries with the first-page URL, but only when no request is pending; this is
				// how the user recovers after a failed first load.
				if (!isLoading) {
					progress_loading.setVisibility(View.VISIBLE);
					loadingTextTip.setText(R.string.shop_givetheme_loading_dip);
					getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM_DETAIL + albumId);
				}
			}
		});
		((Button) findViewById(R.id.theme_back_togrid)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// The header holds the editor name and description, filled later from the first successful
		// page.
		View headerView = LayoutInflater.from(this).inflate(R.layout.wallpaper_editor_desc, null);
		editorView = (TextView) headerView.findViewById(R.id.wallpaper_author_name);
		descView = (TextView) headerView.findViewById(R.id.wallpaper_author_say);
		ListView listView = (ListView) findViewById(R.id.list_view);
		// Adding the header shifts every wallpaper row down by one, which the click handler
		// corrects.
		listView.addHeaderView(headerView);
		wallpaperAdapter = new WallpaperAdapter(this);
		listView.setAdapter(wallpaperAdapter);
		// A transparent cache colour hint keeps the background visible while the list scrolls.
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header
				if (position > 0) {
					Intent detail = new Intent(Wallpaper_Album_Detail_Activity.this, Wallpaper_Online_Detail_Activity.class);
					// Because the adapter shows the same list that is stored under fromTag, the
					// detail screen can index it directly; list position 1 sends 0.
					detail.putExtra("position", position - 1);
					detail.putExtra("tag", fromTag);
					startActivity(detail);
				}
			}
		});
		// AutoLoadListener is given callBack and the footer layout; appendCachedData later gives
		// it the next-page string.
		autoLoadListener = new AutoLoadListener(this, callBack, (LinearLayout) findViewById(R.id.listwait_layout3));
		listView.setOnScrollListener(autoLoadListener);
		// Each opening starts again from the first page.
		Wallpaper_DataSet.getInstance().getWallpaperCollection(fromTag).setWallpaperInfoBeans(null);
		// The first request uses the bare album URL, with no page part.
		getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM_DETAIL + albumId);
	}

	/**
	 * nextPageUrl is the value last passed to setNextPageThemeUrl. It is joined with "&", so album
	 * 12 requests the album-detail URL + "12&" + nextPageUrl. A null or empty value means there is
	 * no further page: the toast is shown and the footer is hidden.
	 */
	private AutoLoadCallBack callBack = new AutoLoadCallBack() {
		@Override
		public void execute(String url, String nextPageUrl, LinearLayout progress) {
			if (nextPageUrl != null && !nextPageUrl.equals("")) {
				// The listener is marked as loading before the request is sent; appendCachedData
				// clears the flag when the page returns.
				autoLoadListener.setLoading(true);
				autoLoadListener.loadingViewVisible(true);
				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM_DETAIL + albumId + "&" + nextPageUrl);
			} else {
				ExtendsToast.makeText(Wallpaper_Album_Detail_Activity.this, "咚,到底啦！更多精彩图片敬请期待～", Toast.LENGTH_SHORT).show();
				autoLoadListener.setLoading(false);
				autoLoadListener.loadingViewVisible(false);
			}
		}
	};

	/**
	 * Every request, first page or later, goes through here. It raises isLoading, builds a fresh
	 * parser, appends getParamnetWorkImei to the URL and runs GetCommonThread with this activity.
	 */
	private void getNetworkData(String url) {
		isLoading = true;
		WallpaperInfoParser parser = new WallpaperInfoParser();
		// index 1 also reads the album ("special") and its editor
		parser.index = 1;
		new GetCommonThread(this, parser, url + JalmelioParam.getParamnetWorkImei()).start();
	}

	@Override
	public void appendCachedData(BeanInterface t) {
		// isLoading is cleared on every return, success or failure, so the retry tap works again.
		isLoading = false;
		WallpaperPageInfoBean page = (WallpaperPageInfoBean) t;
		// A null page, or a page without a wallpaper list, is treated as a failed load.
		if (page != null && page.getWallpaperInfoBeans() != null) {
			loadingLayout.setVisibility(View.GONE);
			// When present, the server's album title replaces the one taken from the album list.
			if (page.albumInfoBean != null) {
				titleView.setText(page.albumInfoBean.getTitle());
				descView.setText(page.albumInfoBean.getDesc());
			}
			if (page.authorBean != null) {
				editorView.setText(page.authorBean.getUsername());
			}
			WallpaperPageInfoBean cache = Wallpaper_DataSet.getInstance().getWallpaperCollection(fromTag);
			// onCreate set the cache to null, so the first page stores its own list, and each
			// later page is appended to that same list.
			if (cache.getWallpaperInfoBeans() == null) {
				cache.setWallpaperInfoBeans(page.getWallpaperInfoBeans());
			} else {
				cache.getWallpaperInfoBeans().addAll(page.getWallpaperInfoBeans());
			}
			// The adapter always receives the whole accumulated list, not just the new page.
			wallpaperAdapter.setAllGroup(cache.getWallpaperInfoBeans());
			autoLoadListener.setNextPageThemeUrl(page.nextPageUrl);
		} else if (wallpaperAdapter.getGroup() == null || wallpaperAdapter.getGroup().size() == 0) {
			progress_loading.setVisibility(View.GONE);
			loadingTextTip.setText(R.string.click_and_refresh);
		}
		// The footer is hidden in every case, including after a successful page.
		autoLoadListener.setLoading(false);
		autoLoadListener.loadingViewVisible(false);
	}

	/** From a notification there may be no main screen underneath, so it is opened first. */
	private void back() {
		if (isNotifyCation) {
			startActivity(new Intent(this, ActivityMarket_main.class));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through back() and consumed, so the default handling does not finish the
		// activity a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause to stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
