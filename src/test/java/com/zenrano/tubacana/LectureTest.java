/*
 * Robolectric tests of the player screen, started through the shared Host helper and then observed
 * through the activity's public views, the MediaController attached to it, the intents it starts,
 * the dialogs and toasts it shows, and the records kept by the fake backend APIs. Each test starts
 * from a fresh configuration, and tearDown pauses any playback a test left running. Some checks
 * depend on the wall clock, since the now-playing title is computed from the current time and
 * alarms fire at a local minute.
 */
package com.zenrano.tubacana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Timer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.google.firebase.iid.FirebaseInstanceId;

import backend.AccountsApi;
import backend.StreamApi;

@RunWith(RobolectricTestRunner.class)
public class LectureTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private Lecture_ p;

	@Before
	public void setUp() {
		Host.freshConfig();
	}

	@After
	public void tearDown() {
		// Pauses the session a test may have left playing, and does nothing when no player was
		// launched or no controller is attached.
		if (p != null && MediaControllerCompat.getMediaController(p) != null) {
			MediaControllerCompat.getMediaController(p).getTransportControls().pause();
		}
	}

	private Lecture_ launch() {
		p = (Lecture_) Host.launch();
		// Launch only counts as finished once the media controller is attached and a title has
		// been displayed.
		Host.waitFor(() -> MediaControllerCompat.getMediaController(p) != null && p.titre.length() > 0);
		return p;
	}

	private String shown() {
		// Same "artist - title" form that StreamApi.nowPlaying returns, so the two can be compared
		// directly.
		return p.artiste.getText() + " - " + p.titre.getText();
	}

	private Intent started() {
		return shadowOf(p).getNextStartedActivity();
	}

	private boolean showsCover(int id) {
		// Compares bitmap contents rather than drawable objects, because the view holds its own
		// decoded copy of the resource.
		return p.pochetteview.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) p.pochetteview.getDrawable())
				.getBitmap().sameAs(((BitmapDrawable) app.getDrawable(id)).getBitmap());
	}

	// Le tiroir glisse au fil des images que l'écran dessine
	private boolean drawerOpen() {
		p.drawer_layout.computeScroll();
		return p.drawer_layout.isDrawerOpen(p.right_view);
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startShowsCurrentTitleItsCoverAndBuyLink() {
		long t0 = System.currentTimeMillis();
		launch();
		List<String> playing = new ArrayList<>();
		// The title may change while the player starts, so the expected titles are sampled once a
		// second from before launch until just after it, and the displayed title must match one of
		// them.
		for (long t = t0; t <= System.currentTimeMillis() + 999; t += 1000) {
			playing.add(StreamApi.nowPlaying("1", t));
		}
		assertTrue(shown(), playing.contains(shown()));
		Host.waitFor(() -> p.btn_achat.isEnabled() && !showsCover(R.drawable.default_cover));
		assertEquals(64, ((BitmapDrawable) p.pochetteview.getDrawable()).getBitmap().getWidth());
		p.btn_achat.performClick();
		Intent buy = started();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertTrue(buy.getDataString().matches("https://itunes\\.apple\\.com/.*\\?i=\\d+&app=itunes&at=tubacana-21"));
	}

	@Test
	public void streamsDrawerSwitchesRadio() {
		launch();
		assertEquals(View.VISIBLE, p.btn_flux_mini.getVisibility());
		p.btn_flux_mini.performClick();
		Host.waitFor(() -> drawerOpen());
		// Builds the drawer's second row through the adapter and clicks it, as a user tap on that
		// stream would.
		p.flux_liste.getAdapter().getView(1, null, p.flux_liste).performClick();
		Host.waitFor(() -> !drawerOpen());
		// The logo must be the very drawable the configuration loaded for the second stream, not
		// just an equal copy.
		assertSame(AppConfig.getInstance(app).images.get("logo_flux2"), p.logo.getDrawable());
		Host.waitFor(() -> shown().equals(StreamApi.nowPlaying("2", System.currentTimeMillis())));
	}

	@Test
	public void aStreamTitleWithoutCoverNorLinkShowsDefaultCoverAndNoBuy() {
		launch();
		Host.waitFor(() -> p.btn_achat.isEnabled() && !showsCover(R.drawable.default_cover));
		p.flux_liste.getAdapter().getView(1, null, p.flux_liste).performClick();
		Host.waitFor(() -> shown().equals(StreamApi.nowPlaying("2", System.currentTimeMillis())));
		Host.waitFor(() -> !p.btn_achat.isEnabled() && showsCover(R.drawable.default_cover));
	}

	@Test
	public void volumeSliderSetsMusicVolume() {
		launch();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), p.volume.getMax());
		p.volume.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void hdButtonSwitchesStreamAndImage() {
		launch();
		List<DataSource> played = new ArrayList<>();
		// Records every data source the media player opens, so the test can check which stream URL
		// was actually played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(3600000, 200);
		});
		assertTrue(p.bouton_hd.getLayoutParams().width > 0);
		assertEquals(R.drawable.hd_off, shadowOf(p.bouton_hd.getDrawable()).getCreatedFromResId());
		p.bouton_hd.performClick();
		assertEquals(R.drawable.hd_on, shadowOf(p.bouton_hd.getDrawable()).getCreatedFromResId());
		p.playButton.performClick();
		Host.waitFor(() -> !played.isEmpty());
		assertEquals("urlFluxHD played", DataSource.toDataSource("http://localhost:18080/stream/1hd"), played.get(0));
		p.flux_liste.getAdapter().getView(0, null, p.flux_liste).performClick();
		Host.waitFor(() -> played.size() == 2);
		// Choosing a stream in the drawer while HD is on must also open the HD URL.
		assertEquals("chosen in the drawer", DataSource.toDataSource("http://localhost:18080/stream/1hd"), played.get(1));
		p.bouton_hd.performClick();
		assertEquals(R.drawable.hd_off, shadowOf(p.bouton_hd.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void shareOnFacebookAndByEmail() {
		launch();
		p.btn_partager.performClick();
		// Share dialog items are picked by position: 0, then 2 further down, each answered by its
		// own kind of intent.
		shadowOf(dialog()).clickOnItem(0);
		Intent facebook = started();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertTrue(facebook.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u=http"));
		p.btn_partager.performClick();
		shadowOf(dialog()).clickOnItem(2);
		// The mail is sent through a chooser, so the real mail intent sits in the chooser's
		// EXTRA_INTENT.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Radio Tubacana sur Android : " + shown(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void shareOnTwitterWithAClientOrSaysThereIsNone() {
		launch();
		p.btn_partager.performClick();
		shadowOf(dialog()).clickOnItem(1);
		// With no app registered for text/plain under that package, item 1 only shows a toast.
		assertEquals(app.getString(R.string.no_twitter), ShadowToast.getTextOfLatestToast());
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		// Registers a resolver for text/plain so the second attempt finds that package and targets
		// it directly.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent().setType("text/plain"), twitter);
		p.btn_partager.performClick();
		shadowOf(dialog()).clickOnItem(1);
		Intent tweet = started();
		assertEquals("com.twitter.android", tweet.getPackage());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith("J'écoute " + shown() + " sur Radio Tubacana"));
	}

	@Test
	public void callSmsAndEmailButtons() {
		launch();
		p.btn_appeler_mini.performClick();
		assertEquals("tel:0102030405", started().getDataString());
		p.btn_envoyer_sms_mini.performClick();
		assertEquals("smsto:0607080910", started().getDataString());
		p.btn_envoyer_email_mini.performClick();
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("studio@tubacana.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void optionsHideTheirButtons() {
		// Reuses the intent the splash screen would send to the player, so only the option extras
		// set below differ from a normal launch.
		Intent intent = shadowOf(Host.splash()).getNextStartedActivity();
		for (String option : new String[] {"callOption", "smsOption", "emailOption", "partage", "achatOption"}) {
			intent.putExtra(option, "NO");
		}
		// Set in the shared configuration before the player is built, so the info button is hidden
		// as well.
		AppConfig.getInstance(app).properties.put("marqueBlancheOption", "YES");
		p = Robolectric.buildActivity(Lecture_.class, intent).setup().get();
		for (View button : new View[] {p.btn_appeler_mini, p.btn_envoyer_sms_mini, p.btn_envoyer_email_mini,
				p.btn_partager, p.btn_achat, p.btn_zenrano_infos}) {
			assertEquals(View.INVISIBLE, button.getVisibility());
		}
	}

	@Test
	public void backAsksToLeaveTheApp() {
		launch();
		p.onBackPressed();
		assertEquals(app.getString(R.string.leave_app), shadowOf(dialog()).getMessage().toString());
		// Choosing the negative button must close the dialog and keep the player running.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(dialog().isShowing());
		assertFalse(p.isFinishing());
	}

	@Test
	public void infoButtonOpensInformationScreen() {
		launch();
		p.btn_zenrano_infos.performClick();
		assertEquals(ZenranoInformationsActivity_.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void anActiveAlarmDueTodayStartsPlayback() throws Exception {
		// L'horloge de l'appareil : 5 s avant une minute ronde ; le réveil sonne à cette minute, ce jour-là
		long now = System.currentTimeMillis();
		TimeZone zone = TimeZone.getDefault();
		// The local time zone is shifted so the device clock reads 55 s into a minute: with now %
		// 60000 = 20000 the offset is 35000 ms, giving (20000 + 35000) % 60000 = 55000, and with
		// 58000 the offset is -3000, giving 55000 again.
		TimeZone.setDefault(new SimpleTimeZone((int) (55000 - now % 60000), "Reveil"));
		try {
			Calendar due = Calendar.getInstance();
			due.add(Calendar.SECOND, 5);
			// Alarm JSON: key "0" is the active flag, "8" the name, "9" the HH:mm time, and "1" to
			// "7" the days, numbered like Calendar.DAY_OF_WEEK.
			JSONObject alarm = new JSONObject().put("0", "1").put("8", "Debout")
					.put("9", String.format("%02d:%02d", due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE)));
			for (int day = 1; day <= 7; day++) {
				// Only today's day is switched on, so the alarm is due just once, five seconds
				// from now.
				alarm.put(String.valueOf(day), day == due.get(Calendar.DAY_OF_WEEK) ? "1" : "0");
			}
			// The alarm is saved before launch so the player finds it in its "reveils" preferences
			// when it starts.
			app.getSharedPreferences("reveils", Context.MODE_PRIVATE).edit().putInt("count", 1)
					.putString("reveil0", alarm.toString()).commit();
			launch();
			Host.waitFor(() -> MediaControllerCompat.getMediaController(p).getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
		} finally {
			// The default time zone is global to the JVM, so it is put back even if the test
			// fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aDestroyedPlayerStopsItsAlarmTimer() {
		launch();
		// The timer is captured before recreate, since the new instance will have its own.
		Timer timer = ReflectionHelpers.getField(p, "timer_reveil");
		p.recreate();
		Host.idle();
		assertTrue(Host.cancelled(timer));
	}

	@Test
	public void pushTokenIsSentToTheBackend() {
		launch();
		String token = FirebaseInstanceId.getInstance().getToken();
		Host.waitFor(() -> AccountsApi.pushTokens.containsKey(token));
		// A count of exactly one checks that the token is registered only once during launch.
		assertEquals(1, (int) AccountsApi.pushTokens.get(token));
	}
}
