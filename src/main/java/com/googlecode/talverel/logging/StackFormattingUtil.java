package com.googlecode.talverel.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of a Throwable for a crash report: a short message and the full stack trace.
 */
public class StackFormattingUtil {

	/** The exception's class and message, e.g. "java.lang.NullPointerException: x". */
	public static String getStackMessageString(Throwable throwable) {
		return throwable.toString();
	}

	/**
	 * Returns the message line, every stack frame and each "Caused by" section, as printStackTrace
	 * writes them.
	 */
	public static String getStackTraceString(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
