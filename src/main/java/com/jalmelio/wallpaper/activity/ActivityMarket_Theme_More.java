/*
 * Runs the "more" screen, whose entries lead to cache cleanup, an update check, feedback, help,
 * about, the alarm wallpaper change, a one-change shortcut and a notification toggle. One click
 * listener switches on view id, and initView attaches it to every entry after setting the
 * notification row from stored preferences. The "new" badges and the notification row read flags
 * from the jalmelio_wallpaper shared preferences, and checkOneChange runs on every resume so the
 * badges follow changes made on other screens. Cache cleanup runs on a worker thread and reports
 * back through the handler, which shows its toast on the main thread.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.model.download.DownloadThread;
import com.jalmelio.application.standard.network.CheckUpdate;
import com.jalmelio.application.standard.utils.Tool;
import com.jalmelio.application.standard.view.AppUpdateDialog;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ActivityMarket_Theme_More extends Activity {

	/**
	 * Message code sent by clearIconRunnable and matched in handleMessage, which ignores any other
	 * what value.
	 */
	private static final int isClearSuccess = 12289;
	
	ImageView notify_iv;
	TextView tx_notify;
	private LayoutInflater mLayoutInflater;
    private  DownloadThread updateDownloadThread;
	private AppUpdateDialog appUpdateDialog = null;

	private ProgressDialog pd;
	private long pro=1;
	private boolean isFinish = false;

	

	/**
	 * Click handler shared by all entries of the "more" list.
	 */
	View.OnClickListener listBtnItemOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.themetab_more_clear:
				showClearCacheDialog();
				break;
			case R.id.themetab_more_alarm_change:
				// The badges are refreshed as soon as the alarm screen is opened, and onResume
				// refreshes them again when the user comes back.
				intent.setClass(ActivityMarket_Theme_More.this, ActivityMarket_More_Alarm_Change_Wallpaper.class);
				startActivity(intent);
				MobclickAgent.onEvent(ActivityMarket_Theme_More.this, "user_click_into_auto_time");
				ActivityMarket_Theme_More.this.checkOneChange();
				break;
			case R.id.themetab_more_one_change:
				// The helper is called first and the flags are read again afterwards, so the badge
				// shows whatever the helper stored.
				JalmelioParam.create_one_change_shourt(ActivityMarket_Theme_More.this);
				ActivityMarket_Theme_More.this.checkOneChange();
				break;
			case R.id.themetab_more_checkupdate:
				// The CheckUpdate instance is not kept. The toast only tells the user that a check
				// has begun.
				new CheckUpdate(ActivityMarket_Theme_More.this, false);
				Toast.makeText (ActivityMarket_Theme_More.this, R.string.checking_update, Toast.LENGTH_SHORT).show();
				break;

			case R.id.themetab_more_feedback:
				UMFeedbackService.setGoBackButtonVisible();
				   UMFeedbackService.openUmengFeedbackSDK(ActivityMarket_Theme_More.this);
				   // The listener stores the email remark on submit and puts it back on reset.
				   UMFeedbackService.setFeedBackListener(listener);
				break;

			case R.id.themetab_more_help:
				intent.setClass(ActivityMarket_Theme_More.this, ActivityMarket_Theme_Help.class);
				startActivity(intent);
				break;

			case R.id.themetab_more_about:
				intent.setClass(ActivityMarket_Theme_More.this, ActivityMarket_Theme_About.class);
				startActivity(intent);
				break;
			case R.id.themetab_more_notify:
				checkNotifyTx(true);
				break;
			}
		}
	};
	
	// shows the result of the cache cleanup on the UI thread
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// This runs on the main thread because the handler was created there, so a toast is
			// allowed from this point.
			case isClearSuccess:
				ExtendsToast.makeText(getApplicationContext(),
						getString(R.string.market_themetab_more_clearsuccess),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * Stores the e-mail entered on the feedback page as a remark.
	 */
	FeedBackListener listener = new FeedBackListener() {

		@Override
		public void onSubmitFB(Activity activity) {
			// The email field is looked up in the feedback activity passed in, not in this one,
			// and its text becomes the "email" remark.
			EditText emailText = (EditText) activity
					.findViewById(R.id.feedback_email);
			Map<String, String> remarkMap = new HashMap<String, String>();
			remarkMap.put("email", emailText.getText().toString());
			UMFeedbackService.setRemarkMap(remarkMap);
		}

		@Override
		public void onResetFB(Activity activity, Map contactMap, Map remarkMap) {
			EditText emailText = (EditText) activity
					.findViewById(R.id.feedback_email);
			// The email is restored only when the library supplies a remark map.
			if (remarkMap != null)
				emailText.setText(remarkMap.get("email").toString());
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_themetab_more);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		initView();
		// Asks the feedback library to announce new replies in the notification bar.
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.NotificationBar);
	}
	
	public void checkOneChange(){
		
		SharedPreferences sharePre = getSharedPreferences("jalmelio_wallpaper",
				Context.MODE_PRIVATE);
		// Missing keys default to false, so on a fresh install both badges are visible.
		boolean onechane = sharePre.getBoolean("create_one_change_shortcut", false);
		boolean isOpen = sharePre.getBoolean("autoChangeWallpaper", false);
		
		ImageView oneChangeNew = (ImageView)findViewById(R.id.more_one_change_new);
		ImageView alarmChangeNew = (ImageView)findViewById(R.id.more_alarm_change_new);
		// A badge stays visible while its flag is false and is removed from the layout once the
		// flag is true.
		if (!onechane) {
			oneChangeNew.setVisibility(View.VISIBLE);
		} else {
			oneChangeNew.setVisibility(View.GONE);
		}
		
		if (!isOpen) {
			alarmChangeNew.setVisibility(View.VISIBLE);
		} else {
			alarmChangeNew.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the list entries and attaches the shared click handler.
	 */
	private void initView() {
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		
		LinearLayout tbtn_clearcache = (LinearLayout) findViewById(R.id.themetab_more_clear);
		LinearLayout tbtn_checkappUpdate = (LinearLayout)findViewById(R.id.themetab_more_checkupdate);
		LinearLayout tbtn_userFeedBack = (LinearLayout)findViewById(R.id.themetab_more_feedback);
		LinearLayout tbtnAlarm = (LinearLayout)findViewById(R.id.themetab_more_alarm_change);
		LinearLayout tbtnOneChange = (LinearLayout)findViewById(R.id.themetab_more_one_change);
		LinearLayout tbtn_useHelper = (LinearLayout)findViewById(R.id.themetab_more_help);
		LinearLayout tbtn_appAbout = (LinearLayout)findViewById(R.id.themetab_more_about);
		
		LinearLayout tbtn_appNotify = (LinearLayout)findViewById(R.id.themetab_more_notify);
		tx_notify = (TextView)findViewById(R.id.more_notify_tx);
		notify_iv = (ImageView)findViewById(R.id.notify_iv);
		checkNotifyTx(false);
		tbtn_clearcache.setOnClickListener(listBtnItemOnClick);
		tbtn_checkappUpdate.setOnClickListener(listBtnItemOnClick);
		tbtn_userFeedBack.setOnClickListener(listBtnItemOnClick);
		tbtnAlarm.setOnClickListener(listBtnItemOnClick);
		tbtnOneChange.setOnClickListener(listBtnItemOnClick);
		tbtn_useHelper.setOnClickListener(listBtnItemOnClick);
		tbtn_appAbout.setOnClickListener(listBtnItemOnClick);
		tbtn_appNotify.setOnClickListener(listBtnItemOnClick);
	}
	
	// refreshes the notification entry; when toggle is true the setting is toggled first
	public void checkNotifyTx(boolean toggle){
		
		SharedPreferences sharePre = getSharedPreferences("jalmelio_wallpaper",
				Context.MODE_PRIVATE);
		boolean haveNotify = sharePre.getBoolean("haveNotify", false);
		// now is the value to display, which is the stored value unless toggle is set.
		boolean now = haveNotify;
		if (toggle) {
			// For example, a stored false with toggle true gives now true. That value is committed
			// before any view changes, so a later call reads the new state.
			now = (haveNotify)? false : true;
			sharePre.edit().putBoolean("haveNotify", now).commit();
		}
		// When now is true the row shows the open_notify text with the close_notify image and, if
		// toggling, the closing toast. When now is false it shows the matching opposite text,
		// image and toast.
		if (now) {
			tx_notify.setText(R.string.market_themetab_more_open_notify);
			notify_iv.setBackgroundResource(R.drawable.close_notify);
			if (toggle) {
				ExtendsToast.makeText(this,R.string.market_themetab_more_closeing_notify,Toast.LENGTH_SHORT).show();
			}
		}else{
			tx_notify.setText(R.string.market_themetab_more_close_notify);
			notify_iv.setBackgroundResource(R.drawable.open_notify);
			if (toggle) {
				ExtendsToast.makeText(this,R.string.market_themetab_more_opening_notify,Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Asks for confirmation before clearing the cached theme pictures.
	 */
public void showClearCacheDialog(){
		
		new AlertDialog.Builder (this).setTitle(R.string.market_themetab_more_clear)
		.setMessage(getResources().getString(R.string.market_themetab_more_cleardip))
		.setPositiveButton(R.string.market_themetab_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				// Deletion runs on a new thread so the file work stays off the UI thread, and the
				// result returns through handler.
				new Thread(new clearIconRunnable()).start();
			}
		})
		.setNegativeButton(R.string.market_btn_feedback_cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
					}
				}).show();
	}

/**
 * Deletes the cached theme picture folder off the UI thread.
 */
public class clearIconRunnable implements Runnable{

	@Override
	public void run() {
		File iconFolder = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC);
		// If the folder is missing, nothing is deleted and no message is sent, so no toast
		// appears.
		if(iconFolder.exists()){
			   Tool.delFolder(JalmelioParam.JALMELIO_FOLDER_THEME_PIC);
			   // handler was created on the main thread, so sendMessage passes the toast work to
			   // that thread from this worker.
			   Message msg = new Message();
			     msg.what = ActivityMarket_Theme_More.isClearSuccess;
			     handler.sendMessage(msg); 
			
		}
		
	}
	
}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks the badge flags every time the screen returns, including after the alarm screen
		// closes.
		checkOneChange();
	}

	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
		
	}
}
