/*
 * Shows a full-screen, four-page introduction the user swipes through, then returns RESULT_OK with
 * a zoom transition. onCreate builds one screen-sized ImageView per drawable and adds them to a
 * ViewFlipper, whose touches and the activity's own touch events both go to a single
 * GestureDetector. onFling moves the flipper, tracks the page in currentPage and shows the enter
 * button only on the last page. A further left swipe there, the enter button and the back key each
 * finish the activity the same way.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.jalmelio.wallpaper.R;

import java.util.Timer;
import java.util.TimerTask;

public class Wallpaper_Guide_Activity extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener{

	private static final String LOG_TAG = "Wallpaper_Guide_Activity";
	private GestureDetector detector;
	private ViewFlipper flipper = null;
	private final Timer timer = new Timer();
	private TimerTask task;
	
	private Animation leftAnimation;
	private Animation rightAnimation;
	
	private Button btn_enter = null;
	private ImageView btn_enter_iv = null;
	private ImageView info_first,info_second,info_third,info_fourth;
	
	/**
	 * One-based page number kept between 1 and 4 by onFling; it must move in step with the
	 * flipper's showNext and showPrevious calls.
	 */
	private int currentPage = 1;   //当前的页数

	/**
	 * Drawables in page order; addImageView indexes this with 0 to 3.
	 */
	private Integer[] mImageIds = {
			R.drawable.wallpaper_guide_first,
			R.drawable.wallpaper_guide_second,
			R.drawable.wallpaper_guide_third,
			R.drawable.wallpaper_guide_fourth
	};
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏显示
		setContentView(R.layout.wallpaper_guide_preview);
		// The activity is the gesture listener, so swipes end up in onFling.
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.launcher_preview);
		rightAnimation = AnimationUtils.loadAnimation(this, R.anim.wallpaper_push_right_in);
		leftAnimation = AnimationUtils.loadAnimation(this, R.anim.wallpaper_push_left_in);
		info_first = addImageView(0);
		info_second = addImageView(1);
		info_third = addImageView(2);
		info_fourth = addImageView(3);
		btn_enter = (Button) findViewById(R.id.btn_in_launcher);
		btn_enter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mIntent = new Intent();
				Wallpaper_Guide_Activity.this.setResult(RESULT_OK, mIntent);
				Wallpaper_Guide_Activity.this.finish();
				// Called right after finish so the zoom animation replaces the default exit
				// transition.
				overridePendingTransition(R.anim.wallpaper_zoom_in,R.anim.wallpaper_zoom_out);
			}
		});
		btn_enter_iv = (ImageView) findViewById(R.id.btn_in_guide);
		flipper.addView(info_first);
		flipper.addView(info_second);
		flipper.addView(info_third);
		flipper.addView(info_fourth);
		flipper.setOnTouchListener(this);
	}

	//添加图片
	private ImageView addImageView(int item){
		ImageView image = new ImageView(this);
		
		WindowManager windowManager = getWindowManager();
    	Display display = windowManager.getDefaultDisplay();
    	int screenWidth = display.getWidth();
    	int screenHeight = display.getHeight();
		
		// Each page is sized to the full display width and height in pixels.
		image.setLayoutParams(new WindowManager.LayoutParams(screenWidth, screenHeight));
		image.setBackgroundDrawable(this.getResources().getDrawable(mImageIds[item]));
		return image;
	}
	
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes the pages out of the flipper and drops the flipper reference when the activity is
		// destroyed.
		flipper.removeView(info_first);
		flipper.removeView(info_second);
		flipper.removeView(info_third);
		flipper.removeView(info_fourth);
		System.gc();
		flipper.clearAnimation();
		flipper = null;
	}
	
	// 设置按键响应
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent mIntent = new Intent();
			setResult(RESULT_OK, mIntent);
			finish() ;
			overridePendingTransition(R.anim.wallpaper_zoom_in,R.anim.wallpaper_zoom_out);
			break;
		default:
			break;
		};
		// Every key, back included, still goes on to the default handling after the switch.
		return super.onKeyDown(keyCode, event);
	}
	// 设置点击事件
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touches the flipper does not consume reach the activity here and go to the same
		// detector, so a fling is recognised on either path.
		return detector.onTouchEvent(me);
	}
	
	 public boolean onDown(MotionEvent e) {
		 return false;
	}
	 
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only horizontal distance counts, not velocity: a drag of more than 80 pixels either way
		// is treated as a swipe and returns true, anything shorter returns false.
		boolean flag = true;
		//如果移动的位置大于80像素，则进行页面的移动，
		if(e1.getX() - e2.getX() > 80){//向左移动，下一页
			// With currentPage in 1 to 4, currentPage % 5 == 4 holds only on page 4, so a left
			// swipe there finishes instead of flipping; from page 3 a left swipe shows page 4 and
			// reveals the enter button.
			if(currentPage % 5 == 4){//到了最后一页时
				//隐藏当前的引导页
				Intent mIntent = new Intent();
				setResult(RESULT_OK, mIntent);
				finish() ;
				overridePendingTransition(R.anim.wallpaper_zoom_in,R.anim.wallpaper_zoom_out);
			}else{
				flipper.setInAnimation(AnimationUtils
						.loadAnimation(this,R.anim.wallpaper_push_left_in));
				flipper.setOutAnimation(AnimationUtils
						.loadAnimation(this,R.anim.wallpaper_push_left_out));
				flipper.showNext();
				currentPage++;
			}
			if(currentPage % 5 == 4){
				btn_enter.setVisibility(View.VISIBLE);
			}else{
				btn_enter.setVisibility(View.GONE);
			}
		}else if(e1.getX() - e2.getX()< -80){
			// currentPage % 4 == 1 holds on page 1, where a right swipe does nothing; from page 4
			// a right swipe returns to page 3 and hides the enter button.
			if(currentPage % 4 == 1){//第一页时不再后退

			}else{
				flipper.setInAnimation(AnimationUtils
						.loadAnimation(this, R.anim.wallpaper_push_right_in));
				flipper.setOutAnimation(AnimationUtils
						.loadAnimation(this, R.anim.wallpaper_push_right_out));
				flipper.showPrevious();
				currentPage--;
			}
			if(currentPage % 5 == 4){
				btn_enter.setVisibility(View.VISIBLE);
			}else{
				btn_enter.setVisibility(View.GONE);
			}
		}else{
			flag = false;
		}
		return flag;
	}
	
	public void onLongPress(MotionEvent e) {
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	public void onShowPress(MotionEvent e) {
	}
	
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
