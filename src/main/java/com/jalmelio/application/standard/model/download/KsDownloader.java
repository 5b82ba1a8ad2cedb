/*
 * Downloads one theme's apk over HTTP into a ".crdownload" temp file, resuming from its length
 * with a Range request, then renames it to ".apk". All state lives in the shared ThemeItemInfo
 * (downState, compelete_size, filesize), which the manager reads for status and progress. start,
 * pause and del run on the caller's thread and talk to the single HttpDownloadThread through a
 * volatile cancel flag and the threadStarting and threadRestart flags, the latter two handled
 * under the object lock. The thread reports through theme.progressCallBack and ends in
 * onDownCompelete, onInterrupt or onDestroy, which update the dao and notify the manager.
 */
package com.jalmelio.application.standard.model.download;

import android.util.Log;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.Static.ThemeStatus;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.dao.PingBaoDataDao;
import com.jalmelio.application.standard.utils.Elog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class KsDownloader {

	private static String LOG_TAG = "DownLoader";

	private ThemeItemInfo theme;

	private KsDownloadManager manager;

	private PingBaoDataDao dao;

	private String localFile;

	private String localFileTemp;

	private HttpDownloadThread httpThread;

	/**
	 * True from start until the thread's finally block clears it; it keeps a second thread from
	 * being created.
	 */
	private volatile boolean threadStarting = false;

	private int retain = 0;

	/**
	 * Set when start arrives while a thread runs; pause clears it so a queued restart does not
	 * fire after a pause.
	 */
	private volatile boolean threadRestart = false;

	public KsDownloader(ThemeItemInfo theme, KsDownloadManager manager,
			PingBaoDataDao dao) {
		// ABSENT is only logged; the downloader is still built.
		if (theme.downState == ThemeStatus.ABSENT) {

			Log.e(LOG_TAG, "主题状态错误：0");
		}
		this.theme = theme;
		this.manager = manager;
		this.dao = dao;
		this.localFile = JalmelioParam.JALMELIO_MARKET_JINSHANG + theme.getName()
				+ ".apk";
		this.localFileTemp = JalmelioParam.JALMELIO_MARKET_JINSHANG + theme.getName()
				+ ".crdownload";

	}

	public int getStatus() {

		return theme.downState;
	}

	public long getProgress() {
		return theme.compelete_size;
	}

	/**
	 * 开始下载，若线程正在运行则在其结束后重新启动
	 */
	public synchronized void start() {

		threadRestart = false;
		// While a thread is still running, the start is only recorded and run again from the
		// thread's finally block after it ends. The flag is set here, before the thread runs, so a
		// second start at once also waits.
		if (threadStarting) {
			threadRestart = true;
		} else {
			threadStarting = true;
			theme.downState = ThemeStatus.DOWNREQUEST;
			download();
		}
	}

	public void resume() {
		start();
	}

	public synchronized void pause() {
		threadRestart = false;
		// PAUSED is set before cancelling so the read loop stores PAUSED in the dao when it sees
		// the flag.
		theme.downState = ThemeStatus.PAUSED;
		closeDownLoad();
	}

	public void del() {
		// DELETE is set before cancelling so the read loop calls onDestroy; the flag is checked
		// only after the next chunk is read.
		theme.downState = ThemeStatus.DELETE;
		closeDownLoad();
	}

	/**
	 * 初始化并获取文件总大小
	 */
	private void init() {
		// Sends a HEAD request for the length, resets progress to 0 and sizes the temp file to the
		// full length; any failure is only printed.
		try {
			URL url = new URL(theme.getLoadItemUrl());

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(5 * 1000);
			theme.filesize = conn.getContentLength();
			theme.compelete_size = 0;
			dao.updateDownLoadProgressFileSize(theme.getName(), theme.filesize);
			conn.disconnect();

			Log.d(LOG_TAG, "准备文件：" + localFileTemp);
			File file = new File(localFileTemp);
			if (!file.exists()) {
				file.createNewFile();
			}
			RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");// 设置本地文件的大小
			accessFile.setLength(theme.filesize);
			accessFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void download() {
		// start calls this only while no thread is running, so an old thread has already left its
		// read loop; flagging it to stop changes nothing.
		if (httpThread != null)
			httpThread.setHttpDownloadCancel(true);
		httpThread = new HttpDownloadThread();
		httpThread.setHttpDownloadCancel(false);
		httpThread.start();
	}

	/**
	 * 更改文件名 通知管理器，下载完成
	 */
	private void onDownCompelete() {
		new File(localFileTemp).renameTo(new File(localFile));
		theme.downState = ThemeStatus.NORMAL;
		theme.setThemeAbultePath(localFile);
		theme.setFullName(theme.getName() + ".apk");

		// The stored record is dropped once the file is complete, and the manager then removes its
		// entry and resumes others.
		dao.deleteDataByName(theme.getName());

		manager.onDownloadComplte(theme);
		Elog.i(LOG_TAG, "complte network+++++++++++");
	}

	private void onInterrupt() {
		// Saved as INTERRUPTED so a later continueAll resumes this task.
		theme.downState = ThemeStatus.INTERRUPTED;
		dao.updateDownState(theme.getName(), theme.downState);
		Log.d(LOG_TAG, "尼玛， 网络中断了");
	}

	/**
	 * 删除临时文件并重置下载状态
	 */
	public void onDestroy() {
		// Runs on the download thread after a delete: removes the partial file, saves ABSENT and
		// lets the manager resume other tasks.
		new File(localFileTemp).delete();
		theme.downState = ThemeStatus.ABSENT;
		dao.updateDownState(theme.getName(), theme.downState);
		manager.onDel(theme);
	}

	/**
	 * 获取主题
	 * 
	 * @return
	 */
	public ThemeItemInfo getTheme() {
		return theme;
	}

	public void setTheme(ThemeItemInfo theme) {
		this.theme = theme;
	}

	/**
	 * 通知下载线程取消
	 */
	public void closeDownLoad() {
		if (httpThread != null)
			httpThread.setHttpDownloadCancel(true);
	}

	/**
	 * 文件下载线程。
	 */
	class HttpDownloadThread extends Thread {

		/**
		 * Volatile so the read loop sees a cancel set from another thread.
		 */
		private volatile boolean httpDownloadCancel = false;

		/**
		 * 取消下载标志
		 * 
		 * @return
		 */
		public boolean getHttpDownloadCancel() {
			return httpDownloadCancel;
		}

		public void setHttpDownloadCancel(boolean httpDownloadCancel) {
			this.httpDownloadCancel = httpDownloadCancel;
		}

		@Override
		public void run() {
			threadStarting = true;
			theme.progressCallBack.setCallBack(theme.compelete_size,
					theme.filesize, false, theme);
			Log.d(LOG_TAG, "新线程启动下载");
			HttpURLConnection conn = null;
			RandomAccessFile file = null;
			InputStream is = null;
			try {
				File tempFile = new File(localFileTemp);
				if (tempFile.exists()) {
					if (tempFile.length() > 0) {
						// Resumes one byte before the end of the temp file: a 1000-byte file gives
						// offset 999 and the request "bytes=999-".
						theme.compelete_size = tempFile.length() - 1L;
					} else {
						theme.compelete_size = 0L;
					}

				} else {
					tempFile.createNewFile();
					theme.compelete_size = 0L;
				}
				URL url = new URL(theme.getLoadItemUrl());
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setRequestMethod("GET");
				// 设置分段下载的头信息。 Range:做分段数据请求用的。
				// 格式： Range bytes=0-1024 或者 bytes:0-1024
				conn.addRequestProperty("Range", "bytes=" + theme.compelete_size
						+ "-");// 设置范围，格式为Range：bytes x-y;
				theme.downState = ThemeStatus.DOWNLOADING;
				is = conn.getInputStream();
				// The total comes from the "Accept-Length" header; if it is missing,
				// parseInt(null) throws NumberFormatException and the catch marks the task
				// INTERRUPTED.
				theme.filesize = Integer.parseInt(conn
						.getHeaderField("Accept-Length"));
				long tempFileSize = conn.getContentLength();
				// Bytes the server skipped are total minus this response's length: total 5000 and
				// length 4001 give 999, kept as is; a server ignoring Range sends 5000, giving 0,
				// so writing restarts at byte 0.
				long finshFile = theme.filesize - tempFileSize;
				if (finshFile <= theme.compelete_size) {
					theme.compelete_size = finshFile;
				}
				file = new RandomAccessFile(localFileTemp, "rwd");
				// Writing overwrites from the offset, so bytes fetched again replace what is
				// already there.
				file.seek(theme.compelete_size);
				Elog.i(LOG_TAG, theme.getName() + theme.compelete_size
						+ theme.filesize + "integer");
				dao.updateDownLoadProgressFileSize(theme.getName(),
						theme.filesize);
				byte[] buffer = new byte[4 * 1024];
				int length = 0;
				while ((length = is.read(buffer)) != -1) {
					// The flag is checked after a read and before writing, so the chunk just read
					// is discarded.
					if (httpDownloadCancel) {
						dao.updateDownState(theme.getName(), theme.downState);
						if (theme.downState == ThemeStatus.DELETE) {// 判断是否是需要删除
							onDestroy();
						}
						break;
					}
					file.write(buffer, 0, length);
					theme.compelete_size += length;

					theme.progressCallBack.setCallBack(theme.compelete_size,
							theme.filesize, false, theme);
				}

				// Equal means done; less means stopped by cancel, so only progress is reported;
				// more means the data is inconsistent, so the temp file is deleted and the task
				// interrupted.
				if (theme.compelete_size == theme.filesize) {
					onDownCompelete();
					theme.progressCallBack.setCallBack(theme.compelete_size,
							theme.filesize, true, theme);
				} else if (theme.compelete_size < theme.filesize) {// 异常手段停止
					theme.progressCallBack.setCallBack(theme.compelete_size,
							theme.filesize, false, theme);
				} else {
					File fileExp = new File(localFileTemp);
					if (fileExp.exists()) {
						fileExp.delete();
					}
					onInterrupt();
					theme.progressCallBack.setCallBack(theme.compelete_size,
							theme.filesize, false, theme);
					Elog.e(LOG_TAG, "你妹, 下载异常");
				}

			} catch (Exception e) {

				// Timeouts, I/O errors and header parsing errors all end here as INTERRUPTED, left
				// for continueAll to retry.
				onInterrupt();
				theme.progressCallBack.setCallBack(theme.compelete_size,
						theme.filesize, false, theme);
				e.printStackTrace();
				Elog.i("xx", "xxxx xxxxxxx" + e.toString());
			} finally {
				try {
					if (is != null)
						is.close();
					if (file != null)
						file.close();
					if (conn != null)
						conn.disconnect();
				} catch (Exception e) {
					onInterrupt();
					e.printStackTrace();

				}
				// Cleared before the restart check so that resume can start a new thread instead
				// of just setting the flag again; both under the lock that start and pause hold.
				synchronized (KsDownloader.this) {
					threadStarting = false;
					/**
					 * 有可能在下载 过程中又再次启动
					 */
					if (threadRestart) {
						// A queued restart is skipped only when the file is complete and
						// non-empty, for example 5000 of 5000 bytes.
						if (theme.compelete_size != theme.filesize
								|| theme.compelete_size == 0) {
							// resume calls start under this same lock, which Java allows the
							// holding thread to re-enter; since threadStarting is now false, a new
							// thread is created.
							resume();
						}
					}
				}

			}
		}
	}
}
