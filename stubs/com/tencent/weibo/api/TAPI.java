// Stand-in for the Tencent Weibo SDK (a sign-in service, not rebuilt): weibo posts and comments,
// answered locally; a post succeeds only with a token and the weibo id it replies to.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class TAPI {

	public TAPI(String apiVersion) {
	}

	private String post(OAuthV2 oAuth, String reid) throws JSONException {
		if (oAuth == null || oAuth.getAccessToken() == null || reid == null || reid.length() == 0) {
			return new JSONObject().put("errcode", "3").toString();
		}
		JSONObject data = new JSONObject().put("id", UUID.randomUUID().toString());
		return new JSONObject().put("errcode", "0").put("data", data).toString();
	}

	public String comment(OAuthV2 oAuth, String format, String content, String clientip, String reid)
			throws JSONException {
		return post(oAuth, reid);
	}

	public String reAdd(OAuthV2 oAuth, String format, String content, String clientip, String reid)
			throws JSONException {
		return post(oAuth, reid);
	}

	public String show(OAuthV2 oAuth, String format, String id) throws JSONException {
		// Gives a fresh random id, unlike the SDK, which fetches that weibo.
		return post(oAuth, id);
	}

	public void shutdownConnection() {
	}
}
