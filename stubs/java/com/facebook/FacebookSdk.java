/*
 * Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk), which can't be had here.
 * Only what the app calls: sdkInitialize keeps the application context.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private static Context applicationContext;

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}
}
