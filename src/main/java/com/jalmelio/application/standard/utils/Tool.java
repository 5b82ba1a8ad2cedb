/*
 * Static helpers that take a file name from a URL, check whether a package is installed, create a
 * directory, run an install shell command and capture its output, and empty a folder tree. The
 * package check relies on Settings.mContext being set.
 */
package com.jalmelio.application.standard.utils;

import android.content.pm.PackageInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class Tool {

    /**
     * The query is kept, e.g. a URL with path /a/b/theme.apk and query x=1 gives getFile
     * /a/b/theme.apk?x=1 and name theme.apk?x=1. A malformed URL returns null.
     */
    public static String getFileNameFromUrl(String Url) {
        String thefilename = null;
        URL url;

        try {
            url = new URL(Url);
            File theFile = new File(url.getFile());
            thefilename = theFile.getName();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }

        return thefilename;
    }

    public static boolean getIsInstallStatus(String packageName) {

        boolean isExist = false;
        List<PackageInfo> packs = Settings.mContext.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo packinfo = packs.get(i);
            String str_packagename = packinfo.applicationInfo.packageName;
            Elog.i("TAG", "str_packagename=" + str_packagename);
            String str_packagename1 = packinfo.packageName;
            Elog.i("TAG", "str_packagename1=" + str_packagename1);
            // Compares the application's package name and stops at the first match.
            if (str_packagename.equals(packageName)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    public static void createdir(String dirPath) {
        File filedir = new File(dirPath);
        if (!filedir.exists()) {
            // mkdir creates only the last path segment, so it fails quietly when the parent is
            // missing; failure is not reported.
            filedir.mkdir();
        }
    }

    public static String runInstallCommand(String apkFileName) {

        InputStream in = null;
        Process process = null;
        StringBuffer sb = new StringBuffer();
        try {
            // Only standard output is read: its lines are joined with no separators and trimmed.
            // Any exception yields null instead.
            process = Runtime.getRuntime().exec("adb install -r " + apkFileName);
            in = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String content = null;

            while ((content = reader.readLine()) != null) {
                sb.append(content);
            }
            return sb.toString().trim();

        } catch (Exception e) {
            Elog.d("*** DEBUG ***", "Unexpected error - Here is what I know: " + e.getMessage());

            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // If exec failed, process is null and the resulting exception is swallowed here.
                process.destroy();
            } catch (Exception e) {

            }
        }

    }

    /**
     * Clears the folder's contents through delAllFile; the folder itself is left in place.
     */
    public static void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); // 删除完里面所有内容
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a missing path or a plain file. It returns true only when at least one
     * subdirectory was met. Files are deleted directly, but subdirectories are emptied recursively
     * and kept. E.g. a folder holding a.txt and sub/b.txt loses both files, keeps sub and returns
     * true.
     */
    public static boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when the path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);
                flag = true;
            }
        }
        return flag;
    }

}
