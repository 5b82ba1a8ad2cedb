/*
 * Runs theme and static-wallpaper downloads through DownloadManager units, which are keyed by the
 * item's resid. downloadInit only checks preconditions and, if they pass, reports downLoadElements
 * through DefaultActionBack. cancel_download and deleteTheme act first and then report their own
 * constants the same way. download_soft is the step that actually creates or reuses a unit and
 * starts it.
 */
package com.jalmelio.application.standard.utils;

import android.content.Context;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.classinterface.InstallStatusCallBack;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.model.download.DownloadManager;
import com.jalmelio.application.standard.model.download.DownloadUnit;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;

import java.io.File;

/**
 * 主题/静态壁纸的下载、取消和删除；结果通过 DefaultActionBack 回调。
 */
public class Tools {

	/**
	 * download_soft treats a null result as meaning that no unit for this resid has been added
	 * yet.
	 */
	public static DownloadUnit getDownloadUnitFromDownloadmanager(ThemeItemInfo item) {
		return DownloadManager.getInstance().getUnitByFileId(item.getResid());
	}

	/** Checks the sd card, the network and the number of running downloads, then asks back to download. */
	public static void downloadInit(ThemeItemInfo item, Context context, DefaultActionBack back) {
		// The checks run in a fixed order (sd card, network, running count), and only the first
		// failing one shows its toast.
		if (!JalmelioParam.checkSdCardState()) {
			ExtendsToast.makeText(context, R.string.theme_shopmanage_nosdka, Toast.LENGTH_SHORT).show();
		} else if (!Settings.getNetworkConnectionStatus(context)) {
			ExtendsToast.makeText(context, R.string.jalmelio_check_nonetwork, Toast.LENGTH_SHORT).show();
		} else if (DownloadUnit.getCurrentDownloadingCount() > 4) {
			// The test is > 4, so with four downloads running a fifth may still start; once five
			// are running, this toast is shown.
			ExtendsToast.makeText(context, R.string.theme_download_cannotmore_four, Toast.LENGTH_SHORT).show();
		} else {
			back.actionBack(DefaultActionBack.downLoadElements);
		}
	}

	public static void cancel_download(ThemeItemInfo item, Context context, DefaultActionBack back, DownloadUnit unit) {
		unit.cancel();
		// The unit is cancelled before back is told, so the callback sees the stopped state.
		back.actionBack(DefaultActionBack.cancelDownLoadElements);
	}

	/** Deletes the downloaded file. */
	public static void deleteTheme(ThemeItemInfo item, Context context, DefaultActionBack back) {
		// The result of delete is not checked, so back receives deleteElements either way.
		new File(item.getAbsoulutName()).delete();
		back.actionBack(DefaultActionBack.deleteElements);
	}

	/** Starts (or restarts) the item's download; context receives its progress and install status. */
	public static void download_soft(ThemeItemInfo item, Context context) {
		DownloadUnit unit = getDownloadUnitFromDownloadmanager(item);
		// Reusing the unit already registered for this resid keeps a second call from adding a
		// second unit; a new unit saves into JALMELIO_FOLDER_THEME.
		if (unit == null) {
			unit = new DownloadUnit(item, JalmelioParam.JALMELIO_FOLDER_THEME);
			DownloadManager.getInstance().addUnit(unit);
		}
		// context must implement both ProgressCallBack and InstallStatusCallBack, or one of these
		// casts throws ClassCastException.
		unit.registerProgress((ProgressCallBack) context);
		unit.registerInstallStatus((InstallStatusCallBack) context);
		unit.start();
	}
}
