/*
 * Exercises the news tab, opened from the player's menu as tab 1 once its first page has loaded.
 * Tests cover list rows, paging on scroll, pull to refresh, and the article screen with its image,
 * video or podcast player. They also cover sharing and the release of players on back. Rows are
 * built straight from the adapter and clicked to follow into ActusDetailsActivity_. The player
 * activity is kept so a test can check that starting article media stops the radio. RssApi's
 * PAGE_SIZE and request counter let tests check how many pages were fetched.
 */
package com.zenrano.tubacana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.share.widget.ShareDialog;

import java.io.IOException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import backend.RssApi;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Base of the article URLs, against which shared links and loaded pages are checked.
	 */
	private static final String URL = "http://localhost:18080/articles/";
	private Lecture_ player;
	private ActusActivity_ news;

	@Before
	public void openNews() {
		Host.freshConfig();
		player = (Lecture_) Host.launch();
		player.findViewById(R.id.btn_menu).performClick();
		Activity menu = Host.follow(player);
		menu.findViewById(1).performClick();
		news = (ActusActivity_) Host.follow(menu);
		Host.waitFor(() -> news.liste.getCount() > 0 && !news.swipeContainer.isRefreshing());
	}

	private View row(int i) {
		return news.liste.getAdapter().getView(i, null, news.liste);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private ActusDetailsActivity_ open(int i) {
		row(i).performClick();
		return (ActusDetailsActivity_) Host.follow(news);
	}

	private static int resId(View image) {
		// Reads which drawable resource the image was created from, to tell the default video,
		// audio and plain images apart.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listShowsFirstPageWithLargeFirstRowAndRelativeDates() {
		assertEquals(RssApi.PAGE_SIZE, news.liste.getCount());
		// The first row uses a larger layout with no date view, so findViewById returns null.
		assertNull(row(0).findViewById(R.id.date));
		assertEquals("Festival d'été : la programmation complète", text(row(0), R.id.titre));
		assertEquals("Il y a 50 minutes", text(row(1), R.id.date));
		assertEquals("Il y a 10 heures", text(row(3), R.id.date));
		assertEquals(R.drawable.rss_default_video, resId(row(1).findViewById(R.id.photo)));
		assertEquals(R.drawable.rss_default_audio, resId(row(2).findViewById(R.id.photo)));
		assertEquals(R.drawable.rss_default, resId(row(3).findViewById(R.id.photo)));
	}

	@Test
	public void feedAddressWithASlashInItsBase64Loads() {
		// « ?lang=fr » donne un « / » en Base64 standard, qui couperait le chemin de la requête
		assertTrue(Base64.getEncoder().encodeToString(news.urlFlux.getBytes()).contains("/"));
		assertEquals("Festival d'été : la programmation complète", text(row(0), R.id.titre));
	}

	@Test
	public void scrollingToTheEndLoadsNextPagesUntilTotal() {
		// Each scroll to the last row loads one more page: first to 10 rows, then to 12, where the
		// last page adds only 2.
		for (int count : new int[] {10, 12}) {
			news.liste.setSelection(news.liste.getCount() - 1);
			Host.waitFor(() -> news.liste.getCount() == count);
		}
		// With all 12 rows loaded, reaching the end again must not send another request.
		int requests = RssApi.requests;
		news.liste.setSelection(11);
		Host.waitFor(() -> news.liste.getLastVisiblePosition() == 11);
		assertEquals(requests, RssApi.requests);
		assertEquals("Brève n°12", text(row(11), R.id.titre));
	}

	@Test
	public void pullingRefreshesTheList() {
		int requests = RssApi.requests;
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(news.swipeContainer, "mListener")).onRefresh();
		// A pull sends exactly one request and resets the list to the first page.
		Host.waitFor(() -> RssApi.requests == requests + 1 && !news.swipeContainer.isRefreshing());
		assertEquals(RssApi.PAGE_SIZE, news.liste.getCount());
		// la fin de la liste ramène ensuite la page 2
		news.liste.setSelection(news.liste.getCount() - 1);
		// After the reset, paging continues from page 2, giving twice PAGE_SIZE rows.
		Host.waitFor(() -> news.liste.getCount() == 2 * RssApi.PAGE_SIZE);
	}

	@Test
	public void articleShowsTitleDateAuthorAndHtmlContentOrItsPage() {
		ActusDetailsActivity_ a = open(0);
		assertEquals("Festival d'été : la programmation complète", a.titleArticle.getText().toString());
		// Date and author are joined with a dash; the article in row 3 has no author and shows
		// only the date.
		assertEquals("Il y a 5 minutes - Claire Martin", a.date_auteur.getText().toString());
		assertTrue(shadowOf(a.content).getLastLoadDataWithBaseURL().data.contains("<b>trente</b> concerts"));
		ActusDetailsActivity_ page = open(3);
		assertEquals("Il y a 10 heures", page.date_auteur.getText().toString());
		// An article without HTML content loads its page URL instead.
		assertEquals(URL + "horaires", shadowOf(page.content).getLastLoadedUrl());
	}

	@Test
	public void mediaShowsImageVideoPlayerOrPodcastPlayer() {
		ActusDetailsActivity_ image = open(0);
		assertEquals(View.GONE, image.video.getVisibility());
		ActusDetailsActivity_ video = open(1);
		assertEquals(View.VISIBLE, video.video.getVisibility());
		assertEquals(R.drawable.rss_default_video, resId(video.video.thumbImageView));
		ActusDetailsActivity_ podcast = open(2);
		assertEquals(View.VISIBLE, podcast.player_podcast.getVisibility());
		assertEquals(R.drawable.rss_default_audio, resId(podcast.photo));
		// The row 3 article has no media, so its image area is collapsed to zero height.
		assertEquals(0, open(3).image_layout.getLayoutParams().height);
	}

	@Test
	public void podcastPlaysPausesSeeksAndShowsTimes() {
		ActusDetailsActivity_ a = open(2);
		// Duration shows as minutes:seconds, so a 24-hour podcast reads 1440:00 once it is
		// prepared.
		Host.waitFor(() -> a.total_time.getText().toString().equals("1440:00"));
		a.play.performClick();
		assertEquals(View.VISIBLE, a.pause.getVisibility());
		// Lets three seconds pass, so the elapsed time leaves 00:00 but stays between 00:01 and
		// 00:09.
		android.os.SystemClock.sleep(3000);
		Host.waitFor(() -> a.run_time.getText().toString().startsWith("00:0") && !a.run_time.getText().toString().equals("00:00"));
		// A seek to 600000 ms (10 minutes) takes effect when tracking stops, so that listener is
		// called by hand.
		a.media_seekbar.setProgress(600000);
		shadowOf(a.media_seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(a.media_seekbar);
		Host.waitFor(() -> a.run_time.getText().toString().startsWith("10:"));
		a.pause.performClick();
		assertEquals(View.VISIBLE, a.play.getVisibility());
		// joué jusqu'au bout, le podcast arrête son fil de progression
		a.play.performClick();
		// One second before the 24-hour end, so playback completes soon.
		a.media_seekbar.setProgress(24 * 3600 * 1000 - 1000);
		shadowOf(a.media_seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(a.media_seekbar);
		Host.waitFor(() -> a.play.getVisibility() == View.VISIBLE);
		// The progress thread is read from the private field t.
		Thread progression = ReflectionHelpers.getField(a, "t");
		Host.waitFor(() -> !progression.isAlive());
	}

	@Test
	public void podcastThatCannotBeOpenedDoesNotPlay() {
		// Makes preparing this podcast's source fail with an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost:18080/media/invite-matin.mp3"), new IOException("injoignable"));
		ActusDetailsActivity_ a = open(2);
		// la préparation est finie quand une tâche mise après elle a tourné
		AtomicBoolean after = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> after.set(true));
		Host.waitFor(after::get);
		Host.idle();
		a.play.performClick();
		// With preparation failed, a play click keeps the play button shown and the MediaPlayer
		// not playing.
		assertEquals(View.VISIBLE, a.play.getVisibility());
		assertFalse(((MediaPlayer) ReflectionHelpers.getField(a, "mp")).isPlaying());
	}

	@Test
	public void startingVideoOrPodcastPausesThePlayingRadio() {
		// Index 1 is the video article and 2 the podcast; each pass starts the radio first.
		for (int i : new int[] {1, 2}) {
			player.playButton.performClick();
			Host.waitFor(() -> player.isPlaying);
			ActusDetailsActivity_ a = open(i);
			View start = i == 1 ? a.video.startButton : a.play;
			Host.waitFor(start::hasOnClickListeners); // le podcast ne se joue qu'une fois préparé
			// A touch-down is sent before the click, as a real tap would send it.
			start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			start.performClick();
			// Starting article media stores RSSPlay as 1 in the flux_info preferences, after which
			// the radio stops playing.
			assertEquals(1, a.getSharedPreferences("flux_info", 0).getInt("RSSPlay", 0));
			Host.waitFor(() -> !player.isPlaying);
			// Back closes the article, so the next pass opens a fresh one from the list.
			a.btn_retour.performClick();
		}
	}

	private static Intent share(Activity a, int item) {
		a.findViewById(R.id.btn_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void sharesByFacebookTwitterOrEmail() {
		ActusDetailsActivity_ a = open(0);
		Intent fb = share(a, 0);
		// The Facebook intent opens the web share page with the article URL in its u parameter.
		assertTrue(fb.getDataString().startsWith(ShareDialog.SHARE_PAGE));
		assertEquals(URL + "festival", fb.getData().getQueryParameter("u"));
		assertNull(share(a, 1));
		assertEquals(a.getString(R.string.no_twitter), ShadowToast.getTextOfLatestToast());
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent().setType("text/plain"), twitter);
		Intent tweet = share(a, 1);
		assertEquals("com.twitter.android", tweet.getPackage());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("Radio Tubacana"));
		Intent mail = share(a, 2).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(URL + "festival"));
	}

	@Test
	public void showArticleOpensItsUrl() {
		ActusDetailsActivity_ a = open(3);
		a.show_article.performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(URL + "horaires", view.getDataString());
	}

	@Test
	public void backReleasesThePlayers() {
		ActusDetailsActivity_ video = open(1);
		video.video.startButton.performClick();
		// The video player's first child is the VideoView, whose shadow tracks start and stop.
		ShadowVideoView view = shadowOf((VideoView) video.video.getChildAt(0));
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
		video.btn_retour.performClick();
		assertEquals(ShadowVideoView.STOP, view.getCurrentVideoState());
		assertTrue(video.isFinishing());
		ActusDetailsActivity_ podcast = open(2);
		// A duration text longer than 5 characters, such as 1440:00, means the podcast has been
		// prepared.
		Host.waitFor(() -> podcast.total_time.getText().length() > 5);
		podcast.btn_retour.performClick();
		MediaPlayer mp = ReflectionHelpers.getField(podcast, "mp");
		// Back releases the MediaPlayer, which leaves its shadow in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		assertTrue(podcast.isFinishing());
		ActusDetailsActivity_ again = open(2);
		Host.waitFor(() -> again.total_time.getText().length() > 5);
		// The system back key must release the player the same way the header back button does.
		again.onBackPressed();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) ReflectionHelpers.getField(again, "mp")).getState());
	}
}
