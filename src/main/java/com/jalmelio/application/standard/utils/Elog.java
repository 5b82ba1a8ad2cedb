/*
 * Static logging wrappers that print only while isDebug is true. The flag is false and
 * package-visible, so every call does nothing unless code in this package sets it. v logs at info
 * level.
 */
package com.jalmelio.application.standard.utils;

import android.util.Log;

public class Elog {

	static boolean isDebug = false;

	public static void i(String strKey, String strMsg) {
		if (isDebug) {
			Log.i(strKey, strMsg);
		}
	}

	public static void e(String strKey, String strMsg) {
		if (isDebug) {
			Log.e(strKey, strMsg);
		}
	}

	public static void v(String strKey, String strMsg) {
		if (isDebug) {
			i(strKey, strMsg);
		}
	}

	public static void d(String strKey, String strMsg) {
		if (isDebug) {
			Log.d(strKey, strMsg);
		}
	}

	public static void print(String strMsg) {
		if (isDebug) {
			System.out.print(strMsg);
		}

	}

	public static void println(String strMsg) {
		if (isDebug) {
			System.out.println(strMsg);
		}
	}

	public static void println(Object objMsg) {
		if (isDebug) {
			System.out.println(objMsg);
		}
	}

}
