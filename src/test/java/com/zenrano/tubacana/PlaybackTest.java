package com.zenrano.tubacana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StreamApi;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	private Lecture_ player;

	@Before
	public void setUp() {
		Host.freshConfig();
		player = (Lecture_) Host.launch();
	}

	@After
	public void tearDown() {
		controller().getTransportControls().pause();
		StreamApi.down.clear();
	}

	private MediaControllerCompat controller() {
		return MediaControllerCompat.getMediaController(player);
	}

	private int state() {
		return controller().getPlaybackState().getState();
	}

	private String shown() {
		return player.artiste.getText() + " - " + player.titre.getText();
	}

	private boolean showsNowPlaying(String stream) {
		return shown().equals(StreamApi.nowPlaying(stream, System.currentTimeMillis()));
	}

	@Test
	public void playShowsBufferingThenPlayingAndPressAgainPauses() {
		player.playButton.performClick();
		Host.waitFor(() -> player.loader.getVisibility() == View.VISIBLE);
		assertEquals(PlaybackStateCompat.STATE_BUFFERING, state());
		assertEquals(View.INVISIBLE, player.playButton.getVisibility());
		Host.waitFor(() -> player.playButton.getVisibility() == View.VISIBLE);
		assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
		assertEquals(View.INVISIBLE, player.loader.getVisibility());
		assertSame(AppConfig.getInstance(player).images.get("stop1"), player.playButton.getBackground());

		player.playButton.performClick();
		Host.waitFor(() -> state() == PlaybackStateCompat.STATE_PAUSED);
		Host.idle();
		assertSame(AppConfig.getInstance(player).images.get("play1"), player.playButton.getBackground());
	}

	@Test
	public void aNewStreamTitleShowsItsArtistAndTitle() {
		player.playButton.performClick();
		Host.waitFor(() -> showsNowPlaying("1"));
		String first = shown();
		Host.waitFor(() -> !shown().equals(first) && showsNowPlaying("1"));
	}

	@Test
	public void choosingTheOtherRadioInTheDrawerPlaysIt() {
		player.flux_liste.getAdapter().getView(1, null, player.flux_liste).performClick();
		Host.waitFor(() -> state() == PlaybackStateCompat.STATE_PLAYING);
		assertEquals("2", controller().getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
		Host.waitFor(() -> showsNowPlaying("2"));
	}

	@Test
	public void aStreamThatFailsReportsErrorAndThePlayerShowsItsMessage() {
		StreamApi.down.add("1");
		player.playButton.performClick();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(PlaybackStateCompat.STATE_ERROR, state());
		assertEquals(controller().getPlaybackState().getErrorMessage().toString(), ShadowToast.getTextOfLatestToast());
	}
}
