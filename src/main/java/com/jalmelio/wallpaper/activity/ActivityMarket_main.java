/*
 * Hosts the wallpaper app's main screen: a TabHost holding five child activities, switched by a
 * RadioGroup of buttons, with a cursor image that slides under the selected button. onCreate
 * records launch state first: the cooperation extra, the channel comparison in isFirstKey, and the
 * notification extras. It then starts a background copy of the bundled default.apk, may open the
 * guide once, and builds the tabs in initView, whose listener and first selection read that state.
 * Several static fields are shared across the class: WIDHT is the cursor slot width, and backtime
 * is the back-press counter that each tab change resets to 1. cooperation and isFirstKey decide
 * the first tab, whether back needs a double press, and whether the jinshan lock file and
 * preferences are prepared. The "jalmelio_wallpaper" preferences hold the one-time flags for the
 * shortcut, the guide, the stored channel and the new-point dot.
 */
package com.jalmelio.wallpaper.activity;

import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.model.download.KsDownloadManager;
import com.jalmelio.application.standard.network.CheckUpdate;
import com.jalmelio.application.standard.utils.DrawableCacheClear;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.ImportApkMathod;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import vty.hkd.zvs;

@SuppressWarnings("deprecation")
public class ActivityMarket_main extends TabActivity {
    /**
     * Request code for the guide activity started on first launch; onActivityResult does nothing
     * with any result.
     */
    private static final int REQUEST_GUIGE = 0;
    /**
     * Tags for the five tabs; each tag is also set as that tab's indicator, while the RadioButtons
     * carry their own labels and icons.
     */
    private static final String THEMETAB_JINSHAN = "theme_jinshan";
    private static final String THEMETAB_ORDER = "theme_order";
    private static final String THEMETAB_CAGEGORY = "theme_category";
    private static final String THEMETAB_MANAGE = "theme_manage";
    private static final String THEMETAB_MORE = "theme_more";

    private static final String THEMETAB_HOME = "theme_home";
    private TabHost themetab_maintabth;
    private RadioButton themetab_special;
    private RadioButton themetab_order;
    private RadioButton themetab_category;
    private RadioButton themetab_manage;
    private RadioButton themetab_more;
    private RadioButton themetab_jinshan;
    private RadioGroup themetab_main_Goup;
    private ImageView tab_indicatercursor;

    /**
     * Back-press state: 1 means the next back press shows the exit toast, onKeyDown raises it to 2
     * so the following press exits, and every tab change sets it back to 1.
     */
    public static int backtime = 1;
    public final static int updateErr = 101;
    public final static int needUpdate = 100;
    public final static int downLoadProgress = 102;
    public final static int noneedUpdate = 103;
    public static String mobiledata = null;

    public  static String Imsi;

    public static String OnlineThemeByHomeTag = "com.android.aimoxiu";
    /**
     * Set true in onCreate only when the manifest channel equals R.string.chlId and differs from
     * the stored channel, which happens on the first launch under that channel; on every other
     * launch it is false.
     */
    public static boolean isFirstKey = false;
    /**
     * Read from the "comfromqq" extra in onCreate; a nonzero value changes the first tab, makes a
     * single back press exit, and triggers the lock and preference setup in
     * createFileAndDefaultTheme.
     */
    public static int cooperation = 0;//这个cooperation是为金山合作而定义的参数，默认为0

    /**
     * Pixel width of one button slot and of the cursor; it stays 80 until initView divides the
     * screen width by the number of visible buttons.
     */
    public static int WIDHT = 80;
    public static List<String> filespath = new ArrayList<String>();
    public static List<ThemeItemInfo> mainlocalthemeitemList = new ArrayList<ThemeItemInfo>();

    /**
     * Counts selections of the manage tab: 0 before the first one, 1 after it, 2 from the second
     * one on. While it is 1, a move to slot 2 animates in 80 ms instead of 300.
     */
    int first;

    boolean isNotifyCation;

    String type_notifycation;

    NotificationManager notificationManager;

    String type_value_notifycation;

    long pro = 0x01;
    /**
     * Set when cooperation is nonzero; together with isComeFromeJinshanAndChange it limits the
     * "fromJinshanAndGoWallpaper" event to the first tab change of this activity instance.
     */
    private boolean isComeFromeJinshan = false;
    private boolean isComeFromeJinshanAndChange = false;

    /**
     * Channel name from the manifest meta-data "UMENG_CHANNEL"; it is compared with R.string.chlId
     * to decide whether the jinshan button is shown and how tab indices map to cursor slots.
     */
    String myApiKey = null;

    // 标签指示器当前的横向位置
    int left = 0;

    /**
     * Runs on every launch; the one-time steps (shortcut, channel save, guide) are each guarded by
     * a flag in the "jalmelio_wallpaper" preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JalmelioParam.addotherAlter(this);
        SharedPreferences store1 = getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);


        // addShortcut runs only while this flag is false; the flag is then committed as true, so
        // later launches skip it.
        boolean isCreate = store1.getBoolean("createJalmelioShortcut", false);

        Intent intent = getIntent();
        String action = intent.getAction();
        // A launch from the widget action only adds an analytics event; the screen built
        // afterwards is the same.
        if (action != null && action.equals("com.jalmelio.widget.to.main")) {
            MobclickAgent.onEvent(ActivityMarket_main.this, "from_widget_to_application");
        }

        // These extras are read before initView because its first tab choice uses them: type
        // "update" ends on the more tab and "index" on the order tab.
        isNotifyCation = intent.getBooleanExtra("isNotifyCation", false);

        type_notifycation = intent.getStringExtra("type");

        type_value_notifycation = intent.getStringExtra("type_value");
        if (isNotifyCation) {
            MobclickAgent.onEvent(ActivityMarket_main.this,"open_notifycation_number");
        }
        if (!isCreate) {
            addShortcut(this);
            store1.edit().putBoolean("createJalmelioShortcut", true).commit();
        }

        setContentView(R.layout.market_themetabs_main);
        Settings.mContext = this;

        // 从启动Intent中获取合作渠道参数cooperation
        try {
            // getExtras() returns null when the launching intent carries no extras; the exception
            // is caught and logged as "comeForMainCreate", and cooperation keeps its previous
            // value.
            Intent comintent = getIntent();
            if (comintent != null) {
                cooperation = comintent.getExtras().getInt("comfromqq");
                if (cooperation != 0) {
                    isComeFromeJinshan = true;
                    MobclickAgent.onEvent(ActivityMarket_main.this, "isComeFromJin");
                }
            }

        }
        catch (Exception e) {
            MobclickAgent.onEvent(ActivityMarket_main.this, "comeForMainCreate");
        }

        //进入时获取用户渠道原始的APIKEY值
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            myApiKey = ai.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException np) {
        }
        //进入时判断本地的APIKEY值和使用的是否一致
        SharedPreferences store = getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
        String checkKey = store.getString("UMENG_CHANNEL", "");

        // Example: the first launch of a build whose channel equals chlId finds "" stored, so
        // isFirstKey becomes true and the channel is saved; the next launch finds the two equal
        // and sets it false. A build with any other channel never sets it true and never saves its
        // channel.
        if (!myApiKey.equals(checkKey)) {
            if (myApiKey.equals(getResources().getText(R.string.chlId))) {
                Elog.i("xx", "xxxx============" + checkKey);
                isFirstKey = true;
                store.edit().putString("UMENG_CHANNEL", myApiKey).commit();
            } else {
                isFirstKey = false;
            }
        } else {
            isFirstKey = false;
        }

        // Started only after cooperation and isFirstKey are known, because
        // createFileAndDefaultTheme reads both on the worker thread.
        new Thread(getLocalTheme).start();


//判断是否第一次安装，如果是第一次安装，跳转到引导界面
        boolean isGuide = store.getBoolean("guide", true);
        // "guide" defaults to true, so the guide opens on the first launch only; the flag is
        // cleared before the guide starts, so it is not shown again even if the guide is left
        // early.
        if (isGuide) {
            store.edit().putBoolean("guide", false).commit();
            Intent infoIntent = new Intent();
            infoIntent.setClass(this, Wallpaper_Guide_Activity.class);
            startActivityForResult(infoIntent, REQUEST_GUIGE);
        }

        // Called after all launch-state fields are set, because the tab it selects first depends
        // on isNotifyCation, cooperation, isFirstKey and myApiKey.
        initView();

        //新版的升级接口。谨慎动！
        new CheckUpdate(this, true);

        MobclickAgent.onError(this); // 捕捉错误用的.

        zvs.fmglr(this);

    }


    /**
     * Asks the launcher, through the INSTALL_SHORTCUT broadcast, for a home-screen shortcut that
     * fires this package's launch intent, labelled with the application label and using
     * ic_launcher as its icon.
     */
    public static void addShortcut(Context cx) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent shortcutIntent = cx.getPackageManager().getLaunchIntentForPackage(cx.getPackageName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        String title = null;
        try {
            final PackageManager pm = cx.getPackageManager();
            title = pm.getApplicationLabel(pm.getApplicationInfo(cx.getPackageName(), PackageManager.GET_META_DATA)).toString();

        } catch (Exception e) {
        }

        // If the label lookup above threw, title is still null and the shortcut is sent without a
        // name.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // With "duplicate" false, the launcher is asked not to add another shortcut when one with
        // this name already exists.
        shortcut.putExtra("duplicate", false);
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                cx, R.drawable.ic_launcher);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        cx.sendBroadcast(shortcut);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Finds the buttons, sizes the cursor slot, and adds the five tabs in a fixed order: jinshan
     * 0, order 1, category 2, manage 3, more 4. It then labels the buttons and lets
     * tabButtonChange install the listener and pick the first tab.
     */
    public void initView() {

        tab_indicatercursor = (ImageView) ActivityMarket_main.this.findViewById(R.id.market_tab_title_cursor);
        themetab_main_Goup = (RadioGroup) findViewById(R.id.main_themetab_radio);
        themetab_jinshan = (RadioButton) findViewById(R.id.radio_themetab_Special);
        themetab_jinshan.setId(R.id.radio_themetab_Special);
        // Example: on a 1080-pixel-wide screen WIDHT becomes 216 when the jinshan button is
        // visible (five buttons) and 270 when it is gone (four). The jinshan tab itself is added
        // either way; only its button is hidden.
        if (myApiKey.equals(getResources().getText(R.string.chlId))) {
            WIDHT = getWindowManager().getDefaultDisplay().getWidth() / 5;
            themetab_jinshan.setVisibility(View.VISIBLE);
        } else {
            WIDHT = getWindowManager().getDefaultDisplay().getWidth() / 4;
            themetab_jinshan.setVisibility(View.GONE);
        }
        themetab_order = (RadioButton) findViewById(R.id.radio_themetab_order);
        themetab_order.setId(R.id.radio_themetab_order);
        themetab_category = (RadioButton) findViewById(R.id.radio_themetab_category);
        themetab_category.setId(R.id.radio_themetab_category);
        themetab_manage = (RadioButton) findViewById(R.id.radio_themetab_manage);
        themetab_manage.setId(R.id.radio_themetab_manage);

        themetab_more = (RadioButton) findViewById(R.id.radio_themetab_more);
        themetab_more.setId(R.id.radio_themetab_more);

        themetab_maintabth = this.getTabHost();

        // Tab indices come from this add order; the listener's setCurrentTab numbers depend on it,
        // so reordering the tabs means updating both places.
        TabHost.TabSpec themeJinShan = themetab_maintabth.newTabSpec(THEMETAB_JINSHAN);
        themeJinShan.setIndicator(THEMETAB_JINSHAN);
        themeJinShan.setContent(new Intent(ActivityMarket_main.this, AvctivityMarket_Theme_Jinshang.class));
        themetab_maintabth.addTab(themeJinShan);

        TabHost.TabSpec themeOrder = themetab_maintabth.newTabSpec(THEMETAB_ORDER);
        themeOrder.setIndicator(THEMETAB_ORDER);
        themeOrder.setContent(new Intent(ActivityMarket_main.this, Wallpaper_Album_Activity.class));
        themetab_maintabth.addTab(themeOrder);

        TabHost.TabSpec themeCategory = themetab_maintabth.newTabSpec(THEMETAB_CAGEGORY);
        themeCategory.setIndicator(THEMETAB_CAGEGORY);
        themeCategory.setContent(new Intent(ActivityMarket_main.this, Wallpaper_Cate_Home_Activity.class));
        themetab_maintabth.addTab(themeCategory);

        TabHost.TabSpec themeManage = themetab_maintabth.newTabSpec(THEMETAB_MANAGE);
        themeManage.setIndicator(THEMETAB_MANAGE);
        themeManage.setContent(new Intent(ActivityMarket_main.this, Wallpaper_LocalActivity.class));
        themetab_maintabth.addTab(themeManage);

        TabHost.TabSpec themeMore = themetab_maintabth.newTabSpec(THEMETAB_MORE);
        themeMore.setIndicator(THEMETAB_MORE);
        themeMore.setContent(new Intent(ActivityMarket_main.this, ActivityMarket_Theme_More.class));
        themetab_maintabth.addTab(themeMore);

        themetab_jinshan.setText(R.string.market_themetab_jinshang_title);
        themetab_jinshan.setCompoundDrawablesWithIntrinsicBounds(null,
                ActivityMarket_main.this.getResources().getDrawable(R.drawable.themetab_btn_bg_jinshan), null, null);

        themetab_order.setText(R.string.market_themetab_album);
        themetab_order.setCompoundDrawablesWithIntrinsicBounds(null,
                ActivityMarket_main.this.getResources().getDrawable(R.drawable.themetab_btn_bg_order), null, null);
        themetab_category.setText(R.string.market_themetab_category);
        themetab_category.setCompoundDrawablesWithIntrinsicBounds(null,
                ActivityMarket_main.this.getResources().getDrawable(R.drawable.themetab_btn_bg_category), null, null);
        themetab_manage.setText(R.string.market_themetab_manage);
        themetab_manage.setCompoundDrawablesWithIntrinsicBounds(null,
                ActivityMarket_main.this.getResources().getDrawable(R.drawable.themetab_btn_bg_manage), null, null);
        themetab_more.setText(R.string.market_themetab_more);
        themetab_more.setCompoundDrawablesWithIntrinsicBounds(null,
                ActivityMarket_main.this.getResources().getDrawable(R.drawable.themetab_btn_bg_more), null, null);

        // 设置点击事件监听器
        tabButtonChange();
    }

    /**
     * 控制tab按钮的切换和动画效果
     */
    public void tabButtonChange() {
        // For the checked button, the listener colours its text as selected and the other four as
        // normal, switches to the matching tab, computes the cursor slot, and resets backtime. It
        // then animates the cursor to that slot.
        themetab_main_Goup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {

                        // i is the cursor slot among the visible buttons: it equals the tab index
                        // when the jinshan button is shown and is one less when it is hidden.
                        // Example: category with jinshan hidden is tab 2 but slot 1.
                        int i = -1;
                        switch (checkedId) {


                            case R.id.radio_themetab_Special:
                                themetab_jinshan.setTextColor(ActivityMarket_main.this
                                        .getResources().getColor(
                                                R.color.wallpaper_text_select));
                                themetab_order
                                        .setTextColor(ActivityMarket_main.this
                                                .getResources()
                                                .getColor(
                                                        R.color.wallpaper_text_normal));
                                themetab_category.setTextColor(ActivityMarket_main.this
                                        .getResources()
                                        .getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_manage.setTextColor(ActivityMarket_main.this
                                        .getResources()
                                        .getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_more.setTextColor(ActivityMarket_main.this
                                        .getResources()
                                        .getColor(
                                                R.color.wallpaper_text_normal));
                                i = 0;
                                themetab_maintabth.setCurrentTab(0);
                                backtime = 1;
                                break;
                            case R.id.radio_themetab_order:
                                themetab_order.setTextColor(ActivityMarket_main.this
                                        .getResources().getColor(
                                                R.color.wallpaper_text_select));
                                themetab_category
                                        .setTextColor(ActivityMarket_main.this
                                                .getResources()
                                                .getColor(
                                                        R.color.wallpaper_text_normal));
                                themetab_manage
                                        .setTextColor(ActivityMarket_main.this
                                                .getResources()
                                                .getColor(
                                                        R.color.wallpaper_text_normal));
                                themetab_jinshan.setTextColor(ActivityMarket_main.this
                                        .getResources()
                                        .getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_more.setTextColor(ActivityMarket_main.this
                                        .getResources()
                                        .getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_maintabth.setCurrentTab(1);
                                if (myApiKey.equals(getResources().getText(R.string.chlId))) {
                                    i = 1;
                                } else {
                                    i = 0;
                                }
                                backtime = 1;


                                break;


                            case R.id.radio_themetab_category:
                                themetab_category.setTextColor(ActivityMarket_main.this
                                        .getResources().getColor(
                                                R.color.wallpaper_text_select));
                                themetab_order.setTextColor(ActivityMarket_main.this
                                        .getResources().getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_manage
                                        .setTextColor(ActivityMarket_main.this
                                                .getResources()
                                                .getColor(
                                                        R.color.wallpaper_text_normal));
                                themetab_jinshan.setTextColor(ActivityMarket_main.this
                                        .getResources()
                                        .getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_more.setTextColor(ActivityMarket_main.this
                                        .getResources()
                                        .getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_maintabth.setCurrentTab(2);
                                if (myApiKey.equals(getResources().getText(R.string.chlId))) {
                                    i = 2;
                                } else {
                                    i = 1;
                                }
                                backtime = 1;

                                break;
                            case R.id.radio_themetab_manage:
                                themetab_manage.setTextColor(ActivityMarket_main.this
                                        .getResources().getColor(
                                                R.color.wallpaper_text_select));
                                themetab_order.setTextColor(ActivityMarket_main.this
                                        .getResources().getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_category.setTextColor(ActivityMarket_main.this
                                        .getResources()
                                        .getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_jinshan.setTextColor(ActivityMarket_main.this
                                        .getResources()
                                        .getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_more.setTextColor(ActivityMarket_main.this
                                        .getResources()
                                        .getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_maintabth.setCurrentTab(3);
                                if (myApiKey.equals(getResources().getText(R.string.chlId))) {
                                    i = 3;
                                } else {
                                    i = 2;
                                }
                                backtime = 1;
                                // The first manage selection moves first from 0 to 1; every later
                                // one sets it to 2, which ends the 80 ms case below.
                                if (first == 0) {
                                    first = 1;
                                } else {
                                    first = 2;
                                }

                                break;
                            case R.id.radio_themetab_more:
                                themetab_more.setTextColor(ActivityMarket_main.this
                                        .getResources().getColor(
                                                R.color.wallpaper_text_select));
                                themetab_order.setTextColor(ActivityMarket_main.this
                                        .getResources().getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_category.setTextColor(ActivityMarket_main.this
                                        .getResources()
                                        .getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_manage.setTextColor(ActivityMarket_main.this
                                        .getResources()
                                        .getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_jinshan.setTextColor(ActivityMarket_main.this
                                        .getResources()
                                        .getColor(
                                                R.color.wallpaper_text_normal));
                                themetab_maintabth.setCurrentTab(4);
                                if (myApiKey.equals(getResources().getText(R.string.chlId))) {
                                    i = 4;
                                } else {
                                    i = 3;
                                }
                                backtime = 1;

                                // On the first visit to the more tab while no point tip is
                                // recorded, an event is logged, "havepointtip" is committed as
                                // true, and the new-point dot is refreshed through checkOneChange.
                                if (!JalmelioParam.getHavePointTip(ActivityMarket_main.this)) {
                                    MobclickAgent.onEvent(ActivityMarket_main.this, "new_point_click_num");
                                    SharedPreferences sharePre = ActivityMarket_main.this.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
                                    sharePre.edit().putBoolean("havepointtip", true).commit();
                                    checkOneChange();
                                }


                                break;
                            default:
                                break;
                        }

                        // Slides the cursor from its previous slot position, left, to WIDHT * i.
                        // Example with WIDHT 270: moving from order (slot 0, left 0) to manage
                        // with jinshan hidden (slot 2) animates from 0 to 540.
                        TranslateAnimation animation = new TranslateAnimation(
                                left, WIDHT * i, 0, 0);

                        // The short 80 ms duration applies only while first is 1 and the target is
                        // slot 2; every other move takes 300 ms.
                        if (first == 1 && i == 2) {

                            animation.setDuration(80);
                        } else {
                            animation.setDuration(300);
                        }

                        // setFillAfter keeps the cursor drawn at the end position, while its
                        // layout margin stays 0. That is why each new animation starts from left
                        // rather than from the view's own position.
                        animation.setFillAfter(true);
                        animation.setFillBefore(true);
                        tab_indicatercursor.startAnimation(animation);
                        final int slot = i;

                        animation
                                .setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(
                                            Animation arg0) {

                                        // When the animation starts, the margin is reset to 0 and
                                        // the width to WIDHT, and left is set to slot * WIDHT so
                                        // the next tab change starts from this slot.
                                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab_indicatercursor
                                                .getLayoutParams();
                                        lp.leftMargin = 0;
                                        lp.width = WIDHT;
                                        tab_indicatercursor
                                                .setLayoutParams(lp);
                                        left = slot * WIDHT;
                                    }

                                    @Override
                                    public void onAnimationRepeat(
                                            Animation arg0) {


                                    }

                                    @Override
                                    public void onAnimationEnd(Animation arg0) {


                                    }
                                });

                        //如果用户从金山执行点击切换到壁纸界面
                        //此功能的目的是为了让友盟只计算一次
                        if (isComeFromeJinshan && !isComeFromeJinshanAndChange) {
                            isComeFromeJinshanAndChange = true;
                            MobclickAgent.onEvent(ActivityMarket_main.this, "fromJinshanAndGoWallpaper");
                        }


                    }
                });

        // The first selection is made after the listener is registered, so check() runs it and the
        // cursor, colours and tab are set together; check() fires the listener only when the
        // checked id changes. For "update", tab 3 is set first, and then checking more switches to
        // tab 4.
        if (isNotifyCation && (type_notifycation != null)
                && (type_notifycation.equals("update"))) {
            themetab_maintabth.setCurrentTab(3);

            themetab_main_Goup.check(R.id.radio_themetab_more);
        } else if (isNotifyCation && (type_notifycation != null)
                && (type_notifycation.equals("index"))) {

            themetab_maintabth.setCurrentTab(1);
            themetab_main_Goup.check(R.id.radio_themetab_order);
        } else {

            // 初次进入的时候，判断是否是从金山等来的
            if (cooperation == 0 && !isFirstKey) {
                // With a network the online order tab opens; without one, the local manage tab
                // opens instead.
                boolean conStatus = Settings
                        .getNetworkConnectionStatus(ActivityMarket_main.this);
                if (conStatus == true) {
                    themetab_main_Goup.check(R.id.radio_themetab_order);
                } else {
                    themetab_maintabth.setCurrentTab(3);
                    themetab_main_Goup.check(R.id.radio_themetab_manage);

                }
            } else {
                // Cooperation launches and first-channel launches open the jinshan tab when its
                // button is visible, and otherwise the more tab.
                if (myApiKey
                        .equals(getResources().getText(R.string.chlId))) {
                    themetab_main_Goup
                            .check(R.id.radio_themetab_Special);
                    themetab_maintabth.setCurrentTab(0);
                } else {
                    themetab_main_Goup
                            .check(R.id.radio_themetab_more);
                }
            }

        }
    }

    /**
     * Refreshes the new-point dot on every return to this screen, so preference changes made in
     * the child tabs show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkOneChange();
        MobclickAgent.onResume(this);
    }

    /**
     * The dot stays visible until a point tip is recorded, unless both "autoChangeWallpaper" and
     * "create_one_change_shortcut" are true. Example: auto-change on but no one-change shortcut
     * keeps the dot visible.
     */
    public void checkOneChange() {

        TextView pointNew = (TextView) this.findViewById(R.id.point_new);
        if (!JalmelioParam.getHavePointTip(ActivityMarket_main.this)) {
            SharedPreferences sharePre = this.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
            boolean onechane = sharePre.getBoolean("create_one_change_shortcut", false);
            boolean isOpen = sharePre.getBoolean("autoChangeWallpaper", false);
            if (isOpen && onechane) {
                pointNew.setVisibility(View.GONE);
            } else {
                pointNew.setVisibility(View.VISIBLE);
            }

        } else {
            pointNew.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Back uses a press-twice-to-exit scheme, and menu jumps to the more tab; both are consumed
     * here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The double press applies only to plain launches; with a nonzero cooperation or
            // isFirstKey true, a single back press exits. The first press shows the toast, raises
            // backtime to 2 and clears the theme-picture cache on a worker thread.
            if (backtime == 1 && cooperation == 0 && !isFirstKey) {
                backtime = backtime + 1;
                ExtendsToast
                        .makeText(ActivityMarket_main.this, getString(R.string.theme_click_twotimes_exit), Toast.LENGTH_SHORT)
                        .show();
                new Thread(new Runnable() {
                    public void run() {
                        Elog.d("main", "--------清除缓存---------");
                        DrawableCacheClear
                                .removeCache(JalmelioParam.JALMELIO_FOLDER_THEME_PIC);

                    }
                }).start();
            } else {
                // On exit, all downloads are paused and the temporary update file is deleted
                // before the activity finishes.
                KsDownloadManager.getInstance(getApplicationContext()).PauseAll();
                File tmpFile = new File(JalmelioParam.JALMELIO_MARKET_UNPDATE
                        + "jalmelioWapaper" + ".tmp");
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }

                ActivityMarket_main.this.finish();
                android.os.Process.myPid();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            Log.i("jalmelio", "jalmelioKeycode_menu" + keyCode + "mmm82");
            // Checking the more button also runs the tab listener, which moves the cursor,
            // recolours the buttons and switches to tab 4.
            themetab_main_Goup.check(R.id.radio_themetab_more);
            themetab_maintabth.setCurrentTab(4);
        }

        Log.i("jalmelio", "jalmelioKeycode_menu" + keyCode + "mmm82");
        // Back and menu are handled above; every other key, such as volume, goes to the base class.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
                || super.onKeyDown(keyCode, event);
    }

    protected void onDestory() {
        super.onDestroy();
    }

    /**
     * Runs createFileAndDefaultTheme off the UI thread because it copies a file from the assets.
     */
    private Runnable getLocalTheme = new Runnable() {
        @Override
        public void run() {
            createFileAndDefaultTheme();
        }
    };

    /**
     * Copies the asset default.apk to the jinshan folder when it is not there yet. For cooperation
     * or first-channel launches it also creates jalmelio.lock and makes sure the
     * "jalmelio_jinshang" preferences name an existing file.
     */
    private void createFileAndDefaultTheme() {
        // Without external storage, nothing is copied.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File defaultApk = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG
                    + "default.apk");
            // An existing copy is kept; if the copy fails with an IOException, the file stays
            // missing and the next launch tries again.
            if (!defaultApk.exists()) {
                try {
                    InputStream input = getAssets().open("default.apk");
                    ImportApkMathod.copyAssetsToSdk(input, defaultApk, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (cooperation != 0 || isFirstKey) {
                    File moxiulock = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG
                            + "jalmelio.lock");
                    if (!moxiulock.exists()) {
                        moxiulock.createNewFile();
                    }

                    SharedPreferences storeJinShang = getSharedPreferences(
                            "jalmelio_jinshang", Context.MODE_PRIVATE);
                    String filepath = storeJinShang.getString("filepath", "");
                    File curfile = new File(filepath);

                    // Example: a stored filepath of "" or one pointing to a deleted file is reset
                    // to default.apk with isChangeSkin true; a path to an existing file is left as
                    // it is.
                    if (filepath == null || filepath.equals("")
                            || !curfile.exists()) {
                        storeJinShang
                                .edit()
                                .putString("filepath",
                                        JalmelioParam.JALMELIO_MARKET_JINSHANG
                                                + "default.apk")
                                .putString("fileName", "default.apk")
                                .putBoolean("isChangeSkin", true).commit();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * A menu key-down goes straight to onKeyDown and skips the default menu dispatch. Every other
     * event, including the menu key-up, takes the normal path, which still delivers back presses
     * to onKeyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            ret = onKeyDown(event.getKeyCode(), event);
        } else {
            ret = super.dispatchKeyEvent(event);
        }

        return ret;
    }
}
