/*
 * Downloads one wallpaper image over HTTP on a background thread, writing into a ".crdownload"
 * temp file and renaming it to ".jpg" once the byte count matches the reported length. The
 * WallpaperInfoBean is the shared state: state code, bytes done, file size and progress callback
 * are read and written by both the outer object and the thread. start() sets DOWNREQUEST and
 * launches a fresh HttpDownloadThread after flagging any earlier one to cancel, while pause() and
 * del() only raise the cancel flag. A start() that arrives while a thread runs is deferred through
 * threadRestart and replayed in the thread's finally block.
 */
package com.jalmelio.application.standard.model.download;

import android.util.Log;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.Static.ThemeStatus;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.utils.Elog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class WallpaperDownloader
{
  private static String LOG_TAG = "DownLoader";
  /**
   * Final and temp paths share one stem built from resid and title, so the rename on completion
   * keeps the same stem.
   */
  private String localFile;
  private String localFileTemp;
  private WallpaperDownloadManager manager;
  private WallpaperInfoBean theme;

  private HttpDownloadThread httpThread;
  /**
   * True while run() executes; start() checks it so a second thread is not launched while one is
   * running.
   */
  private boolean threadStarting = false;
  private int retain = 0;
  /**
   * Set by a start() that arrives during a run, cleared by start() and pause(), and read once the
   * run ends.
   */
  private boolean threadRestart = false;

  public WallpaperDownloader(WallpaperInfoBean theme, WallpaperDownloadManager dm)
  {
    if (theme.getDownState() == ThemeStatus.ABSENT)
      Log.e(LOG_TAG, "主题状态错误：0");
    this.theme = theme;
    this.manager = dm;
    this.localFile = (JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + fileNamePart(String.valueOf(theme.getResid())) + "@" + fileNamePart(String.valueOf(theme.getTitle())) + ".jpg");
    this.localFileTemp = (JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + fileNamePart(String.valueOf(theme.getResid())) + "@" + fileNamePart(String.valueOf(theme.getTitle())) + ".crdownload");
  }

  /**
   * Replaces '/' and the platform separator with '_' so a title cannot add directory levels to the
   * path.
   */
  private static String fileNamePart(String name) {
    return name.replace('/', '_').replace(File.separatorChar, '_');
  }

  public int getStatus() {
    return this.theme.getDownState();
  }

  public long getProgress() {
    return this.theme.getCompelete_size();
  }

  public void start()
  {
    this.threadRestart = false;

    // While a run is in progress the request is only recorded, and the finally block of that run
    // calls resume() if the download did not finish.
    if (this.threadStarting) {
      this.threadRestart = true;

      return;
    }

    this.theme.setDownState(ThemeStatus.DOWNREQUEST);
    download();
  }

  public void resume()
  {
    start();
  }

  public void pause()
  {
   // Clearing the flag drops any deferred start, so the running thread is not relaunched after it
   // stops.
   this.threadRestart = false;
    this.theme.setDownState(ThemeStatus.PAUSED);
    closeDownLoad();
  }

  public void del() {
    // The DELETE state makes the thread call onDestroy() when it notices the cancel flag.
    this.theme.setDownState(ThemeStatus.DELETE);
    closeDownLoad();
  }

  /**
   * Sends a HEAD request for the size, then pre-sizes the temp file to it; any exception is
   * printed and ignored.
   */
  private void init()
  {
    try {
      URL uri = new URL(JalmelioParam.getDownUrlForDisplayNew(this.theme.getThumb()));
      HttpURLConnection conn = (HttpURLConnection)uri.openConnection();
      conn.setRequestMethod("HEAD");
      conn.setConnectTimeout(5000);
      this.theme.setFilesize(conn.getContentLength());
      this.theme.setCompelete_size(0L);
      conn.disconnect();

      Log.d(LOG_TAG, "准备文件：" + this.localFileTemp);
      File temp_file = new File(this.localFileTemp);
      if (!temp_file.exists()) {
       temp_file.createNewFile();
      }
      RandomAccessFile randOut = new RandomAccessFile(temp_file, "rwd");
      randOut.setLength(this.theme.getFilesize());
      randOut.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void download() {
    // The old thread stops only at its next read, so it may still be finishing briefly while the
    // new one starts.
    if (this.httpThread != null) {
      this.httpThread.setHttpDownloadCancel(true);
    }
    this.httpThread = new HttpDownloadThread();
    this.httpThread.setHttpDownloadCancel(false);
    this.httpThread.start();
  }

  private void onDownCompelete()
  {
    new File(this.localFileTemp).renameTo(new File(this.localFile));
    this.theme.setDownState(ThemeStatus.NORMAL);
    this.theme.setFile_path(this.localFile);

    this.manager.onDownloadComplte(this.theme);

    Elog.i(LOG_TAG, "complte network+++++++++++");
  }

  private void onInterrupt() {
    this.theme.setDownState(ThemeStatus.INTERRUPTED);

    Log.d(LOG_TAG, "尼玛， 网络中断了");
  }
  /**
   * Removes the partial file, marks the bean ABSENT and tells the manager the entry is gone.
   */
  public void onDestroy() {
    new File(this.localFileTemp).delete();
    this.theme.setDownState(ThemeStatus.ABSENT);

    this.manager.onDel(this.theme);
  }

  public WallpaperInfoBean getTheme()
  {
    return this.theme;
  }

  public void setTheme(WallpaperInfoBean theme)
  {
    this.theme = theme;
  }

  /**
   * Only sets a flag; the thread checks it after each read, so cancelling takes effect once the
   * next chunk arrives.
   */
  public void closeDownLoad()
  {
    if (this.httpThread != null)
      this.httpThread.setHttpDownloadCancel(true);
  }

  class HttpDownloadThread extends Thread
  {
    private boolean httpDownloadCancel = false;

    HttpDownloadThread()
    {
    }

    public boolean getHttpDownloadCancel() {
      return this.httpDownloadCancel;
    }

    public void setHttpDownloadCancel(boolean httpDownloadCancel) {
      this.httpDownloadCancel = httpDownloadCancel;
    }

    public void run()
    {
      WallpaperDownloader.this.threadStarting = true;
      if (theme.getProgressCallBack() != null) {
        theme.getProgressCallBack().setCallBack(theme.getCompelete_size(), theme.getFilesize(), false, theme);
      }
      Log.d(WallpaperDownloader.LOG_TAG, "新线程启动下载");

      HttpURLConnection conn = null;
      RandomAccessFile randOut = null;
      InputStream inStream = null;
      try
      {
        // Each run deletes any partial file and resets the count to 0, so every run downloads from
        // the first byte.
        File temp_file = new File(WallpaperDownloader.this.localFileTemp);
        if (temp_file.exists()) {
          temp_file.delete();
        }
        WallpaperDownloader.this.theme.setCompelete_size(0L);

        temp_file.createNewFile();

        URL uri = new URL(JalmelioParam.getDownUrlForDisplayNew(WallpaperDownloader.this.theme.getThumb()));
        conn = (HttpURLConnection)uri.openConnection();
        conn.setConnectTimeout(10000);
        conn.setRequestMethod("GET");

        WallpaperDownloader.this.theme.setDownState(ThemeStatus.DOWNLOADING);

        inStream = conn.getInputStream();

        // getContentLength() returns -1 when the server sends no length, which sends the result to
        // the last branch below.
        WallpaperDownloader.this.theme.setFilesize(conn.getContentLength());
        randOut = new RandomAccessFile(WallpaperDownloader.this.localFileTemp, "rwd");
        randOut.seek(WallpaperDownloader.this.theme.getCompelete_size());
        byte[] buffer = new byte[4096];
        int length = -1;
        while ((length = inStream.read(buffer)) != -1) {
          // On cancel the chunk just read is discarded and not counted.
          if (!this.httpDownloadCancel) {
            randOut.write(buffer, 0, length);

            WallpaperDownloader.this.theme.setCompelete_size(WallpaperDownloader.this.theme.getCompelete_size() + length);
            if (WallpaperDownloader.this.theme.getProgressCallBack() != null) {
              WallpaperDownloader.this.theme.getProgressCallBack().setCallBack(WallpaperDownloader.this.theme.getCompelete_size(), WallpaperDownloader.this.theme.getFilesize(), false, theme);
            }
          } else {
            if (WallpaperDownloader.this.theme.getDownState() == ThemeStatus.DELETE) {
              WallpaperDownloader.this.onDestroy();
            }
            break;
          }
        }
        // Cancelling 8192 bytes into a 200000-byte file takes the second branch, so a pause or
        // delete also ends in ABSENT with the temp file removed.
        if (WallpaperDownloader.this.theme.getCompelete_size() == WallpaperDownloader.this.theme.getFilesize())
        {
          WallpaperDownloader.this.onDownCompelete();
          if (WallpaperDownloader.this.theme.getProgressCallBack() != null)
            WallpaperDownloader.this.theme.getProgressCallBack().setCallBack(theme.getCompelete_size(), theme.getFilesize(), true, theme);
        }
        else if (WallpaperDownloader.this.theme.getCompelete_size() < WallpaperDownloader.this.theme.getFilesize()) {
          new File(WallpaperDownloader.this.localFileTemp).delete();
          WallpaperDownloader.this.theme.setDownState(ThemeStatus.ABSENT);
          if (WallpaperDownloader.this.theme.getProgressCallBack() != null) {
            WallpaperDownloader.this.theme.getProgressCallBack().setCallBack(WallpaperDownloader.this.theme.getCompelete_size(), WallpaperDownloader.this.theme.getFilesize(), false, theme);
          }
        } else {
          // Reached when more bytes arrived than the reported length, e.g. any data with a length
          // of -1.
          File temp_fil = new File(WallpaperDownloader.this.localFileTemp);
          if (temp_fil.exists()) {
            temp_fil.delete();
          }

          WallpaperDownloader.this.onInterrupt();
          if (WallpaperDownloader.this.theme.getProgressCallBack() != null) {
            WallpaperDownloader.this.theme.getProgressCallBack().setCallBack(WallpaperDownloader.this.theme.getCompelete_size(), WallpaperDownloader.this.theme.getFilesize(), false, theme);
          }
          Elog.e(WallpaperDownloader.LOG_TAG, WallpaperDownloader.this.theme.getCompelete_size() + "&&" + WallpaperDownloader.this.theme.getFilesize() + "你妹, 下载异常");
        }
      }
      catch (Exception e)
      {
        // Failures to connect, read or write end here with INTERRUPTED, and the callback gets the
        // counts reached so far.
        WallpaperDownloader.this.onInterrupt();
        if (WallpaperDownloader.this.theme.getProgressCallBack() != null) {
          WallpaperDownloader.this.theme.getProgressCallBack().setCallBack(WallpaperDownloader.this.theme.getCompelete_size(), WallpaperDownloader.this.theme.getFilesize(), false, theme);
        }
        e.printStackTrace();
        Elog.i("xx", "xxxx xxxxxxx" + e.toString());
      }
      finally {
        // If an exception came before all three were assigned, closing a null reference throws
        // here and onInterrupt() runs again.
        try {
          inStream.close();
          randOut.close();
          conn.disconnect();
        } catch (Exception e) {
          WallpaperDownloader.this.onInterrupt();
          e.printStackTrace();
        }
    	  // Cleared before the restart check so resume() can launch a new thread instead of being
    	  // deferred again.
    	  WallpaperDownloader.this.threadStarting = false;
    	
      	// A deferred start is replayed when the file is incomplete or no bytes were received; with
      	// 200000 of 200000 bytes it is skipped.
      	if (threadRestart&&((theme.getCompelete_size()!=theme.getFilesize())||theme.getCompelete_size()==0)){
      		resume();
      	}
      }
    }
  }
}
