// Stand-in for the Umeng analytics SDK (not served by any registry): events and errors are
// recorded in memory, nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	/** Everything recorded so far, as "event:id", "error:text", "resume:Class" or "pause:Class". */
	public static final List<String> recorded = new ArrayList<String>();

	private static void record(String entry) {
		synchronized (recorded) {
			recorded.add(entry);
		}
	}

	public static void onEvent(Context context, String eventId) {
		record("event:" + eventId);
	}

	public static void reportError(Context context, String error) {
		record("error:" + error);
	}

	/**
	 * Empty here; Umeng's own call turns on error reporting.
	 */
	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
		record("resume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("pause:" + context.getClass().getSimpleName());
	}
}
