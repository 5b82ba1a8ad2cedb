/*
 * Builds two independent UIs that share the stored flags. showOneChangePopu inflates the settings
 * layout into an AlertDialog, and initView then loads the saved state and routes all three rows
 * through listBtnItemOnClick, which drives openSetTime and showSelectDialog. toToast arms a Timer
 * whose task posts message 1 to handler, so showPopo runs on the handler's thread and message 0
 * dismisses the popup duration ms later. The view fields, isOpen, isCanClick and timeNum are
 * shared between these paths, so initView must run before any row listener touches them.
 */
package com.jalmelio.application.standard.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the auto wallpaper-change settings dialog and a bottom popup; all state is read from and
 * written back to the "jalmelio_wallpaper" preferences.
 */
public class ExtendsPopoWindow {

	Context context;
	/**
	 * Delay in milliseconds between showing the popup and the handler's dismiss message, set by
	 * toToast.
	 */
	int duration;
	/**
	 * Popup variant read by showPopo; only 1 changes the layout, to the download-in-progress text.
	 */
	int type;
	PopupWindow menuWindow;
	boolean isOpen;
	/**
	 * Mirrors isOpen and gates the time and auto-off rows, which do nothing useful while auto
	 * change is off.
	 */
	boolean isCanClick;
	/**
	 * Item picked in the time dialog, held until the positive button copies it into timeNum.
	 */
	int temtimeNum;
	/**
	 * Parallel to strs: timeInts[i] is the interval saved as "autoTime" when item i is chosen.
	 */
	int[] timeInts;
	CheckBox autoTimeOffBox;
	CheckBox openCheckBox;
	TextView switchStateTxt;
	ImageView openTimeImg;
	TextView defaultTime;
	public ExtendsPopoWindow(Context context) {
		this.context=context;
	}
	/**
	 * Message 1 shows the popup and queues message 0 after duration; message 0 only dismisses it.
	 */
	public final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				menuWindow.dismiss();
				break;
			case 1:
				showPopo();
				handler.sendEmptyMessageDelayed(0, duration);
				break;
			}
		}
	};
	
	String[] strs=null;
	private void initView(View v) {
		// Loaded here and later passed to showSelectDialog as the single-choice items.
		strs=context.getResources().getStringArray(R.array.alarm_times);
		timeInts=context.getResources().getIntArray(R.array.time_int);
		LinearLayout switchlarmLayout=(LinearLayout) v.findViewById(R.id.themetab_switch_alarm_layout);
		switchStateTxt=(TextView) v.findViewById(R.id.open_switch);
		openCheckBox=(CheckBox) v.findViewById(R.id.switch_alarm_checkbox);
		// With the checkbox not clickable, taps reach the enclosing row's listener, and its state
		// is only set from code.
		openCheckBox.setClickable(false);
		LinearLayout choiceTime_Layout=(LinearLayout) v.findViewById(R.id.theme_choice_time_layout);
		defaultTime=(TextView) v.findViewById(R.id.default_time);
		openTimeImg=(ImageView) v.findViewById(R.id.open_time_img);
		LinearLayout autoTimeOffLayout=(LinearLayout) v.findViewById(R.id.theme_auto_timeoff_layout);
		autoTimeOffBox=(CheckBox) v.findViewById(R.id.switch_setting_checkbox);
		autoTimeOffBox.setClickable(false);
		//获取配置文件内容
    	SharedPreferences store = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
		// Defaults when nothing is stored: auto change off, interval index 5, auto time-off on.
		isOpen=store.getBoolean("autoChangeWallpaper", false);
		timeNum=store.getInt("timeNum", 5);
		Elog.i("xx", timeNum+"timeNum");
		boolean autoTimeOff=store.getBoolean("autoTimeOff", true);
		isCanClick=isOpen;
		openCheckBox.setChecked(isOpen);
		if (isOpen) {
			switchStateTxt.setText(R.string.alarm_open);
		}else {
			switchStateTxt.setText(R.string.alarm_close);
		}
		// The box shows checked only if both flags hold, e.g. a stored autoTimeOff of true with
		// auto change off still shows unchecked.
		if (autoTimeOff && isCanClick) {
			autoTimeOffBox.setChecked(true);
		}else {
			autoTimeOffBox.setChecked(false);
		}
		switchlarmLayout.setOnClickListener(listBtnItemOnClick);
		choiceTime_Layout.setOnClickListener(listBtnItemOnClick);
		autoTimeOffLayout.setOnClickListener(listBtnItemOnClick);
		// Opening the dialog while auto change is off immediately runs openSetTime, which flips
		// the stored flag to on.
		if (!isOpen) {
			openSetTime();
		}
		
	}
	
	
	/**
	 * Single-button notice shown by openSetTime; it does not stop the flag from being saved as on.
	 */
	private void showWarmDialog(){
		new AlertDialog
		.Builder(context)
		.setTitle(R.string.exit_program_warning)
		.setMessage(context.getResources().getString(R.string.please_tip_download))
		.setPositiveButton(R.string.aiJalmeLio_httpbutton,
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(
							DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private void openSetTime() {
		SharedPreferences store = context.getSharedPreferences("jalmelio_wallpaper",  Context.MODE_PRIVATE);
		// The stored value, not the isOpen field, is the source of the toggle, so the row stays in
		// step with changes made from the popup.
		isOpen=store.getBoolean("autoChangeWallpaper", false);
		isOpen=!isOpen;
        // listFiles returns null when the folder is missing or is not a directory, which the null
        // check below covers.
        File[] files = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC).listFiles();
        if(isOpen){
        	MobclickAgent.onEvent(context, "auto_change_wallpaper_open");
        }
		// Warns only when switching on while external storage is not mounted or the theme folder
		// holds no files.
		if(isOpen&&(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) 
				|| files == null 
				|| files.length < 1)){
			showWarmDialog();
		}
		if (!isOpen) {
			switchStateTxt.setText(R.string.alarm_close);
			openTimeImg.setImageResource(R.drawable.spinner2);
			autoTimeOffBox.setChecked(false);
		}else {
			switchStateTxt.setText(R.string.alarm_open);
			openTimeImg.setImageResource(R.drawable.spinner1);
			// Turning on rechecks the box only if the stored autoTimeOff is true; the stored value
			// itself is never changed here.
			if (store.getBoolean("autoTimeOff", true)) {
				autoTimeOffBox.setChecked(true);
			}
			MobclickAgent.onEvent(context, "use_one_change_set_alerm_time_user");
		}
		openCheckBox.setChecked(isOpen);
		isCanClick=isOpen;
		Editor editor=	store.edit();
		// "isClose" is always written as the inverse of "autoChangeWallpaper", and both go out in
		// one commit.
		editor.putBoolean("isClose", isOpen==true?false:true);
		editor.putBoolean("autoChangeWallpaper", isOpen).commit();
		JalmelioParam.startAndStopAlarmService(context,isOpen);
		
	}
	
	/**
	 * Index into strs and timeInts; the 5 is replaced by the stored value in initView.
	 */
	int timeNum=5;
	int autoChangeTime=0;

	/**
	 * Set once the user taps an item in the current dialog, so confirming without a tap keeps
	 * timeNum unchanged.
	 */
	boolean isClick=false;
	/**
	 * Preselects the current timeNum. On confirm, picking item 2 stores timeNum 2 and "autoTime"
	 * timeInts[2]; both keys are written even without a pick, but the alarm service is restarted
	 * only after one.
	 */
	private void showSelectDialog(){
		new AlertDialog.Builder(context).setTitle(R.string.please_wallpaper_change_time)
		.setSingleChoiceItems(strs, timeNum, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			  temtimeNum=whichButton;
			  isClick=true;
			Log.i("xx",whichButton+"whichButton");
			}
		}).setPositiveButton(R.string.aiJalmeLio_httpbutton,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				if (isClick) {
					timeNum=temtimeNum;
				}
				SharedPreferences store = context.getSharedPreferences("jalmelio_wallpaper",  Context.MODE_PRIVATE);
				Editor editor=store.edit();
				editor.putInt("timeNum", timeNum);
				editor.putLong("autoTime", timeInts[timeNum]);
				editor.commit();
				if (isClick) {
				  JalmelioParam.startAndStopAlarmService(context,true);
				}
				isClick=false;
			}
		}).create().show();
	}
	
	public void showOneChangePopu(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initView runs after show() but still finds its widgets, because it searches the inflated
		// view v directly.
		View v=inflater.inflate(R.layout.set_one_change_popuwidow, null);
		new AlertDialog.Builder(context).setView(v)
		.setNegativeButton("确认", null).show();
		initView(v);
	}
	
	/**
	 *  @param type 
	 *       1，显示下载中提示
	 */
	public void toToast(int type,int duration){	
		// Stored for showPopo and the handler, which read them when the timer fires.
		this.type=type;
		this.duration=duration;
		// The task runs on the Timer's own thread after 100 ms, so it posts to handler instead of
		// touching views.
		Timer timer = new Timer(); 
		timer.schedule(new initPopupWindow(),100);
	}

	private class initPopupWindow extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	
	public void showPopo() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.download_toast, null);
		// The PopupWindow is created once and reused on later calls.
		if (menuWindow == null) {
			menuWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		}
		Button shortcutButton = (Button) v.findViewById(R.id.label_1);
		// Placed at the bottom of the screen with a y offset of 186.
		menuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 186);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.setOutsideTouchable(true);
		menuWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches dismiss the popup and are consumed; all other touches pass
				// through.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					menuWindow.dismiss();
					return true;
				}

				return false;

			}
		});
		LinearLayout layMenu = (LinearLayout) v.findViewById(R.id.tost_layout);
		// The layout must be focusable in touch mode to receive the back key; the listener returns
		// false so the event still propagates.
		layMenu.setFocusable(true);
		layMenu.setFocusableInTouchMode(true);
		layMenu.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					menuWindow.dismiss();
				}
				return false;
			}
		});
		OnClickListener shortcutOnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the event, asks JalmelioParam to create the one-change shortcut, then
				// closes the popup.
				MobclickAgent.onEvent(context, "use_click_one_change_user");
				JalmelioParam.create_one_change_shourt(context);
				menuWindow.dismiss();
			}
		};
		shortcutButton.setOnClickListener(shortcutOnClick);
		final ImageView iv_set = (ImageView) v.findViewById(R.id.image_set);
		final TextView tv_set = (TextView) v.findViewById(R.id.textset);
		OnClickListener autoChangeOnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image and text are both tap targets; each tap flips the stored flag and
				// starts or stops the alarm service to match.
				if (JalmelioParam.getAutoChangeWallpaper(context) == false) {
					iv_set.setImageResource(R.drawable.set_select);
					tv_set.setText(R.string.seted_one_change_message);
					JalmelioParam.startAndStopAlarmService(context,true);
					SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
					sharePre.edit().putBoolean("autoChangeWallpaper", true).commit();
					MobclickAgent.onEvent(context, "use_set_time_change_wallpaper_user");
				} else {
					tv_set.setText(R.string.set_one_change_message);
					iv_set.setImageResource(R.drawable.set_nomal);
					JalmelioParam.startAndStopAlarmService(context,false);
					SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
					sharePre.edit().putBoolean("autoChangeWallpaper", false).commit();
				}
			}
		};
		iv_set.setOnClickListener(autoChangeOnClick);
		tv_set.setOnClickListener(autoChangeOnClick);
		ImageView iv_cancel = (ImageView) v.findViewById(R.id.image_cancel);
		iv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
		TextView title = (TextView) v.findViewById(R.id.texttitle);
		// Type 1 hides the default message, shows the two download lines, and fills the count from
		// JalmelioParam.getWallpaperNum.
		if (type == 1) {
			((TextView) v.findViewById(R.id.textmessage)).setVisibility(View.GONE);
			title.setText(R.string.market_themetab_manage_downloadtingtheme);
			((TextView) v.findViewById(R.id.textmessage1)).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.textmessage2)).setVisibility(View.VISIBLE);
			TextView messagenum = (TextView) v.findViewById(R.id.textmessagenum);
			messagenum.setVisibility(View.VISIBLE);
			messagenum.setText("" + JalmelioParam.getWallpaperNum(context));
		}

		
	}
	/**
	 * One listener serves all three settings rows and dispatches on the clicked view's id.
	 */
	OnClickListener listBtnItemOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SharedPreferences store = context.getSharedPreferences("jalmelio_wallpaper",  Context.MODE_PRIVATE);
			switch (v.getId()) {
			case R.id.themetab_switch_alarm_layout:
				openSetTime();
				break;
			case R.id.theme_choice_time_layout:
				// While off, the time row only resets the spinner image and opens no dialog.
				if(isCanClick){
					MobclickAgent.onEvent(context, "click_change__wallpaper_time");
					showSelectDialog();
				}else {
					openTimeImg.setImageResource(R.drawable.spinner2);
				}
				break;
			case R.id.theme_auto_timeoff_layout:
				if (isCanClick) {
					// Flips the stored flag; with nothing stored the default true makes the first
					// tap save false.
					boolean autoTimeOff=!store.getBoolean("autoTimeOff", true);
					store.edit().putBoolean("autoTimeOff", autoTimeOff).commit();
					autoTimeOffBox.setChecked(autoTimeOff);
				}else {
					// While off, isCanClick is false, so this forces the box unchecked.
					autoTimeOffBox.setChecked(isCanClick);
				}
				break;
			}
		}
	};
	
}
