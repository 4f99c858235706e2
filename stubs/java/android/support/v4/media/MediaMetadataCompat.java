/*
 * Stand-in for android.support.v4.media.MediaMetadataCompat (support-media-compat):
 * string metadata by key, built (or copied) with its Builder.
 */
package android.support.v4.media;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class MediaMetadataCompat {

	public static final String METADATA_KEY_TITLE = "android.media.metadata.TITLE";
	public static final String METADATA_KEY_ALBUM_ART_URI = "android.media.metadata.ALBUM_ART_URI";
	public static final String METADATA_KEY_MEDIA_ID = "android.media.metadata.MEDIA_ID";

	private final Map<String, String> mValues;

	private MediaMetadataCompat(Map<String, String> values) {
		mValues = values;
	}

	public String getString(String key) {
		return mValues.get(key);
	}

	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> value : mValues.entrySet()) {
			bundle.putString(value.getKey(), value.getValue());
		}
		return bundle;
	}

	/**
	 * The description here carries only the media id and title, whereas the library also fills the
	 * subtitle and an icon URI, taken from the album art URI among other keys.
	 */
	public MediaDescriptionCompat getDescription() {
		return new MediaDescriptionCompat(getString(METADATA_KEY_MEDIA_ID), getString(METADATA_KEY_TITLE));
	}

	public static final class Builder {
		private final Map<String, String> mValues;

		public Builder() {
			mValues = new HashMap<>();
		}

		public Builder(MediaMetadataCompat source) {
			mValues = new HashMap<>(source.mValues);
		}

		public Builder putString(String key, String value) {
			mValues.put(key, value);
			return this;
		}

		public MediaMetadataCompat build() {
			return new MediaMetadataCompat(new HashMap<>(mValues));
		}
	}
}
