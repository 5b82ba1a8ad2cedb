// Stand-in for the Tencent Weibo SDK (a sign-in service, not rebuilt): the authorization screen.
// Its button grants a local token and returns result code 2 with the "oauth" extra filled; there
// is no real login.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.UUID;

public class OAuthV2AuthorizeWebView extends Activity {

	public static final int RESULT_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button authorize = new Button(this);
		authorize.setText("授权登录");
		authorize.setOnClickListener(v -> {
			OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
			if (oAuth == null) {
				oAuth = new OAuthV2();
			}
			oAuth.setOpenid(UUID.randomUUID().toString().replace("-", ""));
			oAuth.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
			oAuth.setExpiresIn("604800");
			setResult(RESULT_CODE, new Intent().putExtra("oauth", oAuth));
			finish();
		});
		setContentView(authorize);
	}
}
