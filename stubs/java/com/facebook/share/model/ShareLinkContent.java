/*
 * Stand-in for the Facebook SDK's ShareLinkContent (com.facebook:facebook-android-sdk).
 * A link to share, with the title, description and image the app sets.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps only the four values its builder was given; unlike the SDK's class it does not extend
 * ShareContent, so no hashtag, people or place ids can be set.
 */
public final class ShareLinkContent {

	private final Uri contentUrl, imageUrl;
	private final String contentTitle, contentDescription;

	private ShareLinkContent(Builder builder) {
		contentUrl = builder.contentUrl;
		imageUrl = builder.imageUrl;
		contentTitle = builder.contentTitle;
		contentDescription = builder.contentDescription;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}

	public Uri getImageUrl() {
		return imageUrl;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public static final class Builder {
		private Uri contentUrl, imageUrl;
		private String contentTitle, contentDescription;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
