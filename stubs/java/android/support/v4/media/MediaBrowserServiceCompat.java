/*
 * Stand-in for android.support.v4.media.MediaBrowserServiceCompat (support-media-compat).
 * In-process: onBind gives a local Binder leading to the service; MediaBrowserCompat reads the
 * session token from it.
 */
package android.support.v4.media;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

public abstract class MediaBrowserServiceCompat extends Service {

	public static final String SERVICE_INTERFACE = "android.media.browse.MediaBrowserService";

	private MediaSessionCompat.Token mSession;

	public class ServiceBinder extends Binder {
		public MediaBrowserServiceCompat getService() {
			return MediaBrowserServiceCompat.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return SERVICE_INTERFACE.equals(intent.getAction()) ? new ServiceBinder() : null;
	}

	public void setSessionToken(MediaSessionCompat.Token token) {
		mSession = token;
	}

	public MediaSessionCompat.Token getSessionToken() {
		return mSession;
	}

	public abstract BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints);

	public abstract void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result);

	public static final class BrowserRoot {
		private final String mRootId;

		public BrowserRoot(String rootId, Bundle extras) {
			mRootId = rootId;
		}

		public String getRootId() {
			return mRootId;
		}
	}

	/** What the browsing client receives: sendResult now, or later after detach(). */
	public abstract static class Result<T> {
		public void detach() {
		}

		public abstract void sendResult(T result);
	}
}
