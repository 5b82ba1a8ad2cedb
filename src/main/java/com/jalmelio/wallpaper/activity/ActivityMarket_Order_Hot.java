/*
 * Shows a paged grid of wallpapers fetched from the hot-ordered URL and kept in the shared
 * Theme_DataSet collection 4097. onCreate clears that collection and starts a GetCommonThread with
 * CurrThemeListParser, passing this activity as the EndlessListCallBack. appendCachedData appends
 * each page to the collection and hands the whole list to the adapter. AutoLoadListener, attached
 * as the grid's scroll listener, calls back to fetch the next-page URL that the last page
 * recorded. A failure with an empty grid shows a tap-to-refresh state, which the loading layout's
 * click and onResume can retry.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

import java.util.concurrent.RejectedExecutionException;

public class ActivityMarket_Order_Hot extends Activity  implements  EndlessListCallBack
{

    private WallpaperStaticAdapter adapter;
    private LinearLayout gridMainLayout;
    protected GridView gridlistview;
    private LinearLayout loadingLayout;
    private TextView loadingTextTip;
    private ProgressBar progress_loading;
    private RelativeLayout setingNetworklayout;
    private AutoLoadListener autoLoadListener = null;
    /**
     * Starts true and is set false only by appendCachedData when a load fails with an empty grid;
     * nothing here sets it back to true.
     */
    private boolean isloadseccuss = true;
    /**
     * True from construction, so refresh taps and the onResume retry stay blocked until a load
     * fails with an empty grid, the only place it is cleared.
     */
    private boolean isLoading = true;
    /**
     * Start time for the elapsed-milliseconds value that appendCachedData prints.
     */
    long beforeTime;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_themetab_gridview);
        // The shared pool starts empty, so a screen opened again doesn't append page 1 twice.
        Theme_DataSet.getInstance().getThemeCollection(4097).setCurrentPageTheme(null);

        // appendCachedData uses views and autoLoadListener that are assigned only in initView,
        // which runs after this call.
        getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_HOTEST);
        beforeTime = System.currentTimeMillis();
        initView();

    }

    @Override
    protected void onResume()
    {

        super.onResume();
        ThemePageInfo themePage = Theme_DataSet.getInstance().getThemeCollection(4097);
        // Retries only when the collection is empty, the last load failed and no load is marked in
        // progress; e.g. after a failed first load, returning to this screen fetches page 1 again.
        if (themePage.getCurrentPageTheme() == null && !isloadseccuss && !isLoading)
        {
            getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_HOTEST);
            progress_loading.setVisibility(View.VISIBLE);
            loadingTextTip.setText(R.string.txt_loading);
        }

    }
    @Override
    public void onPause()
    {
        super.onPause();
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
        gridlistview.setWillNotCacheDrawing(true);
        gridlistview.setOnItemClickListener(onLineGridClick);
        // Must run before the next line, otherwise autoLoadListener is still null and the grid
        // gets no scroll listener.
        initLoadingViewAndListener();
        
        gridlistview.setOnScrollListener(autoLoadListener);
    }


    private void initLoadingViewAndListener()
    {
        LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout2);
        // callBack is already assigned here because field initializers run before onCreate.
        autoLoadListener = new AutoLoadListener(ActivityMarket_Order_Hot.this, callBack, progress_loadNextPage);
        
    }

    private AutoLoadCallBack callBack = new AutoLoadCallBack()
    {
        // Ignores url and progress; the next page goes through the same parser and ends in
        // appendCachedData, which appends rather than replaces.
        @Override
        public void execute(String url, String nextPageUrl, LinearLayout progress)
        {
            undateAdapterDate( nextPageUrl, progress);//加载下一页
        }
    };
    private AdapterView.OnItemClickListener onLineGridClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Opens the detail screen only when external storage is mounted; otherwise it shows a
            // toast and returns.
            if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            {
                ExtendsToast.makeText(ActivityMarket_Order_Hot.this, R.string.theme_shopmanage_nosdka, Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                String mPackageName = null;
                String mThemeName = null;
                // If the item can't be read or cast, the empty catch leaves both names null and
                // the detail screen is still started with them.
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
                // 4097 is the same number this screen uses for its Theme_DataSet collection.
                bundle.putInt("tag", 4097);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(ActivityMarket_Order_Hot.this, ActivityMarket_Static_Wallpaper_Detail.class);
                ActivityMarket_Order_Hot.this.startActivity(intent);
            }
        }
    };

    /**
     * Opens the system wireless settings screen.
     */
    View.OnClickListener onSettingNetworkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent_activation = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			ActivityMarket_Order_Hot.this.startActivity(intent_activation);
		}
	};

    View.OnClickListener OnRefreshDataListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	// Ignored while a load is marked in progress, so repeated taps start at most one
        	// fetch.
        	if (!isLoading) {
        		getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_HOTEST);
                progress_loading.setVisibility(View.VISIBLE);
                loadingTextTip.setText(ActivityMarket_Order_Hot.this.getString(R.string.shop_givetheme_loading_dip));
                gridMainLayout.setVisibility(View.GONE);
			}
        }
    };

    protected void getNetworkData(String url)
    {

        try
        {
            // Set before start so taps or onResume during the fetch are ignored; if construction
            // or start throws, both catches swallow it and the flag stays true.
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
    	// Prints the milliseconds since onCreate's fetch began; later pages are measured from that
    	// same start.
    	long afterTime = System.currentTimeMillis();
    	long timeDistance = afterTime - beforeTime;
    	System.out.println("---------" + timeDistance);
		ThemePageInfo themePageInfo = (ThemePageInfo) t;
		    // Casting null succeeds, so the null test after the cast is reached; a page whose list
		    // is null takes the else branch.
		    if (t != null && themePageInfo.currentPageTheme != null)
		    {
		        gridMainLayout.setVisibility(View.VISIBLE);
		        loadingLayout.setVisibility(View.GONE);
		        ThemePageInfo themePage = Theme_DataSet.getInstance().getThemeCollection(4097);
		        // The first page becomes the shared list and later pages are appended to it, e.g.
		        // 20 items then 20 more gives the adapter 40.
		        if (themePage.getCurrentPageTheme() == null)
		        {
		            themePage.setCurrentPageTheme(themePageInfo.currentPageTheme);
		        }
		        else
		        {
		            themePage.getCurrentPageTheme().addAll(themePageInfo.currentPageTheme);
		        }
		        adapter.setAllGroup(themePage.getCurrentPageTheme());
		
		        autoLoadListener.setNextPageThemeUrl(themePageInfo.nextPageUrl);                             // 第一页非空时设置下一页地址
		    }
    	else {
    		// A failed page after earlier success leaves the grid as it is; only an empty grid
    		// switches to the tap-to-refresh state.
    		if (adapter.getGroup() == null || adapter.getGroup().size() == 0 ) {
    			isloadseccuss = false;
    			isLoading = false;
                progress_loading.setVisibility(View.GONE);
                gridMainLayout.setVisibility(View.GONE);
                loadingTextTip.setText(getString(R.string.click_and_refresh));
			}
		}

        // Reset on both branches, so the listener's loading flag and footer view are cleared
        // whether or not a page arrived.
        autoLoadListener.setLoading(false);
        autoLoadListener.loadingViewVisible(false);
    }
    


    /**
     * Unlike getNetworkData, this leaves isLoading untouched; the result still arrives through
     * appendCachedData.
     */
    private void undateAdapterDate(String nextPageUrl, LinearLayout progress)
    {

        try
        {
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
    
    
    /**
     * Returns false without calling super, so Activity's own key handling is skipped.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

}
