/*
 * Lists local wallpaper files in a three-column grid, or shows an empty-state message instead.
 * getLocalTheme takes the paths from JalmelioParam.getFilterJalmelioWallper and turns each into a
 * ThemeItemInfo marked local. It passes the same group object both to the current page of the
 * Theme_DataSet collection keyed 16384 and to the adapter. On each resume, judgeDataChange
 * compares the path count with that cached group, rebuilds when they differ, and switches between
 * the grid and the message. Tapping a cell opens ActivityMarket_Theme_Static_Manage_Detail with
 * the tapped position.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.WallpaperStaticAdapter;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.JalmeLioItemInfo;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.bean.ThemePageInfo;
import com.jalmelio.application.standard.datapool.Theme_DataSet;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.wallpaper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AvctivityMarket_Theme_Static_Manage extends Activity {

	private GridView gridview;
	private ProgressBar progress_loading;
	private LinearLayout mainloadingLayout;
	private LinearLayout gridMainLayout;
	private TextView loadingTextTip;
	long pro = 1;
	private int isLocalThemes = 0;
	private File[] files = null;
	private List<String> names = new ArrayList<String>();
	private List<String> labels = new ArrayList<String>();
	private WallpaperStaticAdapter wallpaperStaticAdapter;

	private List<JalmeLioItemInfo> themelist;

	private AutoLoadListener autoLoadListener = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_manage_themetab_listgridview);
		// initView must run first, because getLocalTheme uses the adapter and the layouts it looks
		// up.
		initView();
		getLocalTheme();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on first display the check compares against
		// the group just built.
		judgeDataChange();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initView() {
		FrameLayout layout = (FrameLayout) findViewById(R.id.FrameLayout01);
		((TextView) findViewById(R.id.themetab_themetype_title))
				.setText(R.string.local_manage_wallpaper);
		((Button) findViewById(R.id.themetab_categorydetail_back))
				.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		mainloadingLayout = (LinearLayout) findViewById(R.id.not_wallpaper_layout);
		gridMainLayout = (LinearLayout) findViewById(R.id.listgridview_gridmain);
		loadingTextTip = (TextView) findViewById(R.id.not_wallpaper_tip);
		progress_loading = (ProgressBar) findViewById(R.id.progress_small_title);
		gridview = (GridView) findViewById(R.id.themetab_theme_listgridview);
		wallpaperStaticAdapter = new WallpaperStaticAdapter(
				AvctivityMarket_Theme_Static_Manage.this);
		gridview.setAdapter(wallpaperStaticAdapter);
		// The grid is fixed at three columns.
		gridview.setNumColumns(3);
		gridview.setOnItemClickListener(onLineGridClick);
	}
	
	private void getLocalTheme() {
		ArrayList<String> localThemePaths = null;
		boolean flag= true;
		ThemePageInfo mThemePageInfo = Theme_DataSet.getInstance()
				.getThemeCollection(16384);
		Group<ThemeItemInfo> themeItemInfos = mThemePageInfo
				.getCurrentPageTheme();
		// The paths are read before the cached group is cleared. They give the new contents, one
		// item per path, in list order.
		localThemePaths = JalmelioParam
				.getFilterJalmelioWallper();
		if (themeItemInfos != null) {
			int m = themeItemInfos.size();
			// Emptying runs from the last index down, so each remove takes the current tail. The
			// group is then detached from the page.
			for (int i=m-1; i>=0; i--) {
				themeItemInfos.remove(i);
			}
			mThemePageInfo.setCurrentPageTheme(null);
		}
		int length = localThemePaths.size();
		Group<ThemeItemInfo> staticBeans = new Group<ThemeItemInfo>();
		for (int i = (0); i < length; i++) {
			ThemeItemInfo themeItemInfo = new ThemeItemInfo();
			String localthemePath = localThemePaths.get(i);
			// The display file name is whatever follows the last "/": "/a/b/c.jpg" gives "c.jpg",
			// and a path with no "/" is kept whole because lastIndexOf returns -1.
			String name = localthemePath.substring(localthemePath
					.lastIndexOf("/") + 1);
			themeItemInfo.setThemeAbultePath(localthemePath);
			themeItemInfo.setFullName(name);
			themeItemInfo.setName(JalmelioParam.getSubJpgName(this,name));
			themeItemInfo.setIslocal(true);
			staticBeans.add(themeItemInfo);
		}
		mThemePageInfo.setCurrentPageTheme(staticBeans);
		// An empty list sets flag to false, so the empty-state message is shown instead of the
		// grid.
		if(mThemePageInfo.getCurrentPageTheme() == null || mThemePageInfo.getCurrentPageTheme().size() <= 0){
			flag = false;
		}
		visiableView(flag);
		wallpaperStaticAdapter.setAllGroup(staticBeans);
	}
	
	private void judgeDataChange() {
		ArrayList<String> localManageWallpaperPath =JalmelioParam.getFilterJalmelioWallper();
		ThemePageInfo mThemePageInfo = Theme_DataSet.getInstance()
				.getThemeCollection(16384);
		Group<ThemeItemInfo> themeItemInfos = mThemePageInfo
				.getCurrentPageTheme();
		if (themeItemInfos != null && localManageWallpaperPath != null) {
			// Only the counts are compared: for example, 5 paths against 4 cached items triggers a
			// rebuild, while equal counts keep the cached group. The grid is redrawn whenever both
			// lists exist.
			if (localManageWallpaperPath.size() != themeItemInfos.size()) {
				getLocalTheme();
			}
			wallpaperStaticAdapter.notifyDataSetInvalidated();
		}
		// This visibility is decided from the path list alone and overrides whatever getLocalTheme
		// set during a rebuild.
		visiableView(localManageWallpaperPath != null && localManageWallpaperPath.size() > 0);
	}
	private void visiableView(boolean isVisiable){
		if (isVisiable) {
			mainloadingLayout.setVisibility(View.GONE);
			gridMainLayout.setVisibility(View.VISIBLE);
		} else {
			mainloadingLayout.setVisibility(View.VISIBLE);
			gridMainLayout.setVisibility(View.GONE);
			// When there are no wallpapers, the message depends on whether external storage is
			// available.
			if (JalmelioParam.externalMemoryAvailable()) {
				loadingTextTip.setText(R.string.not_wallpaper_tip);
			}
			else{
				loadingTextTip.setText(R.string.not_sdcard_tip);
			}
		}
	}

	private AdapterView.OnItemClickListener onLineGridClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle b = new Bundle();
			// The key is spelled "positon" as written, and "iscoming" is set to 4097. Both keys
			// are read by the detail screen under exactly these names.
			b.putInt("positon", position);
			b.putInt("iscoming", 4097);
			Intent it = new Intent();
			it.putExtras(b);	
			it.setClass(AvctivityMarket_Theme_Static_Manage.this, ActivityMarket_Theme_Static_Manage_Detail.class);
			startActivity(it);
		}
	};

	/**
	 * Returns false for every key without calling the Activity default, so this activity handles
	 * no key itself.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
