/*
 * A singleton built when the class loads. Its constructor reads Settings.mContext, so
 * Settings.initSetting must run first, or the preferences call throws. Construction creates the
 * theme and picture folders and copies the bundled default APK on first use. It then starts a
 * background thread that rescans the theme files and replaces the static list. Readers of
 * getLocalThemeList or getUnitCount see the empty list from intlocalthemeslist until that thread
 * has assigned its result.
 */
package com.jalmelio.application.standard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalThemeManager {

    /**
     * Static and written by the scan thread with no locking, so a reader may get either the empty
     * list or the finished one.
     */
    private static List<ThemeItemInfo> localthemeitemList;
    private static LocalThemeManager uniqueLocalthemeManager = new LocalThemeManager();
    /**
     * Field initializers run before the constructor body, so this listing happens before the
     * folders exist and may be null.
     */
    private File[] files = JalmelioParam.getFilterJalmelioTheme();
    private List<String> names = new ArrayList<String>();
    private List<String> labels = new ArrayList<String>();
    private Context ncontext = null;

    public static LocalThemeManager getInstance() {
        return uniqueLocalthemeManager;
    }

    public LocalThemeManager() {
        Elog.i("ltm", ">>>>>>>>>>>000LocalThemeManager<<<<<<<<<<");
        ncontext = Settings.mContext;
        createFileAndDefaultTheme();
        intlocalthemeslist();
    }

    public void intlocalthemeslist() {
        Elog.i("ltm", ">>>>>>>>>>>110LocalThemeManager<<<<<<<<<<");
        // A fresh empty list each time, so a rescan briefly hides the previous result.
        localthemeitemList = new ArrayList<ThemeItemInfo>();
        Thread scanThread = new Thread(getLocalTheme);
        scanThread.start();
    }

    public List<ThemeItemInfo> getLocalThemeList() {
        Elog.i("ltm", ">>>>>>>>>>>660LocalThemeManager<<<<<<<<<<");
        return localthemeitemList;
    }

    public int getUnitCount() {

        if (localthemeitemList != null) {

            return localthemeitemList.size();
        } else {

            // -1 tells a null list apart from an empty one, which returns 0.
            return (-1);
        }
    }

    private void createFileAndDefaultTheme() {

        File dir = new File(JalmelioParam.JALMELIO_FOLDER_THEME);
        File icon = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!icon.exists()) {
            icon.mkdirs();
        }

        SharedPreferences storeNew = ncontext.getSharedPreferences("FirstUseTime",
                Context.MODE_PRIVATE);

        // The flag is stored only after the copy succeeds, so an IOException leaves it false and
        // the copy is tried again on the next construction.
        if (!storeNew.getBoolean("UseTime", false)) {

            try {
                File defaultTheme = new File(JalmelioParam.JALMELIO_FOLDER_THEME + "default_theme.apk");
                InputStream input = ncontext.getAssets().open("default" + ".apk");
                ImportApkMathod.copyAssetsToSdk(input, defaultTheme, true);
                SharedPreferences.Editor editor = storeNew.edit();
                editor.putBoolean("UseTime", true);
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private Runnable getLocalTheme = new Runnable() {
        @Override
        public void run() {
            // Files are rescanned and sorted here, after the constructor has made the folder and
            // the default theme; the first listing ran before them and may be null.
            if (files != null) {
                files = null;
            }
            files = JalmelioParam.sort(JalmelioParam.getFilterJalmelioTheme());
            names.clear();
            labels.clear();
            // Fills names and labels in place, which is why they are cleared first.
            ActivityMarket_Theme_Util.getInstallTheme(Settings.mContext, names, labels);
            localthemeitemList = ActivityMarket_Theme_Util.getLocalTheme(Settings.mContext,
                    files);
        }
    };

}
