package com.zenrano.tubacana;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.koushikdutta.ion.Ion;
import com.zenrano.tubacana.autov2.MusicService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import backend.ConfigApi;
import backend.StreamApi;

/**
 * What Android itself does for the app under Robolectric: the launcher, the permission grant, the
 * binding of MusicService, the media player's knowledge of stream URLs, the loopers, and bringing up
 * each activity the app starts. Used by the start example and by the tests.
 */
public class Host {

	public static Backend backend() {
		return Backend.get();
	}

	/** Puts the backend's switches back to the plain configuration. */
	public static void freshConfig() {
		backend();
		ConfigApi.themeGeneral = "1";
		ConfigApi.dateDerniereMaj = "2026-01-01T10:00:00+00:00";
		ConfigApi.desactivee = false;
		ConfigApi.plistAvailable = true;
		ConfigApi.statusAvailable = true;
		ConfigApi.plistRequests = 0;
		StreamApi.down.clear();
	}

	/** Starts the app as the launcher would and returns the first activity the splash opens. */
	public static Activity launch() {
		return follow(splash());
	}

	/** Starts the splash screen and waits until it opens the first tab. */
	public static SplashScreenActivity_ splash() {
		SplashScreenActivity_ splash = startSplash();
		// peek leaves the intent queued, so follow() can still take it afterwards.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return splash;
	}

	/** Starts the splash screen as the launcher would, with the platform's part in place. */
	public static SplashScreenActivity_ startSplash() {
		backend();
		// As in a new process, no image load is left pending from an earlier start (its answer went with that start's looper)
		ReflectionHelpers.<Map<String, Ion>>getStaticField(Ion.class, "instances").clear();
		Application app = RuntimeEnvironment.getApplication();
		// Only what this start opens is waited for
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
		// Android binds the media browser service when the app binds it
		MusicService service = Robolectric.setupService(MusicService.class);
		Intent bind = new Intent("android.media.browse.MediaBrowserService");
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(bind));
		// The media player knows a stream that answers, and fails on one that does not
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// A day-long duration (24 × 3600 × 1000 = 86,400,000 ms) keeps a live stream from
			// reaching its end during a test. Preparing the player takes 200 ms.
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 200);
			// This is a real request made while the player is given its source. A silent host can
			// take up to about 4 s: 2 s to connect and 2 s to read.
			if (!answers((String) ReflectionHelpers.getField(source, "dataSource"))) {
				// The failure comes 1 ms into playback, as an unknown error with an I/O extra.
				info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
			return info;
		});
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(app, SplashScreenActivity_.class));
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(SplashScreenActivity_.class, launcher).setup().get();
	}

	/**
	 * Only HTTP 200 counts. A malformed or non-HTTP URL, a timeout or any other exception gives
	 * false.
	 */
	private static boolean answers(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			int code = c.getResponseCode();
			c.disconnect();
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}

	/** Brings up the activity that from started last, as Android would. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		try {
			// The started intent must name its component explicitly, and that class must be an
			// Activity, or asSubclass throws.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity started = Robolectric.buildActivity(cls, next).setup().get();
			// Work the new activity posts during setup runs before the caller sees it.
			idle();
			return started;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether a timer was cancelled: it takes no more tasks. */
	public static boolean cancelled(Timer timer) {
		// On a timer that is still live, this leaves a no-op task scheduled to run at once, so the
		// check has a side effect.
		try {
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background work included); fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, independent of the looper's clock.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Each round moves the looper clock forward 20 ms so delayed posts run, and the sleep
			// gives real background threads time. The condition is checked before the deadline, so
			// a condition met on the last round still passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
