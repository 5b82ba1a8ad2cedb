/*
 * Shows wallpaper categories as three swipeable grid pages (content, fashion, mood) under three
 * tab labels, with an image cursor that slides beneath the selected tab. Category data comes
 * either from a parcelable extra or from a background fetch whose parsed page is merged into the
 * shared Album_DataSet collection 12288 and loaded into the three CategoryAdapters. The page
 * index, kept in currIndex by the page-change listener, decides both which label is highlighted
 * and which list a grid tap reads from before the child category screen opens. When launched from
 * a notification, the "type" extra picks the first page and back navigation opens
 * ActivityMarket_main.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.CategoryAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.AlbumPageInfoBean;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.CateInfo;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.datapool.Album_DataSet;
import com.jalmelio.application.standard.parsers.CateInfoParser;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class Wallpaper_Cate_Home_Activity extends Activity implements EndlessListCallBack{
	
	private CategoryAdapter   contentAdapter = null;
	private CategoryAdapter   fashionAdapter = null;
	private CategoryAdapter   moodAdapter = null;
	/**
	 * Current category data, null until it arrives from the pageinfo extra or a successful fetch.
	 * Several paths test it for null to decide whether to fetch, and onGridClick reads the tapped
	 * entry from it.
	 */
	private AlbumPageInfoBean albumPageInfo = null;
	/**
	 * Set in onCreate; appendCachedData prints the elapsed milliseconds since then.
	 */
	private long beforeTime;
	protected GridView contentGrid;
	protected GridView fashionGrid;
	protected GridView moodGrid;
	private ProgressBar progress_loading;
	private TextView loadingTextTip;
	private LinearLayout  loadingLayout;	
	/**
	 * bmpW is the cursor image width in pixels and offset the left margin that centres it in the
	 * first third of the screen, both fixed by InitImageView. currIndex is the selected page: 0
	 * content, 1 fashion, 2 mood.
	 */
	private int bmpW;
	private int offset = 0; 
	private int currIndex = 0; 
	private ImageView cursor;	
	private TextView contentText, fashionText, moodText;
	private List<View> listViews;
	private ViewPager mPager;
	/**
	 * True from the start of a fetch until appendCachedData sees a failed result; the refresh
	 * click checks it so a second fetch is not started while one runs.
	 */
	private boolean isLoading = false;
	/**
	 * Taken from the isNotifyCation extra; it changes the initial page choice and what back does.
	 */
	boolean isNotifyCation;
	String type_notifycation;
	String type_value_notifycation;
	/**
	 * Touch-down point that otl measures drag direction from.
	 */
	float mx;
	float my;
	/**
	 * Cleared by appendCachedData when a fetch yields nothing and no categories are shown;
	 * onResume then retries.
	 */
	private boolean isloadseccuss = true;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// A notification launch is counted as an analytics event, and this activity is stored in
		// Settings.mContext.
		isNotifyCation = intent.getBooleanExtra("isNotifyCation", false);
			if (isNotifyCation) {
				MobclickAgent.onEvent(this, "open_notifycation_number");
				Settings.mContext = this;
			}
	    type_notifycation = intent.getStringExtra("type");
	    type_value_notifycation = intent.getStringExtra("type_value");
		setContentView(R.layout.market_themetab_category);
		LinearLayout mainLayout=(LinearLayout)findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		
		progress_loading = (ProgressBar)this.findViewById(R.id.progress_small_title);
		loadingTextTip = (TextView)findViewById(R.id.theme_fetch_loading);
		loadingTextTip.setText(this.getString(R.string.shop_givetheme_loading_dip));
		loadingLayout	 = (LinearLayout)this.findViewById(R.id.wait_layout); ;
		((TextView) this.findViewById(R.id.page_title_text)).setText(R.string.market_category_home_title);
		loadingLayout.setOnClickListener(onRefreshDataListener);
		Button mBtnToBack = (Button) this.findViewById(R.id.theme_back_togrid);
		mBtnToBack.setOnClickListener(onBackListener);
		
		beforeTime = System.currentTimeMillis();
		// A ready page passed in by the caller skips the network fetch; only a missing extra shows
		// the loading layout and starts the request.
		albumPageInfo = (AlbumPageInfoBean)this.getIntent().getParcelableExtra("pageinfo");
		if (albumPageInfo == null) {
			loadingLayout.setVisibility(View.VISIBLE);
			this.getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CATEGORY);
		}else loadingLayout.setVisibility(View.GONE);
		
		// When JalmelioParam.getNetWorkThemTime returns false, the loading layout gets otl, so
		// rightward swipes over it are swallowed.
		if(!JalmelioParam.getNetWorkThemTime(this))
			this.loadingLayout.setOnTouchListener(otl);
		// The order matters. InitImageView must set offset and bmpW before InitViewPager builds
		// MyOnPageChangeListener, because that listener fixes its cursor distances when it is
		// created. toNotifyCation must run last, because it needs mPager and the tab texts to exist.
		InitImageView();

		InitTextView();
		InitViewPager();
		toNotifyCation();
	}

	/* Consumes horizontal drags to the right, lets everything else through */
	View.OnTouchListener otl = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mx = event.getX();// 屏幕上的位置，单位：px。
				my = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float y = event.getY();// 手指移动时的点
				float dY = Math.abs(y - my);// 偏移量
				float x = event.getX();// 手指移动时的点
				float dX = x - mx;// 偏移量
				// Down at (100, 200) then a move to (160, 220) gives dX 60 and dY 20, so the event
				// is consumed; a move to (40, 210) gives dX -60 and falls through to false.
				if (Math.abs(dX) > dY && dX > 0) {
					return true;
				}
				break;
			default:
				break;
			}
			
			return false;
		}
	};
	
	private void InitTextView(){
		findViewById(R.id.inner_main);
		contentText = (TextView) findViewById(R.id.content_text);
		fashionText = (TextView) findViewById(R.id.fashion_text);
		moodText = (TextView) findViewById(R.id.mood_text);
		// Each label only moves the pager; colours and cursor then change in onPageSelected, which
		// setCurrentItem triggers.
		contentText.setOnClickListener(new MyOnClickListener(0));
		fashionText.setOnClickListener(new MyOnClickListener(1));
		moodText.setOnClickListener(new MyOnClickListener(2));
	}
	
	/**
	 * Holds the page index chosen at construction, 0 to 2, matching the order in which
	 * InitViewPager adds the views.
	 */
	public class MyOnClickListener implements View.OnClickListener{
		private int index = 0;
		public MyOnClickListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};
	
	public class MyPagerAdapter extends PagerAdapter{

		public List<View> mListViews;
		
		public MyPagerAdapter(List<View> mListViews){
			this.mListViews = mListViews;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if(position < 3)
				((ViewPager)container).addView(mListViews.get(position%3), 0);
			if(position==0)
				container.setTag("content");
			if(position==1)
				container.setTag("fashion");
			if(position==2)
				container.setTag("mood");
			
			return mListViews.get(position%3);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}

	}
	/**
	 * Acts only for notification launches: "style" opens page 1 and "mood" page 2, and any other
	 * type stays on page 0. Besides moving the pager it sets the label colours directly.
	 */
	public void toNotifyCation() {
		if (isNotifyCation) {
			if (type_notifycation.equals("style")) {
				mPager.setCurrentItem(1);
				contentText.setTextColor(getResources().getColor(R.color.wallpaper_text_normal));
				contentText.setShadowLayer(0, 0, 0, getResources().getColor(R.color.clear));
				fashionText.setTextColor(getResources().getColor(R.color.wallpaper_text_selected));
				fashionText.setShadowLayer(8, 0, 0, getResources().getColor(R.color.wallpaper_text_shadow));
				moodText.setTextColor(getResources().getColor(R.color.wallpaper_text_normal));
				moodText.setShadowLayer(0, 0, 0, getResources().getColor(R.color.clear));

			} else if (type_notifycation.equals("mood")) {
				mPager.setCurrentItem(2);
				contentText.setTextColor(getResources().getColor(R.color.wallpaper_text_normal));
				contentText.setShadowLayer(0, 0, 0, getResources().getColor(R.color.clear));
				fashionText.setTextColor(getResources().getColor(R.color.wallpaper_text_normal));
				fashionText.setShadowLayer(0, 0, 0, getResources().getColor(R.color.clear));
				moodText.setTextColor(getResources().getColor(R.color.wallpaper_text_selected));
				moodText.setShadowLayer(8, 0, 0, getResources().getColor(R.color.wallpaper_text_shadow));
		    }
		}
	}
	/**
	 * Builds three pages from the same layout, each with its own GridView and CategoryAdapter, all
	 * sharing onGridClick. The add order of listViews fixes the page indexes that the labels, the
	 * cursor and onGridClick rely on.
	 */
	private void InitViewPager() 
	{
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		contentAdapter = new CategoryAdapter(this);
		fashionAdapter = new CategoryAdapter(this);
		moodAdapter = new CategoryAdapter(this);
		LayoutInflater mInflater= getLayoutInflater();
		final View  contentView = mInflater.inflate(R.layout.market_category_home_page, null);
		final View  fashionView = mInflater.inflate(R.layout.market_category_home_page, null);
		final View  moodView = mInflater.inflate(R.layout.market_category_home_page, null);
		
		contentGrid = (GridView)contentView.findViewById(R.id.market_category_home_list);
		contentGrid.setAdapter(contentAdapter);
		contentGrid.setOnItemClickListener(onGridClick);
		contentGrid.setWillNotCacheDrawing(true);
		fashionGrid = (GridView)fashionView.findViewById(R.id.market_category_home_list);
		fashionGrid.setAdapter(fashionAdapter);
		fashionGrid.setWillNotCacheDrawing(true);
		fashionGrid.setOnItemClickListener(onGridClick);
		moodGrid = (GridView)moodView.findViewById(R.id.market_category_home_list);
		moodGrid.setAdapter(moodAdapter);
		moodGrid.setWillNotCacheDrawing(true);
		moodGrid.setOnItemClickListener(onGridClick);
		
		// With data from the intent the grids fill at once; otherwise they stay empty until
		// appendCachedData fills them.
		if (albumPageInfo != null) {
			contentAdapter.setAllGroup(albumPageInfo.getContentCateInfoBean());
			fashionAdapter.setAllGroup(albumPageInfo.getFashionCateInfoBean());
			moodAdapter.setAllGroup(albumPageInfo.getMoodCateInfoBean());
		}
			
		listViews.add(contentView);
		listViews.add(fashionView);
		listViews.add(moodView);	
		
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so that initial selection does not run
		// onPageSelected.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		private boolean isMenu = false;
		private boolean isFirst = false;
		private int count = 0;
		/**
		 * Cursor stops are one tab slot apart, and a slot of screenW / 3 equals 2 * offset + bmpW.
		 * With the 720 px example from InitImageView, one is 240 and two is 480.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		boolean isChang = true;
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				contentText.setTextColor(getResources().getColor(R.color.wallpaper_text_selected));
				contentText.setShadowLayer(8, 0, 0, getResources().getColor(R.color.wallpaper_text_shadow));
				fashionText.setTextColor(getResources().getColor(R.color.wallpaper_text_normal));
				fashionText.setShadowLayer(0, 0, 0, getResources().getColor(R.color.clear));
				moodText.setTextColor(getResources().getColor(R.color.wallpaper_text_normal));
				moodText.setShadowLayer(0, 0, 0, getResources().getColor(R.color.clear));
				
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				contentText.setTextColor(getResources().getColor(R.color.wallpaper_text_normal));
				contentText.setShadowLayer(0, 0, 0, getResources().getColor(R.color.clear));
				fashionText.setTextColor(getResources().getColor(R.color.wallpaper_text_selected));
				fashionText.setShadowLayer(8, 0, 0, getResources().getColor(R.color.wallpaper_text_shadow));
				moodText.setTextColor(getResources().getColor(R.color.wallpaper_text_normal));
				moodText.setShadowLayer(0, 0, 0, getResources().getColor(R.color.clear));
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				contentText.setTextColor(getResources().getColor(R.color.wallpaper_text_normal));
				contentText.setShadowLayer(0, 0, 0, getResources().getColor(R.color.clear));
				fashionText.setTextColor(getResources().getColor(R.color.wallpaper_text_normal));
				fashionText.setShadowLayer(0, 0, 0, getResources().getColor(R.color.clear));
				moodText.setTextColor(getResources().getColor(R.color.wallpaper_text_selected));
				moodText.setShadowLayer(8, 0, 0, getResources().getColor(R.color.wallpaper_text_shadow));
				break;

			}
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (positionOffset == 0 && positionOffsetPixels == 0) {
				if (position == 0) {
					isChang = true;
				} else if (position == 1 || position == 2) {
					isChang = false;
				} 
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			isFirst = false;
			count = 0;
		}

	}

	/**
	 * offset centres the cursor image within the first third of the screen width, and the image
	 * matrix moves it there as its starting position.
	 */
	private void InitImageView() 
	{
		cursor = (ImageView) findViewById(R.id.block);
		bmpW = BitmapFactory.decodeResource(getResources(),R.drawable.market_category_slide_block).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// With screenW 720 and bmpW 100, offset = (240 - 100) / 2 = 70; integer division drops any
		// odd remainder.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	
	private void InitGridView(View view,GridView gridView,CategoryAdapter adapter){
	
	}
	
	View.OnClickListener onBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			// For a notification launch the market main activity is started first, so finishing
			// this one leads there rather than only closing.
			if (isNotifyCation) {
				Intent caetListIntent = new Intent();
				caetListIntent.setClass(Wallpaper_Cate_Home_Activity.this, ActivityMarket_main.class);
				Wallpaper_Cate_Home_Activity.this.startActivity(caetListIntent);
			}
			Wallpaper_Cate_Home_Activity.this.finish();
		}
	};

	View.OnClickListener onRefreshDataListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// A fetch starts only when none is running and no data is held; after a success
			// albumPageInfo is set, so further taps on the loading layout do nothing.
			if (!isLoading && albumPageInfo == null){
				Wallpaper_Cate_Home_Activity.this.getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CATEGORY);
				progress_loading.setVisibility(View.VISIBLE);
				loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
				
			}
		}
	};
		
	private AdapterView.OnItemClickListener onGridClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			Intent caetListIntent = new Intent();
			caetListIntent.setClass(Wallpaper_Cate_Home_Activity.this, Wallpaper_Cate_Child_Activity.class);
			Bundle bundle = new Bundle();
			int tag = 0;
			String labels = null;
			String title = null;
			// currIndex selects the list and position the entry in it, so this holds only while
			// the grid on screen shows the same list as albumPageInfo. The child screen receives
			// the category id as tag, the page index, the labels and the name as title.
			switch(currIndex) {
				case 0:
					CateInfo bean0 = albumPageInfo.getContentCateInfoBean().get(position);
					tag = bean0.getId();
					labels = bean0.getLabels();
					title = bean0.getName();
					break;
				case 1:
					CateInfo bean1 = albumPageInfo.getFashionCateInfoBean().get(position);
					tag = bean1.getId();
					labels = bean1.getLabels();
					title = bean1.getName();
					break;
				case 2:
					CateInfo bean2 = albumPageInfo.getMoodCateInfoBean().get(position);
					tag = bean2.getId();
					labels = bean2.getLabels();
					title = bean2.getName();
					break;
			}
			
			  bundle.putInt("tag", tag);
			  bundle.putInt("index", currIndex);
			  bundle.putString("labels", labels);
			  bundle.putString("title", title);
			  caetListIntent.putExtras(bundle);
			
			  startActivity(caetListIntent);
		}
	};

	protected void getNetworkData(String currUrl) 
	{
		try {
			isLoading = true;
			// The device parameter from JalmelioParam is appended to the category URL. The parsed
			// result comes back through appendCachedData.
			GetCommonThread getThread = new GetCommonThread(this, new CateInfoParser(), currUrl+JalmelioParam.getParamnetWorkImei());
			getThread.start();
		} 
		catch (RejectedExecutionException e){
			
		}catch(Exception e){
		}
	}	
	
	@Override
	protected void onResume() 
	{
	    super.onResume();
	    // Collection 12288 is the same one appendCachedData merges into.
	    AlbumPageInfoBean ctePage = Album_DataSet.getInstance().getAlbumCollection(12288);
	    // A retry happens only after a failed load, with nothing held locally and no content list
	    // in the shared collection, so resuming after a success or during the first fetch starts
	    // nothing.
	    if(albumPageInfo == null && ctePage.getContentCateInfoBean() == null && isloadseccuss == false ){
			getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CATEGORY);
			progress_loading.setVisibility(View.VISIBLE);
			loadingTextTip.setText(R.string.txt_loading);
			
		}
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@SuppressWarnings("unused")
	@Override
	public void appendCachedData(BeanInterface t) 
	{
		// Prints the milliseconds since onCreate to standard output.
		long afterTime = System.currentTimeMillis();
	    long timeDistance = afterTime - beforeTime;
	    System.out.println("---------"+timeDistance);
	    
	    albumPageInfo = (AlbumPageInfoBean)t;
	
		// A non-null result hides the loading layout and replaces what all three grids show.
		if(t != null && albumPageInfo != null){
			loadingLayout.setVisibility(View.GONE);
			AlbumPageInfoBean cte = Album_DataSet.getInstance().getAlbumCollection(12288);
			// If the shared collection already holds all three lists, the new entries are appended
			// to them; otherwise its lists are set to the result's. The adapters take only the new
			// result, so after two loads of 5 content entries each the shared list holds 10 while
			// the grid shows 5.
			if(cte.getContentCateInfoBean()!=null && cte.getFashionCateInfoBean()!=null && cte.getMoodCateInfoBean()!=null){
				cte.getContentCateInfoBean().addAll(albumPageInfo.getContentCateInfoBean());
			    cte.getFashionCateInfoBean().addAll(albumPageInfo.getFashionCateInfoBean());
			    cte.getMoodCateInfoBean().addAll(albumPageInfo.getMoodCateInfoBean());
			}else{
				cte.setContentCateInfoBean(albumPageInfo.getContentCateInfoBean());
				cte.setFashionCateInfoBean(albumPageInfo.getFashionCateInfoBean());
				cte.setMoodCateInfoBean(albumPageInfo.getMoodCateInfoBean());
			}
			contentAdapter.setAllGroup(albumPageInfo.getContentCateInfoBean());
			fashionAdapter.setAllGroup(albumPageInfo.getFashionCateInfoBean());
			moodAdapter.setAllGroup(albumPageInfo.getMoodCateInfoBean());
		}else {
		   	if(contentAdapter.getGroup() == null || contentAdapter.getGroup().size() == 0){
		   		isloadseccuss = false;
		   		isLoading = false;
		   		progress_loading.setVisibility(View.GONE);
				loadingTextTip.setText(this.getString(R.string.click_and_refresh));
		   	}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// A back press after a notification launch opens the market main activity and finishes
		// this one; the event still goes on to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK&&isNotifyCation) {
			Intent caetListIntent = new Intent();
			caetListIntent.setClass(this, ActivityMarket_main.class);
			startActivity(caetListIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
