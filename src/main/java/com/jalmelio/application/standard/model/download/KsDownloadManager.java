/*
 * Keeps one KsDownloader per theme name in a process-wide singleton and routes start, pause,
 * resume and delete requests to it by name. start either restarts an existing downloader or
 * creates one, marking it waiting or requested from the number of tasks now DOWNLOADING.
 * Downloaders call back onDownloadComplte and onDel from their own threads, and these call
 * continueAll to resume INTERRUPTED or QUEUEWAITING tasks. PauseAll pauses every active or waiting
 * task and saves its state through the same dao the downloaders share.
 */
package com.jalmelio.application.standard.model.download;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.ThemeStatus;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.dao.PingBaoDataDao;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KsDownloadManager {
	private static String LOG_TAG = "DownLoadManager";

	private static KsDownloadManager instance = null;
	/**
	 * Keyed by theme name; ConcurrentHashMap iterators do not throw when a download thread removes
	 * an entry through onDownloadComplte during continueAll.
	 */
	private Map<String, KsDownloader> downloaders = new ConcurrentHashMap<String, KsDownloader>();
	private Context context;
	private PingBaoDataDao dao;

	/**
	 * Both limits are compared with ">", so a new task waits only when 6 or more are DOWNLOADING
	 * and is refused only when 101 or more entries exist.
	 */
	private static final Integer maxDownloadThread = 5;// 最多允许同时下载的线程
	private static final Integer maxDownloadTask = 100;// 最多允许同时下载的任务

	private KsDownloadManager(Context context) {
		this.context = context;
		// One dao is built here and handed to every downloader this manager creates.
		dao = new PingBaoDataDao(context);
		initDownLoader();
	}

	public void initDownLoader() {
	}

	/**
	 * 返回当前进度
	 * 
	 * @param name
	 * @return
	 */
	public long getProgress(String name) {
		KsDownloader downloader = getDownloaderByName(name);
		// An unknown name gives 0 rather than an error.
		return downloader != null ? downloader.getProgress() : 0;
	}

	public KsDownloader getDownloader(String name) {
		KsDownloader downloader = getDownloaderByName(name);
		return downloader != null ? downloader : null;
	}

	public static KsDownloadManager getInstance(Context context) {
		// Only the first caller's context is kept; later contexts are ignored.
		if (instance == null)
			instance = new KsDownloadManager(context);
		return instance;
	}

	/**
	 * 开始一个新的下载任务。 如果任务是已经存在的，则尝试去继续下载。 如果当前正在下载的任务超过了单个任务允许的最大值，那么当前任务会被设为等待到下载状态。
	 * 
	 * @param theme
	 */
	public void start(ThemeItemInfo theme) {
		Log.d("momo", "准备下载主题：" + theme.getResid());
		if (downloaders.get(theme.getName()) != null) {
			// An existing task is restarted without checking either limit.
			downloaders.get(theme.getName()).start();

		} else {
			if (downloaders.size() > maxDownloadTask) {
				Toast.makeText(context, "超出最大的下载任务了，您先歇会儿", 2000)
						.show();
				return;
			}
			// Only DOWNLOADING counts, so tasks still in DOWNREQUEST before their thread sets
			// DOWNLOADING do not count toward the limit.
			if (getDownloadThreadNums() > maxDownloadThread) {
				theme.downState = ThemeStatus.QUEUEWAITING;// 等待
			} else {
				theme.downState = ThemeStatus.DOWNREQUEST;// 开始
			}
			KsDownloader downloader = new KsDownloader(theme, this, dao);
			downloaders.put(theme.getName(), downloader);
			// A QUEUEWAITING task stays in the map with no thread until continueAll resumes it.
			if (theme.downState == ThemeStatus.DOWNREQUEST)
				downloader.start();
		}

	}

	public void pause(String name) {
		KsDownloader downloader = getDownloaderByName(name);
		if (downloader != null)
			downloader.pause();
	}

	public void resume(String name) {
		KsDownloader downloader = getDownloaderByName(name);
		if (downloader != null) {
			downloader.resume();

		} else {
			// With no live downloader, the task is rebuilt from the dao's stored record and
			// started at once, without the limit checks in start.
			ThemeItemInfo theme = dao.getOneByName(name);
			KsDownloader downloaderNew = new KsDownloader(theme, this, dao);
			downloaders.put(theme.getName(), downloaderNew);
			downloaderNew.start();
		}

	}

	public void del(String name) {
		KsDownloader downloader = getDownloaderByName(name);
		if (downloader != null) {
			downloader.del();
			// The entry leaves the map now, while the thread's cleanup through onDestroy and onDel
			// happens later on that thread.
			downloaders.remove(name);

		}
	}

	/**
	 * 回调
	 * 
	 * @param theme
	 */
	public void onDel(ThemeItemInfo theme) {
		continueAll();
	}

	public void onDownloadComplte(ThemeItemInfo theme) {
		// Removed before continueAll so the finished task is not looked at again.
		downloaders.remove(theme.getName());
		continueAll();
	}

	/**
	 * 继续所有中断或等待状态的下载任务
	 */
	public void continueAll() {
		Iterator<?> iter = downloaders.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, KsDownloader> entry = (Map.Entry<String, KsDownloader>) iter
					.next();
			KsDownloader downloader = entry.getValue();
			if (downloader.getStatus() == ThemeStatus.INTERRUPTED
					|| downloader.getStatus() == ThemeStatus.QUEUEWAITING) {
				// resume goes through start, so this resumes every matching task regardless of the
				// thread limit.
				downloader.resume();
			}
		}
	}

	public void interruptAll() {
	}

	/**
	 * 根据名称获取下载者
	 * 
	 * @param name
	 * @return
	 */
	private KsDownloader getDownloaderByName(String name) {
		return downloaders.get(name) != null ? downloaders.get(name) : null;
	}

	/**
	 * 获取当前正在下载的线程数
	 * 
	 * @return
	 */
	private Integer getDownloadThreadNums() {
		Integer count = 0;
		Iterator<?> iter = downloaders.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, KsDownloader> entry = (Map.Entry<String, KsDownloader>) iter
					.next();
			if (entry.getValue().getStatus() == ThemeStatus.DOWNLOADING)
				count++;
		}
		return count;
	}

	/**
	 * 全部暂停 下载
	 */
	public void PauseAll() {
		if (downloaders != null && downloaders.size() > 0) {
			for (Object name : downloaders.keySet()) {
				KsDownloader downloader = downloaders.get(name);
				if (downloader != null && downloader.getTheme() != null) {
					// The theme's own downState is read, so waiting and requested tasks are paused
					// too; they become PAUSED and continueAll will not pick them up again.
					int status = downloader.getTheme().downState;
					if (status == ThemeStatus.DOWNLOADING
							|| status == ThemeStatus.DOWNREQUEST
							|| status == ThemeStatus.QUEUEWAITING) {
						downloader.pause();
						dao.updateDownState(downloader.getTheme().getName(),
								downloader.getTheme().downState);
					}

				}
			}
		}
	}

}
