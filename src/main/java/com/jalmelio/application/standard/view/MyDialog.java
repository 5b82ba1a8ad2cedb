/*
 * Dialog that shows a fixed progress layout at a chosen offset. showDialog sets the content view,
 * caches the title, cancel button, progress bar and percent views, positions the window through
 * windowDeploy, makes it non-cancelable and shows it. The getters return null until showDialog has
 * run.
 */
package com.jalmelio.application.standard.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmelio.wallpaper.R;

public class MyDialog extends Dialog {
	private TextView titleText;
	private Button cancelBtn;
	private ProgressBar pro;
	private TextView progressText;
	private Window window = null;

	public MyDialog(Context context) {
		super(context);
	}

	public void showDialog(int layoutResID,int x,int y) {
		setContentView(R.layout.new_dialog_main);
		titleText = (TextView) findViewById(R.id.dialog_title);
		cancelBtn = (Button) findViewById(R.id.new_cancel_btn);
		pro=(ProgressBar) findViewById(R.id.progress);
		progressText=(TextView) findViewById(R.id.progress_percent);
		windowDeploy(x, y);
		setCanceledOnTouchOutside(false);
		// Neither the back key nor an outside tap closes the dialog, so callers must dismiss it
		// themselves, for example from the button returned by getCancelBtn.
		setCancelable(false);
		show();
	}

	/**
	 * With CENTER gravity, x and y are offsets from the screen center, e.g. y = -100 shows the
	 * dialog 100 px above center.
	 */
	public void windowDeploy(int x, int y) {
		window = getWindow(); // 得到窗口
		window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
		window.setBackgroundDrawableResource(R.color.vifrification); // 设置对话框背景
		WindowManager.LayoutParams wl = window.getAttributes();
		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = x; // x小于0左移，大于0右移
		wl.y = y; // y小于0上移，大于0下移
		wl.gravity = Gravity.CENTER; // 设置重力
		window.setAttributes(wl);
	}

	public TextView getTitleText() {
		return titleText;
	}

	/**
	 * The setters replace only the cached references and do not change the displayed layout.
	 */
	public void setTitleText(TextView titleText) {
		this.titleText = titleText;
	}

	public ProgressBar getPro() {
		return pro;
	}

	public void setPro(ProgressBar pro) {
		this.pro = pro;
	}
	

	public TextView getProgressText() {
		return progressText;
	}

	public void setProgressText(TextView progressText) {
		this.progressText = progressText;
	}

	public Button getCancelBtn() {
		return cancelBtn;
	}

	public void setCancelBtn(Button cancelBtn) {
		this.cancelBtn = cancelBtn;
	}
	
	
	
}
