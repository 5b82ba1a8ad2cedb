// Stand-in for the Tencent Weibo SDK (a sign-in service, not rebuilt): the shared HTTP client,
// which holds no connection here.
package com.tencent.weibo.oauthv2;

public class OAuthV2Client {

	public static class QHttpClient {
		public void shutdownConnection() {
		}
	}

	private static final QHttpClient client = new QHttpClient();

	public static QHttpClient getQHttpClient() {
		return client;
	}
}
