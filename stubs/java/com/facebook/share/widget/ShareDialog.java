/*
 * Stand-in for the Facebook SDK's ShareDialog (com.facebook:facebook-android-sdk).
 * Without the Facebook app, the SDK falls back to the web share page: show() opens it
 * with ACTION_VIEW, the link (and its title and description) in the query.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

	public static final String SHARE_PAGE = "https://www.facebook.com/sharer/sharer.php";

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		return contentType == ShareLinkContent.class;
	}

	public void show(ShareLinkContent content) {
		Uri.Builder page = Uri.parse(SHARE_PAGE).buildUpon();
		page.appendQueryParameter("u", String.valueOf(content.getContentUrl()));
		if (content.getContentTitle() != null) {
			page.appendQueryParameter("title", content.getContentTitle());
		}
		if (content.getContentDescription() != null) {
			page.appendQueryParameter("description", content.getContentDescription());
		}
		if (content.getImageUrl() != null) {
			page.appendQueryParameter("picture", content.getImageUrl().toString());
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, page.build()));
	}
}
