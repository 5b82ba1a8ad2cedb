/*
 * Runs one theme download on its own thread and reports the outcome to a Handler. run creates the
 * Http object and passes it the save path, URL, progress callback and item. It turns the result
 * into a single message: DONE for a positive result, CANCEL_DONE for -2, and ERR for anything else
 * or for a null or empty URL. Cancellation and callback changes reach the download through that
 * Http object.
 */
package com.jalmelio.application.standard.model.download;

import android.os.Handler;
import android.os.Message;

import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.utils.Elog;

public class DownloadThread extends Thread {
	
	private String urlString = null;
	private ProgressCallBack progressCallBack = null;// 进度回调函数
	private String savePath = null;
	private Handler msgHandle = null;
	private ThemeItemInfo jalmelioItemInfo = null;
	private Http http = null;
	/**
	 * Used as Message.what for the three outcomes sent to the handler.
	 */
	public final static int DOWNLOADTHREAD_DOWNLOAD_ERR = 0x110;
	public final static int DOWNLOADTHREAD_DOWNLOAD_DONE = 0x111;
	public final static int DOWNLOADTHREAD_DOWNLOAD_CANCEL_DONE = 0x112;
	public DownloadThread(String urlStr, ProgressCallBack proCallBack,
			String savePathStr, Handler hadler,ThemeItemInfo moxiuiteminfo) {
		super();
		urlString = urlStr;
		progressCallBack = proCallBack;
		savePath = savePathStr;
		msgHandle = hadler;
		jalmelioItemInfo = moxiuiteminfo;
	}
	
	public void registProgressCallBack(ProgressCallBack proCallBack) {
		progressCallBack = proCallBack;
		// The callback is kept for a run not yet started and forwarded to the live Http if one
		// already exists.
		if(http != null) http.registProgressCallBack(progressCallBack);
	}
	
	public void closeDownLoad() {
		// Before run has created http this does nothing, so a cancel only takes effect once the
		// download has begun.
		if(http != null) http.isCancel = true;
	}
		
	public void setHttpCancel(){
		if(http != null) http.isCancel = true;
	}

	public void run() {
		super.run();
		http = new Http();
		
		Message m = new Message();
		if (urlString != null && urlString.length() > 0) {
			Elog.i("TAG", ">>>>>>>>>>>======服务器挂掉了>>>>>>>>>>>>>>"+urlString);
			long res = http.duandianxuchuan(savePath, urlString, progressCallBack, jalmelioItemInfo);
			if (res > 0) {
				m.what = DownloadThread.DOWNLOADTHREAD_DOWNLOAD_DONE;
				msgHandle.sendMessage(m);
            } else if(res == -2){
            	m.what = DownloadThread.DOWNLOADTHREAD_DOWNLOAD_CANCEL_DONE;
				msgHandle.sendMessage(m); 
			} else {
				m.what = DownloadThread.DOWNLOADTHREAD_DOWNLOAD_ERR;
				msgHandle.sendMessage(m);
			} 
		} else {
			Elog.i("data","2<<<<<<<<<<<<<<<<<<<<<<<<");
			// A missing URL is reported as an error without calling the download.
			m.what = DownloadThread.DOWNLOADTHREAD_DOWNLOAD_ERR;
			msgHandle.sendMessage(m);
		}
	}

}
