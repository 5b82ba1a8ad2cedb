/*
 * Sets up process-wide state when the application starts, before any activity runs: the settings
 * context, the OAuthV2 object, one network client, the storage folders and a battery listener.
 * Screens read this state from the application object through oAuth and getJalmelioNetWork.
 */
package com.jalmelio.application.standard;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.Display;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.network.JalmelioNetWork;
import com.jalmelio.application.standard.utils.Settings;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;

/**
 * 实现application中的一拟时的内容
 * */
public class ExtendsApplication extends Application {
    private static final boolean DEBUG = false;

    private static final String TAG = "JalmeLioApplication";

    private static Display display = null;
    private boolean mIsFirstRun = false;

    /**
     * Loaded once in onCreate from JalmelioParam.getpreSetOAthor. It is public and not final, so
     * other code can read it and replace it.
     */
    public OAuthV2 oAuth=null;
    @Override
    public void onCreate() {
        // Settings.mContext serves the download units and toasts of screens started without the main screen
        Settings.initSetting(this);
        oAuth=JalmelioParam.getpreSetOAthor(this);

        System.out.println("111111111111111111111111==============");

        // Created once per process here and shared through getJalmelioNetWork; it is null until
        // onCreate runs.
        jalmelioNetWork = new JalmelioNetWork(JalmelioNetWork.createHttpApi(null, false));

        // Runs before the battery receiver is registered. It works on the paths JalmelioParam
        // gives for the theme, thumbnail, market, update and wallpaper folders.
        checkcreatedir();

        // Keeps JalmelioParam.level, which the timed change checks, at the battery percentage.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Multiplying before dividing keeps integer division from dropping the fraction:
                // level 45 of scale 50 gives 4500 / 50 = 90. Missing extras default to 100/100.
                // The battery broadcast is sticky, so this runs right after registration with the
                // current state.
                JalmelioParam.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100
                        / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private JalmelioNetWork jalmelioNetWork;

    public JalmelioNetWork getJalmelioNetWork() {
        return jalmelioNetWork;
    }

    /**
     * Creates each folder with its parents only when nothing exists at that path.
     */
    private void checkcreatedir() {
        File dir = new File(JalmelioParam.JALMELIO_FOLDER_THEME);
        File icon = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC);
        File ijinshang = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG);
        File appfile = new File(JalmelioParam.JALMELIO_MARKET_UNPDATE);
        File wallpaper = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC);
        if (!dir.exists())
            dir.mkdirs();

        if (!icon.exists()) {
            icon.mkdirs();
        } else {
            // A plain file at the thumbnail path makes exists() true and would block mkdirs, so
            // the file is deleted and the folder is made in its place.
            if (icon.isFile()) {
                icon.delete();
                icon.mkdirs();
            }
        }
        if (!appfile.exists())
            appfile.mkdirs();

        if (!ijinshang.exists())
            ijinshang.mkdirs();

        if (!wallpaper.exists())
            wallpaper.mkdirs();
    }

}
