// Stand-in for the Umeng feedback SDK (not served by any registry): a small feedback screen with
// the app's feedback_email field and a send button that calls the registered listener and keeps
// what was sent in memory; nothing leaves the device.
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalmelio.wallpaper.R;
import com.umeng.fb.util.FeedBackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UMFeedbackService {

	private static FeedBackListener listener;
	private static Map<String, String> remarkMap;
	private static boolean goBackButtonVisible;

	/** Each feedback sent: its text and the remark map the listener set. */
	public static final List<Object[]> sent = new ArrayList<Object[]>();

	public static void setGoBackButtonVisible() {
		goBackButtonVisible = true;
	}

	public static void openUmengFeedbackSDK(Context context) {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}

	public static void setFeedBackListener(FeedBackListener feedBackListener) {
		listener = feedBackListener;
	}

	public static void setRemarkMap(Map<String, String> map) {
		remarkMap = map;
	}

	/**
	 * Empty here; Umeng's call watches for replies and notifies.
	 */
	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	/** The feedback screen: a text, the e-mail field, send and back buttons. */
	public static class FeedbackActivity extends Activity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText content = new EditText(this);
			content.setHint("意见反馈");
			final EditText email = new EditText(this);
			email.setId(R.id.feedback_email);
			email.setHint("邮箱");
			Button send = new Button(this);
			send.setText("发送");
			send.setOnClickListener(v -> {
				remarkMap = null;
				if (listener != null) {
					listener.onSubmitFB(this);
				}
				sent.add(new Object[] { content.getText().toString(), remarkMap });
				finish();
			});
			layout.addView(content);
			layout.addView(email);
			layout.addView(send);
			if (goBackButtonVisible) {
				Button back = new Button(this);
				back.setText("返回");
				back.setOnClickListener(v -> finish());
				layout.addView(back);
			}
			setContentView(layout);
			if (listener != null && remarkMap != null) {
				listener.onResetFB(this, null, remarkMap);
			}
		}
	}
}
