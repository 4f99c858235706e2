/*
 * Wraps android.util.Log with tags prefixed by tubacana_ and messages built by concatenating any
 * number of objects, so callers do not build strings themselves.
 */
package com.zenrano.tubacana.autov2.utils;

import android.util.Log;

/**
 * Journal des classes de lecture, sur android.util.Log.
 */
public class LogHelper {

	private static final String LOG_PREFIX = "tubacana_";
	private static final int MAX_LOG_TAG_LENGTH = 23;

	public static String makeLogTag(Class cls) {
		String tag = LOG_PREFIX + cls.getSimpleName();
		// Log tags are limited to 23 characters on older Android versions. For example,
		// tubacana_MusicService has 21 characters and is kept whole.
		return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
	}

	public static void d(String tag, Object... messages) {
		Log.d(tag, join(messages));
	}

	public static void e(String tag, Object... messages) {
		Log.e(tag, join(messages));
	}

	public static void e(String tag, Throwable t, Object... messages) {
		Log.e(tag, join(messages), t);
	}

	private static String join(Object[] messages) {
		StringBuilder sb = new StringBuilder();
		for (Object m : messages) {
			// StringBuilder appends a null part as the text null, so null parts do not throw.
			sb.append(m);
		}
		return sb.toString();
	}
}
