/*
 * Downloads a wallpaper image from an http URL and applies it, then reports a numeric state to
 * BitmapBack.appendDownloadState on the UI thread. The constructor builds a final .jpg path and a
 * .crdownload temp path from the theme's resid and title, and it shows a toast right away. When
 * external storage is mounted, doInBackground copies the stream into the temp file, renames it to
 * the .jpg and stores the result of useWidgetWallPaper in state. Otherwise it passes the stream
 * straight to setUseWallpaper. download() is a separate synchronous path that fetches the theme's
 * own URL into the same files without applying it, and the returned Bitmap is always null.
 */
package com.jalmelio.application.standard.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.classinterface.BitmapBack;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

public class BitmapWidgetImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private Context context;
    private WallpaperInfoBean theme;
    private BitmapBack bback;
    public String data;
    /**
     * Starts at 0 and becomes -1 on the listed failures, or takes the value returned by
     * useWidgetWallPaper; onPostExecute hands it to the callback.
     */
    public int state;
	private String name;
	String localFile;
	String localFileTemp;
    public BitmapWidgetImageLoadTask(Context context, BitmapBack bbback,WallpaperInfoBean theme, String name) {
    	this.name = name;
        this.context = context;
        this.theme = theme;
        this.bback = bbback;
        state = 0;
        // Both paths share the same prefix and name and differ only in extension, so renaming the
        // temp file yields the final file.
        localFile = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + theme.getResid() + "@"
         + theme.getTitle() + ".jpg";
        localFileTemp = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + theme.getResid()+ "@"
        + theme.getTitle() + ".crdownload";
        ExtendsToast.makeText(context, R.string.applying_wallpaper_seccuss, Toast.LENGTH_LONG).show();
    }
    
    @Override
	protected Bitmap doInBackground(String... params) {
    	String src = params[0];
        data = src;
        Bitmap bitmap = null;
    	InputStream in = null;
    	Elog.i("test", "mm1");
        boolean loaded = false;
        if (src.contains("http://")) {
            // bitmap is still null here, so loaded is false and only cancellation stops the
            // download.
            loaded = bitmap != null;
            if (!loaded && !isCancelled()) {
                try {
                	Elog.i("test", "mm2");
                    URL url = new URL(data);
                    if (url != null) {
                        in = (InputStream) url.getContent();
                    }
						if (in != null) {
							if (Environment.getExternalStorageState().equals(  
									Environment.MEDIA_MOUNTED)) {
								// Save the picture to the SD card first, then apply it from there
								String localFile = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + theme.getResid() + "@"
										 + theme.getTitle() + ".jpg";
								String localFileTemp = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + theme.getResid()+ "@"
								        + theme.getTitle() + ".crdownload";
								// resid and title are joined into the path unchecked, so a title
								// such as "../x" could point outside the folder; the IOException
								// thrown here sets state to -1.
								if (!isInWallpaperFolder(localFile) || !isInWallpaperFolder(localFileTemp)) {
									throw new IOException("Invalid wallpaper file name");
								}
								// The content is written under the temp name, so the .jpg name
								// exists only after the whole stream has been copied.
								RandomAccessFile randFile = new RandomAccessFile(localFileTemp, "rwd");
								byte[] buffer = new byte[4096];  
								int length = -1;  
								while ((length = in.read(buffer)) != -1) {  
								    randFile.write(buffer, 0, length);
								}  
								randFile.close();
								new File(localFileTemp).renameTo(new File(localFile));
								state = JalmelioParam.useWidgetWallPaper(theme,context);
							} else {
								// Without mounted storage no file is written and state stays 0.
								JalmelioParam.setUseWallpaper(context, in);
								MobclickAgent.onEvent(context, "everyday_widget_use_wallpaper_number");
							}
						} else {
							state = -1;
						  }
                } catch (IllegalStateException e) {
                	state = -1;
                } catch (IOException e) {
                	state = -1;
                } catch (RejectedExecutionException e) {
                	state = -1;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    state = -1;
                } catch (OutOfMemoryError e) {
                    // This path leaves state unchanged and passes the partly read stream on.
                    System.out.println("outofMemoryErr--------");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 3;
                    if(in!=null){
                    	JalmelioParam.setUseWallpaper(context, in);
                    }
                } catch (Exception e) {
                    // Any other exception is only printed, so state keeps its previous value.
                    e.printStackTrace();
                } finally {
                    // Runs after setUseWallpaper too, so the stream is closed on every path.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return bitmap;
    }
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }
        // state is delivered whatever the bitmap is.
        bback.appendDownloadState(state);
    }
    
  	/**
  	 * Appending "x" to the configured prefix and taking the parent gives the folder; for example
  	 * "/sd/Theme/" + "x" gives "/sd/Theme". With no trailing separator, "/sd/Theme" + "x" gives
  	 * "/sd". Both sides are canonicalised, so ".." segments and links are resolved before the
  	 * comparison.
  	 */
  	private static boolean isInWallpaperFolder(String path) throws IOException {
  		File folder = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + "x").getAbsoluteFile().getParentFile();
  		File parent = new File(path).getCanonicalFile().getParentFile();
  		return folder != null && parent != null && folder.getCanonicalFile().equals(parent);
  	}

  	/**
  	 * Runs on the caller's thread and does network I/O, so it must not be called on the main
  	 * thread. It fetches getDownUrlForDisplayNew(theme.getUrl()) rather than a task parameter,
  	 * does not apply the wallpaper or change state, and only logs its errors.
  	 */
  	public void download(){
  		InputStream in = null;
  		RandomAccessFile randFile = null;
  		HttpURLConnection conn = null;
  		RandomAccessFile threadfile = null;
  		try {
  			if (!isInWallpaperFolder(localFile) || !isInWallpaperFolder(localFileTemp)) {
  				throw new IOException("Invalid wallpaper file name");
  			}
  			File file = new File(localFileTemp);
  			// The temp file is recreated empty and the whole image is requested, so writing starts
  			// at 0.
  			if (file.exists()) {
  				file.delete();
  			}
  			file.createNewFile();
  			
  			URL url;
  			url = new URL(JalmelioParam.getDownUrlForDisplayNew(theme.getUrl()));
  			conn = (HttpURLConnection) url.openConnection();
  			// Only connecting is limited, to 10 seconds; reads use the connection's default
  			// timeout.
  			conn.setConnectTimeout(10 * 1000);
  			conn.setRequestMethod("GET");
  			in = conn.getInputStream();
  			randFile = new RandomAccessFile(localFileTemp, "rwd");
  			// threadfile is the same object as randFile, so closing randFile in finally closes it.
  			threadfile = randFile;
  			
  			threadfile.seek(0);
  			byte[] buffer = new byte[4096];  
  			int length = -1;  
  			while ((length = in.read(buffer)) != -1) {  
  			    threadfile.write(buffer, 0, length);
  			}  
  			// This is reached only when the read loop ends without an exception, so a failed
  			// download leaves only the .crdownload file.
  			new File(localFileTemp).renameTo(new File(localFile));
  			
  			
  		} catch (Exception ex) {
  			ex.printStackTrace();
  			Elog.i("xx", "xxxx xxxxxxx"+ex.toString());
  		}finally{
  			// One try covers all three closes; each is skipped when an early failure left it null.
  			try {
  				if (in != null) {
  					in.close();
  				}
  				if (randFile != null) {
  					randFile.close();
  				}
  				if (conn != null) {
  					conn.disconnect();
  				}
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  		}
  	}
}
