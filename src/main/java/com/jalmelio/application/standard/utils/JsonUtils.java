package com.jalmelio.application.standard.utils;

import com.jalmelio.application.standard.Static.JalmelioParam;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's JSON answers. The check methods return the answer's "code" (0 is success),
 * or -1 when it cannot be read; list answers are read from the "data" array.
 */
public class JsonUtils {

	/** GET; the body, or "" on error. */
	public static String getContent(String url) {
		return JalmelioParam.getContent(url);
	}

	public static int checkLogin(String json) {
		return code(json);
	}

	public static int checkResult(String json, int actionCode) {
		// actionCode is not used; every check reads only "code".
		return code(json);
	}

	public static int checkSetCollectResult(String json, int actionCode) {
		return code(json);
	}

	/** Fills themeUpdateList with the ids of the themes that have a new version. */
	public static int checkDownloadThemeUpdateResult(String json, ArrayList<String> themeUpdateList) {
		try {
			// A missing "data" array gives -1 even when "code" is present; entries read before a
			// failure stay in the list.
			JSONArray data = new JSONObject(json).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				themeUpdateList.add(data.getString(i));
			}
		} catch (JSONException e) {
			return -1;
		}
		return code(json);
	}

	/** Fills keyWordList[0] with the suggested key words, as far as it is long. */
	public static int prepareKeyWord(String json, String[][] keyWordList) {
		try {
			JSONArray data = new JSONObject(json).getJSONArray("data");
			// Words beyond the array's length are dropped: 8 words into an array of 5 fill 5.
			for (int i = 0; i < data.length() && i < keyWordList[0].length; i++) {
				keyWordList[0][i] = data.getString(i);
			}
		} catch (JSONException e) {
			return -1;
		}
		return code(json);
	}

	/**
	 * Text that is not JSON, or has no "code", gives -1.
	 */
	private static int code(String json) {
		try {
			return new JSONObject(json).getInt("code");
		} catch (JSONException e) {
			return -1;
		}
	}
}
