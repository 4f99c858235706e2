/*
 * Stand-in for android.support.v4.media.MediaDescriptionCompat (support-media-compat):
 * the id and title of a media item.
 */
package android.support.v4.media;

public final class MediaDescriptionCompat {

	private final String mMediaId;
	private final CharSequence mTitle;

	MediaDescriptionCompat(String mediaId, CharSequence title) {
		mMediaId = mediaId;
		mTitle = title;
	}

	public String getMediaId() {
		return mMediaId;
	}

	public CharSequence getTitle() {
		return mTitle;
	}
}
