/*
 * Builds the about page, where each entry becomes an outgoing intent. Two entries open fixed web
 * addresses through whichever app handles ACTION_VIEW. The third starts a send-intent chooser with
 * one recipient and an empty subject and body, and the back button closes the activity. All four
 * views share one listener that switches on view id, so a new entry needs both a case in onClick
 * and a setOnClickListener call in onCreate.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

public class ActivityMarket_Theme_About extends Activity {
	private LinearLayout layoutBtnSendHomePage;
	private LinearLayout layoutBtnSendWeibo;
	private LinearLayout layoutBtnSendMarket;
	private Button btnBack;
	private TextView Themetab_more_help_top;
    private TextView Themetab_more_help_down;

	// handles the back button and the homepage, weibo and mail entries
	private View.OnClickListener onListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.themetab_more_back: {
				finish();
				break;
			}

			case R.id.themetab_jalmelio_homepage_main: {
				String data = "http://www.wallpaper-vendor.example";
				Uri uri = Uri.parse(data);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
				break;
			}
			// This id, despite its name, is the view stored in layoutBtnSendWeibo in onCreate, and
			// it opens the second web address rather than a mail app.
			case R.id.themetab_more_about_servie_mail_main: {
				String weibodata = "http://weibo.com/wallpapervendor";
				Uri weibouri = Uri.parse(weibodata);
				Intent weibointent = new Intent();
				weibointent.setAction(Intent.ACTION_VIEW);
				weibointent.setData(weibouri);
				startActivity(weibointent);
				break;
			}
			case R.id.themetab_more_about_market_mail_main: {
				// opens a mail chooser addressed to the market contact
				Intent intent=new Intent(Intent.ACTION_SEND); 
				    intent.setType("plain/text"); 
                    String tomarket ="market@wallpaper-vendor.example";	   
				    // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped
				    // in a one-element array.
				    intent.putExtra(Intent.EXTRA_EMAIL, new String[] {tomarket});
				    intent.putExtra(Intent.EXTRA_SUBJECT, "");
				    intent.putExtra(Intent.EXTRA_TEXT, ""); 
				    // createChooser makes the system show an app picker even when a default
				    // handler for the send intent exists, and the literal string is the picker's
				    // title.
				    startActivity(Intent.createChooser(intent, "\u53d1\u9001\u90ae\u4ef6..."));
				break;
			}
			}
		}
	};
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_themetab_about);

		String appversion;
		// A failed version lookup is only logged, so the rest of onCreate still runs and the page
		// is built.
		try {

			appversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		
		// These ids must match the case labels in onListener, or the click reaches the listener
		// but matches no case and does nothing.
		layoutBtnSendHomePage = (LinearLayout) findViewById(R.id.themetab_jalmelio_homepage_main);
		layoutBtnSendMarket = (LinearLayout) findViewById(R.id.themetab_more_about_market_mail_main);
		layoutBtnSendWeibo = (LinearLayout) findViewById(R.id.themetab_more_about_servie_mail_main);

		btnBack = (Button) findViewById(R.id.themetab_more_back);

		layoutBtnSendHomePage.setOnClickListener(onListener);
		layoutBtnSendWeibo.setOnClickListener(onListener);
		layoutBtnSendMarket.setOnClickListener(onListener);

		btnBack.setOnClickListener(onListener);

	}


	@Override
	protected void onResume() {
		super.onResume();
		// The agent's onResume here and onPause below are paired, so the analytics library can
		// track how long this page stays in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
