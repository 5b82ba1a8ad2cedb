/*
 * Shows the wallpaper album list and a weibo login/logout popup, and opens a feedback screen.
 * getNetworkData starts a GetCommonThread with an AlbumInfoParser, and appendCachedData takes the
 * parsed AlbumPageInfoBean. That method merges each page into the shared Album_DataSet collection
 * 20483 and hands the merged group to the adapter. AutoLoadListener watches scrolling and calls
 * back through callBack into undateAdapterDate, which requests the next page. Login state lives in
 * the "user_info" preferences and in the application's oAuth field. Both are rewritten by
 * onActivityResult and loginOutWeibo, and they decide which avatar and popup text are shown.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.ExtendsApplication;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.AlbumAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.AlbumPageInfoBean;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.datapool.Album_DataSet;
import com.jalmelio.application.standard.parsers.AlbumInfoParser;
import com.jalmelio.application.standard.utils.AutoLoadCallBack;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class Wallpaper_Album_Activity extends Activity implements EndlessListCallBack {
    private static final String LOG_TAG = Wallpaper_Album_Activity.class.getSimpleName();

    private int album_id;
    private AlbumAdapter albumAdapter = null;
    private ImageView userImg = null;
    private TextView userNameText = null;
    private TextView monthText = null;
    private TextView dayText = null;
    private Button mBtnToCate;
    private Button mBtnToLoginWb;
    /**
     * True from the moment a request starts; it blocks the tap-to-refresh handler until an empty
     * failure clears it in appendCachedData.
     */
    private boolean isLoading = false;
    /**
     * Starts true so onResume does not fire a second request while the first page is still in
     * flight; set false only when a request fails with an empty list.
     */
    private boolean isloadseccuss = true;
    /**
     * Last page bean received; it is also passed to the category screen as the "pageinfo" extra.
     */
    private AlbumPageInfoBean albumPageInfo = null;
    private LinearLayout loadingLayout;
    private TextView loadingTextTip;
    private ProgressBar progress_loading;
    /**
     * Built in setAdapterAndInitView and must exist before onCreate registers it as the list's
     * scroll listener.
     */
    private AutoLoadListener autoLoadListener = null;
    private ListView mListView;
    private OAuthV2 oAuth = null;
    private TAPI tApi;
    public Group<AlbumInfoBean> albumInfoList = new Group<AlbumInfoBean>();

    /** loginBtn点击出现的popwindow **/
    private PopupWindow mLoginPopupWindow;
    private static final int POP_LOGIN_MASSAGE = 0;
    /**
     * Created during field initialisation on the UI thread, so its messages run there; the login
     * popup is shown through it because the Timer fires on a background thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case POP_LOGIN_MASSAGE:
                    showLoginPopupWindow();
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Read back in appendCachedData to measure the time from screen setup to a response.
     */
    private long beforeTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_themetab_album);

        ExtendsApplication extetndApplication = (ExtendsApplication) getApplication();
        // Shares the application-wide OAuthV2 object so a login made elsewhere is visible here.
        oAuth = extetndApplication.oAuth;
        // The shared pool starts empty, so a screen opened again doesn't append page 1 twice.
        Album_DataSet.getInstance().getAlbumCollection(20483).setAlbumInfoBean(null);

        // Starts the first page request before the views are found; the response is handled later
        // by appendCachedData.
        getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM);

        Calendar c = Calendar.getInstance();

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainView);
        JalmelioParam.fixBackgroundRepeat(mainLayout);

        mListView = (ListView) findViewById(R.id.list_view);

        progress_loading = (ProgressBar) findViewById(R.id.progress_small_title);
        progress_loading.setVisibility(View.VISIBLE);
        loadingTextTip = (TextView) findViewById(R.id.theme_fetch_loading);
        loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
        loadingLayout = (LinearLayout) findViewById(R.id.wait_layout);
        loadingLayout.setOnClickListener(onRefreshDataListener);

        userImg = (ImageView) findViewById(R.id.user_header);
        userImg.setOnClickListener(onToLoginListener);
        userNameText = (TextView) findViewById(R.id.page_title_text);
        userNameText.setOnClickListener(onToLoginListener);

        monthText = (TextView) findViewById(R.id.market_album_date_month);
        // Calendar.MONTH is zero-based, so March yields 2 and the label shows 3.
        monthText.setText(new StringBuilder().append(c.get(Calendar.MONTH) + 1).toString());
        dayText = (TextView) findViewById(R.id.market_album_date_day);
        dayText.setText(new StringBuilder().append(c.get(Calendar.DATE)).toString());

        mBtnToCate = (Button) findViewById(R.id.market_album_to_category);
        mBtnToCate.setOnClickListener(onToCateListener);

        mBtnToLoginWb = (Button) findViewById(R.id.market_wallpaper_login_btn);
        mBtnToLoginWb.setOnClickListener(onToLoginListener);
        RelativeLayout titleBgLayout = (RelativeLayout) findViewById(R.id.market_album_bar);
        titleBgLayout.setOnClickListener(titleBgOnListener);

        // 获得系统时间
        beforeTime = System.currentTimeMillis();

        // The header goes in before setAdapterAndInitView sets the adapter, as older ListView
        // versions require, and it takes list position 0, which onItemListener skips.
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.wallpaper_album_header, null);
        mListView.addHeaderView(headerView);
        setAdapterAndInitView();

        mListView.setOnItemClickListener(onItemListener);
        mListView.setCacheColorHint(0);
        // autoLoadListener is non-null only because setAdapterAndInitView ran on the line above.
        mListView.setOnScrollListener(autoLoadListener);

    }

    /**
     * Creates the adapter and the scroll listener that drives paging; the listener gets the date
     * labels and the footer progress layout for its own updates.
     */
    private void setAdapterAndInitView() {
        albumAdapter = new AlbumAdapter(this);
        mListView.setAdapter(albumAdapter);

        LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout2);
        autoLoadListener = new AutoLoadListener(this, callBack, progress_loadNextPage);
        autoLoadListener.setDateText(monthText,dayText);
    }

    /**
     * 得到网络数据(专辑数据专用)
     */
    protected void getNetworkData(String url) {
        try {
            // Set before the thread starts so a tap on the refresh layout during the request is
            // ignored.
            isLoading = true;

            // The device parameter string is appended to every URL, including next-page URLs built
            // in undateAdapterDate. If construction or start throws, the exception is dropped and
            // isLoading stays true.
            GetCommonThread thread = new GetCommonThread(Wallpaper_Album_Activity.this,
                    new AlbumInfoParser(), url + JalmelioParam.getParamnetWorkImei());
            thread.start();
        } catch (RejectedExecutionException rejectedException) {

        } catch (Exception exception) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.albumInfoList != null || albumInfoList.size() > 0) {
            this.albumInfoList.clear();
            this.albumInfoList = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
        // Reloads only when the shared pool is still empty and the last request failed, for
        // example after returning from another screen with no network earlier.
        AlbumPageInfoBean albumPage = Album_DataSet.getInstance().getAlbumCollection(20483);
        if (albumPage.getAlbumInfoBean() == null && !isloadseccuss) {
            getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM);
            progress_loading.setVisibility(View.VISIBLE);
            loadingTextTip.setText(R.string.txt_loading);
        }

        // checkLoginTimeOut returning true is treated as logged out throughout this class, so it
        // picks the normal avatar; false picks the selected one.
        if (JalmelioParam.checkLoginTimeOut(this)) {
            userImg.setImageResource(R.drawable.market_album_user_header_normal);
        } else {
            userImg.setImageResource(R.drawable.market_album_user_header_selected);
        }

        // Refreshes rows in case the shared group changed while another screen was in front.
        if (albumAdapter != null)
            albumAdapter.notifyDataSetChanged();
    }

    /**
     * 登陆popupwindow
     */
    public void showLoginPopupWindow() {
        View login_Popup = LayoutInflater.from(this).inflate(
                R.layout.market_tencent_login_popwindow,
                (ViewGroup) findViewById(R.id.login_popupwindow));

        // Popup is 140×58 dip; on a density of 2.0 that is 280×116 pixels.
        int pWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140,
                getResources().getDisplayMetrics());
        int pHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58,
                getResources().getDisplayMetrics());
        mLoginPopupWindow = new PopupWindow(login_Popup, pWidth, pHeight);

        RelativeLayout login_popupwindow = (RelativeLayout) login_Popup
                .findViewById(R.id.login_popupwindow);
        TextView textView = (TextView) login_Popup.findViewById(R.id.tencent_login_text);
        // Text follows the same login test as the click handler below, so the label and the action
        // always agree when the popup opens.
        if (JalmelioParam.checkLoginTimeOut(this)) {
            textView.setText(R.string.market_tencent_login_text);
        } else {
            SharedPreferences pre = this.getSharedPreferences("user_info",
                    Context.MODE_PRIVATE);
            String nick = pre.getString("nick", "");
            textView.setText("\u9000\u51fa\u767b\u9646");
        }

        // Clicking the popup either starts the OAuth web login or logs out, then closes the popup
        // in both cases.
        login_popupwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (JalmelioParam.checkLoginTimeOut(Wallpaper_Album_Activity.this)) {
                    loginIntentWeibo();
                } else {
                    loginOutWeibo();
                    ExtendsToast.makeText(Wallpaper_Album_Activity.this, "\u5df2\u9000\u51fa\u767b\u9646\u4e86\uff5e", Toast.LENGTH_SHORT)
                            .show();
                }
                mLoginPopupWindow.dismiss();
            }
        });
        // A PopupWindow needs a background drawable, together with focus, to be dismissed by
        // outside touches and the back key.
        mLoginPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mLoginPopupWindow.setFocusable(true);
        login_popupwindow.setFocusableInTouchMode(true);
        login_Popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_top_in));
        // Shown 63 dip below the top of the window, just under the title bar, animated with
        // push_top_in.
        int mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63,
                getResources().getDisplayMetrics());
        mLoginPopupWindow.showAtLocation((View) findViewById(R.id.market_wallpaper_login_btn),
                Gravity.TOP, 0, mHeight);
    }

    /**
     * 替换列表快速滚动条的滑块图片
     */
    private void setListViewScroll(ListView list) {
        try {
            // Reaches the private fast-scroller field of AbsListView and then its thumb drawable
            // by reflection. Any reflection failure is rethrown unchecked.
            Field f = AbsListView.class.getDeclaredField("mFastScroller");
            f.setAccessible(true);
            Object o = f.get(list);
            f = f.getType().getDeclaredField("mThumbDrawable");
            f.setAccessible(true);
            Drawable drawable = (Drawable) f.get(o);
            Resources res = getResources();
            Drawable thumbDrawable = res.getDrawable(R.drawable.market_album_left_line);
            f.set(o, thumbDrawable);
            ExtendsToast.makeText(this, f.getType().getName(), 1000).show();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 切换到Category activity
     */
    public void changeToCate() {
        // Marks a switch so that an item click arriving with the same gesture does not also open a
        // detail screen.
        isChange = true;
        Intent intent_toCate = new Intent();
        intent_toCate.setClass(this, Wallpaper_Cate_Home_Activity.class);
        intent_toCate.putExtra("pageinfo", albumPageInfo);
        startActivity(intent_toCate);

        MobclickAgent.onEvent(this, "OpenCate");
    }

    /**
     * Reset on every ACTION_DOWN in otl and set by changeToCate; onItemListener checks it.
     */
    boolean isChange;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as unhandled and never reaches super.onKeyDown, so Activity's
        // own back handling is not run here.
        if (keyCode == event.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /** 响应后事件处理 **/
    public void appendCachedData(BeanInterface t) {
        long afterTime = System.currentTimeMillis();
        long l = (afterTime - beforeTime);
        // The cast runs before the null check, so a null t simply yields a null albumPageInfo and
        // the else branch is taken.
        this.albumPageInfo = (AlbumPageInfoBean) t;

        if (t != null && this.albumPageInfo.albumInfoBean != null) { // 判断第一个group中有没有数据

            loadingLayout.setVisibility(View.GONE);
            this.albumInfoList = this.albumPageInfo.getAlbumInfoBean();

            AlbumPageInfoBean albumPage = Album_DataSet.getInstance().getAlbumCollection(20483);
            // The first page seeds the pool and its author list. Later pages are appended: with 10
            // items, then 10 more, the pool holds 20 and the adapter shows all 20.
            if (albumPage.getAlbumInfoBean() == null) {
                albumPage.setAlbumInfoBean(albumInfoList);
                if (albumPageInfo.authorInfoBeans != null) {
                    // 设置AuthorInfoBeans
                    albumPage.setAuthorInfoBeans(albumPageInfo.authorInfoBeans);
                }

            } else {
                albumPage.getAlbumInfoBean().addAll(albumInfoList);
            }

            // The adapter and the scroll listener both get the pool's group, not the single page,
            // so they always see the merged list.
            albumAdapter.setAllGroup(albumPage.getAlbumInfoBean());

            // Stores the server's next-page token; an empty or null token makes undateAdapterDate
            // stop paging.
            autoLoadListener.setNextPageThemeUrl(albumPageInfo.nextPageUrl);
            autoLoadListener.setAlbumInfoList(albumPage.getAlbumInfoBean());
        } else {
            // 如果联网不成功时给出错误提示
            if (albumAdapter.getGroup() == null || albumAdapter.getGroup().size() == 0) {
                // Only a failure with nothing on screen shows the tap-to-refresh state; a failed
                // later page leaves the list as it is.
                isloadseccuss = false;
                isLoading = false;
                progress_loading.setVisibility(View.GONE);
                loadingTextTip.setText(getString(R.string.click_and_refresh));
            }
        }

        // Runs for success and failure alike, so the scroll listener can ask for another page.
        autoLoadListener.setLoading(false);
        autoLoadListener.loadingViewVisible(false);
    }

    /**
     * Route from AutoLoadListener back into this screen; the first url argument is not used.
     */
    private AutoLoadCallBack callBack = new AutoLoadCallBack() {
        @Override
        public void execute(String url, String nextPageUrl, LinearLayout progress) {
            undateAdapterDate(nextPageUrl, progress);
        }
    };

    /**
     * Touch-down coordinates, kept between events of one gesture in otl.
     */
    float mx;
    float my;

    // 向左滑动时切换到分类页面
    View.OnTouchListener otl = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the event; only horizontal leftward moves are consumed.
            boolean ishandler = false;
            int action = event.getAction();

            switch (action) {

                // A new gesture clears isChange so a plain tap can open an album again.
                case MotionEvent.ACTION_DOWN:
                    mx = event.getX();
                    my = event.getY();
                    isChange = false;
                    break;
                case MotionEvent.ACTION_UP:

                    float absx = event.getX() - mx;
                    float absy = Math.abs(event.getY() - my);
                    // Example: down at (300,200), up at (150,240) gives absx −150 and absy 40, so
                    // the swipe passes both tests and opens the category screen.
                    if (absx < -100 && (absy < Math.abs(absx))) {
                        changeToCate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // MOVE has no break and falls into default, which only breaks.
                    float upY = Math.abs(event.getY() - my);
                    float upX = event.getX() - mx;
                    if (Math.abs(upX) > upY && upX < 0) {
                        ishandler = true;
                    }
                default:
                    break;
            }
            return ishandler;
        }

    };

    private AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Position 0 is the header, so list position 3 maps to adapter item 2.
            if (position > 0 && !isChange) {
                final AlbumInfoBean albumInfoBean = albumAdapter.getGroup().get(
                        position - 1);
                Intent intent = new Intent(Wallpaper_Album_Activity.this,
                        Wallpaper_Album_Detail_Activity.class);
                Bundle bundle = new Bundle();
                // album_id is stored as a string and parsed here; a non-numeric value throws
                // NumberFormatException.
                bundle.putInt("album_id", Integer.parseInt(albumInfoBean.getAlbum_id()));
                bundle.putInt("position", position - 1);
                bundle.putInt("ishead", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /* 触发启动FeedbackActivity的点击事件 */
    View.OnClickListener onToCateListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Despite the listener's name, this opens the Umeng feedback screen and registers
            // listener for its submit and reset events.
            UMFeedbackService.setGoBackButtonVisible();
            UMFeedbackService.openUmengFeedbackSDK(Wallpaper_Album_Activity.this);
            UMFeedbackService.setFeedBackListener(listener);
        }

    };

    FeedBackListener listener = new FeedBackListener() {

        @Override
        public void onSubmitFB(Activity activity) {
            // Copies the email typed on the feedback screen into the remark map sent with the
            // feedback.
            EditText fb_edit_email = (EditText) activity.findViewById(R.id.feedback_email);

            Map<String, String> remarkMap = new HashMap<String, String>();
            remarkMap.put("email", fb_edit_email.getText().toString());
            UMFeedbackService.setRemarkMap(remarkMap);

        }

        @Override
        public void onResetFB(Activity activity, Map contactMap, Map remarkMap) {
            EditText fb_edit_email = (EditText) activity.findViewById(R.id.feedback_email);

            // Restores the saved email when the feedback form is reset; it expects an "email"
            // entry whenever remarkMap is present.
            if (remarkMap != null) {
                fb_edit_email.setText(remarkMap.get("email").toString());
            }

        }

    };
    View.OnClickListener onRefreshDataListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Ignored while a request is running.
            if (!isLoading) {
                // When the network check fails, only a toast is shown and no request is made.
                if (!JalmelioParam.getNetWorkThemTime(Wallpaper_Album_Activity.this)) {
                    ExtendsToast.makeText(Wallpaper_Album_Activity.this, "\u73b0\u5728\u7f51\u65ad\u4e86\uff0c\u8bf7\u68c0\u67e5\u4e00\u4e0b\u60a8\u7684\u7f51\u7edc\u5466!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM);
                    progress_loading.setVisibility(View.VISIBLE);
                    loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
                }
            }
        }
    };

    /**
     * 点击图片或者是btn登录时的监听器
     */
    View.OnClickListener onToLoginListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Each click creates a new Timer and its thread; the popup is posted 100 ms later
            // through mHandler.
            Timer timer = new Timer();
            timer.schedule(new initLoginPopupWindow(), 100);

        }
    };

    /**
     * Runs on the Timer thread, so it only posts POP_LOGIN_MASSAGE and leaves the UI work to
     * mHandler.
     */
    private class initLoginPopupWindow extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = POP_LOGIN_MASSAGE;
            mHandler.sendMessage(message);
        }
    }

    private void undateAdapterDate(String nextPageUrl, LinearLayout progress) {
        // A null or empty token means the last page was reached: a toast is shown and the loading
        // flags are cleared so scrolling can stop.
        if (nextPageUrl == null || nextPageUrl.equals("")) {

            ExtendsToast.makeText(this, "\u549a\uff0c\u5230\u5e95\u5566\uff01\u66f4\u591a\u7cbe\u5f69\u5185\u5bb9\u8bf7\u67e5\u770b\u5206\u7c7b\u9875\u9762\uff5e",
                    Toast.LENGTH_SHORT).show();
            autoLoadListener.setLoading(false);
            autoLoadListener.loadingViewVisible(false);
        } else {
            autoLoadListener.setLoading(true);
            autoLoadListener.loadingViewVisible(true);
            // The token is joined with "&", so a token of "page=2" requests the album URL plus
            // "&page=2", plus the device parameters added in getNetworkData.
            getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM + "&" + nextPageUrl);
        }

    }

    View.OnClickListener titleBgOnListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        }
    };

    /**
     * 进行微博登陆
     */
    private void loginIntentWeibo() {

        MobclickAgent.onEvent(Wallpaper_Album_Activity.this, "loginWallpaper");

        // Releases the shared OAuth HTTP client's connection before the authorisation web view
        // uses it.
        OAuthV2Client.getQHttpClient().shutdownConnection(); // 释放资源
        Intent intent = new Intent(Wallpaper_Album_Activity.this, OAuthV2AuthorizeWebView.class);
        intent.putExtra("oauth", oAuth);

        // Request code 1 is the code onActivityResult checks for.
        startActivityForResult(intent, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 1 with result code 2 is handled; other results leave the login state as it
        // is.
        if (requestCode == 1 && resultCode == 2) {
            ExtendsApplication eApplication = (ExtendsApplication) getApplication();
            oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
            eApplication.oAuth = oAuth;

            // 检查是否取得代表用户的AccessToken
            if (oAuth.getAccessToken() != null && !oAuth.getAccessToken().equals("")) {
                // Saves the token to preferences so checkLoginTimeOut and getpreSetOAthor see the
                // new login.
                JalmelioParam.setOAthorforPre(this, oAuth);
                // The profile request goes to the network, so it runs on its own thread and the
                // toast is posted back to the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        UserAPI userAPI = null;
                        try {
                            // Network I/O runs on this thread, off the UI thread; preferences are
                            // written only when errcode is "0".
                            userAPI = new UserAPI("2.a");// 用户资料管理类
                            SharedPreferences pre = Wallpaper_Album_Activity.this.getSharedPreferences("user_info",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pre.edit();
                            String repsonse = userAPI.info(oAuth, "json");
                            JSONObject jsonObject = new JSONObject(repsonse);
                            // Any non-"0" code ends the thread early, before the preference write
                            // and the toast.
                            String errcode = jsonObject.getString("errcode");
                            if (!errcode.equals("0")) {
                                return;
                            }
                            MobclickAgent.onEvent(Wallpaper_Album_Activity.this, "loginWallpaperSu");
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            String name = dataJson.getString("name");
                            String nick = dataJson.getString("nick");
                            int birth_year = dataJson.getInt("birth_year");
                            int birth_month = dataJson.getInt("birth_month");
                            int birth_day = dataJson.getInt("birth_day");
                            int sex = dataJson.getInt("sex");

                            editor.putString("name", name);
                            editor.putString("nick", nick);
                            editor.putInt("sex", sex);
                            editor.putInt("birth_year", birth_year);
                            editor.putInt("birth_month", birth_month);
                            editor.putInt("birth_day", birth_day);
                            editor.commit();
                            // The toast must be shown on the UI thread, so it is posted through
                            // mHandler.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ExtendsToast.makeText(Wallpaper_Album_Activity.this, "\u767b\u5f55\u6210\u529f\u3001\u53c2\u4e0e\u66f4\u591a\u4e92\u52a8", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        userAPI.shutdownConnection();
                    }
                }.start();
            } else {
                ExtendsToast.makeText(this, "\u767b\u5f55\u5931\u8d25,\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void loginOutWeibo() {
        // Clears is_login, then reloads the OAuth state from preferences and puts it into the
        // application so other screens see the logout.
        SharedPreferences pre = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("is_login", false);
        editor.commit();
        ExtendsApplication extApplication = (ExtendsApplication) getApplication();
        oAuth = JalmelioParam.getpreSetOAthor(this);
        extApplication.oAuth = oAuth;
        // Same avatar rule as onResume, applied at once so the header changes without leaving the
        // screen.
        if (JalmelioParam.checkLoginTimeOut(this)) {
            userImg.setImageResource(R.drawable.market_album_user_header_normal);
        } else {
            userImg.setImageResource(R.drawable.market_album_user_header_selected);
        }
    }

}
