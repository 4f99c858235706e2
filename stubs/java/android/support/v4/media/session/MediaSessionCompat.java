/*
 * Stand-in for android.support.v4.media.session.MediaSessionCompat (support-media-compat), which
 * registers with Android's media session service (absent under Robolectric). In-process: the token
 * leads to this session, controllers call its Callback directly and get their callbacks on the
 * main looper.
 */
package android.support.v4.media.session;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaSessionCompat {

	private final Token mToken = new Token(this);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	final List<MediaControllerCompat.Callback> mControllerCallbacks = new CopyOnWriteArrayList<>();
	Callback mCallback;
	PlaybackStateCompat mState;
	MediaMetadataCompat mMetadata;

	public MediaSessionCompat(Context context, String tag) {
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public Token getSessionToken() {
		return mToken;
	}

	public void setPlaybackState(final PlaybackStateCompat state) {
		mState = state;
		for (final MediaControllerCompat.Callback callback : mControllerCallbacks) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onPlaybackStateChanged(state);
				}
			});
		}
	}

	public void setMetadata(MediaMetadataCompat metadata) {
		mMetadata = metadata;
	}

	public void release() {
		mCallback = null;
		mControllerCallbacks.clear();
	}

	public static final class Token {
		final MediaSessionCompat mSession;

		Token(MediaSessionCompat session) {
			mSession = session;
		}
	}

	/** What the session does on the transport controls of its controllers. */
	public abstract static class Callback {
		public void onPlayFromMediaId(String mediaId, Bundle extras) {
		}

		public void onPause() {
		}

		public void onSeekTo(long pos) {
		}
	}
}
