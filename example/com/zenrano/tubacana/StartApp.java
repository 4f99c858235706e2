/*
 * Drives the app under Robolectric from the splash screen to the first tab's player and checks
 * that playback starts. start resets the configuration, picks the theme, follows the splash to the
 * player, waits for its media controller, clicks the first visible play button and then waits for
 * STATE_PLAYING. show prints a screen's visible texts, gathered depth first by collect, and saves
 * the drawn window as a PNG.
 */
package com.zenrano.tubacana;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.ConfigApi;

/**
 * The start example: the backend stand-in and the app under Robolectric, Android's part done by Host.
 * Run: mvn test -Dtest=StartApp [-Dtheme=2]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.freshConfig();
		// Without -Dtheme the static theme field gets "1"; it is set before any activity starts.
		ConfigApi.themeGeneral = System.getProperty("theme", "1");
		SplashScreenActivity_ splash = Host.splash();
		show(splash);
		Activity player = Host.follow(splash);
		Host.waitFor(() -> MediaControllerCompat.getMediaController(player) != null);
		// A person taps the player's play button (theme 3 shows one of two)
		for (int id : new int[] {R.id.playButton, R.id.playButtonTop, R.id.playButtonBottom}) {
			// An id absent from this theme's layout gives null, and isShown skips a hidden button,
			// so only the first visible one of the three is clicked.
			View button = player.findViewById(id);
			if (button != null && button.isShown()) {
				button.performClick();
				break;
			}
		}
		Host.waitFor(() -> {
			MediaControllerCompat controller = MediaControllerCompat.getMediaController(player);
			// getPlaybackState may be null until a state is set, so it is checked before getState
			// is read.
			return controller != null && controller.getPlaybackState() != null
					&& controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
		});
		show(player);
		System.out.println("The first tab's player plays.");
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + texts);
		// A window not yet laid out measures 0, which createBitmap rejects, hence at least 1 by 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/" + activity.getClass().getSimpleName() + ".png");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		Files.write(png.toPath(), out.toByteArray());
		System.out.println("Saved " + png);
	}

	private static void collect(View view, List<String> texts) {
		// A view under a hidden ancestor is not shown either, so a hidden subtree is skipped
		// whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
