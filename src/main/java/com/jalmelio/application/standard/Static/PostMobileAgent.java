package com.jalmelio.application.standard.Static;

/**
 * 统计：把完整的地址（参数都在里面）发给服务器，不管结果。
 */
public class PostMobileAgent {

	/** Called on the UI thread, so the request runs on its own thread. */
	public static void postMobileData(final String url) {
		// Starts one thread per call. Nothing waits for it, and getContent drops any failure.
		new Thread() {
			@Override
			public void run() {
				JalmelioParam.getContent(url);
			}
		}.start();
	}
}
