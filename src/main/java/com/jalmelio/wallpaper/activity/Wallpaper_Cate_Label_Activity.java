/*
 * Shows one label's wallpapers as a paged list with a header row, reusing items already held in
 * the shared Wallpaper_DataSet under an integer key built from the launch extras. onCreate builds
 * the views and then either shows the cached list or starts a background fetch of the first page.
 * Fetched pages come back through appendCachedData, which appends them to the cached collection,
 * gives the whole collection to the adapter and hands the next-page token to AutoLoadListener.
 * Scrolling calls undateAdapterDate, which fetches the next page while a token remains. A failed
 * first load turns the wait layout into a tap-to-retry control, and tapping an item opens the
 * detail screen with the same key.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.WallpaperAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.parsers.WallpaperInfoParser;
import com.jalmelio.application.standard.utils.AutoLoadCallBack;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.concurrent.RejectedExecutionException;

public class Wallpaper_Cate_Label_Activity extends Activity implements EndlessListCallBack{

	private static final String LOG_TAG = "Wallpaper_Cate_Label_Activity";
	private static final int JALMELIO_CATE_COUNT_MAX = 500;

	private String mLabel;
	private Button mBtnToBack;
	private Button mBtnToCate;
	
	private ImageView mCollect;

	private LinearLayout btnLayout;

	private ListView mListView;
	private WallpaperAdapter wallpaperAdapter = null;
	private boolean isLoading = false;
	private boolean isloadseccuss = true;
	private WallpaperPageInfoBean wallpaperPageInfo = null;
	private AutoLoadListener autoLoadListener = null;

	/**
	 * Holds only the most recently fetched page; the accumulated list lives in the cached page and
	 * in the adapter.
	 */
	public Group<WallpaperInfoBean> wallpaperInfoList = new Group<WallpaperInfoBean>();

	private ProgressBar progress_loading;
	private TextView loadingTextTip;
	private LinearLayout loadingLayout;

	/**
	 * Position value from the launch extras; it only feeds into fromTag.
	 */
	private int currentIndex; 

	private String[] names;
	
	/**
	 * Key for this label's cached page in Wallpaper_DataSet, also passed to the detail screen so
	 * both screens use the same collection.
	 */
	private int fromTag;
	
	private long beforeTime;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		Bundle bundle = getIntent().getExtras();
		currentIndex = bundle.getInt("index");
		// Example: tagid 3 and index 2 give 24576 + 300 + 2 = 24878; index only fills the low two
		// digits, so keys stay distinct per tag while index is below 100.
		fromTag = 24576 + bundle.getInt("tagid") * 100 + currentIndex;
		mLabel = bundle.getString("label");
		setContentView(R.layout.market_themetab_cate_tag);
		Calendar ca = Calendar.getInstance();

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);

		//设置标题
		TextView titleView = (TextView) findViewById(R.id.page_title_text);
		titleView.setText(mLabel);

		//获取listview
		mListView = (ListView) findViewById(R.id.list_view);

		//获取进度条，以及总的layout
		progress_loading = (ProgressBar) findViewById(R.id.progress_small_title);
		progress_loading.setVisibility(View.VISIBLE);
		loadingTextTip = (TextView) findViewById(R.id.theme_fetch_loading);
		loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
		loadingLayout = (LinearLayout) findViewById(R.id.wait_layout);
		loadingLayout.setOnClickListener(onRefreshDataListener);

		// 设置返回键
		mBtnToBack = (Button) findViewById(R.id.theme_back_togrid);
		mBtnToBack.setOnClickListener(onBackListener);

		//更多部分的头信息部分
		LinearLayout headerView =(LinearLayout) LayoutInflater.from(this).inflate(R.layout.wallpaper_album_header, null);
		// The header takes list position 0, which is why item clicks subtract one.
		mListView.addHeaderView(headerView);
		// A cache color hint of 0 is transparent, so the list background stays visible while
		// scrolling instead of being filled with a solid color.
		mListView.setCacheColorHint(0);
		setAdapterAndInitView();
		
		//根据fromTag从数据集中查找已缓存的数据
		beforeTime = System.currentTimeMillis();
		Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
		WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(fromTag);
		boolean isExist = (wallpaperPage != null)&(wallpaperPage.getWallpaperInfoBeans()==null?false:true);
		// A cache hit needs a stored page with a non-empty list; then the cached items and
		// next-page token are restored with no network call, otherwise the first page is requested
		// and the wait layout shown.
		if(isExist&&wallpaperPage.getWallpaperInfoBeans().size()>0){
			wallpaperAdapter.setAllGroup(wallpaperPage.getWallpaperInfoBeans());
			autoLoadListener.setNextPageThemeUrl(wallpaperPage.getNextPageUrl());
			loadingLayout.setVisibility(View.GONE);
		}else{
			getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TAG + mLabel);
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	// 点击返回
	View.OnClickListener onBackListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	View.OnClickListener onToCateListener = new View.OnClickListener() {
		public void onClick(View v) {	}
	};
	
	
	/**
	 * 初始化adapter以及分页加载的listview
	 */
	private void setAdapterAndInitView(){
		wallpaperAdapter = new WallpaperAdapter(this);
		mListView.setAdapter(wallpaperAdapter);
		mListView.setOnItemClickListener(onItemListener);

		LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout4);
		autoLoadListener = new AutoLoadListener(this,callBack,progress_loadNextPage);
		mListView.setOnScrollListener(autoLoadListener);
	}


	/**
	 * 获取网络数据
	 */
	protected void getNetworkData(String url) {
		try {
			// Marks a request as in flight so refresh taps are ignored; the activity itself is
			// handed to the thread, and any failure to start it is swallowed, leaving isLoading
			// true.
			isLoading = true;
			WallpaperInfoParser wp = new WallpaperInfoParser();
			wp.index = 5;
			GetCommonThread thread = new GetCommonThread(
					Wallpaper_Cate_Label_Activity.this, wp, url
					+ JalmelioParam.getParamnetWorkImei());
			thread.start();
		} catch (RejectedExecutionException e) {
		} catch (Exception e) {
		}
	}

	//下载完之后的回调函数
	@Override
	public void appendCachedData(BeanInterface beanInterface) {
		long afterTime = System.currentTimeMillis();
		long elapsedTime = afterTime - beforeTime;
		// The cast runs before the null check; a null argument casts to null and falls to the
		// failure branch.
		wallpaperPageInfo = (WallpaperPageInfoBean) beanInterface;
		if (beanInterface != null && wallpaperPageInfo.wallpaperInfoBeans != null) {
			loadingLayout.setVisibility(View.GONE);
			wallpaperInfoList = wallpaperPageInfo.getWallpaperInfoBeans();
			/**
			 * 将当前的内容添加到数据集当中，并且设置adapter中的数据集
			 */
			Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
			WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(fromTag);
			// The first response sets the cached list and later ones append, so after two 20-item
			// pages the cache and adapter hold 40 items; the collection for fromTag must already
			// exist, as it is used without a check.
			if(wallpaperPage.getWallpaperInfoBeans() == null){
				wallpaperPage.setWallpaperInfoBeans(wallpaperInfoList);
			}else{
				wallpaperPage.getWallpaperInfoBeans().addAll(wallpaperInfoList);
			}
			wallpaperPage.setNextPageUrl(wallpaperPageInfo.nextPageUrl);
			wallpaperAdapter.setAllGroup(wallpaperPage.getWallpaperInfoBeans());

			// Passing the new token lets the next scroll request the following page.
			autoLoadListener.setNextPageThemeUrl(wallpaperPageInfo.nextPageUrl);
		} else {
			// A failed load switches to the tap-to-retry state only when nothing is shown yet;
			// with items on screen the list stays as it is and only the footer is hidden below.
			if (wallpaperAdapter.getGroup() == null || wallpaperAdapter.getGroup().size() == 0) {
				isloadseccuss = false;
				// 页面停在刷新的状态
				isLoading = false;
				progress_loading.setVisibility(View.GONE);
				loadingTextTip.setText(getString(R.string.click_and_refresh));
			}
		}
		// Runs after success and failure alike, so the auto-loader can fire again and its footer
		// spinner disappears.
		autoLoadListener.setLoading(false);
		autoLoadListener.loadingViewVisible(false);
	}
	

	private void undateAdapterDate(String nextPageUrl,LinearLayout progress){
		try {
			// A null or empty token means there are no more pages, so loading is cleared and no
			// request is made; otherwise the token is appended after the label URL with an
			// ampersand.
			if(nextPageUrl!=null&&!nextPageUrl.equals("")){
				autoLoadListener.setLoading(true);
				autoLoadListener.loadingViewVisible(true);
				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TAG + mLabel + "&" + nextPageUrl);
			}else{
				autoLoadListener.setLoading(false);
				autoLoadListener.loadingViewVisible(false);
				return;
			}
		} catch (RejectedExecutionException e) {

		}catch (Exception e) {

		} 
	}
	/**
	 * Invoked by AutoLoadListener when more items are needed; only nextPageUrl is forwarded.
	 */
	private AutoLoadCallBack callBack = new AutoLoadCallBack() {
		
		@Override
		public void execute(String url,String nextPageUrl,LinearLayout progress) {
			undateAdapterDate(nextPageUrl,progress);
		}
	};

	//点击进入详细信息界面
	private AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, final int pos, long id) {
			// Position 0 is the header view; tapping list position 3 gives the detail screen index
			// 2 into the cached collection.
			if(pos > 0){
				Intent intent = new Intent(Wallpaper_Cate_Label_Activity.this, Wallpaper_Online_Detail_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", pos-1);
				bundle.putInt("tag", fromTag);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to the Umeng analytics agent; the two calls are
		// paired across onResume and onPause.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	//刷新重新获取数据
	View.OnClickListener onRefreshDataListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Taps while a request is pending are ignored; with no network, as judged by
			// JalmelioParam, only a toast is shown, otherwise the first page is requested again
			// and the spinner and loading text restored.
			if (!isLoading) {
				if (!JalmelioParam.getNetWorkThemTime(Wallpaper_Cate_Label_Activity.this)) {
					ExtendsToast.makeText(Wallpaper_Cate_Label_Activity.this,
							"现在网断了，请检查一下您的网络呦!", Toast.LENGTH_SHORT).show();
				} else {
					getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TAG + mLabel);
					progress_loading.setVisibility(View.VISIBLE);
					loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
				}
			}
		}
	};
}
