/*
 * Robolectric tests of the theme 2 and theme 3 players. start picks the theme through
 * ConfigApi.themeGeneral, launches through Host and waits until the player has a MediaController.
 * restart then rebuilds the same activity class from a copy of its intent with some extras
 * replaced, so each option is tested without a new configuration download. The other helpers pick
 * dialog items, slide the streams drawer, capture the source the shadow media player is asked to
 * play, and unwrap chooser intents. Several checks use the backend's images, which are plain
 * 64-pixel squares.
 */
package com.zenrano.tubacana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import backend.ConfigApi;
import backend.StreamApi;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

	@Before
	public void setUp() {
		Host.freshConfig();
	}

	// Le lecteur du thème ouvert au démarrage, connecté au service
	private static <T extends Activity> T start(String theme) {
		ConfigApi.themeGeneral = theme;
		Activity a = Host.launch();
		// The player is ready only when it has a MediaController; the play and stream tests need
		// that connection.
		Host.waitFor(() -> MediaControllerCompat.getMediaController(a) != null);
		// The cast is unchecked: if T does not match the class the theme opens, the
		// ClassCastException comes at the caller's assignment.
		return (T) a;
	}

	// Le même lecteur relancé avec les extras de l'app, quelques options changées
	private static <T extends Activity> T restart(Activity first, String... options) {
		// The copy keeps the app's extras; options come as key and value in turn, so restart(a,
		// "partage", "NO") puts partage=NO, and an odd count throws ArrayIndexOutOfBoundsException
		// at options[i + 1].
		Intent intent = new Intent(first.getIntent());
		for (int i = 0; i < options.length; i += 2) {
			intent.putExtra(options[i], options[i + 1]);
		}
		// setup() takes the new activity through create, start and resume, as a real launch would.
		Activity a = Robolectric.buildActivity(first.getClass(), intent).setup().get();
		Host.waitFor(() -> MediaControllerCompat.getMediaController(a) != null);
		return (T) a;
	}

	private static void pick(View button, int item) {
		button.performClick();
		// The button opens a list dialog; item is the row index clicked in the latest dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	// Le tiroir des flux glisse image par image (computeScroll) comme Android le dessine
	private static void drawer(BaseActivity a, boolean open) {
		Host.waitFor(() -> {
			// Robolectric does not draw, so each poll advances the slide one step by hand until
			// the open state matches.
			a.drawer_layout.computeScroll();
			return a.drawer_layout.isDrawerOpen(a.right_view) == open;
		});
	}

	private static final DataSource HD = DataSource.toDataSource("http://localhost:18080/stream/1hd");

	// Le flux que le service joue quand on choisit le premier flux dans le tiroir
	private static DataSource playedOnPick(ListView liste) {
		List<DataSource> played = new ArrayList<>();
		// The provider replaces any earlier one; it records each source the shadow player is given
		// and answers a one-hour duration with a 200 ms preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(3600000, 200);
		});
		// Builds the first row as the drawer list would show it and clicks it.
		liste.getAdapter().getView(0, null, liste).performClick();
		Host.waitFor(() -> !played.isEmpty());
		return played.get(0);
	}

	private static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// The next started activity is consumed; when it is a chooser, the wrapped intent inside
		// is returned.
		return Intent.ACTION_CHOOSER.equals(i.getAction()) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
	}

	@Test
	public void theme2PlaysAndPauses() {
		LectureTheme2_ a = start("2");
		AppConfig config = AppConfig.getInstance(a);
		a.playButton.performClick();
		Host.waitFor(() -> a.isPlaying);
		// assertSame checks that the button takes the exact drawable cached in AppConfig for the
		// playing state.
		assertSame(config.images.get("stop1_theme2"), a.playButton.getBackground());
		a.playButton.performClick();
		Host.waitFor(() -> !a.isPlaying);
		assertSame(config.images.get("play1_theme2"), a.playButton.getBackground());
	}

	@Test
	public void theme2ShowsTitleArtistAndCover() {
		LectureTheme2_ a = start("2");
		assertEquals(Color.parseColor(a.titleLabelColor), a.titre.getCurrentTextColor());
		a.playButton.performClick(); // les titres suivants arrivent par le flux (ICY)
		// Title and artist must match what StreamApi gives for stream 1 now; a 64-pixel-wide
		// bitmap shows that the cover came from the backend images.
		Host.waitFor(() -> (a.artiste.getText() + " - " + a.titre.getText()).equals(StreamApi.nowPlaying("1", System.currentTimeMillis()))
				&& a.pochetteview.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) a.pochetteview.getDrawable()).getBitmap().getWidth() == 64);
	}

	@Test
	public void theme2BlurredCoverOrColourAndThemeImage() {
		LectureTheme2_ plain = start("2");
		// Without the blur option the background is the plain backgroundColor plus the theme's own
		// image.
		assertEquals(Color.parseColor(plain.backgroundColor), ((ColorDrawable) plain.background_color.getBackground()).getColor());
		assertSame(AppConfig.getInstance(plain).images.get(plain.theme), plain.background_image.getBackground());
		LectureTheme2_ a = restart(plain, "showBlurredCover", "YES");
		// The blurred background must be as wide as the screen, which is how the check below tells
		// it from the 64-pixel cover.
		int width = Utils.getScreenSize(a).get("width");
		Host.waitFor(() -> a.pochetteview.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) a.pochetteview.getDrawable()).getBitmap().getWidth() == 64);
		Host.waitFor(() -> a.background_image.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) a.background_image.getBackground()).getBitmap().getWidth() == width);
		// le fond est la pochette (une couleur unie) étirée à l'écran et floutée
		assertEquals(((BitmapDrawable) a.pochetteview.getDrawable()).getBitmap().getPixel(10, 10),
				((BitmapDrawable) a.background_image.getBackground()).getBitmap().getPixel(width / 2, 10));
	}

	@Test
	public void theme2ActionButtonsFollowOptionsAndAct() {
		LectureTheme2_ a = start("2");
		// With the default options there are three action buttons.
		assertEquals(3, a.btn_actions.getChildCount());
		pick(a.btn_contact, 0);
		assertEquals("tel:" + a.phoneNumber, next(a).getDataString());
		pick(a.btn_contact, 1);
		// Item 0 dials phoneNumber and item 1 opens an SMS to smsNumber.
		assertEquals("smsto:" + a.smsNumber, next(a).getDataString());
		// The buy button is enabled only once the title's buy link has arrived.
		Host.waitFor(() -> a.btn_achat.isEnabled());
		a.btn_achat.performClick();
		assertTrue(next(a).getDataString().endsWith("&app=itunes&at=" + a.itunesId));
		pick(a.btn_partager, 2);
		assertEquals(Intent.ACTION_SEND, next(a).getAction());
		// With every option at NO there are no buttons left and separator1 is hidden.
		LectureTheme2_ none = restart(a, "partage", "NO", "achatOption", "NO", "callOption", "NO", "smsOption", "NO", "emailOption", "NO");
		assertEquals(0, none.btn_actions.getChildCount());
		assertEquals(View.INVISIBLE, none.separator1.getVisibility());
	}

	@Test
	public void theme2HdButtonSwitchesQuality() {
		LectureTheme2_ a = start("2");
		// getCreatedFromResId tells which drawable resource the HD button shows.
		assertEquals(R.drawable.hd_off, shadowOf(a.bouton_hd.getDrawable()).getCreatedFromResId());
		a.bouton_hd.performClick();
		assertEquals(R.drawable.hd_on, shadowOf(a.bouton_hd.getDrawable()).getCreatedFromResId());
		// With HD on, picking stream 1 plays its 1hd address.
		assertEquals(HD, playedOnPick(a.flux_liste));
		a.bouton_hd.performClick();
		assertEquals(R.drawable.hd_off, shadowOf(a.bouton_hd.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theme2StreamsDrawerSwitchesRadio() {
		LectureTheme2_ a = start("2");
		a.btn_flux.performClick();
		drawer(a, true);
		// Row 1 is the second stream.
		a.flux_liste.getAdapter().getView(1, null, a.flux_liste).performClick();
		Host.waitFor(() -> a.isPlaying);
		drawer(a, false);
		assertEquals(0, a.bouton_hd.getLayoutParams().width); // le flux 2 n'a pas de HD
		// The session's media id is the id of the chosen stream.
		assertEquals("2", MediaControllerCompat.getMediaController(a).getMetadata().getDescription().getMediaId());
		Host.waitFor(() -> !a.btn_achat.isEnabled()); // ses titres n'ont pas de lien d'achat
	}

	@Test
	public void theme3PlaysOnTheButtonOfItsCover() {
		LectureTheme3_ square = start("3");
		// The default cover type is square, with the play button under the cover and no round
		// cover.
		assertEquals(View.VISIBLE, square.playButtonBottom.getVisibility());
		assertEquals(View.GONE, square.roundCover.getVisibility());
		square.playButtonBottom.performClick();
		Host.waitFor(() -> square.isPlaying);
		// The play button shows a font glyph, so its state is read from the fa_pause and fa_play
		// strings.
		assertEquals(square.getString(R.string.fa_pause), square.playButtonBottom.getText().toString());
		square.playButtonBottom.performClick();
		Host.waitFor(() -> !square.isPlaying);
		assertEquals(square.getString(R.string.fa_play), square.playButtonBottom.getText().toString());
		LectureTheme3_ round = restart(square, "theme3_coverType", "round");
		assertEquals(View.VISIBLE, round.playButtonTop.getVisibility());
		assertEquals(View.GONE, round.cover.getVisibility());
		// With a round cover the track block's top margin comes from the topCoverT3 resource.
		assertEquals(round.getResources().getInteger(R.integer.topCoverT3),
				((ConstraintLayout.LayoutParams) round.trackLayout.getLayoutParams()).topMargin);
		round.playButtonTop.performClick();
		Host.waitFor(() -> round.isPlaying);
		assertEquals(round.getString(R.string.fa_pause), round.playButtonTop.getText().toString());
	}

	@Test
	public void theme3BackgroundsAndHeader() {
		LectureTheme3_ bicolor = start("3");
		// The default background is built from two child views, one for each colour.
		assertEquals(2, bicolor.background.getChildCount());
		assertEquals(Color.parseColor(bicolor.theme3_headerBackgroundColor), ((ColorDrawable) bicolor.headerLayout.getBackground()).getColor());
		assertEquals(Color.parseColor(bicolor.theme3_headerForegroundColor), bicolor.streamName.getCurrentTextColor());
		LectureTheme3_ gradient = restart(bicolor, "theme3_backgroundType", "gradient", "theme3_header", "NO");
		// A gradient background is a PaintDrawable; with theme3_header=NO the header colour is 0,
		// fully transparent.
		assertTrue(gradient.background.getBackground() instanceof PaintDrawable);
		assertEquals(0, ((ColorDrawable) gradient.headerLayout.getBackground()).getColor());
		LectureTheme3_ plain = restart(bicolor, "theme3_backgroundType", "plain");
		assertEquals(Color.parseColor(plain.theme3_backgroundColorTop), ((ColorDrawable) plain.background.getBackground()).getColor());
	}

	@Test
	public void theme3ContactShareBuyAndHd() {
		LectureTheme3_ a = start("3");
		pick(a.contactButton, 1);
		// Theme 3 opens the SMS with the sms: scheme, where theme 2 uses smsto:.
		assertEquals("sms:" + a.smsNumber, next(a).getDataString());
		pick(a.shareButton, 0);
		assertTrue(next(a).getDataString().startsWith("https://www.facebook.com/sharer/sharer.php"));
		// le bouton est actif avant que le lien n'arrive : on le touche jusqu'à ce qu'il ouvre le lien
		Host.waitFor(() -> a.buyButton.isEnabled() && a.buyButton.performClick() && shadowOf(a).peekNextStartedActivity() != null);
		assertTrue(next(a).getDataString().endsWith("&app=itunes&at=" + a.itunesId));
		// The HD toggle shows by a change of alpha, compared with a 0.01 tolerance.
		float alpha = a.HDButton.getAlpha();
		a.HDButton.performClick();
		assertNotEquals(alpha, a.HDButton.getAlpha(), 0.01f);
		assertEquals(HD, playedOnPick(a.flux_liste));
	}

	@Test
	public void theme3StreamsDrawerSwitchesRadio() {
		LectureTheme3_ a = start("3");
		Bitmap defaut = ((BitmapDrawable) a.getDrawable(R.drawable.default_cover)).getBitmap();
		// Wait until the downloaded cover replaces the default one, so the later return to the
		// default after the switch is a real change.
		Host.waitFor(() -> !((BitmapDrawable) a.cover.getDrawable()).getBitmap().sameAs(defaut));
		a.streamButton.performClick();
		drawer(a, true);
		a.flux_liste.getAdapter().getView(1, null, a.flux_liste).performClick();
		Host.waitFor(() -> a.isPlaying);
		// Stream 2 has no HD, so the button is gone.
		assertEquals(View.GONE, a.HDButton.getVisibility());
		assertEquals("2", MediaControllerCompat.getMediaController(a).getMetadata().getDescription().getMediaId());
		// ses titres n'ont ni pochette ni lien d'achat
		Host.waitFor(() -> !a.buyButton.isEnabled() && ((BitmapDrawable) a.cover.getDrawable()).getBitmap().sameAs(defaut));
	}

	@Test
	public void theme2And3PlayersDestroyedStopTheirAlarmTimer() {
		for (String theme : new String[] {"2", "3"}) {
			// The theme's digit goes into the month, 2026-02-… then 2026-03-…, so the second pass
			// has a new date.
			ConfigApi.dateDerniereMaj = "2026-0" + theme + "-01T10:00:00+00:00"; // configuration à recharger
			Activity a = start(theme);
			assertEquals(theme.equals("2") ? LectureTheme2_.class : LectureTheme3_.class, a.getClass());
			// timer_reveil is private, so it is read by reflection before the recreate destroys
			// the first instance.
			Timer timer = ReflectionHelpers.getField(a, "timer_reveil");
			a.recreate();
			Host.idle();
			assertTrue(Host.cancelled(timer));
		}
	}
}
