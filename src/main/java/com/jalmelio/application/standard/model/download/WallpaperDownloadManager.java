/*
 * Keeps one WallpaperDownloader per wallpaper resid in a process-wide singleton and routes start,
 * pause, resume and delete requests to it by resid, without a dao. start restarts an existing
 * downloader or creates one, marking it waiting or requested from the number of tasks counted as
 * active. onDownloadComplte and onDel only call continueAll, which resumes tasks whose status is
 * INTERRUPTED or QUEUEWAITING. Entries leave the map only through del.
 */
package com.jalmelio.application.standard.model.download;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.ThemeStatus;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WallpaperDownloadManager {
    private static String LOG_TAG = "WallpaperDownLoadManager";

    private static WallpaperDownloadManager instance = null;
    /**
     * Keyed by resid; completed downloaders stay here until del, so getProgress still answers for
     * them and they count toward the task limit.
     */
    private Map<String, WallpaperDownloader> downloaders = new HashMap<String, WallpaperDownloader>();
    private Context context;

    /**
     * A new task waits only when 6 or more are DOWNLOADING or DOWNREQUEST, and is refused only
     * when 101 or more entries exist.
     */
    private static final Integer maxDownloadThread = 5;//最多允许同时下载的线程
    private static final Integer maxDownloadTask = 100;//最多允许同时下载的任务

    private WallpaperDownloadManager(Context context) {
        this.context = context;
        initDownLoader();
    }

    public void initDownLoader() {
    }

    /**
     * 返回当前进度
     *
     * @param resid
     * @return
     */
    public long getProgress(String resid) {
        WallpaperDownloader downloader = getDownloaderByResid(resid);
        return downloader != null ? downloader.getProgress() : 0;
    }

    public WallpaperDownloader getDownloader(String resid) {
        WallpaperDownloader downloader = getDownloaderByResid(resid);
        return downloader != null ? downloader : null;
    }

    public static WallpaperDownloadManager getInstance(Context context) {
        // Only the first caller's context is kept; later contexts are ignored.
        if (instance == null)
            instance = new WallpaperDownloadManager(context);
        return instance;
    }

    /**
     * 开始一个新的下载任务。
     * 如果任务是已经存在的，则尝试去继续下载。
     * 如果当前正在下载的任务超过了单个任务允许的最大值，那么当前任务会被设为等待到下载状态。
     *
     * @param theme
     */
    public void start(WallpaperInfoBean theme) {
        Log.d("momo", "准备下载主题：" + theme.getResid());
        if (downloaders.get(theme.getResid()) != null) {
            // An existing resid is restarted without checking either limit.
            downloaders.get(theme.getResid()).start();
        } else {
            if (downloaders.size() > maxDownloadTask) {
                // The task is not added; nothing records it for a later retry.
                Toast.makeText(context, "超出最大的下载任务了，您先歇会儿", 2000).show();
                return;
            }
            if (getDownloadThreadNums() > maxDownloadThread) {
                theme.setDownState(ThemeStatus.QUEUEWAITING);// 等待
            } else {
                theme.setDownState(ThemeStatus.DOWNREQUEST);// 开始
            }
            WallpaperDownloader downloader = new WallpaperDownloader(theme, this);
            downloaders.put(theme.getResid(), downloader);
            // A QUEUEWAITING task stays in the map unstarted until continueAll resumes it.
            if (theme.getDownState() == ThemeStatus.DOWNREQUEST)
                downloader.start();
        }

    }

    public void pause(String resid) {
        WallpaperDownloader downloader = getDownloaderByResid(resid);
        if (downloader != null)
            downloader.pause();
    }

    public void resume(String resid) {
        WallpaperDownloader downloader = getDownloaderByResid(resid);
        // An unknown resid does nothing, since no stored record is looked up.
        if (downloader != null) {
            downloader.resume();

        }

    }

    public void del(String resid) {
        WallpaperDownloader downloader = getDownloaderByResid(resid);
        if (downloader != null) {
            downloader.del();
            // del looks up and removes by the same key, the resid.
            downloaders.remove(resid);

        }
    }

    /**
     * 回调
     *
     * @param theme
     */
    public void onDel(WallpaperInfoBean theme) {
        continueAll();
    }

    public void onDownloadComplte(WallpaperInfoBean theme) {
        // The finished entry is not removed here; continueAll passes over it unless its status is
        // INTERRUPTED or QUEUEWAITING.
        continueAll();
    }

    /**
     * 继续所有中断或等待状态的下载任务
     */
    public void continueAll() {
        // Every matching task is resumed, with no check against the thread limit.
        Iterator<?> iter = downloaders.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, WallpaperDownloader> entry = (Map.Entry<String, WallpaperDownloader>) iter
                    .next();
            WallpaperDownloader downloader = entry.getValue();
            if (downloader.getStatus() == ThemeStatus.INTERRUPTED
                    || downloader.getStatus() == ThemeStatus.QUEUEWAITING) {
                downloader.resume();
            }
        }
    }

    public void interruptAll() {
    }

    /**
     * 根据资源id获取下载者
     *
     * @param resid
     * @return
     */
    private WallpaperDownloader getDownloaderByResid(String resid) {
        return downloaders.get(resid) != null ? downloaders.get(resid) : null;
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
            Map.Entry<String, WallpaperDownloader> entry = (Map.Entry<String, WallpaperDownloader>) iter
                    .next();
            // Requested tasks count as active here, so tasks not yet switched to DOWNLOADING still
            // hold a slot.
            if (entry.getValue().getStatus() == ThemeStatus.DOWNLOADING || entry.getValue().getStatus() == ThemeStatus.DOWNREQUEST)
                count++;
        }
        return count;
    }

}
