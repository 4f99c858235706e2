/*
 * Stand-in for Flurry analytics (com.flurry.android:analytics), which can't be had here.
 * Builder.build starts a session for the API key (logged when logs are on); nothing leaves the device.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	public static final class Builder {
		private boolean logEnabled = true;

		public Builder withLogEnabled(boolean logEnabled) {
			this.logEnabled = logEnabled;
			return this;
		}

		public void build(Context context, String key) {
			if (logEnabled) {
				Log.i("FlurryAgent", "session for " + context.getPackageName() + " with key " + key);
			}
		}
	}
}
