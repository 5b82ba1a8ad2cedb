/*
 * Start screen that requests the home channel list as soon as it is created. It then logs each
 * category URL from the parsed result. onCreate starts a GetCommonTask with this activity and an
 * AllChannelInfoParser. appendCachedData then reads the result as an AllChannelInfo.
 */
package com.jalmelio.application.standard;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.GetCommonTask;
import com.jalmelio.application.standard.bean.AllChannelInfo;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.parsers.AllChannelInfoParser;
import com.jalmelio.application.standard.utils.Elog;

public class MainActivity extends Activity  implements EndlessListCallBack{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GetCommonTask task=new GetCommonTask(MainActivity.this, new AllChannelInfoParser());
		// The task runs off the main thread, and onCreate returns without waiting for it.
		task.execute(JalmelioParam.getHomeUrl());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void appendCachedData(BeanInterface data) {
		// A bean of any other type throws ClassCastException here.
		AllChannelInfo allChannelInfo=(AllChannelInfo)data;
		for (int i = 0; i < allChannelInfo.getCateInfo().size(); i++) {
			Elog.i("xx", allChannelInfo.getCateInfo().get(i).getUrl()+"------");
		}
	}

}
