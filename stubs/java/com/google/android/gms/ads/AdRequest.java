/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which can't be had here.
 * A request for an ad; no ad is ever served (ERROR_CODE_NO_FILL).
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
