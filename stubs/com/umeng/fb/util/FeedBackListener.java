// Stand-in for the Umeng feedback SDK (not served by any registry): the app's hook into the
// feedback screen.
package com.umeng.fb.util;

import android.app.Activity;

import java.util.Map;

public interface FeedBackListener {

	void onSubmitFB(Activity activity);

	void onResetFB(Activity activity, Map contactMap, Map remarkMap);
}
