/*
 * Reacts to two broadcast actions: one cycles the wallpaper through a sorted file list, the other
 * posts a notification that is either a reminder about the one-change feature or a message fetched
 * from the server. For rotation, onReceive calls aplayWallper, which advances a stored index and
 * hands the chosen file to WallpaperManager. For notifications, aplyWallpaperNotifycation picks
 * the reminder kind in isCallBack, builds the base Notification, reads the last shown push id and
 * starts MessageThread. MessageThread then fills in and posts the notification off the calling
 * thread, using the fields set before it started.
 */
package com.jalmelio.application.standard.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.AlbumMonthPageBean;
import com.jalmelio.application.standard.bean.AlbumPageInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.ActivityMarket_One_Change_Wallpaper;
import com.jalmelio.wallpaper.activity.ActivityMarket_main;
import com.jalmelio.wallpaper.activity.Wallpaper_Album_Detail_Activity;
import com.jalmelio.wallpaper.activity.Wallpaper_Cate_Child_Activity;
import com.jalmelio.wallpaper.activity.Wallpaper_Cate_Home_Activity;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the "ELITOR_CLOCK" and "ELITOR_NOTIFYCATION" broadcasts: the first rotates the
 * wallpaper, the second may post a push or reminder notification. Instance fields live only for
 * one receiver call, so state that must persist is kept in the "jalmelio_wallpaper" preferences.
 */
public class TimerReceiver extends BroadcastReceiver
{
	/**
	 * Id of the push last fetched by getSpecialPushObject; MessageThread compares it with notifyId
	 * so the same push is not shown twice.
	 */
	private String messageid;
	
	boolean isPause = false;
	private ArrayList<String> filePaths = null;  
	
	 long time;
	 long lasttime;
	 
	 /**
	  * Id of the last push shown, loaded from preferences before MessageThread starts and appended
	  * to the push request URL; it defaults to "0".
	  */
	 private String notifyId;
	 
	 /**
	  * Image for the push; when it stays null, startNotificationByMsInfo hides the image views.
	  */
	 private Bitmap pushBitmap;
	 public int uid;
	 public String imageUrl;
	 public String thumbUrl;
	 public String title;
	 /**
	  * type and type_value are static, so every instance shares the last fetched values; together
	  * they choose the screen the push opens.
	  */
	 public static  String type;
	 public static String type_value;
	 private String content;
	 /**
	  * Static flag: while one rotation is setting the wallpaper, another call in the same process
	  * skips the change.
	  */
	 public static boolean isChangeing=false;
	 private Intent  messageIntent = null;
	     private PendingIntent messagePendingIntent = null;
	     
		 private Notification messageNotification = null ;
		 private NotificationManager  messageNotificatioManager = null ;
		 /**
		  * startNotificationByMsInfo increments this after posting, while the reminder branches in
		  * MessageThread post with the current value.
		  */
		 private int messageNotificationID = 10 ;
		 
		 /**
		  * 0 means no reminder, 1 the one-day reminder and 2 the five-day reminder;
		  * aplyWallpaperNotifycation sets it and MessageThread reads it.
		  */
		 int isCallBack;
		 
		 /**
		  * Keeps setUseDate from checking the daily-use record more than once per instance.
		  */
		 boolean isUseOneChange=false;
 	@Override
	public void onReceive(Context context, Intent intent)
	{
		time = System.currentTimeMillis();
		if(lasttime==0)
		{
			lasttime = time;
		}
		else
		{
			lasttime = time;
		}
		
		
		if (intent.getAction().equals("ELITOR_CLOCK"))
		{
			// Rotation only runs when JalmelioParam.level is above 20.
			if(JalmelioParam.level > 20){
			aplayWallper(context, intent);
			}
		}
		else if(intent.getAction().equals("ELITOR_NOTIFYCATION"))
		{
			// A true result from getHaveNotify stops here; only false goes on to the hour check.
			boolean notifyOff = JalmelioParam.getHaveNotify(context);
			if(!notifyOff)
			{
				Date nowTime = new Date(System.currentTimeMillis());  
				// getHours() gives the local hour from 0 to 23, so only 9:00 through 20:59 pass
				// and nothing is posted early or late in the day.
				int hour = nowTime.getHours();
				if(hour>8 && hour<21)
				{
					aplyWallpaperNotifycation(context, intent);
				}
			}
		}
	}
	public void aplyWallpaperNotifycation(Context context, Intent intent)
	{
		 isCallBack = 0;
		 
		 // Reminders are considered only when isCreateOneChange is true; otherwise isCallBack
		 // stays 0 and MessageThread fetches a push instead.
		 boolean isOpen = JalmelioParam.isCreateOneChange(context);
		 if(isOpen)
		 {
			long lastTime = JalmelioParam.getOneChangeLastTime(context);
			// A stored time of 0 means no start has been recorded, so the current time is saved
			// and no reminder is due yet.
			if(lastTime==0)
			{
				 SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
				 sharePre.edit().putLong("onechangelasttime",  System.currentTimeMillis()).commit();
			}
			else if(System.currentTimeMillis()-lastTime>24*60*60*1000)
			{
				// The one-day reminder sets only its own flag, so the five-day reminder can still
				// fire later.
				if(!JalmelioParam.haveOneChangeDayAlerm(context))
				{
					isCallBack = 1;
					SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
					sharePre.edit().putBoolean("onechangedayalerm",  true).commit();
				}
				// Example: six days after the stored time with neither flag set, the branch above
				// sets isCallBack to 1 and this one changes it to 2, so only the five-day reminder
				// is shown and both flags are saved.
				if(System.currentTimeMillis()-lastTime>5L*24*60*60*1000)
				{
					if(!JalmelioParam.haveOneChangeWeekAlerm(context))
					{
						isCallBack = 2;
						
						SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
						sharePre.edit().putBoolean("onechangedayalerm",  true).commit();
						sharePre.edit().putBoolean("onechangeweekalerm",  true).commit();
					}
				}
					
			}
		 }
		 // Counts an analytics event whenever a reminder is chosen.
		 if(isCallBack!=0)
		 {
			 MobclickAgent.onEvent(context, "remain_one_change_notify_data_num");
		 }
		// The base Notification and the manager must exist before MessageThread starts, because
		// every branch of run posts through them.
		showNotification(context);
		 SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
			// Read here before the thread starts, so run can send it in the URL and compare it
			// with the newly fetched id.
			notifyId = sharePre.getString("notifyId", "0");
			new MessageThread(context).start();
	}
	/**
	 * Sets only the shared parts: icon, ticker, lights, auto-cancel and default sound. The text
	 * and tap target are added later by the thread, and nothing is posted here.
	 */
	private void showNotification(Context context) {
		  messageNotification = new Notification();
		  messageNotification.icon = R.drawable.ic_launcher;
		  messageNotification.tickerText = context.getString(R.string.wallpaper_notifycation);
		  messageNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		  messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		  messageNotification.defaults = Notification.DEFAULT_SOUND;
		  messageNotificatioManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);	
		 }
	 /**
	  * Picks the screen from type: style, mood or cate open the category child screen when
	  * type_value is non-empty and the category home otherwise; index opens album detail or market
	  * main the same way; any other type opens market main. type must be non-null, since equals is
	  * called on it.
	  */
	 private void startNotificationByMsInfo(Context context ){
			
		 
			if(type.equals("style")||type.equals("mood")||type.equals("cate"))
			{
				if(type_value!=null&&!type_value.equals(""))
					messageIntent = new Intent(context, Wallpaper_Cate_Child_Activity.class);
				else
					messageIntent = new Intent(context, Wallpaper_Cate_Home_Activity.class);

			}else if(type.equals("index"))
			{
				if(type_value!=null&&!type_value.equals(""))
					messageIntent = new Intent(context, Wallpaper_Album_Detail_Activity.class);
				else
					messageIntent = new Intent(context, ActivityMarket_main.class);	
			}
			else
			{
				
				messageIntent = new Intent(context, ActivityMarket_main.class);
				
			}
			 MobclickAgent.onEvent(context, "send_notifycation_number");
		  messageIntent.putExtra("content", content);
		  messageIntent.putExtra("type", type);
		  messageIntent.putExtra("type_value",type_value);
		  messageIntent.putExtra("isNotifyCation",true);
		  // Request code 0 with FLAG_UPDATE_CURRENT means a later push replaces the extras of any
		  // still pending intent with that code.
		  messagePendingIntent = PendingIntent.getActivity(context, 0, 
		    messageIntent , PendingIntent.FLAG_UPDATE_CURRENT);
		  messageNotification.setLatestEventInfo(context, title,content, 
		    messagePendingIntent);
		  
		  // The custom layout replaces the standard content view set just above; title and content
		  // fill its two text views.
		  RemoteViews rv=new RemoteViews(context.getPackageName(),R.layout.notifycation_layout_main );
		   rv.setTextViewText(R.id.textmessage,title );
		   
		   rv.setTextViewText(R.id.textmessage3, content);
		   
		      // uid 1, 2 or 3 picks one of three fixed icons; any other value shows the launcher
		      // icon.
		      if(uid == 1){
			   rv.setImageViewResource(R.id.label_main,  R.drawable.ts_mxm);
		      }else if(uid == 2){
		       rv.setImageViewResource(R.id.label_main,  R.drawable.ts_minuo);
		      }else if(uid == 3){
		       rv.setImageViewResource(R.id.label_main,  R.drawable.ts_huanyan);
		      }else{
		       rv.setImageViewResource(R.id.label_main,  R.drawable.ic_launcher);
		      }
		      
		   // Without a bitmap, all three image-related views are hidden and the layout shows text
		   // only.
		   if(pushBitmap!=null)
		   {
			   rv.setImageViewBitmap(R.id.label_one_change,pushBitmap);
		   }else
		   {
			   rv.setViewVisibility(R.id.label_one_change, View.GONE);
			   rv.setViewVisibility(R.id.label_one_change1, View.GONE);
			   rv.setViewVisibility(R.id.label_one_change_index, View.GONE);
		   }
		   
		   messageNotification.contentView=rv;
		  messageNotificatioManager.notify(messageNotificationID, messageNotification);
		  messageNotificationID ++ ;
		 
		 }

	 /**
	  * Reads the response for path and returns 0 only when code is 200, data.status equals success
	  * ignoring case and data.list has at least one key; the push fields are then filled and the
	  * image is loaded. Any other response gives -1. A missing key makes getString or getInt
	  * throw, and that exception reaches the caller.
	  */
	 public  int getSpecialPushObject(Context context, String path ) throws Exception
		{
			String str = JalmelioParam.getContent(path);
			if(str.length() > 0){
				JSONObject jsonObject = new JSONObject(str);
				int code =jsonObject.getInt("code");
				if(code == 200)
				{
					JSONObject  jsonobject_all = jsonObject.getJSONObject("data");
					String status = jsonobject_all.getString("status");
					if(status.equalsIgnoreCase("success"))
					{
						JSONObject  listObject = jsonobject_all.getJSONObject("list");
						if(listObject.length() > 0){
							 
							messageid = listObject.getString("id");
							 content = listObject.getString("content");
							 type= listObject.getString("type");
							 type_value= listObject.getString("type_value");
							 title = listObject.getString("title");
							 imageUrl = listObject.getString("image");
							 thumbUrl = listObject.getString("thumb");
							 uid = listObject.getInt("uid");
							if(imageUrl!=null)
							{
							 pushBitmap =  JalmelioParam.getBitmap(imageUrl);
							}
							return 0;
						}
					}
				}
			}
			
			return -1;
		}
	/**
	 * Builds one AlbumMonthPageBean for each entry of the top-level data array, each holding the
	 * albums from its own data array. On a JSONException the trace is printed and the bean is
	 * returned without a month list, since setAlbumMonthPageBean runs only after every entry has
	 * parsed.
	 */
	public   AlbumPageInfoBean parse(String urlContent) {

		AlbumPageInfoBean alpage = new AlbumPageInfoBean();

		Group<AlbumMonthPageBean> monthGroup= new Group<AlbumMonthPageBean>();
		try {

			JSONObject jsonObject = new JSONObject(urlContent);
			JSONArray jsonArrayMonth = jsonObject.getJSONArray("data");
			int monthLengh = jsonArrayMonth.length();
			for (int i = 0; i < monthLengh; i++) {

				AlbumMonthPageBean currentPageInfo = new AlbumMonthPageBean();

				Group<AlbumInfoBean> group = new Group<AlbumInfoBean>();

				JSONObject monthObj = jsonArrayMonth.getJSONObject(i);
				String date = monthObj.getString("date");
				// Drops the first four characters, so 201305 becomes 05; a date shorter than four
				// characters throws StringIndexOutOfBoundsException, which the catch below does
				// not take.
				currentPageInfo.setDate(date.substring(4));

				JSONArray jsonArray = monthObj.getJSONArray("data");
				int lengh = jsonArray.length();
				for (int j = 0; j < lengh; j++) {
					JSONObject obj = jsonArray.getJSONObject(j);
					AlbumInfoBean albumInfoBean = new AlbumInfoBean();
					albumInfoBean.setAlbum_id(obj.getString("album_id"));
					
					String strTitle =  obj.getString("title");
					if(strTitle!=null&&strTitle.length() > 0)
					{
						// Cuts the text from the last dot on: "sunset.jpg" becomes "sunset" and
						// "a.b.c" becomes "a.b". Index 0 is excluded, so ".png" stays whole.
						int index = strTitle.lastIndexOf(".");
						if(index>0)
						{
							strTitle = strTitle.substring(0,index);
						}
					}
					
					albumInfoBean.setTitle(strTitle);
					albumInfoBean.setDesc(obj.getString("desc"));
					albumInfoBean.setUserName(obj.getString("username"));
					
					albumInfoBean.setTotal(obj.getString("total"));
					
					albumInfoBean.setThumb(obj.getString("thumb"));
					
					albumInfoBean.setDownNum(obj.getString("downnum"));
					
					albumInfoBean.setDate(obj.getString("cdate"));
					// A create_time that is not a whole number throws NumberFormatException, which
					// passes the JSONException catch and reaches the caller.
					albumInfoBean.setCreate_time( Long.parseLong(obj.getString("create_time")));
					Elog.d("jalmelio","parseLong = "+Long.parseLong(obj.getString("create_time")));
					group.add(albumInfoBean);

				}
				currentPageInfo.setAlbumInfoBean(group);
				monthGroup.add(currentPageInfo);
			}
			alpage.setAlbumMonthPageBean(monthGroup);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return alpage;
	}
	
	/**
	 * Runs only with external storage mounted. After a non-empty list is found, a change also
	 * needs isPause false, the hour window open and no other change in progress.
	 */
	public void  aplayWallper(Context context, Intent intent)
	{
			
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
		{
			if(filePaths!=null)
			{
				filePaths=null;
			}
			filePaths = JalmelioParam.getSortFilterJalmelioWallper();
			InputStream wallpaperStream = null;
			try
			{
				Elog.i("xx", "onstart");
				int length = filePaths.size();
				if (length < 1)
					return;
				// Records daily use before the other checks, so a run that the hour window blocks
				// still counts.
				setUseDate(context);
				int nextIndex = -1;
				 SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
				 // With nothing stored the index starts at 0, so the first rotation over three
				 // files picks index 1. A stored index past the end of a shorter list takes the
				 // wrap branch and restarts at 0.
				 int lastI=sharePre.getInt("serviceChangeNum",0);
				{
					if (!isPause)
					{
						if (getTimeHourToConfirePull(context))
						{
							if(isChangeing==false)
							{
								
						if (lastI >= 0)
						{
							// For example, with length 3 and a stored index of 2, nextIndex becomes 0.
							if(lastI+1<length)
							{
								nextIndex=lastI+1;
							}	else
							{
								nextIndex=0;
							}
							// Saved before the file is opened, so a file that fails to open is
							// still skipped next time.
							sharePre.edit().putInt("serviceChangeNum", nextIndex) .commit();
							String path = filePaths.get(nextIndex).toString();
							wallpaperStream = new FileInputStream(path);
						}
						if (wallpaperStream != null)
						{
							isChangeing=true;
							WallpaperManager wpm = (WallpaperManager)
									context.getApplicationContext()
									.getSystemService(Context.WALLPAPER_SERVICE);

							// setStream reads the image from the stream and applies it; the stream
							// is closed in finally.
							wpm.setStream(wallpaperStream);
							Elog.i("xx", "setWallpaper");
						}
					}}
			}}
			} catch (Exception e)
			{
				e.printStackTrace();
			}finally{
				// Cleared here so that a failed change does not block every later one.
				isChangeing=false;
			     if (wallpaperStream != null) {
			       try {
			    	   wallpaperStream.close();
			       } catch (IOException e) {
			       }
			      }
			    }
		}
	}
	
	
	/**
	 * getDay() is the day of the week, 0 to 6, so the event fires only when the weekday differs
	 * from the stored one. Runs on one Monday and the next Monday with none in between count once,
	 * and with nothing stored a Sunday run (day 0) is not counted.
	 */
	public void setUseDate(Context context)
	{
		if(isUseOneChange)
		{
			
		}else
		{
			isUseOneChange =true;
			SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
			
			Date nowTime = new Date(System.currentTimeMillis());  
			int curDay = nowTime.getDay();
			int day = sharePre.getInt("oneChangeWallpaperday", 0);
			if(day!=curDay){
				sharePre.edit().putInt("oneChangeWallpaperday", curDay).commit();
					MobclickAgent.onEvent(context, "everyday_use_one_change_user");
			}
		}
		
	}
	
	/**
	 * Returns true at any hour when the autoTimeOff preference is false. When it is true or unset,
	 * only 7:00 through 23:59 pass, because Time.hour never reaches 24.
	 */
	public Boolean getTimeHourToConfirePull(Context context) {

		boolean autoTimeOff = context.getApplicationContext()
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
	
	/**
	 * Does the network fetch and the posting away from the thread that called onReceive, reading
	 * the outer instance's fields as they were set before start.
	 */
	class MessageThread extends Thread{
		Context context;
		   public MessageThread(Context context){
		    this.context = context;
		   }
		   public void run(){
		    try {
		    	
		    	   // Reminders 1 and 2 differ only in their message text; both open the one-change
		    	   // screen with request code 0 and no flags.
		    	   if(isCallBack==1)
		    	      {
		    	    	  
		    	    	  messageIntent = new Intent(context, ActivityMarket_One_Change_Wallpaper.class);
		    	    	  messageIntent.putExtra("isNotifyCation",true);
		    	    	  messagePendingIntent = PendingIntent.getActivity(context, 0, 
		    	  		    		  messageIntent , 0);
		    	  		  
		    	  		  messageNotification.setLatestEventInfo(context, context.getString(R.string.wallpaper_notifycation),context.getString(R.string.set_one_change_one_day_time), 
		    	  				  messagePendingIntent);
		    	  		  messageNotificatioManager.notify(messageNotificationID, messageNotification);
		    	  		
		    	      }else if(isCallBack==2)
		    	      {
		    	    	  messageIntent = new Intent(context, ActivityMarket_One_Change_Wallpaper.class);
		    	    	  messageIntent.putExtra("isNotifyCation",true);
		    	    	  messagePendingIntent = PendingIntent.getActivity(context, 0, 
		    	  		    		  messageIntent , 0);
		    	  		  
		    	  		  messageNotification.setLatestEventInfo(context, context.getString(R.string.wallpaper_notifycation),context.getString(R.string.set_one_change_one_week_time), 
		    	  				  messagePendingIntent);
		    	  		  messageNotificatioManager.notify(messageNotificationID, messageNotification);
		    	      }else
			     {
			    	int code =  getSpecialPushObject(context,JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_NOTIFYCATION+notifyId);
			    	// A push whose id matches the last shown one is ignored; a new id is saved so
			    	// the next fetch sends it.
			    	if(code==0&&!notifyId.equals(messageid))
			    	{
			    		notifyId=messageid;
			    		startNotificationByMsInfo(context);
			    		 SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
			    		 sharePre.edit().putString("notifyId", notifyId).commit();
			    	}
			     }
		    } catch (Exception e) {
		     // Any failure, such as a network or JSON error, is printed and ends the thread
		     // without a notification.
		     e.printStackTrace();
		    }
		   }
		  }
}
