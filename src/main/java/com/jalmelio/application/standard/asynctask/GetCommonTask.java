/*
 * Fetches a URL and parses it with the given parser through JalmelioNetWork.requestCommonContent,
 * then hands the result, or null, to the context used as an EndlessListCallBack. onPreExecute gets
 * the network object from the Application, doInBackground times the request, and onPostExecute
 * shows a slow-network toast when a successful request took longer than getTimeOut(). The context
 * must be an Activity implementing EndlessListCallBack.
 */
package com.jalmelio.application.standard.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.jalmelio.application.standard.ExtendsApplication;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.network.JalmelioNetWork;
import com.jalmelio.application.standard.network.error.JalmeLioParseException;
import com.jalmelio.application.standard.network.error.JalmelioCredentialsException;
import com.jalmelio.application.standard.network.error.JalmelioException;
import com.jalmelio.application.standard.parsers.BaseParser;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;

import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;

public class GetCommonTask extends AsyncTask<String, Void, BeanInterface> {
	private long startTime = 0;
	private EndlessListCallBack callback;
	private BaseParser<? extends BeanInterface> parser;
	private JalmelioNetWork jalmelioNetWork;
	private Context context;

	public GetCommonTask(Context context, BaseParser<? extends BeanInterface> parser) {
		// Throws ClassCastException at construction when the context does not implement
		// EndlessListCallBack.
		callback = (EndlessListCallBack) context;
		this.parser = parser;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {

		try {
			// The cast to Activity runs before the Application cast; either failure is only
			// logged.
			ExtendsApplication extetndApplication = (ExtendsApplication) ((Activity) context)
					.getApplication();
			// If this lookup fails, jalmelioNetWork stays null and the resulting NullPointerException
			// in doInBackground is swallowed, producing a null result.
			jalmelioNetWork = extetndApplication.getJalmelioNetWork();
		} catch (Exception e) {
			Elog.i("xx", e.toString());
		}
	}

	@Override
	protected BeanInterface doInBackground(String... params) {
		// Timing starts on the background thread when the work begins, not when execute is called.
		startTime = System.currentTimeMillis();
		BeanInterface result = null;
		String url = params[0];
		try {
			if (url != null && !url.equals("") && url.contains("http://")) {
				result = jalmelioNetWork.requestCommonContent(context, url, parser);
			}
		} catch (JalmelioCredentialsException e) {
			e.printStackTrace();
		} catch (JalmeLioParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JalmelioException e) {
			e.printStackTrace();
		} catch (RejectedExecutionException e) {

		} catch (RuntimeException e) {

		} catch (Exception e) {

		}
		// Every caught failure leaves result null.
		return result;
	}

	@Override
	protected void onPostExecute(BeanInterface result) {
		if (result != null) {
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			Log.i("xx", "time==========" + time);
			// time is in milliseconds, and a failed request (null result) never shows the toast.
			if (time > JalmelioParam.getTimeOut()) {
				ExtendsToast.makeText(context, R.string.tip_network_no_good, Toast.LENGTH_SHORT).show();
			}
		}
		// Called with null as well, so the callback must handle a missing result.
		callback.appendCachedData(result);
	}
}
