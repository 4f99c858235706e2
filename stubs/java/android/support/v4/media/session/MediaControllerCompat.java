/*
 * Stand-in for android.support.v4.media.session.MediaControllerCompat (support-media-compat).
 * In-process: the controller reaches the session its token leads to and calls it directly;
 * the controller of an activity is kept for that activity.
 */
package android.support.v4.media.session;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Callbacks registered here run on the main looper, unlike the library, which posts them to a
 * handler of the registering thread, and this Callback has only onPlaybackStateChanged to
 * override.
 */
public final class MediaControllerCompat {

	private static final Map<Activity, MediaControllerCompat> sControllers = new WeakHashMap<>();

	private final MediaSessionCompat mSession;
	private final TransportControls mTransportControls = new TransportControls();

	public MediaControllerCompat(Context context, MediaSessionCompat.Token sessionToken) throws RemoteException {
		mSession = sessionToken.mSession;
	}

	public static void setMediaController(Activity activity, MediaControllerCompat mediaController) {
		sControllers.put(activity, mediaController);
	}

	public static MediaControllerCompat getMediaController(Activity activity) {
		return sControllers.get(activity);
	}

	public void registerCallback(Callback callback) {
		mSession.mControllerCallbacks.add(callback);
	}

	public void unregisterCallback(Callback callback) {
		mSession.mControllerCallbacks.remove(callback);
	}

	public TransportControls getTransportControls() {
		return mTransportControls;
	}

	public PlaybackStateCompat getPlaybackState() {
		return mSession.mState;
	}

	public MediaMetadataCompat getMetadata() {
		return mSession.mMetadata;
	}

	public abstract static class Callback {
		public void onPlaybackStateChanged(PlaybackStateCompat state) {
		}
	}

	public final class TransportControls {
		public void playFromMediaId(String mediaId, Bundle extras) {
			if (mSession.mCallback != null) {
				mSession.mCallback.onPlayFromMediaId(mediaId, extras);
			}
		}

		public void pause() {
			if (mSession.mCallback != null) {
				mSession.mCallback.onPause();
			}
		}

		public void seekTo(long pos) {
			if (mSession.mCallback != null) {
				mSession.mCallback.onSeekTo(pos);
			}
		}
	}
}
