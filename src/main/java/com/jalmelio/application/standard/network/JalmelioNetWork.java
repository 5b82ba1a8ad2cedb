package com.jalmelio.application.standard.network;

import android.content.Context;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.network.error.JalmeLioParseException;
import com.jalmelio.application.standard.network.error.JalmelioCredentialsException;
import com.jalmelio.application.standard.network.error.JalmelioException;
import com.jalmelio.application.standard.network.http.HttpApi;
import com.jalmelio.application.standard.network.http.JalmelioHttpApi;
import com.jalmelio.application.standard.parsers.BaseParser;

import java.io.IOException;

/**
 * 请求服务器的JSON数据并交给解析器。
 */
public class JalmelioNetWork {

	/**
	 * One HttpApi can serve every request made through this object.
	 */
	private final HttpApi mHttpApi;

	public JalmelioNetWork(HttpApi httpApi) {
		mHttpApi = httpApi;
	}

	/**
	 * @param clientVersion sent as the User-Agent when not null
	 * @param useOAuth the server needs no authorization, so there is only the plain api
	 */
	public static HttpApi createHttpApi(String clientVersion, boolean useOAuth) {
		// useOAuth has no effect. A null clientVersion leaves HttpClient's default User-Agent.
		return new JalmelioHttpApi(clientVersion);
	}

	/**
	 * GET of url (raw labels and names in it are escaped first); the body goes to the parser.
	 */
	public BeanInterface requestCommonContent(Context context, String url,
			BaseParser<? extends BeanInterface> parser)
			throws JalmelioCredentialsException, JalmeLioParseException, JalmelioException, IOException {
		// With no pairs, createHttpGet uses the URL as it is. '%' is kept by the escaping, so
		// parts already escaped in the query are not escaped again.
		return mHttpApi.doHttpRequest(context, mHttpApi.createHttpGet(JalmelioParam.setReplace(url)), parser);
	}
}
