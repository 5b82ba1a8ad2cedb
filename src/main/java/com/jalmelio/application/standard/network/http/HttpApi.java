/*
 * Contract for the app's HTTP layer. Callers build GET or POST requests from a URL and name-value
 * pairs, then either run a request and parse its response into a BeanInterface with a BaseParser,
 * or post form pairs and get a string back. Failures surface as the Jalmelio exception types or
 * IOException.
 */
package com.jalmelio.application.standard.network.http;

import android.content.Context;

import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.network.error.JalmeLioParseException;
import com.jalmelio.application.standard.network.error.JalmelioCredentialsException;
import com.jalmelio.application.standard.network.error.JalmelioException;
import com.jalmelio.application.standard.parsers.BaseParser;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpApi {
	/**
	 * The request is passed in unexecuted, and the given parser turns its response into the
	 * returned bean.
	 */
	public abstract BeanInterface doHttpRequest(Context context,
			HttpRequestBase unExecuteHttpRequest,
			BaseParser<? extends BeanInterface> responseParser)
			throws JalmelioCredentialsException, JalmeLioParseException, 
			JalmelioException, IOException;

	public abstract String doHttpPost(String url, NameValuePair... formPairs)
			throws JalmelioCredentialsException, JalmeLioParseException, 
			JalmelioException, IOException;

	/**
	 * The name-value pairs are varargs, so a call may pass none.
	 */
	public abstract HttpPost createHttpPost(String url,
			NameValuePair... nameValuePairs);

	public abstract HttpGet createHttpGet(String url,
			NameValuePair... nameValuePairs);
}
