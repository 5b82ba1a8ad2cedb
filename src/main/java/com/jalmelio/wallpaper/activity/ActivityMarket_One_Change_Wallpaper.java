/*
 * Applies the next wallpaper from a sorted list as soon as the screen opens, then shows a small
 * panel next to the icon that launched it and closes itself after a delay. oneChange moves a
 * stored index forward in a cycle and streams the chosen file to WallpaperManager; isSet keeps a
 * second call from starting while one is in progress. checkTv decides whether the panel offers to
 * set the auto-change alarm or to open the main screen. The handler and isFinish control the
 * auto-close: a quiet period ends the activity, while another change or opening the alarm popup
 * pushes the close back.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.Static.PostMobileAgent;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.view.ExtendsPopoWindow;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class ActivityMarket_One_Change_Wallpaper extends Activity {

	/**
	 * num_tx shows the 1-based position of the current wallpaper in the list.
	 */
	TextView num_tx, // 已经换的几张
	tv; // 提示文字
	Button bt_one_change, bt_main;
	/**
	 * Reloaded on the first oneChange call and reused by later calls unless it is null.
	 */
	ArrayList<String> filePaths = null; // 将所有文件存在此集合中
	/**
	 * Set to false when storage is missing or there are too few wallpapers; onCreate then skips
	 * building the panel.
	 */
	public boolean isopen;
	/**
	 * Handler codes: 1 closes on the next tick, 0 waits another 2.5 s, 2 waits 6 s.
	 */
	private int isFinish;
	/**
	 * isSet codes: 0 means not run yet, 1 means running so further calls return at once, 2 means
	 * finished.
	 */
	public int isSet;
	boolean isSetAlerm, isLeft;
	WallpaperManager wpm;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isopen = true;
		Settings.mContext = this;
		isSet = 0;
		// 如果一次換壁紙是通知打開的就進行官方數據統計
		boolean isNotifyCation = getIntent().getBooleanExtra("isNotifyCation", false);
		if(isNotifyCation==true){
			MobclickAgent.onEvent(ActivityMarket_One_Change_Wallpaper.this, "remain_one_change_alive_number");
		}
		SharedPreferences pres = getSharedPreferences("jalmelio_wallpaper",
		        Context.MODE_PRIVATE);
		// 获取当前时间啊
		long curTime = System.currentTimeMillis();
		// Records when this one-change screen was last used.
		pres.edit().putLong("onechangelasttime", curTime).commit();
		//判断是否有开启过开始一次自动换一次壁纸的
		if(!JalmelioParam.haveOneChangeDayAlerm(ActivityMarket_One_Change_Wallpaper.this)){
			pres.edit().putBoolean("onechangedayalerm", true).commit();
			pres.edit().putBoolean("onechangeweekalerm", true).commit();
		}
		
		MobclickAgent.onEvent(ActivityMarket_One_Change_Wallpaper.this, "use_one_change_wallpaper");
		PostMobileAgent.postMobileData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ONE_CHANGE
		        + JalmelioParam.getParamPostData());
		// Runs before any layout exists, so the checkNum call inside it finds num_tx null and does
		// nothing.
		oneChange();

		if (isopen) {
			this.isFinish = 1;
			// First auto-close tick; user actions change isFinish to push it back.
			handler.sendEmptyMessageDelayed(0, 2500); // 延迟2500后执行

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenW = dm.widthPixels;
			Intent localIntent = getIntent();
			// The source bounds are the sender's on-screen rectangle, used to anchor the panel to
			// the launching icon.
			Rect rect = localIntent.getSourceBounds();
			RelativeLayout rl = new RelativeLayout(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.WRAP_CONTENT,
			        RelativeLayout.LayoutParams.WRAP_CONTENT);
			View view;
			int offy = getResources().getDimensionPixelSize(R.dimen.one_change_onkey_size);

			if (rect != null) {
				// Left-half icons get the left layout shifted 10 px right of the icon. For
				// example, with screenW 1080 and rect.left 200 (< 540), leftMargin is 210.
				// Right-half icons get a layout that ends 10 px inside the icon's right edge.
				if (rect.left < (screenW / 2)) {
					lp.leftMargin = rect.left + 10;
					view = LayoutInflater.from(this).inflate(R.layout.one_change_onekey, null);
					isLeft = true;
				}

				else {
					isLeft = false;
					view = LayoutInflater.from(this).inflate(R.layout.one_change_right_onekey, null);
					lp.leftMargin = rect.right - 10
					        - getResources().getDimensionPixelSize(R.dimen.one_change_onkey_bg_size);
				}
			} else {
				// With no bounds, the left layout sits at the container's top-left.
				view = LayoutInflater.from(this).inflate(R.layout.one_change_onekey, null);

			}

			tv = (TextView) view.findViewById(R.id.textmessage3);
			// Needs tv assigned and isLeft set first, because it may pad the left layout's text.
			checkTv();
			if (rect != null) {
				// Raises the panel above the icon by offy.
				lp.topMargin = rect.top - offy;
			}
			view.setLayoutParams(lp);
			rl.addView(view);
			setContentView(rl);
			// Must follow setContentView, because it finds its views in the inflated panel.
			initDetail();

		}
	}

	public void checkTv() {
		int day = JalmelioParam.getAutoChangeWallpaperDay(ActivityMarket_One_Change_Wallpaper.this);
		Date nowTime = new Date(System.currentTimeMillis());
		// Date.getDay returns the weekday (0–6), so the stored "day" is compared by weekday.
		int curDay = nowTime.getDay();
		if (day != curDay) {
			SharedPreferences pres = getSharedPreferences("jalmelio_wallpaper",
			        Context.MODE_PRIVATE);
			pres.edit().putInt("autoChangeWallpaperNum", 0).commit();
			pres.edit().putInt("autoChangeWallpaperday", curDay)
			        .commit();
		}
		int num = JalmelioParam.getAutoChangeWallpaperNum(ActivityMarket_One_Change_Wallpaper.this);
		// While auto change is off, the alarm prompt is shown on the first three launches, and
		// each one bumps the counter. For example, num 2 shows the prompt and stores 3; the next
		// launch takes the else branch.
		if (JalmelioParam.getAutoChangeWallpaper(ActivityMarket_One_Change_Wallpaper.this) == false
		        && num < 3) {
			isSetAlerm = true;
			tv.setText(R.string.set_one_change_alerm_time);
			SharedPreferences pres = getSharedPreferences("jalmelio_wallpaper",
			        Context.MODE_PRIVATE);
			pres.edit().putInt("autoChangeWallpaperNum", num + 1)
			        .commit();
		} else {
			isSetAlerm = false;
			tv.setText(R.string.set_one_change_more_pitrue);
			if (isLeft) {
				int ofy;
				ofy = getResources().getDimensionPixelSize(R.dimen.one_change_set_text_size);
				// The extra left padding applies only to the left-anchored panel.
				tv.setPadding(ofy, 0, 0, 0);
			}

		}
	}

 
	private void checkNum() {
		if (num_tx != null) {
			int lastI = this.getSharedPreferences("jalmelio_wallpaper",
			        Context.MODE_PRIVATE).getInt("changedNum", 0);
			// changedNum is 0-based, so the label shows it plus one.
			num_tx.setText(lastI + 1 + "");
		}
	}

	private void initDetail() {
		bt_one_change = (Button) findViewById(R.id.label_main);
		bt_main = (Button) findViewById(R.id.label_one_change);
		num_tx = (TextView) findViewById(R.id.textmessage1);
		if (!isSetAlerm) {

			bt_main.setBackgroundResource(R.drawable.one_change_short_key_wallpaper);
		}

		else {

			bt_main.setBackgroundResource(R.drawable.one_change_set_time_wallpaper);

		}
		checkNum();
		LinearLayout ll = (LinearLayout) findViewById(R.id.layout_anim_bg);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSetAlerm) {
					// Code 2 makes the pending handler tick wait 6 s before closing, which leaves
					// the popup time to be used.
					isFinish = 2;
					setAlermTime();
				} else {
					MobclickAgent.onEvent(ActivityMarket_One_Change_Wallpaper.this,
					        "click_one_change_to_main_user");
					Intent intent = new Intent(ActivityMarket_One_Change_Wallpaper.this,
					        ActivityMarket_main.class);
					startActivity(intent);
					finish();
				}
			}
		});
		bt_one_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code 0 makes the pending tick wait another 2.5 s instead of closing.
				isFinish = 0;
				oneChange();
			}
		});

		bt_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isSetAlerm) {
					isFinish = 2;
					setAlermTime();
				} else {
					MobclickAgent.onEvent(ActivityMarket_One_Change_Wallpaper.this,
					        "click_one_change_to_main_user");
					Intent intent = new Intent(ActivityMarket_One_Change_Wallpaper.this,
					        ActivityMarket_main.class);
					startActivity(intent);
					finish();
				}

			}
		});

	}

	public void setAlermTime() {
		ExtendsPopoWindow pop = new ExtendsPopoWindow(ActivityMarket_One_Change_Wallpaper.this);
		pop.showOneChangePopu();
	}

	public void oneChange() {
		InputStream is = null;
		// 判断SD卡是否存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// A call that arrives while another is still running returns without doing anything.
			if (isSet == 1) {
				return;
			} else {
				if (isSet == 0) {
					filePaths = JalmelioParam.getSortFilterJalmelioWallper();
				} else if (filePaths == null) {
					filePaths = JalmelioParam.getSortFilterJalmelioWallper();
				}

				isSet = 1;
				try {
					// At least two wallpapers are needed; with one or none the too-few branch
					// runs.
					if (filePaths != null && filePaths.size() > 1) {
						final long time1 = System.currentTimeMillis();
						File file;
						Elog.i("xx", "oncreate");

						int length = filePaths.size();
						SharedPreferences sharePre = this.getSharedPreferences(
						        "jalmelio_wallpaper", Context.MODE_PRIVATE);
						int lastI = sharePre.getInt("changedNum", 0);
						// The index moves forward and wraps to the start. For example, with length
						// 4 and lastI 3, nextI 4 becomes 0.
						int nextI = lastI + 1;
						if (nextI >= 0) {
							if (nextI >= length) {
								nextI = 0;
							}
							Elog.i("xx", nextI + "iiii" + lastI);
							// The new index is committed before the file is opened, so a failure
							// on that file still moves past it.
							sharePre.edit().putInt("changedNum", nextI).commit();
							file = new File(filePaths.get(nextI).toString());
							is = new FileInputStream(file);

						}

						final long time2 = System.currentTimeMillis();
						long CurTime = time2 - time1;
						Elog.i("xx", "curTime=" + CurTime);

						if (is != null) {
							if (wpm == null) {
								wpm = (WallpaperManager) getApplicationContext().getSystemService(
								        Context.WALLPAPER_SERVICE);
							}
							Elog.i("xx", "setWallpaper");
							// Pauses the current thread for 200 ms before applying the stream.
							Thread.sleep(200);
							wpm.setStream(is);
							System.gc();
							final long time3 = System.currentTimeMillis();
							final long applyTime = time3 - time2;
							Elog.i("xx", "applyTime" + applyTime);

						}

					} else {
						// isSet 2 lets a later call run again; isopen false stops onCreate from
						// building the panel.
						isopen = false;
						isSet = 2;
						showWarmDialog();
						return;
					}
				} catch (final Exception e) {
					e.printStackTrace();
					this.finish();
				} catch (OutOfMemoryError error) {
					this.finish();

				} finally {
					if (is != null) {
						try {
							// isSet goes to 2 here only when a stream was opened; the stream is
							// closed after setStream has read it.
							isSet = 2;
							is.close();
						} catch (final IOException e) {
							this.finish();
						} catch (OutOfMemoryError error) {
							this.finish();

						}
					}
				}
			}
			// Refreshes the counter label after a change made from the panel button.
			checkNum();
		} else {
			// Without mounted external storage, the method only shows a toast, and onCreate skips
			// the panel.
			isopen = false;
			ExtendsToast.makeText(this, R.string.not_sdcard_tip, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		Elog.i("xx", "onResume2");
		super.onResume();
	}

	/**
	 * 下载提示框
	 */
	private void showWarmDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.exit_program_warning)
		        .setMessage(getResources().getString(R.string.please_tip_lack_wallpaper))
		        .setPositiveButton(R.string.aiJalmeLio_httpbutton, new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int whichButton) {
				        // OK goes to the main screen; the neutral button only closes this
				        // activity.
				        dialog.dismiss();
				        Intent intent = null;
				        intent = new Intent(ActivityMarket_One_Change_Wallpaper.this,
				                ActivityMarket_main.class);
				        startActivity(intent);
				        finish();
			        }
		        }).setNeutralButton(R.string.theme_checkhome_cancel, new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) {
				        dialog.dismiss();
				        ActivityMarket_One_Change_Wallpaper.this.finish();

			        }
		        }).create().show();
	}

	/**
	 * Each tick either closes the activity (code 1) or re-arms itself after setting code 1. The
	 * activity therefore closes after one uninterrupted delay: 2.5 s after code 0, 6 s after code
	 * 2.
	 */
	public final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinish == 1) {
				ActivityMarket_One_Change_Wallpaper.this.finish();
			}else if(ActivityMarket_One_Change_Wallpaper.this.isFinish==0){
				isFinish = 1;
				this.sendEmptyMessageDelayed(0, 2500);
			}
			else {
				ActivityMarket_One_Change_Wallpaper.this.isFinish = 1;
				this.sendEmptyMessageDelayed(0, 6000);

			}

		}

	};

}
