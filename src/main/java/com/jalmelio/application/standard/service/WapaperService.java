/*
 * Sets a randomly chosen wallpaper from a filtered file list each time the service is started,
 * unless the screen is off, the hour window is closed or a change is already running. onCreate
 * registers a screen on/off receiver that keeps isPause current, and onDestroy unregisters it. The
 * last chosen index is stored under the serviceChangeNum key in the same preferences file
 * TimerReceiver uses, so the two share it.
 */
package com.jalmelio.application.standard.service;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.text.format.Time;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.utils.Elog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class WapaperService extends Service
{

	WallpaperManager wManager;
	boolean isPause = false;
	private ArrayList<String> filePaths = null;
	/**
	 * Guards against overlapping changes within this service; it is a separate flag from
	 * TimerReceiver's field of the same name.
	 */
	public static boolean isChangeing=false;
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		wManager = WallpaperManager.getInstance(this);
		isPause = false;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenReceiver, filter);
	}

	/**
	 * This receiver only sets isPause; onCreate registers it for the screen on and off actions.
	 */
	private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action))
			{
				isPause = false;
			} else if (Intent.ACTION_SCREEN_OFF.equals(action))
			{
				isPause = true;
			}
		}
	};

	/**
	 * The rotation lives in onStart, which the default onStartCommand below still calls.
	 */
	@Override
	public void onStart(Intent intent, int startId)
	{
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
		{
			if(filePaths!=null)
			{
				filePaths=null;
			}
			filePaths = JalmelioParam.getFilterJalmelioWallper();
			InputStream wallpaperStream = null;
			try
			{
				Elog.i("xx", "onstart");
				int length = filePaths.size();
				
				Random random = new Random();
				// nextInt needs a positive bound, so an empty list throws here and the catch ends
				// the run with nothing set.
				int i = random.nextInt(length);
				Elog.i("xx", "mmm" + i);
				 SharedPreferences sharePre = getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
				 // The default 5000 only matters when compared with i: with nothing stored, no
				 // repeat is detected for lists of up to 5000 files.
				 int lastI=sharePre.getInt("serviceChangeNum",5000);
				{
					if (!isPause)
					{
						if (getTimeHourToConfirePull())
						{
							if(isChangeing==false)
							{
							if (i >= 0)
							{
								// avoid picking the same wallpaper as last time
								if(lastI==i)
								{
										// Example: with four files, a last index of 3 and a roll
										// of 3, the pick moves to 2. With one file the index stays
										// 0 and the same file is used again.
										if(i+1<length)
										{
											i=i+1;
										}else
										{
											if(i-1>=0)
											{
												i=i-1;
											}
										}
								}
								sharePre.edit().putInt("serviceChangeNum", i) .commit();
								String path = filePaths.get(i).toString();
								wallpaperStream = new FileInputStream(path);
							}
						}
						if (wallpaperStream != null)
						{
							isChangeing=true;
							WallpaperManager wpm = (WallpaperManager) WapaperService.this
									.getApplicationContext()
									.getSystemService(Context.WALLPAPER_SERVICE);

							wpm.setStream(wallpaperStream);
							Elog.i("xx", "setWallpaper");
						}
					}}
			}
			} catch (Exception e)
			{
				e.printStackTrace();
			}finally{
				// Cleared here so that a failed change does not block every later start.
				isChangeing=false;
			     if (wallpaperStream != null) {
			       try {
			    	   wallpaperStream.close();
			       } catch (IOException e) {
			       }
			      }
			    }
		} else
		{
			super.onStart(intent, startId);
		}
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws.
		unregisterReceiver(mScreenReceiver);
		super.onDestroy();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}
	
	public Boolean getTimeHourToConfirePull()
	{

		boolean autoTimeOff = getApplicationContext()
				.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE).getBoolean(
						"autoTimeOff", true);

		if (autoTimeOff == false)
			return true;
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int hour = t.hour;
		if (hour > 6 && hour < 24)
			return true;
		else
			return false;

	}
}
