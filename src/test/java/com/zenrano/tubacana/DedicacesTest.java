/*
 * Robolectric tests for the two message tabs, each opened from the player through the menu. The
 * text tab is driven by filling its fields and pressing send, and the outcome is read from the
 * custom toast's title and from the lists the fake backend stores. The voice tab is driven through
 * ShoutoutActivity's single button, with the test writing the audio bytes into the recorder's
 * output file itself.
 */
package com.zenrano.tubacana;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.DedicaceApi;

@RunWith(RobolectricTestRunner.class)
public class DedicacesTest {

	@Before
	public void start() {
		Host.freshConfig();
	}

	/**
	 * Goes from the player to the menu screen, then clicks the menu view whose id is the given
	 * index and returns the screen that click opens.
	 */
	private static Activity openTab(int index) {
		Activity player = Host.launch();
		player.findViewById(R.id.btn_menu).performClick();
		Activity menu = Host.follow(player);
		menu.findViewById(index).performClick();
		return Host.follow(menu);
	}

	private static String toastTitle(int count) {
		// Waits until exactly count toasts have been shown, then reads the title view of the
		// toast's custom layout rather than its plain text.
		Host.waitFor(() -> ShadowToast.shownToastCount() == count);
		Toast toast = ShadowToast.getLatestToast();
		return ((TextView) toast.getView().findViewById(R.id.titreToast)).getText().toString();
	}

	private static String send(Activity a, String nom, String message) {
		((EditText) a.findViewById(R.id.nom)).setText(nom);
		((EditText) a.findViewById(R.id.message)).setText(message);
		a.findViewById(R.id.btn_envoyer).performClick();
		// Expects one toast more than have been shown so far, so an older toast is never taken for
		// this answer.
		return toastTitle(ShadowToast.shownToastCount() + 1);
	}

	@Test
	public void dedicationIsStoredAndConfirmed() {
		Activity a = openTab(4);
		int before = DedicaceApi.dedicaces.size();
		assertEquals(a.getString(R.string.dedicace_envoyee), send(a, "Ana", "Bonjour à tous"));
		assertEquals(before + 1, DedicaceApi.dedicaces.size());
		assertEquals(Map.of("nom", "Ana", "message", "Bonjour à tous"), DedicaceApi.dedicaces.get(before));
		// A stored dedication also clears the message field.
		assertEquals("", ((EditText) a.findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void emptyDedicationIsRefused() {
		Activity a = openTab(4);
		int before = DedicaceApi.dedicaces.size();
		assertEquals(a.getString(R.string.error), send(a, "Ana", ""));
		assertEquals(before, DedicaceApi.dedicaces.size());
	}

	// Enregistre un message (le micro écrit audio dans le fichier du MediaRecorder) et l'envoie
	private static TextView recordAndSend(Activity a, byte[] audio) throws Exception {
		TextView texte = a.findViewById(R.id.shoutout_texte);
		a.findViewById(R.id.shoutout_bouton).performClick();
		// Reads the private recorder field so the test can reach the file path the activity chose.
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(a, "recorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		// Writes the bytes straight into the recorder's output file, standing in for what the
		// microphone would capture, before the second press stops and uploads it.
		try (FileOutputStream out = new FileOutputStream(recorder.getOutputPath())) {
			out.write(audio);
		}
		a.findViewById(R.id.shoutout_bouton).performClick();
		// The button is re-enabled after the upload in both outcomes, so this wait ends on success
		// and on failure alike.
		Host.waitFor(() -> a.findViewById(R.id.shoutout_bouton).isEnabled());
		return texte;
	}

	@Test
	public void shoutoutIsRecordedSentAndStored() throws Exception {
		Activity a = openTab(5);
		TextView texte = a.findViewById(R.id.shoutout_texte);
		assertEquals("Laissez un message vocal à l'antenne !", texte.getText().toString());
		int before = DedicaceApi.shoutouts.size();
		byte[] audio = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '};
		recordAndSend(a, audio);
		assertEquals("Merci, votre message a été envoyé.", texte.getText().toString());
		assertEquals(before + 1, DedicaceApi.shoutouts.size());
		assertEquals("7", DedicaceApi.shoutouts.get(before).get("idradio"));
		// The stored audio must match the written bytes exactly, showing the file is sent
		// unaltered.
		assertArrayEquals(audio, (byte[]) DedicaceApi.shoutouts.get(before).get("audio"));
	}

	@Test
	public void closingTheScreenWhileRecordingReleasesTheRecorder() {
		Activity a = openTab(5);
		a.findViewById(R.id.shoutout_bouton).performClick();
		MediaRecorder recorder = ReflectionHelpers.getField(a, "recorder");
		// Recreating the activity destroys the old instance, whose onDestroy must release the
		// recorder that is still running.
		a.recreate();
		Host.idle();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
	}

	@Test
	public void refusedUploadShowsTheError() throws Exception {
		Activity a = openTab(5);
		int before = DedicaceApi.shoutouts.size();
		// An empty recording must come back as a failure and leave the stored shoutouts unchanged.
		TextView texte = recordAndSend(a, new byte[0]);
		assertEquals(a.getString(R.string.shoutout_echec), texte.getText().toString());
		assertEquals(before, DedicaceApi.shoutouts.size());
	}
}
