/*
 * Sends HTTP requests through one DefaultHttpClient and turns each response into a parsed bean, a
 * raw body or an exception. doHttpRequest and doHttpPost both go through execute, which rejects
 * URIs that aren't absolute, reads the whole body as UTF-8 and maps the status code. createHttpGet
 * puts name-value pairs in the query string and createHttpPost puts them in a form-encoded body.
 */
package com.jalmelio.application.standard.network.http;

import android.content.Context;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.network.error.JalmeLioParseException;
import com.jalmelio.application.standard.network.error.JalmelioCredentialsException;
import com.jalmelio.application.standard.network.error.JalmelioException;
import com.jalmelio.application.standard.parsers.BaseParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * HttpApi over Apache HttpClient. One instance is shared by the whole application, so its client
 * uses a thread-safe connection manager. A 200 answer goes to the parser, 401 is a credentials
 * error and any other status a JalmelioException.
 */
public class JalmelioHttpApi implements HttpApi {

	/**
	 * Built once in the constructor and reused for every request.
	 */
	private final DefaultHttpClient mHttpClient;

	/** clientVersion, when given, is sent as the User-Agent. */
	public JalmelioHttpApi(String clientVersion) {
		HttpParams params = new BasicHttpParams();
		// The same 10 s as JalmelioParam.getTimeOut, used as both connect and socket read timeout.
		HttpConnectionParams.setConnectionTimeout(params, JalmelioParam.getTimeOut());
		HttpConnectionParams.setSoTimeout(params, JalmelioParam.getTimeOut());
		if (clientVersion != null) {
			HttpProtocolParams.setUserAgent(params, clientVersion);
		}
		SchemeRegistry registry = new SchemeRegistry();
		// Only the plain "http" scheme on port 80 is registered with this client.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// The thread-safe manager lets requests on several threads use this one client at once.
		mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	@Override
	public BeanInterface doHttpRequest(Context context, HttpRequestBase unExecuteHttpRequest,
			BaseParser<? extends BeanInterface> responseParser)
			throws JalmelioCredentialsException, JalmeLioParseException, JalmelioException, IOException {
		// Status errors are thrown here, before the parser sees any body.
		String body = execute(unExecuteHttpRequest);
		try {
			// Only unchecked exceptions are wrapped. Checked exceptions the parser declares pass
			// through unchanged.
			return responseParser.parse(body);
		} catch (RuntimeException e) {
			// The callers catch only the checked exceptions, so a parser failure becomes one.
			throw new JalmeLioParseException(e.toString());
		}
	}

	@Override
	public String doHttpPost(String url, NameValuePair... formPairs)
			throws JalmelioCredentialsException, JalmeLioParseException, JalmelioException, IOException {
		// Returns the raw body; no parser is involved.
		return execute(createHttpPost(url, formPairs));
	}

	/** Runs the request and returns the body of a 200 answer. */
	private String execute(HttpRequestBase request) throws JalmelioException, IOException {
		// isAbsolute is true only when the URI has a scheme, so a relative URL like "home" becomes
		// an IOException.
		if (!request.getURI().isAbsolute()) {
			// HttpClient would throw an unchecked IllegalStateException for a URL with no host.
			throw new IOException("Not an absolute URL: " + request.getURI());
		}
		HttpResponse response = mHttpClient.execute(request);
		int code = response.getStatusLine().getStatusCode();
		// The body is read before the status is checked. This consumes the entity, which returns
		// the connection to the manager, and lets the error exception below carry the body. A
		// response with no entity gives "".
		String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		if (code == HttpStatus.SC_OK) {
			return body;
		} else if (code == HttpStatus.SC_UNAUTHORIZED) {
			// Unlike the general error, the body is not included here.
			throw new JalmelioCredentialsException(response.getStatusLine().toString());
		}
		// Any other status, e.g. 404 or 500, ends here with the status line and body.
		throw new JalmelioException(response.getStatusLine().toString(), body);
	}

	@Override
	public HttpPost createHttpPost(String url, NameValuePair... nameValuePairs) {
		HttpPost httpPost = new HttpPost(url);
		try {
			// The pairs are form-encoded in UTF-8. No pairs give an empty body.
			httpPost.setEntity(new UrlEncodedFormEntity(Arrays.asList(nameValuePairs), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every JVM must support, so this is rethrown unchecked instead of
			// widening the method's signature.
			throw new IllegalArgumentException(e);
		}
		return httpPost;
	}

	@Override
	public HttpGet createHttpGet(String url, NameValuePair... nameValuePairs) {
		// Without pairs the URL is used exactly as given.
		if (nameValuePairs.length == 0) {
			return new HttpGet(url);
		}
		String query = URLEncodedUtils.format(Arrays.asList(nameValuePairs), "UTF-8");
		// "&" is used when the URL already has a query. Example: "list?type=content" with page=2
		// gives "list?type=content&page=2", and "home" gives "home?page=2". Form encoding turns
		// spaces into '+'.
		return new HttpGet(url + (url.contains("?") ? "&" : "?") + query);
	}
}
