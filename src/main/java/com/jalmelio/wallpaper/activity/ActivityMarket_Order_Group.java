/*
 * Shows two child wallpaper grids, ordered by "hot" and by "new", inside a TabHost whose tabs are
 * switched from a RadioGroup. onCreate inflates the layout, builds the tabs in initView, then
 * attaches the radio listener in tabButtonChange. That order matters because the listener uses the
 * tabHost and the renumbered buttons that initView sets up. Checking a radio button recolours both
 * labels and shows the matching tab.
 */
package com.jalmelio.wallpaper.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.wallpaper.R;

import java.io.File;

public class ActivityMarket_Order_Group extends ActivityGroup
{
	private static final String LOG_TAG = "ActivityMarket_Theme_Order";

	private RadioButton themetab_order_recommend, themetab_order_hot,themetab_order_new;
	private RadioGroup themetab_order_Goup;
	private TabHost tabHost;

	/**
	 * Indicator text for the tabs built in initView; only the hot and new labels are used there.
	 */
	private static final String THEMEORDER_RECOMMEND = "theme_recommend";
	private static final String THEMEORDER_HOT = "theme_hot";
	private static final String THEMEORDER_NEW = "theme_new";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_themetab_order);
		initView();
		tabButtonChange();
	}
	
	private void initView()
	{
		themetab_order_Goup = (RadioGroup) findViewById(R.id.main_themetab_order_radio);

		// the button ids are replaced so the checked-change listener can tell the tabs apart
		themetab_order_hot = (RadioButton) findViewById(R.id.theme_theme_button_hot);
		// 7 must match case 7 and the check(7) call in tabButtonChange; changing one without the
		// others leaves the hot tab unreachable from the radio buttons.
		themetab_order_hot.setId(7);
		
		themetab_order_new = (RadioButton) findViewById(R.id.theme_theme_button_new);
		themetab_order_new.setId(8);

		tabHost = (TabHost) findViewById(R.id.mytabhost);
		// setup with the LocalActivityManager is needed before addTab when tab content is an
		// Intent, because this ActivityGroup hosts the child activities.
		tabHost.setup(this.getLocalActivityManager());
		tabHost.getTabWidget();

		TabHost.TabSpec themehot = tabHost.newTabSpec("theme_hot");
		themehot.setIndicator(THEMEORDER_HOT);
		themehot.setContent(new Intent(this, ActivityMarket_Order_Hot.class).addFlags(1));
		tabHost.addTab(themehot);

		TabHost.TabSpec themenew = tabHost.newTabSpec("theme_new");
		themenew.setIndicator(THEMEORDER_NEW);
		themenew.setContent(new Intent(this, ActivityMarket_Order_New.class).addFlags(2));
		tabHost.addTab(themenew);

		// Index 0 is the hot tab because it was added first; the radio cases rely on that
		// insertion order (hot is 0, new is 1).
		tabHost.setCurrentTab(0);
	}

	
	
	public void tabButtonChange()
	{
		themetab_order_Goup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Makes only the checked label white, then shows the tab whose index matches the
				// order in which initView added it.
				switch (checkedId)
				{
					case 7:
						themetab_order_hot.setTextColor(ActivityMarket_Order_Group.this.getResources().getColor(R.color.white));
						themetab_order_new.setTextColor(ActivityMarket_Order_Group.this.getResources().getColor(R.color.order_tab_title));
						tabHost.setCurrentTab(0);
						break;

					case 8:
						themetab_order_new.setTextColor(ActivityMarket_Order_Group.this.getResources().getColor(R.color.white));
						themetab_order_hot.setTextColor(ActivityMarket_Order_Group.this.getResources().getColor(R.color.order_tab_title));
						tabHost.setCurrentTab(1);
						break;
				}
			}
		});
		// Checking after the listener is attached fires onCheckedChanged at once, so the hot label
		// starts white and tab 0 is shown; checking before attaching would skip that first
		// recolouring.
		themetab_order_Goup.check(7);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns false without calling super, so Activity's own onKeyDown handling is not run for
		// this screen.
		return false;
	}
	
	/**
	 * When clicked with the back view's id, deletes the .tmp file built from
	 * JalmelioParam.JALMELIO_MARKET_UNPDATE if it exists.
	 */
	private View.OnClickListener backOnClicListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) 
			{
				case R.id.themetab_help_back:
					File tmpFile = new File(JalmelioParam.JALMELIO_MARKET_UNPDATE + "jalmelioWapaper" + ".tmp");
					if (tmpFile.exists()) {
						tmpFile.delete();
					}
					android.os.Process.myPid();
				break;
			}
		}
	};
}
