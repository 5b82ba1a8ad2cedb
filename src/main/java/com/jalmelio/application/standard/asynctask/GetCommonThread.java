/*
 * Fetches one URL on a background thread through JalmelioNetWork.requestCommonContent with the
 * given parser. It then passes the parsed bean, or null when the request failed, to an
 * EndlessListCallBack's appendCachedData. The constructor used decides two things: which network
 * object runs the request, and which thread receives the callback. The explicit-callback
 * constructor delivers on this worker thread. The Activity constructor posts delivery to the UI
 * thread.
 */
package com.jalmelio.application.standard.asynctask;

import android.app.Activity;
import android.content.Context;

import com.jalmelio.application.standard.ExtendsApplication;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.network.JalmelioNetWork;
import com.jalmelio.application.standard.network.error.JalmeLioParseException;
import com.jalmelio.application.standard.network.error.JalmelioCredentialsException;
import com.jalmelio.application.standard.network.error.JalmelioException;
import com.jalmelio.application.standard.parsers.BaseParser;

import java.io.IOException;

public class GetCommonThread extends Thread {

	private EndlessListCallBack callback;
	private BaseParser<? extends BeanInterface> parser;
	private Context context;
	private JalmelioNetWork jalmelioNetWork;
	private BeanInterface jalmelioBeanInterface = null;
	private String url;
	boolean isNoActivity;
	/**
	 * Builds its own JalmelioNetWork and sets isNoActivity, so run() calls the callback directly
	 * on the worker thread. The context therefore need not be an Activity.
	 */
	public GetCommonThread(Context context,EndlessListCallBack callBack,BaseParser<? extends BeanInterface> parser,String url){
		this.callback = callBack;
		this.parser = parser;
		this.context = context;
		isNoActivity = true;
		jalmelioNetWork = new JalmelioNetWork(JalmelioNetWork.createHttpApi(null, false));
		this.url = url;
	}
	/**
	 * The context must be an Activity that implements EndlessListCallBack and whose Application is
	 * an ExtendsApplication, or the casts throw ClassCastException. isNoActivity keeps its default
	 * false, so run() posts the result to the UI thread.
	 */
	public GetCommonThread(Context context,BaseParser<? extends BeanInterface> parser,String url) {
		callback = (EndlessListCallBack) context;
		this.parser = parser;
		this.context = context;
		ExtendsApplication extetndApplication = (ExtendsApplication) ((Activity) context).getApplication();
		jalmelioNetWork = extetndApplication.getJalmelioNetWork();
		this.url = url;
	}

	@Override
	public void run() {
		super.run();
		try {
			// Every caught failure below leaves jalmelioBeanInterface null, so the callback must
			// handle a null result.
			jalmelioBeanInterface = jalmelioNetWork.requestCommonContent(context,url,parser);
		} catch (JalmelioCredentialsException e) {
			e.printStackTrace();
		} catch (JalmeLioParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JalmelioException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// The callback is invoked exactly once per run, after the request has either returned or
		// failed.
		if(isNoActivity){
			callback.appendCachedData(jalmelioBeanInterface);
		}else{
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.appendCachedData(jalmelioBeanInterface);
				}
			});
		}
	}
}
