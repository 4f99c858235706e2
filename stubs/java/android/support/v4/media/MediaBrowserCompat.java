/*
 * Stand-in for android.support.v4.media.MediaBrowserCompat (support-media-compat), which talks to
 * Android's media session service (absent under Robolectric). In-process: connect() binds the
 * service with bindService, the service's local Binder gives the service and its session token.
 */
package android.support.v4.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.media.session.MediaSessionCompat;

public final class MediaBrowserCompat {

	private final Context mContext;
	private final ComponentName mServiceComponent;
	private final ConnectionCallback mCallback;
	private final Bundle mRootHints;
	private MediaSessionCompat.Token mToken;
	private boolean mBound;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			MediaBrowserServiceCompat service = binder instanceof MediaBrowserServiceCompat.ServiceBinder
					? ((MediaBrowserServiceCompat.ServiceBinder) binder).getService() : null;
			// Le service peut refuser le client (pas de racine)
			if (service == null || service.onGetRoot(mContext.getPackageName(), Process.myUid(), mRootHints) == null) {
				disconnect();
				mCallback.onConnectionFailed();
				return;
			}
			mToken = service.getSessionToken();
			mCallback.onConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mToken = null;
		}
	};

	public MediaBrowserCompat(Context context, ComponentName serviceComponent, ConnectionCallback callback,
			Bundle rootHints) {
		mContext = context;
		mServiceComponent = serviceComponent;
		mCallback = callback;
		mRootHints = rootHints;
	}

	public void connect() {
		Intent intent = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(mServiceComponent);
		mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		if (!mBound) {
			mCallback.onConnectionFailed();
		}
	}

	public void disconnect() {
		if (mBound) {
			mBound = false;
			mContext.unbindService(mConnection);
		}
		mToken = null;
	}

	public MediaSessionCompat.Token getSessionToken() {
		if (mToken == null) {
			throw new IllegalStateException("getSessionToken() called while not connected");
		}
		return mToken;
	}

	public static class ConnectionCallback {
		public void onConnected() {
		}

		public void onConnectionFailed() {
		}
	}

	/** An item of the browsing tree (a radio for Android Auto). */
	public static class MediaItem {
		public static final int FLAG_PLAYABLE = 2;

		private final MediaDescriptionCompat mDescription;

		// flags : ici tous les éléments sont des radios à jouer (FLAG_PLAYABLE)
		public MediaItem(MediaDescriptionCompat description, int flags) {
			mDescription = description;
		}

		public String getMediaId() {
			return mDescription.getMediaId();
		}
	}
}
