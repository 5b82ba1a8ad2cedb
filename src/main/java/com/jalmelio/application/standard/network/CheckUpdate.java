/*
 * Checks a server for a newer app build and, if the user agrees, downloads and installs it. The
 * constructor starts a background thread that reads a JSON body and posts message 1 (carrying the
 * download url) or message 2 to updateHandler. On the thread that built this object, the handler
 * shows the matching dialog. Choosing download opens a progress dialog and starts a
 * DownloadThread. That thread reports through setCallBack, which turns byte counts into progress
 * messages for the same handler; once a finished report arrives, the handler opens the package
 * installer on the saved apk.
 */
package com.jalmelio.application.standard.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.model.download.DownloadThread;
import com.jalmelio.application.standard.model.download.Http;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.JsonUtils;
import com.jalmelio.application.standard.view.MyDialog;
import com.jalmelio.wallpaper.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdate implements ProgressCallBack {
	private MyDialog myDialog;
	private DownloadThread updateDownloadThread;
	private Context context;
	/**
	 * Written by the worker thread from the JSON "notification" value before message 1 is posted,
	 * and shown as the message of the handler's dialogs; it stays null when no update is offered.
	 */
	private String notification = null;
	/**
	 * When true, the handler shows nothing for message 2, so neither "no update" nor failed checks
	 * produce a dialog.
	 */
	private boolean autoUpdate = false;

	public CheckUpdate(Context context,boolean autoUpdate) {
		this.context = context;
		this.autoUpdate = autoUpdate;
		// The check starts right away; instance field initializers, including updateHandler, have
		// already run before this constructor body.
		String updateUrl = JalmelioParam.getUpdateUrl(context,autoUpdate);
		autoCheckUpdateSoft(updateUrl);
	}

	public void autoCheckUpdateSoft(String updateUrl) {
		upgradeSoftware(updateUrl);
	}

	public void upgradeSoftware(final String updateUrl) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					String body = JsonUtils.getContent(updateUrl);
					Elog.i("bodyContent", body);

					// A null body posts no message at all, so even a manual check shows no dialog.
					if (body != null) {

						JSONObject jsonObject = new JSONObject(body);
						// A missing "update" key makes getBoolean throw a JSONException, which
						// lands in the first catch below.
						Boolean isupdate = jsonObject.getBoolean("update");
						if (isupdate == false) {
							Message m = new Message();
							m.what = 2;
							updateHandler.sendMessage(m);
						} else {
							String url = jsonObject.getString("url");
							notification = jsonObject.getString("notification");

							Message m = new Message();
							m.what = 1;
							Bundle bundle = new Bundle();
							bundle.putString("url", url);
							m.setData(bundle);
							updateHandler.sendMessage(m);
						}

					}
				} catch (JSONException e) {
					if(!(autoUpdate)){
						Message m = new Message();
						m.what = 2;
						updateHandler.sendMessage(m);
					}
					e.printStackTrace();
				} catch (Exception e) {
					if(!(autoUpdate)){
						Message m = new Message();
						m.what = 2;
						updateHandler.sendMessage(m);
					}
				}
			}
		};
		t.start();
	}

	protected void downLoadApk(final String url) {
		try {
			pro = 0;
			// Drops any earlier progress dialog so only one is shown; each catch retries dismiss
			// and the reference is cleared regardless.
			if(myDialog != null) {
				try{
					myDialog.dismiss();
				}catch(IllegalArgumentException e){
					myDialog.dismiss();
				}catch(Exception e){
					myDialog.dismiss();
				}
				myDialog = null;
			}
			myDialog = new MyDialog(context);
			myDialog.showDialog(R.layout.new_dialog_main, 0, 0);
			myDialog.getTitleText().setText("正在下载更新");
			myDialog.getPro().setMax(100);
			myDialog.getPro().setProgress(0);
			myDialog.getProgressText().setText("0%");
			myDialog.getCancelBtn().setText(R.string.theme_shop_local_apk_canel);
			myDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Cancelling stops the download and deletes the .tmp file. The .apk is
						// deleted only when it is empty, so a complete file is kept; any exception
						// still dismisses the dialog.
						updateDownloadThread.closeDownLoad();
						String fileName = "jalmelioWapaper";
						File itemFileTemp = new File(JalmelioParam.JALMELIO_MARKET_UNPDATE + fileName
								+ ".tmp");// 临时文件
						if (itemFileTemp.exists()) {
							itemFileTemp.delete();
						}
						File itemFile = new File(JalmelioParam.JALMELIO_MARKET_UNPDATE + fileName
								+ ".apk");// 删除文件
						if (itemFile.exists()) {
							if (itemFile.length() <= 0) {
								itemFile.delete();
							}
						}
						myDialog.dismiss();
					} catch (IllegalArgumentException e) {
						myDialog.dismiss();
					} catch (Exception e) {
						myDialog.dismiss();
					}
				}
			});
			ThemeItemInfo unpdateAppinfo = new ThemeItemInfo();
			unpdateAppinfo.setName("jalmelioWapaper");
			unpdateAppinfo.setFullName("jalmelioWapaper.apk");
			unpdateAppinfo.setDynamic("1");
			// This object is the progress callback; the path prefix has no extension, and the
			// install step later opens the same prefix with ".apk".
			updateDownloadThread = new DownloadThread(url, this,
					JalmelioParam.JALMELIO_MARKET_UNPDATE + "jalmelioWapaper",
					updateHandler, unpdateAppinfo);
			updateDownloadThread.start();

		} catch (Exception e) {
		}

	}
	long pro = 1;

	/**
	 * A Handler built without a Looper binds to the creating thread's Looper. So CheckUpdate must
	 * be constructed on a thread that has one, or construction throws.
	 */
	public Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			receiveUpdateMessage(msg);
			super.handleMessage(msg);
		}

		private void receiveUpdateMessage(Message msg) {

			switch (msg.what) {

			case 1:
				final String url = msg.getData().getString("url");
				// The positive button only dismisses; the negative button starts downLoadApk with
				// the url taken from the message bundle.
				new AlertDialog.Builder(context)
						.setTitle(R.string.find_new_version)
						.setMessage(notification)
						.setPositiveButton(
								R.string.next_update_version,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								})

						.setNegativeButton(R.string.aiJalmeLio_httpbutton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										downLoadApk(url);
										dialog.dismiss();
									}
								}).create().show();
				break;
			case 2:
				
				if(!(autoUpdate)){
					// When getNetId returns 0, the dialog uses the
					// market_themeapply_manage_pause_setnet title; otherwise it uses
					// market_update_visition_isthenew.
					if(JalmelioParam.getNetId(context) == 0){
						new AlertDialog.Builder(context)
						.setTitle(R.string.market_themeapply_manage_pause_setnet)
						.setMessage(notification)
						.setPositiveButton(
								R.string.aiJalmeLio_httpbutton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								})
								.create().show();
					}else
					new AlertDialog.Builder(context)
					.setTitle(R.string.market_update_visition_isthenew)
					.setMessage(notification)
					.setPositiveButton(
							R.string.aiJalmeLio_httpbutton,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							})
							.create().show();
				}
				break;


			// Posted by setCallBack with the percent in "DOWNLOAD" and the finished flag in
			// "isFinish".
			case Http.HTTTP_PROGRESS_MSG:

				Bundle b = msg.getData();
				int pro = b.getInt("DOWNLOAD");

				boolean isFinish = b.getBoolean("isFinish");
				if (isFinish) {
					myDialog.getPro().setProgress(100);
					
					myDialog.dismiss();

					String fileName = "jalmelioWapaper";
					File fileUpdate = new File(JalmelioParam.JALMELIO_MARKET_UNPDATE + fileName + ".apk");

					Intent intentUpdate = new Intent();
					intentUpdate.setAction(Intent.ACTION_VIEW);
					// Opens the downloaded file by a file URI with the Android package MIME type,
					// which hands it to the system installer.
					intentUpdate.setDataAndType(Uri.fromFile(fileUpdate),
							"application/vnd.android.package-archive");
					context.startActivity(intentUpdate);

				} else {
					// Unfinished reports are held at 99, so 100% appears only when isFinish is
					// true; for example, a report of 100 with isFinish false shows 99.
					if (pro > 99) {
						pro = 99;
					}
					myDialog.getPro().setProgress(pro);
					myDialog.getProgressText().setText(pro + "%");
				}

				
				break;
			}
		}
	};

	@Override
	public void setCallBack(long countInBit, long allSize, boolean isFinish,
			ThemeItemInfo moxiutiteminfo) {
		// Progress is only posted while a progress dialog exists.
		if((myDialog != null)||(myDialog != null)){
			long hasDownload = countInBit;
			// Multiplying before dividing keeps integer precision: 512000 of 2048000 bytes gives
			// 51200000 / 2048000 = 25. An allSize of 0 throws an ArithmeticException.
			int pro = (int) ((hasDownload * 100) / allSize);
			if (pro > 100)
				pro = 100;

			Bundle aBundle = new Bundle();
			aBundle.putBoolean("isFinish", isFinish);
			aBundle.putInt("DOWNLOAD", pro);
			Message m = new Message();
			m.what = Http.HTTTP_PROGRESS_MSG;
			m.setData(aBundle);
			updateHandler.sendMessage(m);
			Thread.yield();
		}
		
	}
}
