/*
 * Tracks a single theme download from start to install or uninstall, and draws its row in the
 * download list. It keeps a copy of the theme, a status that is written to the theme database, and
 * a DownloadThread that it creates and hands itself to as ProgressCallBack. Progress arrives in
 * setCallBack, is turned into percent messages posted to myMessageHandler, and the handler updates
 * whichever row views were last built and an optional registered listener. The unit also acts as a
 * BroadcastReceiver, registered only while an install or uninstall is pending, and package events
 * move its status. getListItem must build the views before any status restyling or button action,
 * because those read the view fields it sets.
 */
package com.jalmelio.application.standard.model.download;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.classinterface.InstallStatusCallBack;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.database.ThemeDBHelper;
import com.jalmelio.application.standard.database.ThemeUnitRecord;
import com.jalmelio.application.standard.utils.ActivityMarket_Theme_Util;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.utils.Tool;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.ActivityMarket_main;

import java.io.File;
import java.util.List;

/**
 * 下载单元
 *
 */
public class DownloadUnit extends BroadcastReceiver implements
		ProgressCallBack {

	public boolean hasNewVersion; // 是否需要升级

	/** 状态 */
	public enum UnitStatusEnum {
		/**
		 * The numeric value is what addToDB and updateUnitStatusToDB store, and what
		 * setUnitStatus(int) and setUnitStatus(String) read back through getEnumByValue.
		 */
		Downloading(0), Pause(1), Installed(2), DownloadNotInstall(3), Planned(
				4), Update(5), Err(6);

		public int value;

		UnitStatusEnum(int v) {
			value = v;
		}

		/**
		 * Maps stored values 0 to 4 back to their constants. Any other number, including Update's
		 * 5 and Err's 6, yields Planned, so a record saved in those states reloads as Planned.
		 */
		public static UnitStatusEnum getEnumByValue(int aValue) {
			switch (aValue) {
			case 0:
				return UnitStatusEnum.Downloading;
			case 1:
				return UnitStatusEnum.Pause;
			case 2:
				return UnitStatusEnum.Installed;
			case 3:
				return UnitStatusEnum.DownloadNotInstall;
			case 4:
				return UnitStatusEnum.Planned;
			default: {

			}
				break;
			}

			return UnitStatusEnum.Planned;
		}
	}

	/**
	 * Null until start, resume, pause, a setter or the handler assigns it.
	 * setListViewItemByStatus, the pause-button listener and updateUnitStatusToDB all read it
	 * without a null check, so it must be set before any of them runs.
	 */
	private UnitStatusEnum unitStatus; // 当前单元状态

	/** process */
	private ProgressBar progressBar;
	private TextView progresscount;

	/** 下载 */
	private ThemeItemInfo downloadtheme;

	private String savePath = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC;
	private DownloadThread downloadThread;

	/** 软件名称 */
	private TextView softName;

	/** logo */
	private Button image_logo;
	private TextView downloadlistitem_manufacturer;

	/** 编辑按钮 */
	private ImageButton deleteButton;

	private ImageButton pauseButton; // pause按钮
	private InstallStatusCallBack installStatusCB = null;
	private ProgressCallBack progressCB = null;
	/**
	 * Last percent the handler received, 0 at first. createListItemViewByStatus uses it so a
	 * rebuilt row shows the same progress as the row it replaces.
	 */
	public int downloadProgerss;

	private IntentFilter packageFilter;
	private LayoutInflater mLayoutInflater;
	private ViewGroup mLayout;
	private View listItem;

	private int themeID = 0;

	/**
	 * The theme is cloned so that later changes to the caller's object do not reach this unit. If
	 * the clone fails, downloadtheme stays null and the getSize call below throws, is caught and
	 * prints. The downloadPath argument is not stored.
	 */
	public DownloadUnit(ThemeItemInfo jalmelioThemeitem, String downloadPath) {

		try {
			downloadtheme = (ThemeItemInfo) jalmelioThemeitem.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		String sizeStr = null;
		try {
			sizeStr = downloadtheme.getSize();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// 获取需下载大小
		getDownloadTmpFileSize();

		long totalSize = 0;
		if (sizeStr != null && sizeStr.length() != 0) {
			totalSize = Integer.valueOf(sizeStr);
		}

		downloadProgerss = 0;

	}

	public ThemeItemInfo getThemeItem() {
		return downloadtheme;
	}

	/**
	 * Starts a download from scratch: earlier final and .tmp files are deleted, and
	 * startThread(true) inserts a new database record.
	 */
	public void start() {
		removeDownloadFile();
		startThread(true);
	}

	/**
	 * Looks for a partial file named theme name plus resid plus ".tmp" under
	 * JALMELIO_FOLDER_THEME. For example, name "Sea" and resid "12" give "Sea12.tmp". Returns its
	 * length, 0 when the file is absent, or -1 when anything throws, such as a null theme.
	 */
	public long getDownloadTmpFileSize() {

		long hasDownload = 0;
		try {
			String NetWorkfileName = downloadtheme.getName()
					+ downloadtheme.getResid();
			Elog.i("data", "===================="+"111"+NetWorkfileName);
			File dfile = new File(JalmelioParam.JALMELIO_FOLDER_THEME
					+ NetWorkfileName + ".tmp");

			if (dfile.exists()) {
				Elog.i("data", "===================="+"222"+dfile.length());
				hasDownload = dfile.length();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return hasDownload;

	}

	/**
	 * After an error the handler hid the bar, so it is shown again here. startThread(false) only
	 * updates the stored status and does not delete the partial file, unlike start.
	 */
	public void resume() {
		if (unitStatus == UnitStatusEnum.Err) {
			// 对于下载出错的情况
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}

		}

		startThread(false);
	}

	/**
	 * The Pause status is stored before the thread is asked to stop, so the record reads Pause
	 * even if stopping has no effect because no thread is alive.
	 */
	public void pause() {
		unitStatus = UnitStatusEnum.Pause;
		updateUnitStatusToDB();

		stopDownload();
	}

	/**
	 * Order: stop the thread, delete the final and .tmp files, then store Planned, so the row and
	 * the record end up as if nothing had been downloaded.
	 */
	public void cancel() {
		stopDownload();
		removeDownloadFile();
		setUnitStatus(UnitStatusEnum.Planned);
		updateUnitStatusToDB();
	}

	/**
	 * When the file is gone, the unit falls back to Planned. Otherwise the package-added receiver
	 * is registered and installApk starts the installer.
	 */
	public void install() {
		// 对于不存在的apk则不能安装
		if (isApkExist() == false) {
			Settings.toast(Settings.mContext
					.getString(R.string.download_apknoexist));
			unitStatus = UnitStatusEnum.Planned;
			updateUnitStatusToDB();
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		} else {
			// 注册广播接收器
			packageFilter = new IntentFilter("DOWNLOAD_INTENTFILTER");
			// 设置有系统发出的广播消息
			packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			// 下面这句是必须的，否则不能收到Intent.ACTION_PACKAGE_ADDED消息
			packageFilter.addDataScheme("package");
			// While registered, onReceive sees package-added broadcasts. getIsInstall unregisters
			// the receiver once the theme's package appears.
			Settings.mContext.registerReceiver(this, packageFilter);
			installApk();
		}
	}

	/**
	 * Needs the row views to exist, because the confirm handler resets pauseButton's icon. On
	 * confirm, the files are deleted first. When resid is null or empty it stops there. Otherwise
	 * whatever unit DownloadManager holds for that resid is removed from the manager and from the
	 * database. Cancel only closes the dialog.
	 */
	public void showDeleteDownloadThemeDialog() {

		new AlertDialog.Builder(Settings.mContext)
				.setTitle(R.string.market_themetab_manage_deletetheme)
				.setMessage(
						Settings.mContext.getResources().getString(
								R.string.market_themetab_manage_deletetheme_dip))// 设置内容
				.setPositiveButton(R.string.market_themetab_confirm,// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								pauseButton
										.setImageDrawable(Settings.mContext
												.getResources()
												.getDrawable(
														R.drawable.market_manage_pause));
								removeDownloadFile();

								// 从下载管理模块里删除记录
								DownloadManager downManager = DownloadManager
										.getInstance();

								String str_resid = downloadtheme.getResid();
								if (str_resid == null
										|| str_resid.length() == 0) {
									return;
								}
								DownloadUnit aUnit = downManager
										.getUnitByFileId(str_resid);
								if (aUnit != null) {
									// 从下载管理模块从删除记录
									downManager.removeUnit(aUnit);
									// 从下载数据库删除这条记录
									downManager.removeUnitFromDB(aUnit);
								}
							}
						})
				.setNegativeButton(R.string.market_btn_feedback_cancel,// 设置取消按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();

	}

	/** 判断当前要安装的apk是否存在 */
	public boolean isApkExist() {
		// Checks the file named after the last part of the load URL under JALMELIO_FOLDER_THEME.
		// installApk opens this same path, which is not the getAbsoulutNameNoEnd path that
		// removeDownloadFile deletes.
		String strUrl = downloadtheme.getLoadItemUrl();
		String strFileName = Tool.getFileNameFromUrl(strUrl);
		if (strFileName == null || strFileName.length() == 0) {
			return false;
		}
		File localFile = new File(JalmelioParam.JALMELIO_FOLDER_THEME + strFileName);
		return localFile.exists();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// The two checks run one after the other. A status changed to Installed in the first block
		// does reach the second, but that block only acts on ACTION_PACKAGE_REMOVED, so one
		// broadcast triggers at most one of them.
		if (unitStatus == UnitStatusEnum.DownloadNotInstall) {
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
					|| Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {

				// 告知应用程序已安装
				try {
					getIsInstall();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}

		if (unitStatus == UnitStatusEnum.Installed) {
			if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
				// Planned is set before getIsInstall, so the status goes back to Installed only if
				// the package is still listed. In that case getIsInstall has already unregistered
				// the receiver, and the unregister below throws and is caught.
				unitStatus = UnitStatusEnum.Planned;
				getIsInstall();
				updateUnitStatusToDB();// uninstall 卸载成功后更新下载列表状态

				// 卸载
				try {
					Settings.mContext.unregisterReceiver(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return;
	}

	public void refreshListItem() {
		createListItemViewByStatus();
	}

	/** 把动作反馈至服务器 */
	private void upLoadUserAtion(final int action) {

		String strResId = downloadtheme.getResid();
		String fileId = null;

		if (strResId != null) {
			fileId = strResId.toString();
		}
		if (fileId == null || fileId.length() == 0) {
			return;
		}

		final String fileIdText = fileId;
		Thread thread = new Thread() {
			public void run() {
				try {

					int intThemeId = Integer.valueOf(fileIdText);
					Http httpAdministrator = new Http();
					int status = httpAdministrator.userActionFeedback(
							intThemeId, action);
					if (status == Http.HTTTP_USER_ACTION_FEEDBACK_SUC) {
						Log.e("消息", "成功 :" + action);
					} else {
						Log.e("消息", "失败 :" + action);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		thread.start();

	}

	/** 根据当前状态，创建对应的view */
	private void createListItemViewByStatus() {
		mLayout.removeAllViews();
		View itemView = mLayoutInflater.inflate(R.layout.downloadlistitem, null);

		itemView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		/** 软件名称 */
		softName = (TextView) itemView
				.findViewById(R.id.TextView_download_softname);
		try {
			if ((downloadtheme != null)) {
				String tmpName = downloadtheme.getName();
				softName.setText(tmpName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		progressBar = (ProgressBar) itemView
				.findViewById(R.id.Progressbar_download_v);
		if (progressBar != null) {
			Elog.i("test", "======progressBar=====");
		}

		progresscount = (TextView) itemView
				.findViewById(R.id.TextView_newversion);

		Elog.i("nimei", "==========downloadProgerss>>>>>>>>>>>>>>>" + downloadProgerss);
		// Restores the last known percent, for example 35 gives a bar at 35 and the label "35%".
		// The bar is dereferenced without a check even though it was tested above.
		progressBar.setProgress(downloadProgerss);
		progresscount.setText(String.valueOf(downloadProgerss) + "%");

		downloadlistitem_manufacturer = (TextView) itemView
				.findViewById(R.id.downloadlistitem_manufacturer);
		try {
			String writer = downloadtheme.getWriter();
			downloadlistitem_manufacturer.setText(writer);

		} catch (Exception e) {
			e.printStackTrace();
		}

		pauseButton = (ImageButton) itemView
				.findViewById(R.id.Button_download_pause);
		pauseButton.setOnClickListener(btn_pause_onListener);

		// 设置不同状态对应的UI
		setListViewItemByStatus();
		mLayout.addView(itemView);
	}

	/**
	 * Bar and author label take turns: states with visible progress (Downloading, Pause, Err) hide
	 * the author line, and the rest show the author when one is set. Only Downloading and
	 * DownloadNotInstall show the pause icon; every other state shows the resume icon.
	 */
	public void setListViewItemByStatus() {

		switch (unitStatus) {
		case Downloading:

			Elog.i("detail", "<<<<<<<<<<Downloading>>>>>>>>");
			pauseButton.setImageDrawable(Settings.mContext.getResources()
					.getDrawable(R.drawable.market_manage_pause));
			progressBar.setVisibility(View.VISIBLE);
			downloadlistitem_manufacturer.setVisibility(View.GONE);

			break;
		case Pause:
			// 按当前的进度显示，并显示按钮“继续”
			Elog.i("pause", "<<<<<<<<<<Pause>>>>>>>>");
			pauseButton.setImageDrawable(Settings.mContext.getResources()
					.getDrawable(R.drawable.market_manage_resume));
			progressBar.setProgress(downloadProgerss);
			progressBar.setVisibility(View.VISIBLE);
			downloadlistitem_manufacturer.setVisibility(View.GONE);
			break;

		case Err:
			Elog.i("detail", "<<<<<<<<<<Err>>>>>>>>");
			pauseButton.setImageDrawable(Settings.mContext.getResources()
					.getDrawable(R.drawable.market_manage_resume));
			progressBar.setProgress(downloadProgerss);

			progressBar.setVisibility(View.VISIBLE);
			downloadlistitem_manufacturer
					.setText(Settings.mContext.getResources().getString(
							R.string.downloadlist_downloadfail));
			downloadlistitem_manufacturer.setVisibility(View.GONE);
			break;

		case DownloadNotInstall:
			Elog.i("detail", "<<<<<<<<<<DownloadNotInstall>>>>>>>>");
			pauseButton.setImageDrawable(Settings.mContext.getResources()
					.getDrawable(R.drawable.market_manage_pause));
			progressBar.setProgress(100);
			progressBar.setVisibility(View.GONE);

			String manufacturer = downloadtheme.getWriter();
			if (manufacturer != null) {
				downloadlistitem_manufacturer.setText(manufacturer);
			}
			downloadlistitem_manufacturer.setVisibility(View.VISIBLE);
			break;
		case Installed:
			Elog.i("detail", "<<<<<<<<<<Installed>>>>>>>>");
			pauseButton.setImageDrawable(Settings.mContext.getResources()
					.getDrawable(R.drawable.market_manage_resume));
			progressBar.setVisibility(View.GONE);

			String manufacturer1 = downloadtheme.getWriter();
			if (manufacturer1 != null) {
				downloadlistitem_manufacturer.setText(manufacturer1);
			}
			downloadlistitem_manufacturer.setVisibility(View.VISIBLE);
			break;
		case Planned:
			Elog.i("detail", "<<<<<<<<<<Planned>>>>>>>>");
			pauseButton.setImageDrawable(Settings.mContext.getResources()
					.getDrawable(R.drawable.market_manage_resume));
			progressBar.setVisibility(View.GONE);
			String manufacturer2 = downloadtheme.getWriter();
			if (manufacturer2 != null) {
				downloadlistitem_manufacturer.setText(manufacturer2);
			}
			downloadlistitem_manufacturer.setVisibility(View.VISIBLE);
			break;

		case Update:

			Elog.i("detail", "<<<<<<<<<<Update>>>>>>>>");
			pauseButton.setImageDrawable(Settings.mContext.getResources()
					.getDrawable(R.drawable.market_manage_resume));
			progressBar.setVisibility(View.GONE);

			String manufacturer3 = downloadtheme.getWriter();
			if (manufacturer3 != null) {
				downloadlistitem_manufacturer.setText(manufacturer3);
			}
			downloadlistitem_manufacturer.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Each call replaces the stored inflater, container and row, so only the most recently
	 * returned view gets handler updates afterwards. The container's id is set to the list
	 * position.
	 */
	public View getListItem(Context context, int position) {

		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listItem = mLayoutInflater.inflate(R.layout.downloadvlistcontainer,
				null);

		mLayout = (LinearLayout) listItem
				.findViewById(R.id.downloadvlist_container);
		createListItemViewByStatus();

		listItem.setId(position);
		listItem.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return listItem;

	}

	public ThemeItemInfo getDownloadtheme() {
		return downloadtheme;
	}

	public void setDownloadTheme(ThemeItemInfo downloadtheme) {
		this.downloadtheme = downloadtheme;
	}

	// ///////////////////////////////////
	// 点击暂停按钮进行的操作
	private View.OnClickListener btn_pause_onListener = new View.OnClickListener() {

		public void onClick(View v) {

			// The button's meaning depends on the status: pause a running download, resume a
			// paused or failed one, uninstall when installed, install when the file is downloaded,
			// and start fresh when Planned or Update.
			switch (unitStatus) {
			case Downloading:
				pauseButton.setImageDrawable(Settings.mContext.getResources()
						.getDrawable(R.drawable.market_manage_resume));
				DownloadManager.getInstance();
				downloadtheme.getResid();
				pause();
				break;

			case Pause:
				int downloadingCount = DownloadUnit.getCurrentDownloadingCount();
				// The limit passes at four: with DownloadManager reporting 4 downloading units,
				// resume goes ahead, and with 5 a toast is shown and nothing changes.
				if (downloadingCount > 4) {
					Settings.toast(Settings.mContext
							.getString(R.string.theme_download_cannotmore_four));
					return;
				}

				downloadlistitem_manufacturer.setVisibility(View.GONE);
				pauseButton.setImageDrawable(Settings.mContext.getResources()
						.getDrawable(R.drawable.market_manage_pause));
				resume();
				break;

			case Err:
				boolean isNetStart1 = Settings.getNetworkConnectionStatus(Settings.mContext);
				// With no network only a toast is shown, and the retry still goes ahead.
				if (!isNetStart1) {
					Settings.toast(Settings.mContext
							.getString(R.string.market_themeapply_manage_pause_setnet));
				}

				if (DownloadUnit.getCurrentDownloadingCount() > 4) {
					Settings.toast(Settings.mContext
							.getString(R.string.theme_download_cannotmore_four));
					return;
				}

				downloadlistitem_manufacturer.setVisibility(View.GONE);
				pauseButton.setImageDrawable(Settings.mContext.getResources()
						.getDrawable(R.drawable.market_manage_pause));
				resume();
				break;
			case Installed:
				uninstall();
				break;

			case DownloadNotInstall:
				install();
				break;

			// Planned falls through to Update. Both reset the bar to 0 before start() deletes the
			// old files.
			case Planned:

			case Update: {
				pauseButton.setImageDrawable(Settings.mContext.getResources()
						.getDrawable(R.drawable.market_manage_pause));
				progressBar.setProgress(0);
				downloadlistitem_manufacturer.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				start();
				break;
			}
			}
		}
	};

	// ///////////////////////////////////
	// 点击删除按钮进行的操作
	private View.OnClickListener btn_delete_onListener = new View.OnClickListener() {

		public void onClick(View v) {
			downloadtheme.getResid();
		}
	};

	// ////////////////////////////////////////////
	// 接收下载线程发出的消息
	private Handler myMessageHandler = new Handler() {

		// The Handler is built with no Looper argument, so it is bound to the thread that
		// constructs this unit. The unit therefore has to be created on a thread with a Looper for
		// these view updates to run there.
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case DownloadThread.DOWNLOADTHREAD_DOWNLOAD_DONE: // 下载完成
				// The status change is not written to the database here.
				// removeFromDBAndRefreshAdapter below removes this resid's record instead.
				unitStatus = UnitStatusEnum.DownloadNotInstall;

				if (progressBar != null) {
					Elog.i("detail", "DOWNLOADTHREAD_DOWNLOAD_DONE>>>>>>>>>>>>>>>");
					progressBar.setVisibility(View.GONE);
				}

				if (progressBar != null) {
					progressBar.setProgress(100);
					// The completion toast appears only when no progress listener is registered.
					// With a listener, completion is reported through setCallBack(100, 0, true,
					// theme).
					if (progressCB == null) {
						ExtendsToast.makeText(
								Settings.mContext,
								downloadtheme.getName()
										+ Settings.mContext
												.getString(R.string.market_themetab_manage_downloadtingtheme),
								Toast.LENGTH_LONG).show();
					}
				}

				if (progressCB != null) {
					progressCB.setCallBack(100, 0,
							true, downloadtheme);
				}

				// 下载完成后从下载管理和数据库中移除这条资源
				Elog.i("test",">>>>>>>>myMessageHandler>>>>>>");
				removeFromDBAndRefreshAdapter();
				break;

			case Http.HTTTP_PROGRESS_MSG: // 下载进度
				Bundle aBundle = msg.getData();
				int themeId = 0;
				int intProgress = aBundle.getInt("DOWNLOAD");
				themeId = aBundle.getInt("themeId");// 下载主题ID
				downloadProgerss = intProgress;
				Elog.i("test", "downunit123>>>>>>>>>>>>>>>" + intProgress);
				// progresscount is built together with progressBar in createListItemViewByStatus,
				// so the bar's null check also covers the label.
				if (progressBar != null) {
					Elog.i("test", "downunit888>>>>>>>>>>>>>>>" + intProgress);
					progresscount.setText(String.valueOf(intProgress) + "%");
					progressBar.setProgress(intProgress);
				}

				if (progressCB != null) {
					Elog.i("test", "downunit999>>>>>>>>>>>>>>>" + intProgress);
					progressCB.setCallBack(intProgress, 0, false,
							downloadtheme);

				}
				break;

			case DownloadThread.DOWNLOADTHREAD_DOWNLOAD_ERR: // 下载出错
				unitStatus = UnitStatusEnum.Err;
				// The author label is built with the bar, so the same null check covers it. The
				// row shows the failure text in place of the bar.
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
					downloadlistitem_manufacturer.setVisibility(View.VISIBLE);
					downloadlistitem_manufacturer.setText(Settings.mContext
							.getResources().getString(
									R.string.downloadlist_downloadfail));
				}

				break;

			}
		}
	};

	private void startThread(boolean startMode) {
		// Downloading is set first so that addToDB stores value 0 on a fresh start, or
		// updateUnitStatusToDB does on a resume.
		unitStatus = UnitStatusEnum.Downloading;
		// 添加到数据库
		if (startMode) {
			Elog.i("jalmelio", "================>>>>>>>>>>>"+"jjj");
			addToDB();
		} else {
			updateUnitStatusToDB();
		}

		String strUrl = downloadtheme.getLoadItemUrl();
		// When a load URL is present, it is replaced by the thumb URL plus "/" plus twice the
		// screen width. For example, width 720 gives thumbUrl + "/1440". A null load URL stays
		// null and is passed as is to setReplace.
		if (strUrl != null) {
			strUrl.toString();

			// 得到屏幕宽度
			Display mDisplay = JalmelioParam.getDisplay(Settings.mContext);
			int displayWidth = mDisplay.getWidth();
			strUrl = downloadtheme.getThumbUrl() + "/" + displayWidth * 2;
			Elog.i("DownloadUnit", ">>>>>>>>>>>>>>>>>>>>>00000" + strUrl);

		}

		// The thread writes to the path without extension. removeDownloadFile deletes this path
		// and the same path plus ".tmp".
		String fileLoclpath = downloadtheme.getAbsoulutNameNoEnd();
		final String loadurl = JalmelioParam.setReplace(strUrl);

		downloadThread = new DownloadThread(loadurl,
				this, fileLoclpath, myMessageHandler, downloadtheme);

		String fileId = downloadtheme.getResid();
		String strName = null;
		if (fileId != null) {
			strName = fileId.toString();
		}
		// The thread is named after the resid only when the resid is non-empty; otherwise it keeps
		// its default name.
		if (strName != null && strName.length() != 0) {
			downloadThread.setName(strName);
		}
		downloadThread.start();
	}

	/**
	 * Only a live thread is told to close. A finished or never-started thread is ignored.
	 */
	public void stopDownload() {
		if (downloadThread != null && downloadThread.isAlive()) {
			downloadThread.closeDownLoad();
		}
	}

	/**
	 * Runs for each progress report and turns the byte count into a percent. allSize must be
	 * non-zero, or the division throws. Nothing is sent unless a row or a listener exists.
	 */
	@Override
	public void setCallBack(long countInBit, long allSize, boolean isFinish,
			ThemeItemInfo moxiuiteminfo) {

		String strTName = Thread.currentThread().getName();
		String str = downloadtheme.getSize();

		allSize = Long.valueOf(allSize);

		if (!isFinish) {

			if (this.progressBar != null||progressCB!=null) {
				long hasDownload = countInBit;

					Elog.i("test", ">>>>>>>>>>>>progressBar>>>>>>>>>"+ "=================" + hasDownload);

					// Example: 512000 of 1024000 bytes gives 50. Values above 100 are clamped.
					int pro = (int) (100 * hasDownload / allSize);
					if(pro>100){
						pro=100;
					}
					
					// 每5%发送一次进度消息
					if(pro%5 ==0||pro<5){
						Bundle aBundle = new Bundle();
						aBundle.putInt("DOWNLOAD", pro);
						// The resid must parse as an integer, or NumberFormatException leaves this
						// method.
						int downloadthemeid = Integer.valueOf(moxiuiteminfo.getResid());
						aBundle.putInt("themeId", downloadthemeid);
						Message message = new Message();
						message.what = Http.HTTTP_PROGRESS_MSG;
						message.setData(aBundle);
						myMessageHandler.sendMessage(message);
						Thread.yield();
					}	
					
				}
		} else {
			// On finish only the bar is touched here. The done state and the listener's completion
			// call come from the handler's DOWNLOADTHREAD_DOWNLOAD_DONE case.
			if (this.progressBar != null) {
				this.progressBar.setProgress(100);
			}
		}

		return;
	}

	public UnitStatusEnum getUnitState() {
		return unitStatus;
	}

	public void setUnitStatus(UnitStatusEnum aState) {
		unitStatus = aState;
	}

	public void setUnitStatus(int unitstatus) {
		unitStatus = UnitStatusEnum.getEnumByValue(unitstatus);
	}

	/**
	 * A non-numeric string throws NumberFormatException. Numbers outside 0 to 4 become Planned.
	 */
	public void setUnitStatus(String strState) {
		unitStatus = UnitStatusEnum.getEnumByValue(Integer.parseInt(strState));
	}

	// ///////////////////////////////////////
	// 查找是否安装此应用程序
	public void getIsInstall() {

		List<PackageInfo> packs;
		String str_packagename; // 包名
		PackageInfo packinfo; // packageInfo

		packs = (Settings.mContext).getPackageManager()
				.getInstalledPackages(0);
		String str_packagenamefromnet = null;
		// Installation is detected by matching an installed package name against the theme's
		// package name. On a match the receiver is unregistered. Calling this when
		// the receiver was never registered throws IllegalArgumentException.
		for (int i = 0; i < packs.size(); i++) {

			// 在PackageInfo里能得到 AppPackages的名字，图标，版本名，版本号 ，权限信息，activities
			packinfo = packs.get(i);
			str_packagename = packinfo.applicationInfo.packageName;
			try {
				// A null package name never matches, because equals(null) is false, so the status
				// is left unchanged.
				str_packagenamefromnet = downloadtheme.getPackageName();
			} catch (NullPointerException e) {

				e.printStackTrace();
			}

			if (str_packagename.equals(str_packagenamefromnet)) {
				unitStatus = UnitStatusEnum.Installed;
				removeDownloadFile();
				updateUnitStatusToDB();
				Settings.mContext.unregisterReceiver(this);
				break;
			}
		}
	}

	// ///////////////////////////////////////////////
	// install程序
	private void installApk() {

		// The install action is reported before the file check, so it is sent even if the file
		// name cannot be derived.
		upLoadUserAtion(Http.HTTTP_USER_ACTION_INSTALL);
		// 通过URL获取下载文件名称
		String strUrl = downloadtheme.getLoadItemUrl();
		String strFileName = Tool.getFileNameFromUrl(strUrl);
		if (strFileName == null || strFileName.length() == 0) {
			return;
		}
		File localFile = new File(JalmelioParam.JALMELIO_FOLDER_THEME + strFileName);

		// 使用Intent实现install操作
		Intent intent = new Intent();
		// The flag is required when the context is not an Activity. ACTION_VIEW with the
		// package-archive type opens the system installer on the file that isApkExist checks.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(localFile),
				"application/vnd.android.package-archive");
		Settings.mContext.startActivity(intent);

	}

	/** 卸载 */
	public void uninstall() {
		// When Tool reports the package present, the receiver is registered for
		// ACTION_PACKAGE_REMOVED and the system uninstall screen opens. onReceive then moves the
		// status to Planned. When the package is absent, the status becomes Planned at once but is
		// not written to the database.
		try {
			upLoadUserAtion(Http.HTTTP_USER_ACTION_UNINSTALL);
			String str_packagenamefromnet = downloadtheme.getPackageName();

			// 先判断卸载的安装包是否存在
			boolean status = Tool
					.getIsInstallStatus(str_packagenamefromnet);
			if (status == true) {
				packageFilter = new IntentFilter("DOWNLOAD_INTENTFILTER");
				packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
				// 下面这句是必须的，否则不能收到Intent.ACTION_PACKAGE_REMOVED消息
				packageFilter.addDataScheme("package");

				Settings.mContext.registerReceiver(this, packageFilter);
				final Uri url = Uri.fromParts("package", str_packagenamefromnet,
						null);
				Intent intent = new Intent(Intent.ACTION_DELETE, url);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Settings.mContext.startActivity(intent);
			} else {
				Settings.toast(Settings.mContext
						.getString(R.string.download_isuninstall));
				unitStatus = UnitStatusEnum.Planned;
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only Installed and DownloadNotInstall are checked again against the system. If the package
	 * is installed, the stored state is kept. If not, the status is DownloadNotInstall when the
	 * file exists and Planned otherwise. The result only restyles the row and is not stored.
	 */
	public void updataStatus() {
		if (unitStatus != UnitStatusEnum.Installed
				&& unitStatus != UnitStatusEnum.DownloadNotInstall) {
			setListViewItemByStatus();
			return;
		}
		// 进一步确认unitStatus
		String str_packagenamefromnet = downloadtheme.getPackageName();
		if (Tool.getIsInstallStatus(str_packagenamefromnet)) {
			setListViewItemByStatus();
		} else {
			if (isApkExist() == false) {
				unitStatus = UnitStatusEnum.Planned;
			} else {
				unitStatus = UnitStatusEnum.DownloadNotInstall;
			}
			setListViewItemByStatus();
		}

	}

	/** 删除下载文件和tmp文件 */
	public void removeDownloadFile() {
		// File.delete returns false for a missing file rather than throwing, so this works
		// whatever download stage was reached. A null theme is caught.
		try {

			String strAbName = downloadtheme.getAbsoulutNameNoEnd();
			String strAbTmpName = strAbName + ".tmp";

			File file = new File(strAbName);
			file.delete();

			File tmpFile = new File(strAbTmpName);
			tmpFile.delete();

		} catch (NullPointerException e) {

			e.printStackTrace();
		}
	}

	/** 从下载管理中移除 */
	public void removeFromDownloadManager() {
		DownloadManager dm = DownloadManager.getInstance();
		dm.removeUnit(this);
	}

	// /////////////////////////////////////////////////
	// 主题Downloadmanage操作数据库部分

	public int updateUnitStatusToDB() {
		// Only the resid and the status go into the update record. The method returns 0 whatever
		// number of rows the helper reports.
		int count = 0;
		ThemeUnitRecord unit = new ThemeUnitRecord();
		String strId = downloadtheme.getResid();
		if (strId != null) {
			unit.cateid = strId.toString();
		}
		// Throws if unitStatus is still null, since value is read directly.
		Integer tmpStatus = unitStatus.value;
		if (tmpStatus != null) {
			unit.unitStatus = tmpStatus.toString();
		}

		ThemeDBHelper dbHelper = new ThemeDBHelper(Settings.mContext);
		long lNum = dbHelper.updateUnitStatus(unit);
		Elog.i("test",  ">>>>>>>>.updateUnitStatus..<<<<<<<<<<<<<" + lNum);
		return count;
	}

	/**
	 * Saves a full snapshot of the theme together with the current status value. The row id from
	 * the helper is only logged, and 0 is returned.
	 */
	public int addToDB() {
		ThemeUnitRecord unit = new ThemeUnitRecord();
		unit.cateid = downloadtheme.getResid();
		unit.name = downloadtheme.getName();
		unit.tag = downloadtheme.getTag();
		unit.description = downloadtheme.getDescription();
		unit.packageName = downloadtheme.getPackageName();
		unit.size = downloadtheme.getSize();
		unit.rate = downloadtheme.getRate();
		unit.down = downloadtheme.getDown();
		unit.dynamic = downloadtheme.getDynamic();
		unit.thumbUrl = downloadtheme.getThumbUrl();
		unit.spicMainUrl = downloadtheme.getSpicMainUrl();
		unit.bpicSecondUrl = downloadtheme.getBpicSecondUrl();
		unit.loadItemUrl = downloadtheme.getLoadItemUrl();
		unit.writer = downloadtheme.getWriter();
		unit.positon = downloadtheme.getPositon();
		unit.unitStatus = String.valueOf(unitStatus.value);
		Elog.i("downloading", "<<<<<<<<<<<<downloadtheme"
				+ downloadtheme.getResid() + "&&" + unit.name + "&&"
				+ unit.writer);
		ThemeDBHelper dbHelper = new ThemeDBHelper(Settings.mContext);
		long insData = dbHelper.saveUnitRecord(unit);
		Elog.i("test",  "addToDB============>>>" + insData);
		return 0;

	}

	/**
	 * Deletes by resid. A null resid is passed to DelLocalTheme as null.
	 */
	public long removeFromDB() {
		String strID = downloadtheme.getResid();

		String strDelId = null;

		if (strID != null) {
			strDelId = strID.toString();
		}
		ThemeDBHelper dbHelper = new ThemeDBHelper(Settings.mContext);
		dbHelper.DelLocalTheme(strDelId);

		return 0;
	}

	/**
	 * 数据库中做删除并且主题商店refreshadapter
	 */
	public long removeFromDBAndRefreshAdapter() {
		// 从下载管理模块里删除记录

		DownloadManager downManager = DownloadManager.getInstance();
		String str_resid = downloadtheme.getResid();
		if (str_resid != null && str_resid.length() != 0) {
			// The manager may hold a different instance with the same resid. That instance, not
			// necessarily this one, is the one removed.
			DownloadUnit aUnit = downManager.getUnitByFileId(str_resid);
			if (aUnit != null) {
				// 从下载管理模块从删除记录
				downManager.removeUnit(aUnit);
				// 从下载数据库删除记录
				downManager.removeUnitFromDB(aUnit);
			}
		}

		// 更新主题商店列表
		String resIds = downloadtheme.getAbsoulutName();
		Elog.i("localtheme",  ">>>>>>>>>resIds>>>>>>>>>>>>" + resIds);
		File themefile = new File(resIds);
		// The final file path is recorded in the market's file list. For non-static wallpapers, a
		// local theme item read from the file is added at index 0 so it appears first.
		ActivityMarket_main.filespath.add(resIds);
		if (downloadtheme.isStaticWallpaper() == false) {
			ThemeItemInfo localthemeitem = ActivityMarket_Theme_Util
					.getLocalThemeByFilePath(Settings.mContext,
							themefile.getAbsolutePath());
			ActivityMarket_main.mainlocalthemeitemList.add(0, localthemeitem);
		}

		return 0;

	}

	/** 核对资源ID是否一致 */
	public boolean checkByFileId(String aFileId) {
		String strResId = downloadtheme.getResid();
		String fileId = null;
		if (strResId != null) {
			fileId = strResId.toString();
		}
		// Throws NullPointerException when the theme has no resid. Otherwise it is an exact,
		// case-sensitive string match.
		return fileId.equals(aFileId);
	}

	public void registerInstallStatus(InstallStatusCallBack installCB) {
		installStatusCB = installCB;
	}

	public void unRegisterInstallStatus() {
		installStatusCB = null;
	}

	/**
	 * While set, the handler forwards each percent and the completion to this listener and skips
	 * its own completion toast.
	 */
	public void registerProgress(ProgressCallBack progressCB) {
		this.progressCB = progressCB;
	}

	public void unRegisterProgress() {
		progressCB = null;
	}

	/**
	 * 得到下载主题的个数
	 */
	public static int getCurrentDownloadingCount() {
		// The count is whatever DownloadManager.getDownloadingUnitByState reports. The
		// pause-button listener refuses to resume when it is above 4.
		DownloadManager downmanager = DownloadManager.getInstance();
		return downmanager.getDownloadingUnitByState();
	}

}
