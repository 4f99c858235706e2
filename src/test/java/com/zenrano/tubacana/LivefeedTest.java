/*
 * Drives the live-feed screen end to end under Robolectric. Each test starts from a fresh
 * configuration and a reset LivefeedApi, opens the player's menu and taps the tab whose view id is
 * 6. It then waits until the list has rows and the swipe container has stopped refreshing. Tests
 * add or close posts through LivefeedApi, then trigger a refresh by running the activity's private
 * task or listener, read through reflection. Helpers build a row view straight from the adapter,
 * read a TextView's text and follow the activity a click starts, so assertions can check rows,
 * dialogs, toasts and started intents.
 */
package com.zenrano.tubacana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Timer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.LivefeedApi;

@RunWith(RobolectricTestRunner.class)
public class LivefeedTest {

	/**
	 * Base address that shared links, photos and loaded pages are expected to start with.
	 */
	private static final String SITE = "http://localhost:18080/";
	private LivefeedActivity_ feed;

	@Before
	public void openFeed() {
		// The configuration and the feed backend are reset before each test, so posts published by
		// an earlier test cannot shift row counts or positions.
		Host.freshConfig();
		LivefeedApi.reset();
		Activity player = Host.launch();
		player.findViewById(R.id.btn_menu).performClick();
		Activity menu = Host.follow(player);
		menu.findViewById(6).performClick();
		feed = (LivefeedActivity_) Host.follow(menu);
		// Both conditions are needed: rows can appear while the refresh spinner is still shown,
		// and the later row(i) reads assume loading has ended.
		Host.waitFor(() -> feed.liste.getCount() > 0 && !feed.swipeContainer.isRefreshing());
	}

	private View row(int i) {
		// Asks the adapter for a fresh view with no recycled view, so the row reflects the
		// adapter's current data even if the ListView has not laid it out.
		return feed.liste.getAdapter().getView(i, null, feed.liste);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private Activity click(View v) {
		v.performClick();
		return Host.follow(feed);
	}

	@Test
	public void feedShowsEveryTypeWithAuthorDateAndMessage() {
		// Nine posts are loaded at first, and the row indexes used below rely on this fixed order.
		assertEquals(9, feed.liste.getCount());
		View photo = row(0);
		assertEquals("Julie", text(photo, R.id.auteur));
		// The dot in the pattern matches any single character, so the spacing between the number
		// and min is not pinned.
		assertTrue(text(photo, R.id.date).matches("Il y a 10.min"));
		assertEquals("En direct du studio !", text(photo, R.id.message));
		assertEquals(View.VISIBLE, photo.findViewById(R.id.photo).getVisibility());
		assertEquals("Radio Tubacana", text(row(3), R.id.auteur));
		assertEquals("Zaz : 75 %\nStromae : 25 %", text(row(3), R.id.resultats));
		assertEquals("Tubacana", text(row(5), R.id.auteur));
		assertEquals(feed.getString(R.string.more_infos), text(row(5), R.id.lien));
		assertEquals("@tubacana", text(row(6), R.id.auteur));
		assertEquals(feed.getString(R.string.watch_video), text(row(7), R.id.bouton_contenu));
		assertEquals(feed.getString(R.string.listen_podcast), text(row(8), R.id.bouton_contenu));
		assertEquals("Réécoutez l'invité du matin.", text(row(8), R.id.description_contenu).trim());
	}

	@Test
	public void periodicRefreshAndPullAddOnlyNewerPostsOnTop() {
		LivefeedApi.publish("Premier ajout");
		((Runnable) ReflectionHelpers.getField(feed, "refreshLivefeedTask")).run();
		Host.waitFor(() -> feed.liste.getCount() == 10);
		LivefeedApi.publish("Second ajout");
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(feed.swipeContainer, "mListener")).onRefresh();
		Host.waitFor(() -> feed.liste.getCount() == 11 && !feed.swipeContainer.isRefreshing());
		// Each refresh adds only the posts newer than the current top one, above the older rows: 9
		// rows become 10, then 11.
		assertEquals("Second ajout", text(row(0), R.id.message));
		assertEquals("Premier ajout", text(row(1), R.id.message));
		assertEquals("En direct du studio !", text(row(2), R.id.message));
	}

	@Test
	public void photoPostsWithoutUsableSizeStillShow() {
		// Three photo posts without a usable size: no width or height at all, a zero width, and a
		// null height on a custom type.
		LivefeedApi.publish("Tweet sans taille", "type", "tweet", "photo", SITE + "images/tweet.png");
		LivefeedApi.publish("Résultat de largeur nulle", "type", "resultat", "photo", SITE + "images/resultat.png", "photo_width", "0", "photo_height", "48");
		LivefeedApi.publish("Perso sans taille", "type_perso", "photo", "photo", SITE + "images/perso.png", "photo_height", null);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(feed.swipeContainer, "mListener")).onRefresh();
		// The 9 initial rows plus the three new posts give 12.
		Host.waitFor(() -> feed.liste.getCount() == 12 && !feed.swipeContainer.isRefreshing());
		assertEquals("Perso sans taille", text(row(0), R.id.message));
		// The custom-type post with a null height shows no photo, while the other two keep their
		// photo with a WRAP_CONTENT height.
		assertEquals(View.GONE, row(0).findViewById(R.id.photo).getVisibility());
		for (int i : new int[] {1, 2}) {
			View photo = row(i).findViewById(R.id.photo);
			assertEquals(View.VISIBLE, photo.getVisibility());
			assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, photo.getLayoutParams().height);
		}
	}

	@Test
	public void closingTheFeedStopsItsPolling() {
		// The Timer is captured before recreate because recreation builds a new activity instance,
		// and the old instance's timer is what must be cancelled.
		Timer timer = ReflectionHelpers.getField(feed, "timer");
		feed.recreate();
		Host.idle();
		assertTrue(Host.cancelled(timer));
	}

	@Test
	public void photoOpensInPhotoActivityAndCloses() {
		PhotoActivity_ photo = (PhotoActivity_) click(row(0).findViewById(R.id.photo));
		// Waits until the decoded bitmap is in place, recognised by its 64-pixel width.
		Host.waitFor(() -> photo.image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.image.getDrawable()).getBitmap().getWidth() == 64);
		photo.findViewById(R.id.bouton_close).performClick();
		assertTrue(photo.isFinishing());
	}

	@Test
	public void contentLinkOpensContenuActivity() {
		ContenuActivity_ podcast = (ContenuActivity_) click(row(8).findViewById(R.id.bouton_contenu));
		// The podcast row opens its content page in the web view and shows Live as the header
		// title.
		assertEquals(SITE + "podcasts/invite-matin", shadowOf(podcast.webview).getLastLoadedUrl());
		assertEquals("Live", podcast.titre_header.getText().toString());
		// The link under row 5 opens the same activity class on that post's page.
		ContenuActivity_ facebook = (ContenuActivity_) click(row(5).findViewById(R.id.lien));
		assertEquals(SITE + "concert", shadowOf(facebook.webview).getLastLoadedUrl());
	}

	@Test
	public void videoPostOpensVideoActivity() {
		VideoActivity_ video = (VideoActivity_) click(row(1).findViewById(R.id.photo));
		assertEquals("https://www.youtube.com/watch?v=tubacana1", shadowOf(video.webview).getLastLoadedUrl());
	}

	private String vote(int answer) {
		// Row 2 is an open poll with three answers.
		row(2).findViewById(R.id.bouton_participer_sondage).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		RadioGroup answers = dialog.findViewById(R.id.listReponses);
		assertEquals(3, answers.getChildCount());
		((RadioButton) answers.getChildAt(answer)).setChecked(true);
		dialog.findViewById(R.id.envoyerVote).performClick();
		// The toast appearing and the dialog closing together mark that the vote reply has come
		// back.
		Host.waitFor(() -> ShadowToast.getLatestToast() != null && !dialog.isShowing());
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.titreToast)).getText().toString();
	}

	@Test
	public void votingInAnOpenPollShowsVoteAdded() {
		assertEquals(feed.getString(R.string.vote_added), vote(1));
	}

	@Test
	public void voteInAPollClosedMeanwhileSaysSurveyComplete() {
		// Closes the poll with id 7 after the list was loaded, so the row still offers voting but
		// the vote is answered as survey complete.
		LivefeedApi.close("7");
		assertEquals(feed.getString(R.string.survey_complete), vote(0));
	}

	@Test
	public void closedPollButtonIsDisabled() {
		// Row 4 holds a poll that was already closed when the feed loaded.
		Button button = row(4).findViewById(R.id.bouton_participer_sondage);
		assertFalse(button.isEnabled());
		assertEquals(feed.getString(R.string.survey_complete), button.getText().toString());
	}

	private Intent share(int item) {
		row(5).findViewById(R.id.btn_share).performClick();
		// In the share chooser, item 0 is Facebook, 1 is Twitter and 2 is email.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(feed).getNextStartedActivity();
	}

	@Test
	public void sharesAPostByFacebookTwitterOrEmail() {
		Intent fb = share(0);
		assertEquals(SITE + "concert", fb.getData().getQueryParameter("u"));
		assertEquals(SITE + "images/concert.png", fb.getData().getQueryParameter("picture"));
		// No app is yet registered for plain text in the Twitter package, so nothing starts and a
		// toast says so.
		assertNull(share(1));
		assertEquals(feed.getString(R.string.no_twitter), ShadowToast.getTextOfLatestToast());
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		// Registers an app of that package for text/plain, so the next share attempt finds it.
		shadowOf(feed.getPackageManager()).addResolveInfoForIntent(new Intent().setType("text/plain"), twitter);
		assertEquals("Les photos du concert d'hier " + SITE + "concert", share(1).getStringExtra(Intent.EXTRA_TEXT));
		// Email sharing starts an intent whose EXTRA_INTENT holds the mail intent carrying the
		// text.
		Intent mail = share(2).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(SITE + "concert"));
	}
}
