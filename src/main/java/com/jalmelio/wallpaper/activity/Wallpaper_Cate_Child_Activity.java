/*
 * Shows one wallpaper subcategory as an endlessly scrolling list, with up to five label buttons in
 * a header. onCreate reads the category id, kind index, labels and title from the launching
 * intent, and a notification's type and type_value can replace them. onResume fills the adapter
 * from the shared Wallpaper_DataSet entry keyed by fromTag+12288, or starts a network fetch when
 * that entry is empty. appendCachedData takes a parsed page, since the activity passes itself to
 * each GetCommonThread, appends it to that cache entry, redraws the list and gives the next-page
 * URL to AutoLoadListener, whose callback asks for the following page.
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
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.concurrent.RejectedExecutionException;

public class Wallpaper_Cate_Child_Activity extends Activity implements EndlessListCallBack{
	private static final String LOG_TAG = "Wallpaper_Cate_Child_Activity";
	/**
	 * Category id appended to every request URL; fromTag+12288 is the Wallpaper_DataSet key and
	 * the "tag" sent to the detail screen, e.g. 5 gives 12293.
	 */
	private int fromTag ;
	private String mLabels;
	/**
	 * Labels split from mLabels; only the first five get a header button.
	 */
	private String[] names;
	/**
	 * Position of the last tapped label, sent as "index" to the label screen.
	 */
	private int currentIndex;
	private WallpaperAdapter wallpaperAdapter = null;
	private TextView loadingTextTip;
	private TextView titleView;
	private Button mBtnToCate;
	/**
	 * Set true when a fetch starts, and refresh taps are ignored while it is true; only
	 * appendCachedData's empty-failure branch sets it back to false.
	 */
	private boolean isLoading = false;
	private boolean isloadseccuss = true;
	private WallpaperPageInfoBean wallpaperPageInfo = null;
	private long beforeTime;
	private AutoLoadListener autoLoadListener=null;
	/**
	 * Holds only the most recently received page, not the whole list.
	 */
	public Group<WallpaperInfoBean> wallpaperInfoList = new Group<WallpaperInfoBean>();
	/**
	 * Picks the URL base: 0 content, 1 fashion, 2 mood; any other value starts no fetch.
	 */
	private int mIndex;
	private LinearLayout headerView;
	private ListView mListView;
	private LinearLayout btnLayout;
	private LinearLayout loadingLayout;
	private ImageView mCollect;
	private ProgressBar progress_loading;
	 /**
	  * True for notification launches; back then opens ActivityMarket_main, and appendCachedData
	  * takes the title and labels from the returned page.
	  */
	 boolean isNotifyCation;
	String type_notifycation;
	String type_value_notifycation;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		Intent intent = getIntent();
		isNotifyCation =intent.getBooleanExtra("isNotifyCation", false);
		if(isNotifyCation){
			MobclickAgent.onEvent(this, "open_notifycation_number");
			Settings.mContext = this;
		}
		type_notifycation = intent.getStringExtra("type");
		type_value_notifycation = intent.getStringExtra("type_value");
		Bundle bundle = this.getIntent().getExtras();
		// These bundle values are defaults that the notification type and type_value below may
		// override.
		fromTag = bundle.getInt("tag");
		mIndex = bundle.getInt("index");
		mLabels = bundle.getString("labels");
		try {
			if(mLabels!=null){
				// Labels are separated by the ideographic comma, e.g. "a、b、c" gives three names;
				// names stays null when mLabels is null.
				this.names = mLabels.split("\\、");
			}
			
		} catch (Exception e) {
		}
		String title = bundle.getString("title");
		
		// Type cate, style or mood selects kind 0, 1 or 2 and its title; a non-empty type_value
		// replaces the category id, e.g. "17" makes fromTag 17.
		if(type_notifycation!=null&&!type_notifycation.equals("")){
			if(type_notifycation.equals("cate")){
			  mIndex = 0;
			  title = this.getResources().getString(R.string.market_category_content_title);
			}else if(type_notifycation.equals("style")){
			  mIndex = 1;
			  title = this.getResources().getString(R.string.market_category_fashion_title);
			}else if(type_notifycation.equals("mood")){
			  mIndex = 2;
			  title = this.getResources().getString(R.string.market_category_mood_title);
			}
			if(type_value_notifycation!=null&&!type_value_notifycation.equals("")){
			fromTag = Integer.parseInt(type_value_notifycation);
			}
		}
		setContentView(R.layout.market_themetab_cate_child);
		LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		Calendar cal = Calendar.getInstance();
		titleView = (TextView) this.findViewById(R.id.page_title_text);
		titleView.setText(title);
		mListView = (ListView) this.findViewById(R.id.list_view);
		progress_loading =  (ProgressBar) this.findViewById(R.id.progress_small_title);
		progress_loading.setVisibility(View.VISIBLE);
		loadingTextTip = (TextView) this.findViewById(R.id.theme_fetch_loading);
		loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
		loadingLayout = (LinearLayout) this.findViewById(R.id.wait_layout);
		// Tapping the wait layout retries the first page.
		loadingLayout.setOnClickListener(onRefreshDataListener);
		mBtnToCate = (Button) this.findViewById(R.id.theme_back_togrid);
		mBtnToCate.setOnClickListener(onToCateListener);
		currentIndex = 0;
		headerView = (LinearLayout) LayoutInflater.from(Wallpaper_Cate_Child_Activity.this).inflate(R.layout.wallpaper_cate_child_header, null);
		// Without labels the header buttons keep their layout defaults.
		if(names!=null){
			this.initLabelButton();
		}
		// The header becomes list position 0, which is why item clicks subtract one.
		mListView.addHeaderView(headerView);
		// Creates autoLoadListener, so it has to run before setOnScrollListener below or a null
		// listener would be registered.
		this.setAdapterAndInitView();
		mListView.setCacheColorHint(0);
		mListView.setOnScrollListener(autoLoadListener);
		beforeTime = System.currentTimeMillis(); 
	}
	
	/**
	 * Button i shows names[i] and opens the label screen when that name exists; buttons past the
	 * end lose their background and get no listener, e.g. two names leave label_3 to label_5
	 * blank.
	 */
	private void initLabelButton(){
		Button label1Btn = (Button) headerView.findViewById(R.id.label_1);
		if(names != null && names.length>0){
			label1Btn.setText(names[0]);			
			label1Btn.setOnClickListener(onLabelListener);
		}else{
			label1Btn.setBackgroundDrawable(null);
		}
		Button label2Btn = (Button) headerView.findViewById(R.id.label_2);
		if(names != null && names.length > 1){
			label2Btn.setText(names[1]);
			label2Btn.setOnClickListener(onLabelListener);
		}else{
			label2Btn.setBackgroundDrawable(null);
		}
		Button label3Btn = (Button) headerView.findViewById(R.id.label_3);
		if(names != null && names.length>2){
			label3Btn.setText(names[2]);
			label3Btn.setOnClickListener(onLabelListener);
		}else{
			label3Btn.setBackgroundDrawable(null);
		}
		Button label4Btn = (Button) headerView.findViewById(R.id.label_4);
		if(names != null && names.length> 3){
			label4Btn.setText(names[3]);
			label4Btn.setOnClickListener(onLabelListener);
		}else{
			label4Btn.setBackgroundDrawable(null);
		}
		Button label5Btn = (Button) headerView.findViewById(R.id.label_5);
		if(names != null && names.length>4){
			label5Btn.setText(names[4]);
			label5Btn.setOnClickListener(onLabelListener);
		}else{
			label5Btn.setBackgroundDrawable(null);
		}
	}
	
	/**
	 * The AutoLoadListener gets callBack and the listwait_layout3 footer, which it shows while a
	 * next page loads.
	 */
	private void setAdapterAndInitView(){
		
		wallpaperAdapter = new WallpaperAdapter(this);
		mListView.setAdapter(wallpaperAdapter);
		mListView.setOnItemClickListener(onItemListener);
		LinearLayout progress_loadNextPage = (LinearLayout) this.findViewById(R.id.listwait_layout3);
		autoLoadListener = new AutoLoadListener(this,callBack,progress_loadNextPage);
		
	}
	
	 /**
	  * From a notification, ActivityMarket_main is started before finishing; otherwise the screen
	  * just finishes.
	  */
	 View.OnClickListener onToCateListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isNotifyCation){
	         Intent caetListIntent = new Intent();
	         caetListIntent.setClass(Wallpaper_Cate_Child_Activity.this, ActivityMarket_main.class);
	         startActivity(caetListIntent);
			}
				finish();
				
			}
		};

		/**
		 * Maps the tapped button to its name and position, e.g. label_3 gives names[2] and index
		 * 2, opens Wallpaper_Cate_Label_Activity with index, tagid and label, then shows the
		 * loading views here again.
		 */
		View.OnClickListener onLabelListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent tagListIntent = new Intent();
				tagListIntent.setClass(Wallpaper_Cate_Child_Activity.this, Wallpaper_Cate_Label_Activity.class);
				Bundle bundle = new Bundle();
				String label = null;
				switch (v.getId()) {
				case R.id.label_1:
					label = names[0];					
					currentIndex=0;
					break;
				case R.id.label_2:
					label = names[1];
					currentIndex=1;
					break;
				case R.id.label_3:
					label = names[2];
					currentIndex=2;
					break;
				case R.id.label_4:
					label = names[3];
					currentIndex=3;
					break;
				case R.id.label_5:
					label = names[4];
					currentIndex=4;
					break;
				default:
					break;
				}
				bundle.putInt("index", currentIndex);
				bundle.putInt("tagid", fromTag);
				bundle.putString("label", label);
				tagListIntent.putExtras(bundle);
				startActivity(tagListIntent);
				loadingLayout.setVisibility(View.VISIBLE);
				progress_loading.setVisibility(View.VISIBLE);
				loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
			}
		};

	 /**
	  * Refetches the first page when no fetch is running; if getNetWorkThemTime returns false, it
	  * shows a network toast and stops.
	  */
	 View.OnClickListener onRefreshDataListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isLoading) {
					if (!JalmelioParam.getNetWorkThemTime(Wallpaper_Cate_Child_Activity.this)) {
						ExtendsToast.makeText(Wallpaper_Cate_Child_Activity.this, "现在网断了，请检查一下您的网络呦!",
								Toast.LENGTH_SHORT).show();
						return;
					}

					if (mIndex == 0) {
						getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT+fromTag);
					} else if (mIndex == 1) {
						getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_FASHION+fromTag);
					} else if (mIndex == 2) {
						getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD+fromTag);
					}
					progress_loading.setVisibility(View.VISIBLE);
					loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
				}
			}

		};
	 /**
	  * AutoLoadListener calls this with the next-page URL when the list needs more items.
	  */
	 private AutoLoadCallBack callBack =new AutoLoadCallBack(){

			@Override
			public void execute(String url, String nextPageUrl,LinearLayout progress) {
				undateAdapterDate(nextPageUrl,progress);
				
			}
			
	    };
		/**
		 * A non-empty next-page URL marks the listener as loading and requests
		 * base+fromTag+"&"+nextPageUrl, e.g. fromTag 5 and "page=2" give base+"5&page=2"; an empty
		 * or null one shows an end-of-list toast and resets the listener.
		 */
		private void undateAdapterDate(String nextPageUrl,LinearLayout progress){
			 if(nextPageUrl!=null&&!nextPageUrl.equals("")){
				 autoLoadListener.setLoading(true);
				 autoLoadListener.loadingViewVisible(true);
				 if (mIndex == 0) {
						getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT+fromTag+"&"+nextPageUrl);
					} else if (mIndex == 1) {
						getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_FASHION+fromTag+"&"+nextPageUrl);
					} else if (mIndex == 2) {
						getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD+fromTag+"&"+nextPageUrl);
					}
			 
				}else{
					ExtendsToast.makeText(Wallpaper_Cate_Child_Activity.this, "咚,到底啦！更多精彩图片敬请期待～", Toast.LENGTH_SHORT).show();
					autoLoadListener.setLoading(false);
					autoLoadListener.loadingViewVisible(false);
				}
		}
		private AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position 0 is the label header view
				if (position > 0) {

					Intent intent = new Intent(Wallpaper_Cate_Child_Activity.this, Wallpaper_Online_Detail_Activity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", position - 1);
					// Gives the detail screen the same cache key this screen fills, so position-1
					// indexes that cached list.
					bundle.putInt("tag", fromTag+12288);
					intent.putExtras(bundle);
					startActivity(intent);

				}

			}
		};

		/**
		 * The parser's index is mIndex+2, e.g. kind 1 gives 3; the device parameter string from
		 * getParamnetWorkImei is appended to every URL.
		 */
		protected void getNetworkData(String url) {

			try {
				isLoading = true;
				WallpaperInfoParser wp = new WallpaperInfoParser();
				wp.index = mIndex+2;
				GetCommonThread thread = new GetCommonThread(Wallpaper_Cate_Child_Activity.this, wp, url + JalmelioParam.getParamnetWorkImei());
				thread.start();
			} catch (RejectedExecutionException e) {
			} catch (Exception e) {
			}

		}
		@Override
		protected void onResume() {
			super.onResume();
			// Runs on each resume, so coming back from the detail or label screen reuses cached
			// pages instead of refetching.
			Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
			WallpaperPageInfoBean wallpaperPage  = wallpaper_DataSet.getWallpaperCollection(fromTag+12288);
			if (wallpaperPage!=null&wallpaperPage.getWallpaperInfoBeans() !=null && wallpaperPage.getWallpaperInfoBeans().size() > 0) {
				wallpaperAdapter.setAllGroup(wallpaperPage.getWallpaperInfoBeans());
				autoLoadListener.setNextPageThemeUrl(wallpaperPage.getNextPageUrl());
				loadingLayout.setVisibility(View.GONE);
			} else {
				if (mIndex == 0) {
					getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT+fromTag);
				} else if (mIndex == 1) {
					getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_FASHION+fromTag);
				} else if (mIndex == 2) {
					getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD+fromTag);
				}
				loadingLayout.setVisibility(View.VISIBLE);
			}

			// MobclickAgent.onResume and onPause are paired so the analytics session covers the
			// visible time.
			MobclickAgent.onResume(this);

		}

		@Override
		protected void onPause() {
			super.onPause();

			MobclickAgent.onPause(this);
		}
		/**
		 * Stores the page as the latest result, then either merges it into the cache or, on
		 * failure, updates the wait layout.
		 */
		@Override
		public void appendCachedData(BeanInterface t) {
			wallpaperPageInfo = (WallpaperPageInfoBean) t;
			if (t != null&&wallpaperPageInfo.wallpaperInfoBeans != null) {
				loadingLayout.setVisibility(View.GONE);
				wallpaperInfoList = wallpaperPageInfo.getWallpaperInfoBeans();
				Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
				WallpaperPageInfoBean wallpaperPage  = wallpaper_DataSet.getWallpaperCollection(fromTag+12288);
				// The first page becomes the cached list, and later pages are appended, so the
				// cache holds every page loaded so far.
				if(wallpaperPage.getWallpaperInfoBeans() ==null){
					wallpaperPage.setWallpaperInfoBeans(wallpaperInfoList);
				}else{
					wallpaperPage.getWallpaperInfoBeans().addAll(wallpaperInfoList);
				}
				wallpaperPage.setNextPageUrl(wallpaperPageInfo.nextPageUrl);
				// The adapter gets the full cached list, not just the new page.
				wallpaperAdapter.setAllGroup(wallpaperPage.getWallpaperInfoBeans());
				this.autoLoadListener.setNextPageThemeUrl(wallpaperPageInfo.nextPageUrl);
			} else {
				// A failure with nothing shown turns the wait layout into a tap-to-refresh prompt;
				// when items are already shown, it is left unchanged.
				if (wallpaperAdapter.getGroup() == null || wallpaperAdapter.getGroup().size() == 0) {
					this.isloadseccuss = false;
					isLoading = false;
					progress_loading.setVisibility(View.GONE);
					loadingTextTip.setText(getString(R.string.click_and_refresh));
				}
			}
			if (isNotifyCation && wallpaperPageInfo != null) {
			mLabels = wallpaperPageInfo.getLabel();
			try {
				if(mLabels!=null){
					this.names = mLabels.split("\\、");
				}
				
			} catch (Exception e) {
			}
			String	title = wallpaperPageInfo.getName();
			titleView.setText(title);
			initLabelButton();
			}
		     // The listener's loading flag and footer are cleared after each response, whether or
		     // not it succeeded.
		     this.autoLoadListener.setLoading(false);
			 this.autoLoadListener.loadingViewVisible(false);
			
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// From a notification, back opens ActivityMarket_main and finishes; the key still goes
			// to super afterwards.
			if (keyCode == KeyEvent.KEYCODE_BACK && isNotifyCation) {
		         Intent caetListIntent = new Intent();
		         caetListIntent.setClass(Wallpaper_Cate_Child_Activity.this, ActivityMarket_main.class);
		         startActivity(caetListIntent);
		         finish();
			}
			return super.onKeyDown(keyCode, event);
		}


	}
