/*
 * Screen where the user turns automatic wallpaper changing on or off, picks its interval and
 * toggles the autoTimeOff option. initView copies the stored flags into two checkboxes that cannot
 * be clicked themselves. One shared listener handles taps on the rows: it flips the stored values,
 * redraws the widgets and starts or stops the alarm through
 * JalmelioParam.startAndStopAlarmService. isCanClick follows the on/off state and decides whether
 * the interval row and the autoTimeOff row respond.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen for turning automatic wallpaper changing on and off, picking its interval and the
 * autoTimeOff option. All state lives in the "jalmelio_wallpaper" preferences, and the widgets only
 * mirror it.
 */
public class ActivityMarket_More_Alarm_Change_Wallpaper extends Activity {

	AlarmManager aManager = null;
	PendingIntent pi = null;

	TextView switchStateTxt, defaultTime;
	ImageView  openTimeImg;
	CheckBox openCheckBox, autoTimeOffBox;
	/**
	 * Labels for the interval dialog, from R.array.alarm_times; timeNum indexes into this array.
	 */
	String[] strs = null;
	/**
	 * Index of the chosen interval into both strs and timeInts; the default 5 matches the
	 * preference default used when reading "timeNum".
	 */
	int timeNum = 5;
	/**
	 * temtimeNum holds the row tapped in the open interval dialog until OK copies it into timeNum.
	 */
	int temtimeNum, autoChangeTime = 0;
	/**
	 * isCanClick copies isOpen and gates the interval and autoTimeOff rows.
	 */
	boolean isOpen, isCanClick;
	/**
	 * Set once the user taps an item in the current dialog, so OK can tell a real pick from an
	 * unchanged one.
	 */
	boolean isClick = false;
	/**
	 * Parallel to strs: the entry at timeNum is what gets stored as "autoTime".
	 */
	int timeInts[];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_auto_change_wallpaper);
		strs = getResources().getStringArray(R.array.alarm_times);
		timeInts = getResources().getIntArray(R.array.time_int);
		initView();
	}

	private void initView() {
		LinearLayout mainLayout=(LinearLayout) findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);		
		Button btn= (Button) findViewById(R.id.themetab_help_back);
		btn.setOnClickListener(listBtnItemOnClick);

		LinearLayout switchlarmLayout = (LinearLayout) findViewById(R.id.themetab_switch_alarm_layout);
		switchStateTxt = (TextView) findViewById(R.id.open_switch);
		openCheckBox = (CheckBox) findViewById(R.id.switch_alarm_checkbox);
		// The row listener sets this checkbox from preferences, so a direct tap must not toggle it
		// on its own.
		openCheckBox.setClickable(false);

		LinearLayout choiceTime_Layout = (LinearLayout) findViewById(R.id.theme_choice_time_layout);
		defaultTime = (TextView) findViewById(R.id.default_time);		 
		openTimeImg = (ImageView) findViewById(R.id.open_time_img);

		LinearLayout autoTimeOffLayout = (LinearLayout) findViewById(R.id.theme_auto_timeoff_layout);
		autoTimeOffBox = (CheckBox) findViewById(R.id.switch_setting_checkbox);
		autoTimeOffBox.setClickable(false);

		SharedPreferences store = getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
		isOpen = store.getBoolean("autoChangeWallpaper", false);
		timeNum = store.getInt("timeNum", 5);
		Elog.i("xx",timeNum+"" + "timeNum");
		boolean autoTimeOff = store.getBoolean("autoTimeOff", true);
		isCanClick = isOpen;
		openCheckBox.setChecked(isOpen);
		if (isOpen) {
			switchStateTxt.setText(R.string.alarm_open);
		} else {
			switchStateTxt.setText(R.string.alarm_close);
		}
		// autoTimeOff shows as checked only while auto change is on, but its stored value is kept
		// either way.
		if (autoTimeOff && isCanClick) {
			autoTimeOffBox.setChecked(true);
		} else {
			autoTimeOffBox.setChecked(false);
		}		
		
		switchlarmLayout.setOnClickListener(listBtnItemOnClick);
		choiceTime_Layout.setOnClickListener(listBtnItemOnClick);
		autoTimeOffLayout.setOnClickListener(listBtnItemOnClick);

	}

	View.OnClickListener listBtnItemOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SharedPreferences store = getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
			switch (v.getId()) {
			case R.id.themetab_help_back:
				finish();
				break;
			case R.id.themetab_switch_alarm_layout:
				// The new state is the inverse of the stored value, not of the field. For example,
				// stored false gives isOpen true.
				isOpen = !store.getBoolean("autoChangeWallpaper", false);
				int num=JalmelioParam.getWallpaperNum(ActivityMarket_More_Alarm_Change_Wallpaper.this);				
				if(isOpen==true){
					MobclickAgent.onEvent(ActivityMarket_More_Alarm_Change_Wallpaper.this, "auto_change_wallpaper_open");
				}
				
				// The warning appears when turning on with no mounted external storage or with no
				// wallpapers (num < 1). The switch still goes on after it.
				if(isOpen==true&&(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)||num<1)){
					showWarmDialog();
				}				
				
				
				if (!isOpen) {
					switchStateTxt.setText(R.string.alarm_close);
					openTimeImg.setImageResource(R.drawable.spinner2);
					// Turning off only unchecks the box on screen; "autoTimeOff" stays in
					// preferences, so the box comes back checked when the switch is turned on
					// again.
					autoTimeOffBox.setChecked(false);
				} else {
					switchStateTxt.setText(R.string.alarm_open);
					openTimeImg.setImageResource(R.drawable.spinner1);
					if(store.getBoolean("autoTimeOff", true)){
						autoTimeOffBox.setChecked(true);
					}
				}
				openCheckBox.setChecked(isOpen);	
				isCanClick = isOpen;
				SharedPreferences.Editor editor = store.edit();	
				// putBoolean returns the same editor, so "isClose" and its inverse
				// "autoChangeWallpaper" are written in the one commit.
				editor.putBoolean("isClose", isOpen == false ? true : false);
				editor.putBoolean("autoChangeWallpaper", isOpen).commit();
				// Runs after the commit, so the alarm service starts or stops with the new state
				// already stored.
				JalmelioParam.startAndStopAlarmService(
						ActivityMarket_More_Alarm_Change_Wallpaper.this, isOpen);
				break;
			case R.id.theme_choice_time_layout:
				// While auto change is off, the row only resets the spinner image and opens no
				// dialog.
				if (!isCanClick) {
					openTimeImg.setImageResource(R.drawable.spinner2);
				} else {
					MobclickAgent.onEvent(ActivityMarket_More_Alarm_Change_Wallpaper.this, "click_change__wallpaper_time");
					showSelectDialog();
				}

				break;
			case R.id.theme_auto_timeoff_layout:
				if (!isCanClick) {// 当自動更換壁紙関閉時，自動壁紙不能勾选
					autoTimeOffBox.setChecked(isCanClick);
				} else {
					boolean autoTimeOffNew;
					// Flips the stored flag (default true) and mirrors the new value in the
					// checkbox.
					if (store.getBoolean("autoTimeOff", true))
						autoTimeOffNew = false;
					else
						autoTimeOffNew = true;
					store.edit().putBoolean("autoTimeOff", autoTimeOffNew)
							.commit();
					autoTimeOffBox.setChecked(autoTimeOffNew);
				}
				break;
				default:
				break;
			}
		}
	};

	private void showSelectDialog() {
		// A pick left in a dialog cancelled earlier does not carry over into this one.
		isClick = false;
		new AlertDialog.Builder(ActivityMarket_More_Alarm_Change_Wallpaper.this)
				.setTitle(R.string.please_wallpaper_change_time)
				.setSingleChoiceItems(strs, timeNum,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								temtimeNum=whichButton;
								isClick = true;
								Log.i("xx", whichButton + "whichButton");
							}
						})
				.setPositiveButton(R.string.aiJalmeLio_httpbutton,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// Pressing OK without picking keeps timeNum but still rewrites
								// both keys. For example, timeNum 5 stores "timeNum" 5 and
								// "autoTime" timeInts[5].
								if(isClick==true){
									timeNum = temtimeNum;
								}
								SharedPreferences store = getSharedPreferences(
										"jalmelio_wallpaper",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = store.edit();
								editor.putInt("timeNum", timeNum);
								// time_int must have at least as many entries as alarm_times, or
								// this index fails.
								editor.putLong("autoTime", timeInts[timeNum]);
								editor.commit();

								// The alarm restarts only after a real pick, using the interval
								// just committed.
								if(isClick){
									
									JalmelioParam
									.startAndStopAlarmService(
											ActivityMarket_More_Alarm_Change_Wallpaper.this,
										true);

								}
								isClick = false;
							}
						}).create().show();
	}
	
	/**
	 * Notice with a single dismiss button; it does not undo the switch.
	 */
	private void showWarmDialog(){		
		new AlertDialog.Builder(ActivityMarket_More_Alarm_Change_Wallpaper.this)
		.setTitle(R.string.exit_program_warning).setMessage(getResources().getString(R.string.please_tip_download)).
		setPositiveButton(R.string.aiJalmeLio_httpbutton, 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				
			}
		}).create()
		.show();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session; onPause ends it.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
