/*
 * Shows a three-column grid of lock-screen themes, built first from theme files on the SD card, a
 * database cache and a shared in-memory collection, then filled with pages fetched over the
 * network. The field netWorkState selects what dealDataMethod does: noRequest merges the local
 * sources and starts the first fetch, and appendCachedData (the fetch thread's result callback)
 * switches it to requestSuccess or requestNetError. AutoLoadListener asks for later pages through
 * callBack while the grid scrolls. Tapping an item either opens the detail screen, when its file
 * already exists, or starts, pauses or deletes its download through KsDownloadManager. Progress
 * reports come back through setCallBack and are posted to mhandler, which redraws the item's row.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.Static.ThemeStatus;
import com.jalmelio.application.standard.adapter.JinShangListAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.LayoutVar;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.bean.ThemePageInfo;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.dao.PingBaoDataDao;
import com.jalmelio.application.standard.datapool.Theme_DataSet;
import com.jalmelio.application.standard.model.download.KsDownloadManager;
import com.jalmelio.application.standard.parsers.CurrThemeListParser;
import com.jalmelio.application.standard.utils.ActivityMarket_Theme_Util;
import com.jalmelio.application.standard.utils.AutoLoadCallBack;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/*
 * 类描述：金山锁屏主题初始界面
 */
public class AvctivityMarket_Theme_Jinshang extends Activity implements ProgressCallBack,EndlessListCallBack{
	public static List<String> filespath = new ArrayList<String>();
	private JinShangListAdapter jinShangListAdapter;
	private GridView gridview;
	private LinearLayout mainloadingLayout, gridMainLayout;
	private LinearLayout footerView;
	private ProgressBar progress_loading;
	private TextView loadingTextTip;
	
	/**
	 * Created in initLoadingViewAndListener; it turns the next-page footer on and off and holds
	 * the next-page URL set after each successful fetch.
	 */
	private AutoLoadListener autoLoadListener = null;
	/**
	 * Selects the branch in dealDataMethod; while it equals requestIng, startNetWorkRuquest
	 * launches no further request.
	 */
	private JalmelioParam.NetWorkState netWorkState;
	/**
	 * Key passed to Theme_DataSet.getThemeCollection to pick this screen's shared in-memory page.
	 */
	private int cacheTage=4098;
	/**
	 * First-page URL, used for the initial fetch, for the onResume retry, and for the refresh
	 * button while retain is 0.
	 */
	private String JinShanUrl=JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_KSEST;//访问的数据源的路径
	/**
	 * Set on the first download attempt over a network; from then on, taps skip the cellular
	 * confirmation dialog for as long as this activity lives, even if that first dialog was
	 * cancelled.
	 */
	private boolean isNoteDownload;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jinshang_themetab_listgridview);
		initView();
		
		// Starting in noRequest makes dealDataMethod show local data first and then launch the
		// first network fetch.
		netWorkState=JalmelioParam.NetWorkState.noRequest;
		dealDataMethod(null);
	}
	/**
	 * Incremented each time startNetWorkRuquest launches a fetch and decremented when a fetch
	 * returns nothing, so 0 means no page has loaded. A value of 1 on success marks the first
	 * page, the only one written to the database.
	 */
	private int retain=0;
	/**
	 * Set by intentJinShanDetail so that the grid is refreshed when the detail screen returns
	 * here.
	 */
	private boolean isRresh=false;
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate's fetch has already raised retain to 1 before the first onResume, so this retry
		// only runs after a failed fetch has brought it back to 0.
		if(retain ==0){
			netWorkState=JalmelioParam.NetWorkState.reStartrequest;
			dealDataMethod(null);
		}
		if(isRresh){
			isRresh=false;
			// The JalmelioParam flag is cleared at once so it acts a single time. The entry whose
			// path matches the last opened file is removed only when it has no load URL.
			if(JalmelioParam.isDeleteJingShangPB){
				JalmelioParam.isDeleteJingShangPB=false;
				if(pb_filename!=null){
					ThemeItemInfo tif=getThemeItemInFromFileName(pb_filename);
					if(tif!=null&&tif.getLoadItemUrl()==null){
						jinShangListAdapter.getGroup().remove(tif);
					}
					pb_filename=null;
				}
			}
			// Redraws the grid so that state changes made by the tap that opened the detail screen
			// become visible.
			jinShangListAdapter.notifyDataSetChanged();
		}
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Binds the layout views, hides the back button, wires the refresh button and attaches the
	 * adapter and the click listener to the grid.
	 */
	private void initView() {
		LinearLayout mainLayout=(LinearLayout) findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		final TextView categorytitle = (TextView) this.findViewById(R.id.themetab_themetype_title);
		Button  backBtn =(Button)this.findViewById(R.id.themetab_categorydetail_back);
		backBtn.setVisibility(View.GONE);
		Button btnNotebookRefresh=(Button)this.findViewById(R.id.btn_notebook_refresh);
		btnNotebookRefresh.setOnClickListener(btnNotebookRefreshListener);
		categorytitle.setText(R.string.market_logo_jinshang_title);
		
		this.mainloadingLayout = (LinearLayout) this.findViewById(R.id.allthemes_wait_layout);
		this.gridMainLayout = (LinearLayout) this.findViewById(R.id.listgridview_gridmain);
		this.loadingTextTip = (TextView) this.findViewById(R.id.theme_fetch_loading);
		this.progress_loading = (ProgressBar) this.findViewById(R.id.progress_small_title);
		
		this.gridview = (GridView) this.findViewById(R.id.themetab_theme_listgridview);
		this.jinShangListAdapter = new JinShangListAdapter(this);
		this.gridview.setAdapter(jinShangListAdapter);
		this.gridview.setNumColumns(3);
		this.gridview.setOnItemClickListener(onLineGridClick);
		initLoadingViewAndListener();
	}
	
	private void initLoadingViewAndListener() {
		LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout2);
		// The footer layout is handed over so the listener can show next-page progress; callBack
		// is what it invokes to fetch the next page.
		autoLoadListener = new AutoLoadListener(this, callBack, progress_loadNextPage);
		gridview.setOnScrollListener(autoLoadListener);
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so this activity does no key handling of
		// its own.
		return false;
	}
	
	/**
	 * 方法说明：封装点击下载方法
	 * 参数：@param themeItemInfo
	 * 返回值：void
	 */
	private void dealDownloadMethod(ThemeItemInfo themeItemInfo){
		KsDownloadManager downLoadManager = KsDownloadManager.getInstance(AvctivityMarket_Theme_Jinshang.this);
		// Registers this activity so the manager's progress reports for this item reach
		// setCallBack.
		themeItemInfo.progressCallBack = this;
		// States 0, 1, 5, 6 and 7 start the download, states 2 to 4 pause it, state 8 deletes it,
		// and any other value only redraws the row.
		switch(themeItemInfo.downState){
			case    0:
			case    1:
			case    5:
			case    6:
			case    7:
					 downLoadManager.start(themeItemInfo);
					 break;
			case    2:
			case    3:
			case    4:
					downLoadManager.pause(themeItemInfo.getName());
					break;
			case    8:
					downLoadManager.del(themeItemInfo.getName());
					break;
		}
		// Redraws the row right away with whatever state the manager call has left on the item.
		changeDownView(themeItemInfo);
	}
	/**
	 * Last computed download percentage, kept in a field that all rows share.
	 */
	private int pro=0;
	private void changeDownView(ThemeItemInfo themeItemInfo) {
		LayoutVar layoutVar = themeItemInfo.layoutVar;
		// layoutVar holds the row views for an item; the name check skips drawing when those views
		// now carry a differently named item.
		if(layoutVar==null||!themeItemInfo.getName().equals(layoutVar.getName())){
			return;
		}
		switch(themeItemInfo.downState){
			case 3:
				layoutVar.cancelDown.setVisibility(View.VISIBLE);
				layoutVar.downBg.setVisibility(View.VISIBLE);
				layoutVar.pauseDown.setImageResource(R.drawable.pingbao_pause_download);
				layoutVar.pauseDown.setVisibility(View.VISIBLE);
				layoutVar.downProgress.setVisibility(View.VISIBLE);
				layoutVar.textView.setText("正在请求加载");
				break;
			case 4:
				// The zero check guards the division. For example, 512000 of 2048000 gives
				// 51200000 / 2048000 = 25 percent; any result above 100 is clamped.
				if(themeItemInfo.filesize!=0){
					pro=(int) (themeItemInfo.compelete_size*100/themeItemInfo.filesize);
					if(pro>100){
						pro=100;
					}
					layoutVar.cancelDown.setVisibility(View.VISIBLE);
					layoutVar.pauseDown.setVisibility(View.VISIBLE);
					layoutVar.downBg.setVisibility(View.VISIBLE);
					layoutVar.downProgress.setProgress(pro);
					layoutVar.pauseDown.setImageResource(R.drawable.pingbao_pause_download);
					layoutVar.downProgress.setVisibility(View.VISIBLE);
					layoutVar.textView.setText("正在加载中");
					
				}
				break;
			case 5:
				layoutVar.cancelDown.setVisibility(View.VISIBLE);
				layoutVar.downProgress.setVisibility(View.VISIBLE);
				layoutVar.pauseDown.setImageResource(R.drawable.pingbao_start_download);
				layoutVar.downBg.setVisibility(View.VISIBLE);
				layoutVar.textView.setText("暂停加载");
				break;
			case 6:
				layoutVar.pauseDown.setVisibility(View.VISIBLE);
				layoutVar.cancelDown.setVisibility(View.VISIBLE);
				layoutVar.pauseDown.setImageResource(R.drawable.pingbao_start_download);
				layoutVar.downProgress.setVisibility(View.VISIBLE);
				layoutVar.downBg.setVisibility(View.VISIBLE);
				layoutVar.textView.setText("加载中断");
				break;
			case 7:
				layoutVar.cancelDown.setVisibility(View.GONE);
				layoutVar.pauseDown.setVisibility(View.GONE);
				// Rebinds the whole grid once the download has reached the preview state.
				jinShangListAdapter.notifyDataSetChanged();
				layoutVar.downProgress.setVisibility(View.GONE);
				layoutVar.downBg.setVisibility(View.GONE);
				layoutVar.textView.setText("待预览");
			
				break;
			case 8:
				layoutVar.downProgress.setVisibility(View.GONE);
				layoutVar.pauseDown.setVisibility(View.GONE);
				layoutVar.downBg.setVisibility(View.GONE);
				layoutVar.textView.setText(themeItemInfo.getName());
				break;
		}
	}
	@Override
	public void setCallBack(long countInBit, long allSize,boolean isFinish,ThemeItemInfo moxiutiteminfo) {
		try{
			Message m = new Message();
			Bundle b = new Bundle();
			b.putString("name", moxiutiteminfo.getName());
			b.putBoolean("isFinish", isFinish);
			m.setData(b);
			// The handler reacts to this what value alone.
			m.what = Settings.GET_DOWN_JINSHANG;
			mhandler.sendMessage(m);
			}catch(Exception e){
				e.printStackTrace();
		}
		
	}
	/**
	 * 方法说明：通过名称获取ThemeItemInfo对象
	 * 参数：@param name
	 * 参数：@return
	 * 返回值：ThemeItemInfo
	 */
	private ThemeItemInfo getThemeItemInfoForGroup(String name){
		// Linear search that returns the first item whose name equals name, or null when the group
		// is empty, the name is null or nothing matches.
		Group<ThemeItemInfo> group =this.jinShangListAdapter.getGroup();
		if(group!=null&&group.size()>0){
			for(ThemeItemInfo themeItemInfo : group){
				System.out.println("themeItemInfo.getName()====="+themeItemInfo.getName());
				if(themeItemInfo.getName()!=null&&name!=null&&themeItemInfo.getName().equals(name)){
					return themeItemInfo;
				}
			}
		}
		
		return null;
	}
	/**
	 * 通过文件路径获取ThemeItemInfo对象
	 * @param name
	 * @return
	 */
	private ThemeItemInfo getThemeItemInFromFileName(String name){
		// Same search as getThemeItemInfoForGroup, but it matches on the theme's absolute file
		// path.
		Group<ThemeItemInfo> group =this.jinShangListAdapter.getGroup();
		if(group!=null&&group.size()>0){
			for(ThemeItemInfo themeItemInfo : group){
				if(themeItemInfo.getThemeAbultePath()!=null&&name!=null&&themeItemInfo.getThemeAbultePath().equals(name)){
					return themeItemInfo;
				}
			}
		}
		return null;
	}
	
	//刷新下载进度
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Settings.GET_DOWN_JINSHANG:
					Bundle b = msg.getData();
					boolean isFinish = b.getBoolean("isFinish");
					String name = b.getString("name");
					ThemeItemInfo themeItemInfo =getThemeItemInfoForGroup(name);
					if (isFinish) {
						// A finished download is moved to NORMAL and recorded as an analytics
						// event before the row is redrawn.
						themeItemInfo.downState = ThemeStatus.NORMAL;//待预览
						MobclickAgent.onEvent(AvctivityMarket_Theme_Jinshang.this,"downloadedJin");
					}
					changeDownView(themeItemInfo);
					break;
			}
		}
	};
	/**
	 * Path of the theme last opened in the detail screen, which onResume uses to find the entry to
	 * remove.
	 */
	String pb_filename;
	/**
	 * 方法说明：进入到金山锁屏详情页面
	 * 参数： 金山锁键主题下载或加载后的路径、名称
	 * 返回值：void
	 */
	private void intentJinShanDetail(String filepath,String name){
		// isRresh and pb_filename are set before the launch so that onResume can act on them when
		// this screen comes back.
		isRresh=true;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		pb_filename=filepath;
		intent.putExtra("name", name);
		intent.putExtra("filepath", filepath);
		intent.putExtras(bundle);
		intent.setClass(AvctivityMarket_Theme_Jinshang.this,AvctivityMarket_Theme_Jinshang_Detail.class);
		startActivity(intent);
	}
	
	/**
	 * 方法说明：点击刷新按钮
	 */
	private View.OnClickListener btnNotebookRefreshListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only while no page has loaded (retain 0) is the first-page URL used; otherwise the
			// request is given an empty URL.
			String url="";
			if(retain==0){
				url=JinShanUrl;
			}
			startNetWorkRuquest(url);
			MobclickAgent.onEvent(AvctivityMarket_Theme_Jinshang.this,"refreshJinShan");
		}
	};
	
	private void dealDataMethod(BeanInterface t) {
		switch (netWorkState) {	
			case noRequest:
				// SD files come first and database rows with the same name are dropped. For
				// example, SD {A, B} and DB {B, C} become [A, B, C]. The shared memory group is
				// cleared and refilled, and the adapter is given that same group.
				Group<ThemeItemInfo> sdCardItemInfos=getLocalSDcardData();
				Group<ThemeItemInfo> dbItemInfos=getDBCacheData();
				Group<ThemeItemInfo> cacheItemInfos = getMemoryCacheData();
				if(cacheItemInfos!=null&&cacheItemInfos.size()>0){
					cacheItemInfos.clear();
				}
				if(sdCardItemInfos!=null&&sdCardItemInfos.size()>0){
					compareObjectDeleteSame(sdCardItemInfos,dbItemInfos);
					cacheItemInfos.addAll(sdCardItemInfos);
				}
				// The database rows are added even when the SD list is null, for example when no
				// card is present.
				cacheItemInfos.addAll(dbItemInfos);
				
				refreshNoticeChange(cacheItemInfos);
				
				//加载数据
				startNetWorkRuquest(JinShanUrl);
				// The state is set only after the call, so startNetWorkRuquest still sees
				// noRequest and launches the fetch.
				netWorkState = JalmelioParam.NetWorkState.requestIng;
				
				break;
			case requestSuccess:
				Group<ThemeItemInfo> cacheInfos = getMemoryCacheData();
				ThemePageInfo themePageInfo = (ThemePageInfo) t;
				Group<ThemeItemInfo> netWorkInfos = themePageInfo.currentPageTheme;
				// Network items whose names are already in the memory cache are removed from the
				// page, in place, before it is shown.
				if(cacheInfos.size()>0){
					compareObjectDeleteSame(cacheInfos,netWorkInfos);
				}
				// retain equals 1 only for the first successful page, so only that page is written
				// to the database.
				if(retain==1){//只存储第一页数据
					setDBFirstPageData(netWorkInfos);
				}
				refreshNoticeChange(netWorkInfos);
				//设置下一页的地址
				autoLoadListener.setNextPageThemeUrl(themePageInfo.nextPageUrl);
				break;
			// Reached from onResume after a failed first fetch.
			case reStartrequest:
				//加载数据
				startNetWorkRuquest(JinShanUrl);
				netWorkState = JalmelioParam.NetWorkState.requestIng;
				break;
			// requestNetError and requestIng do nothing here, so after a failed fetch the grid
			// keeps what it already shows.
			default:
				break;
		}
	}
	
	/**
	 * 方法说明：获取SD卡本地数据
	 * 参数：@return
	 * 返回值：Group<ThemeItemInfo>
	 */
	private Group<ThemeItemInfo> getLocalSDcardData(){
		Group<ThemeItemInfo> list=null;
		if(!JalmelioParam.checkSdCardState()){
			// Null means the card is unavailable; dealDataMethod checks for it.
			list=null;
		}else{
			File[] files = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG).listFiles(JalmelioParam.JALMELIO_THEME_FILTER);
			list=ActivityMarket_Theme_Util.getLocalTheme(this, files);
		}
		return list;
	}
	/**
	 * 方法说明：获取数据库缓存
	 * 返回值：Group<ThemeItemInfo>
	 */
	private Group<ThemeItemInfo> getDBCacheData(){
		// Rows saved while requesting or downloading are loaded as PAUSED, so they show as paused
		// in the grid.
		PingBaoDataDao pingService = new PingBaoDataDao(this);
		Group<ThemeItemInfo> themeItemInfoDBs = pingService.getAllPingBaoData();
		for(ThemeItemInfo themeItemInfo : themeItemInfoDBs){
			if(themeItemInfo.downState==ThemeStatus.DOWNREQUEST||themeItemInfo.downState==ThemeStatus.DOWNLOADING){
				themeItemInfo.downState=ThemeStatus.PAUSED; //暂停加载
			}
		}
		return themeItemInfoDBs;
	}
	/**
	 * 方法说明：设置数据库的数据(只设置第一页的数据)
	 * 参数：@param themeItemInfos
	 * 返回值：void
	 */
	private void setDBFirstPageData(final Group<ThemeItemInfo> themeItemInfos){
		// The insert runs on its own thread so the database write does not hold up the caller; an
		// empty page is skipped.
		new Thread(){
			@Override
			public void run() {
			super.run();
			if(themeItemInfos.size()>0){
			PingBaoDataDao pingService = new PingBaoDataDao(AvctivityMarket_Theme_Jinshang.this);
			pingService.insertAllData(themeItemInfos);
			}
			}
		}.start();
	}
	/**
	 * 方法说明：获取内存的缓存
	 * 参数：@return
	 * 返回值：Group<ThemeItemInfo>
	 */
	private Group<ThemeItemInfo> getMemoryCacheData(){
		Theme_DataSet theme_DataSet = Theme_DataSet.getInstance();
		ThemePageInfo themePage = theme_DataSet.getThemeCollection(cacheTage);
		// A missing list is replaced by an empty group that is stored back in the shared page, so
		// callers never get null and their changes land in the shared collection.
		Group<ThemeItemInfo> cacheItemInfos=themePage.getCurrentPageTheme();
		if(cacheItemInfos==null){
			cacheItemInfos=new Group<ThemeItemInfo>();
			themePage.setCurrentPageTheme(cacheItemInfos);
		}
		return cacheItemInfos;
	}
	
	
	/**
	 * 方法说明：网络数据与本地或缓存中的某一组数据进行比较：删除两组数据中相同的数据
	 * 参数：@param localInfos
	 * 参数：@param netWorkInfos
	 * 参数：@return
	 * 返回值：Group<ThemeItemInfo>
	 */
	private Group<ThemeItemInfo> compareObjectDeleteSame(Group<ThemeItemInfo> localInfos,
			Group<ThemeItemInfo> netWorkInfos) {
		for (ThemeItemInfo loaclInfo : localInfos) {
			// Removes from netWorkInfos every item whose name matches any item in localInfos,
			// changing it in place. The reverse index keeps removals from skipping items: local
			// [A] with net [A, B, A] leaves [B].
			for (int i = netWorkInfos.size()-1; i >=0; i--) {
				ThemeItemInfo netInfo = netWorkInfos.get(i);
				if(netInfo.getName()!=null&&loaclInfo.getName()!=null&&netInfo.getName().equals(loaclInfo.getName())){
					netWorkInfos.remove(netInfo);
				}
			}
		}
		Elog.i("xx", "xddd"+netWorkInfos.size());
		return netWorkInfos;
		
	}
	
	/**
	 * 方法说明：开始网络请求
	 * 参数：@param url
	 * 返回值：void
	 */
	private void startNetWorkRuquest(String url){
		try {
			// retain is raised before the thread starts. The fetch thread parses the page with
			// CurrThemeListParser and reports back through appendCachedData.
			if(netWorkState!= JalmelioParam.NetWorkState.requestIng){
			retain++;
			autoLoadListener.setLoading(true);
    		autoLoadListener.loadingViewVisible(true);
			GetCommonThread thread = new GetCommonThread(this, new CurrThemeListParser(),url);
			thread.start();
			}
		}catch (RejectedExecutionException e) {
		} catch (Exception e) {
		}
	}
	
	private AutoLoadCallBack callBack = new AutoLoadCallBack() {
		@Override
		public void execute(String url,String nextPageUrl,LinearLayout progress) {
			// A null, empty or literal "null" next-page URL means there are no more pages, so the
			// footer is hidden and loading stops.
			if(nextPageUrl==null||nextPageUrl.equals("")||nextPageUrl.equals("null")){
				autoLoadListener.loadingViewVisible(false);
				autoLoadListener.setLoading(false);
				return;
			}
			startNetWorkRuquest(nextPageUrl);
		}
	};
	
	@Override
	public void appendCachedData(BeanInterface t) {
		// Callback for every fetch result.
		ThemePageInfo themePageInfo = (ThemePageInfo) t;
		if(themePageInfo==null||themePageInfo.currentPageTheme==null){
			// A missing page or list undoes the retain increment and sets requestNetError, which
			// dealDataMethod ignores.
			retain--;
			
			netWorkState = JalmelioParam.NetWorkState.requestNetError;
			dealDataMethod(null);
		} else {
			netWorkState = JalmelioParam.NetWorkState.requestSuccess;
			dealDataMethod(t);
		}
		// The footer is hidden after both success and failure.
		autoLoadListener.setLoading(false);
		autoLoadListener.loadingViewVisible(false);
	}
	
	private void refreshNoticeChange(Group<ThemeItemInfo> themeItemInfos) {
		// Hides the full-screen loading layout once any data is ready, then hands the list to the
		// adapter.
		mainloadingLayout.setVisibility(View.GONE);
		this.jinShangListAdapter.setGroup(themeItemInfos);
	}

	
	private AdapterView.OnItemClickListener onLineGridClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Both opening and downloading need the SD card.
			if(!JalmelioParam.checkSdCardState()){
				//"请插入SD卡或检查SD卡是否损坏"
				ExtendsToast.makeText(AvctivityMarket_Theme_Jinshang.this, R.string.theme_shopmanage_nosdka, Toast.LENGTH_SHORT).show();
			}else{
				final ThemeItemInfo themeItemInfo= jinShangListAdapter.getGroup().get(position);
				boolean hasFile=JalmelioParam.checkFileExist(themeItemInfo.getThemeAbultePath());
				// An existing file opens the detail screen at once; the item is set to ABSENT and
				// its row label is reset to the theme name.
				if(hasFile){
					themeItemInfo.layoutVar.textView.setText(themeItemInfo.getName());
					themeItemInfo.downState=ThemeStatus.ABSENT;
					intentJinShanDetail(themeItemInfo.getThemeAbultePath(),themeItemInfo.getFullName());
				}else{
					int netType=JalmelioParam.getNetWorkForWifiOrG(AvctivityMarket_Theme_Jinshang.this);  
					// getNetWorkForWifiOrG returning 0 means no network, and 1 means Wi-Fi; any
					// other value takes the cellular path.
					if(netType==0){//网络禁止
						ExtendsToast.makeText(AvctivityMarket_Theme_Jinshang.this, R.string.setting_network_tip, Toast.LENGTH_SHORT).show(); 
					}else{
						if(!isNoteDownload){
							isNoteDownload=true;
							if(netType==1){//wifi网络
								dealDownloadMethod(themeItemInfo);
							}else{//3G网络
								// The size text is parsed as an integer and divided by 1000, so
								// "2048000" shows as 2048; text that is not numeric makes parseInt
								// throw NumberFormatException.
								String message=getResources()
										.getString(R.string.pingbao_download_aler_first_message)
										+Integer.parseInt(themeItemInfo.getSize())/1000 
										+getResources().getString(R.string.pingbao_download_aler_second_message); 
								new AlertDialog.Builder(AvctivityMarket_Theme_Jinshang.this)
								.setTitle(R.string.pingbao_download_aler)
								.setMessage(message)
								.setPositiveButton(R.string.shop_theme_confire_name,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) {
										dealDownloadMethod(themeItemInfo);
									}
								})
								.setNegativeButton(R.string.shop_theme_cancel_name,
								new DialogInterface.OnClickListener() {
									// Cancel only closes the dialog; no download starts.
									public void onClick(DialogInterface dialog,int whichButton) {
									}
								}).show();
							}
						}else{
							dealDownloadMethod(themeItemInfo);
						}
					}
				}
			}
		}
	};
	
	
}
