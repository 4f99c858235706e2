/*
 * Robolectric tests of the splash start. Each test sets the backend switches in ConfigApi (theme,
 * update date, disabled flag, whether status and plist answer), starts the splash through Host,
 * then checks which player activity it opens or which dialog it shows. ConfigApi.plistRequests
 * counts the configuration downloads, so it shows when the splash downloaded, skipped or retried.
 * setUp calls Host.freshConfig before every test.
 */
package com.zenrano.tubacana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.ConfigApi;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * Robolectric's application context, used for string resources, the files directory and the
	 * connectivity service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.freshConfig();
	}

	/**
	 * getMessage gives a CharSequence, so it is turned into a String to compare with getString
	 * results.
	 */
	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Polls until Robolectric has recorded an alert dialog and then returns the latest one;
	 * reading it at once could give null if the dialog is not shown yet.
	 */
	private AlertDialog waitDialog() {
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void firstStartStoresConfigurationAndOpensFirstTabWithItsSettings() {
		// The backend writes this value into the plist's themeGeneral entry, so the first tab must
		// open in LectureTheme2_.
		ConfigApi.themeGeneral = "2";
		SplashScreenActivity_ splash = Host.splash();
		Intent player = shadowOf(splash).getNextStartedActivity();
		assertEquals(LectureTheme2_.class.getName(), player.getComponent().getClassName());
		assertEquals("radio", player.getStringExtra("type"));
		assertEquals("Direct", player.getStringExtra("titre"));
		// The first tab's intent carries type and titre but no flux extra.
		assertTrue(!player.hasExtra("flux"));
		AppConfig config = AppConfig.getInstance(app);
		assertEquals("Radio Tubacana", config.properties.get("nomRadio"));
		assertNotNull(config.images.get("logo"));
		// The downloaded logo is also written to the app's files directory under the name
		// image_logo.
		assertTrue(new File(app.getFilesDir(), "image_logo").exists());
		assertEquals(1, ConfigApi.plistRequests);
	}

	@Test
	public void unchangedDateSkipsTheDownload() {
		Host.splash();
		// The second splash gets the same dateDerniereMaj from status, so the count stays at 1;
		// with the new date the third splash downloads again and the count becomes 2.
		Host.splash();
		assertEquals(1, ConfigApi.plistRequests);
		ConfigApi.dateDerniereMaj = "2026-06-01T10:00:00+00:00";
		Host.splash();
		assertEquals(2, ConfigApi.plistRequests);
	}

	@Test
	public void firstStartWithoutNetworkAsksForOne() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null network info means no connection, so on a first start the splash shows the
		// first_launch dialog and never asks for the plist.
		shadowOf(cm).setActiveNetworkInfo(null);
		Host.startSplash();
		AlertDialog dialog = waitDialog();
		assertEquals(app.getString(R.string.first_launch), shadowOf(dialog).getTitle().toString());
		assertEquals(0, ConfigApi.plistRequests);
	}

	@Test
	public void disabledAppSaysSoAndRetryAsksAgain() {
		ConfigApi.desactivee = true;
		SplashScreenActivity_ splash = Host.startSplash();
		AlertDialog dialog = waitDialog();
		assertEquals(app.getString(R.string.app_disabled), shadowOf(dialog).getTitle().toString());
		assertEquals(app.getString(R.string.str_app_disabled), message(dialog));
		// The flag is cleared before the click, so the retry sees an active app and goes on to the
		// player.
		ConfigApi.desactivee = false;
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
		// read it on the next line.
		Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(Lecture_.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstStartWithoutStatusStillOpensTheFirstTab() {
		// The status route answers 500, yet the splash still downloads the plist once and opens
		// the first tab.
		ConfigApi.statusAvailable = false;
		SplashScreenActivity_ splash = Host.splash();
		assertEquals(Lecture_.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, ConfigApi.plistRequests);
	}

	@Test
	public void missingConfigurationEndsOnAnError() {
		ConfigApi.plistAvailable = false;
		SplashScreenActivity_ splash = Host.startSplash();
		AlertDialog dialog = waitDialog();
		assertEquals(app.getString(R.string.missing_config), message(dialog));
		// At least two requests show that the splash retried before showing missing_config.
		assertTrue(ConfigApi.plistRequests >= 2);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
}
