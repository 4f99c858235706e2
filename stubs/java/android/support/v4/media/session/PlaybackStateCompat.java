/*
 * Stand-in for android.support.v4.media.session.PlaybackStateCompat (support-media-compat):
 * the session's state and its error message.
 */
package android.support.v4.media.session;

public final class PlaybackStateCompat {

	public static final int STATE_NONE = 0;
	public static final int STATE_STOPPED = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_BUFFERING = 6;
	public static final int STATE_ERROR = 7;

	public static final long PLAYBACK_POSITION_UNKNOWN = -1;

	private final int mState;
	private final CharSequence mErrorMessage;

	private PlaybackStateCompat(int state, CharSequence errorMessage) {
		mState = state;
		mErrorMessage = errorMessage;
	}

	public int getState() {
		return mState;
	}

	public CharSequence getErrorMessage() {
		return mErrorMessage;
	}

	public static final class Builder {
		private int mState;
		private CharSequence mErrorMessage;

		// La position et la vitesse ne sont lues par personne ici (radio en direct)
		public Builder setState(int state, long position, float playbackSpeed) {
			mState = state;
			return this;
		}

		public Builder setErrorMessage(CharSequence errorMessage) {
			mErrorMessage = errorMessage;
			return this;
		}

		public PlaybackStateCompat build() {
			return new PlaybackStateCompat(mState, mErrorMessage);
		}
	}
}
