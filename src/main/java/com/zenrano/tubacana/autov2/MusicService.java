/*
 * Runs radio playback behind a media session. A browse request lists the radios from MusicProvider
 * under the root. A play-by-id request rebuilds that list, finds the radio and passes its stream
 * URL to play. play releases any current player and prepares a new MediaPlayer asynchronously, and
 * the player's listeners move the session to playing, error or stopped. Once playing, a daemon
 * thread opens the same URL a second time and saves each new ICY StreamTitle as a Song in the
 * CURRENT_TRACK preferences. mIcyReader ties that thread to the current stream: stopPlayer clears
 * it, and the reader loop then ends at its next check.
 */
package com.zenrano.tubacana.autov2;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.zenrano.tubacana.Song;
import com.zenrano.tubacana.autov2.model.MusicProvider;
import com.zenrano.tubacana.autov2.utils.LogHelper;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Le service de lecture : tient la MediaSession des lecteurs, joue le flux de la radio demandée
 * avec MediaPlayer et garde le titrage ICY du flux (CURRENT_METADATA dans CURRENT_TRACK).
 * Donne aussi la liste des radios à la navigation Android Auto.
 */
public class MusicService extends MediaBrowserServiceCompat {

	private static final String TAG = LogHelper.makeLogTag(MusicService.class);
	private static final String MEDIA_ID_ROOT = "__ROOT__";
	/**
	 * The match is non-greedy, so for StreamTitle='A - B';StreamUrl='x'; group 1 is A - B,
	 * stopping at the first quote followed by a semicolon.
	 */
	private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

	private MediaSessionCompat mSession;
	private MusicProvider mMusicProvider;
	private MediaPlayer mMediaPlayer;
	/**
	 * Declared volatile because play and stopPlayer write it while the reader thread polls it to
	 * learn whether it is still the current reader.
	 */
	private volatile Thread mIcyReader; // le lecteur de titrage du flux en cours

	@Override
	public void onCreate() {
		super.onCreate();
		mMusicProvider = new MusicProvider(this);
		mSession = new MediaSessionCompat(this, "MusicService");
		setSessionToken(mSession.getSessionToken());
		mSession.setCallback(new MediaSessionCallback());
		// Publishes a first state, so the session has one before any play request arrives.
		setState(PlaybackStateCompat.STATE_NONE, null);
	}

	@Override
	public void onDestroy() {
		stopPlayer();
		mSession.release();
		super.onDestroy();
	}

	@Override
	public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
		return new BrowserRoot(MEDIA_ID_ROOT, null);
	}

	@Override
	public void onLoadChildren(final String parentId, final Result<List<MediaBrowserCompat.MediaItem>> result) {
		// detach lets the list be sent later from the provider's callback instead of before this
		// method returns.
		result.detach();
		mMusicProvider.retrieveMediaAsync(new MusicProvider.Callback() {
			@Override
			public void onMusicCatalogReady(boolean success) {
				List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
				// Any parent other than the root gets an empty list, because radios are listed
				// only directly under the root.
				if (MEDIA_ID_ROOT.equals(parentId)) {
					for (MediaMetadataCompat radio : mMusicProvider.getAllRadios()) {
						items.add(new MediaBrowserCompat.MediaItem(radio.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
					}
				}
				result.sendResult(items);
			}
		});
	}

	private final class MediaSessionCallback extends MediaSessionCompat.Callback {
		@Override
		public void onPlayFromMediaId(final String mediaId, Bundle extras) {
			// Les radios de la configuration en place
			mMusicProvider.retrieveMediaAsync(new MusicProvider.Callback() {
				@Override
				public void onMusicCatalogReady(boolean success) {
					// Looks the id up in the list that was just rebuilt; an unknown id does
					// nothing and leaves the state unchanged.
					MediaMetadataCompat radio = mMusicProvider.getMusic(mediaId);
					if (radio != null) {
						// Le flux choisi par le lecteur (HD ou non), sinon celui de la radio
						play(radio, extras != null && extras.getString(MusicProvider.CUSTOM_METADATA_TRACK_SOURCE) != null
								? extras.getString(MusicProvider.CUSTOM_METADATA_TRACK_SOURCE) : radio.getString(MusicProvider.CUSTOM_METADATA_TRACK_SOURCE));
					}
				}
			});
		}

		@Override
		public void onPause() {
			// Un direct ne se met pas en attente : on coupe le flux
			stopPlayer();
			setState(PlaybackStateCompat.STATE_PAUSED, null);
		}
	}

	private void play(MediaMetadataCompat radio, final String source) {
		// Releases the previous player and retires its ICY reader first, so only one stream plays
		// and only one reader writes titles.
		stopPlayer();
		mSession.setMetadata(radio);
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				setState(PlaybackStateCompat.STATE_PLAYING, null);
				// The ICY reader starts only after preparation succeeds, so a stream that fails to
				// prepare never opens the second connection.
				readIcyMetadata(source);
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stopPlayer();
				setState(PlaybackStateCompat.STATE_ERROR, "MediaPlayer error " + what + " (" + extra + ")");
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlayer();
				setState(PlaybackStateCompat.STATE_STOPPED, null);
			}
		});
		try {
			mMediaPlayer.setDataSource(source);
			mMediaPlayer.prepareAsync();
			// prepareAsync returns at once; the state stays BUFFERING until onPrepared or onError
			// fires.
			setState(PlaybackStateCompat.STATE_BUFFERING, null);
		} catch (IOException e) {
			// If setDataSource throws, the half-set player is released and the exception message
			// goes to the session as the error.
			stopPlayer();
			setState(PlaybackStateCompat.STATE_ERROR, e.getMessage());
		}
	}

	private void stopPlayer() {
		// The reader is cleared before the player is released, so a running reader sees that it is
		// no longer current and stops writing titles.
		mIcyReader = null;
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void setState(int state, String error) {
		// The position is given as unknown with speed 1.0, since a live stream has no position to
		// report.
		mSession.setPlaybackState(new PlaybackStateCompat.Builder()
				.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f)
				.setErrorMessage(error)
				.build());
	}

	/**
	 * Lit le titrage ICY du flux (StreamTitle='Artiste - Titre' tous les icy-metaint octets) tant que
	 * ce flux est joué, et l'enregistre pour les lecteurs à chaque changement.
	 */
	private void readIcyMetadata(final String source) {
		final SharedPreferences prefs = getSharedPreferences("CURRENT_TRACK", MODE_PRIVATE);
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(source).openConnection();
					// Asks the server to interleave metadata in the stream; the server's answer
					// gives the spacing of the blocks in icy-metaint.
					connection.setRequestProperty("Icy-MetaData", "1");
					// Example: icy-metaint 16000 means 16000 audio bytes are read before each
					// metadata length byte. If the header is missing, parseInt throws, the error
					// is logged and the thread ends without saving any title.
					byte[] audio = new byte[Integer.parseInt(connection.getHeaderField("icy-metaint"))];
					DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
					String streamTitle = null;
					while (mIcyReader == Thread.currentThread()) {
						in.readFully(audio);
						// The length byte counts 16-byte units: a byte of 3 means 48 bytes of
						// metadata, and 0 gives an empty block that matches nothing.
						byte[] metadata = new byte[in.readUnsignedByte() * 16];
						in.readFully(metadata);
						Matcher m = STREAM_TITLE.matcher(new String(metadata, StandardCharsets.UTF_8));
						// Only a changed title is saved. The current-reader check is repeated
						// after the blocking reads, so a reader stopped in the meantime cannot
						// overwrite the title of the new stream.
						if (m.find() && !m.group(1).equals(streamTitle) && mIcyReader == Thread.currentThread()) {
							streamTitle = m.group(1);
							prefs.edit().putString("CURRENT_METADATA", new Song(streamTitle).SongToJsonString()).apply();
						}
					}
				} catch (Exception e) {
					LogHelper.e(TAG, e, "ICY metadata of ", source);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}, "icy-metadata");
		// A daemon thread, so a reader blocked on the network does not hold up shutdown of the VM.
		reader.setDaemon(true);
		// Set before start, so the loop's first check finds this thread current.
		mIcyReader = reader;
		reader.start();
	}
}
