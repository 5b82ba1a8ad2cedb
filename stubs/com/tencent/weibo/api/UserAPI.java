// Stand-in for the Tencent Weibo SDK (a sign-in service, not rebuilt): the user profile request,
// answered locally from the token it is given.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAPI {

	public UserAPI(String apiVersion) {
	}

	public String info(OAuthV2 oAuth, String format) throws JSONException {
		if (oAuth == null || oAuth.getAccessToken() == null || oAuth.getOpenid() == null) {
			return new JSONObject().put("errcode", "3").toString();
		}
		String name = "user_" + oAuth.getOpenid().substring(0, 6);
		JSONObject data = new JSONObject().put("name", name).put("nick", name)
				.put("birth_year", 0).put("birth_month", 0).put("birth_day", 0).put("sex", 0);
		return new JSONObject().put("errcode", "0").put("data", data).toString();
	}

	public void shutdownConnection() {
	}
}
