/*
 * Turns a single button into a two-step flow: the first press starts a MediaRecorder that writes
 * AAC audio in an MPEG-4 container to a cache file, and the second press stops it and hands the
 * file to a background task that POSTs the raw bytes to the shoutout endpoint. Whether `recorder`
 * is null is the only state that decides which step a press runs, and every path that ends a
 * recording sets it back to null, so after any failure the next press records again. The upload
 * result comes back on the UI thread: success shows the end message and hides the button, failure
 * offers a new attempt.
 */
package com.zenrano.tubacana;

import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Onglet dédicaces audio : enregistre un message vocal et l'envoie à la radio idradio.
 */
@EActivity(R.layout.activity_shoutout)
public class ShoutoutActivity extends BaseOtherActivity {

	/**
	 * Filled from the launching intent; the four colour strings go through Color.parseColor, which
	 * throws IllegalArgumentException on a string it cannot parse, and idradio is URL-encoded into
	 * the upload query.
	 */
	@Extra
	protected String titre, headerColor, headerTextColor, foregroundColor, backgroundColor, idradio, welcomeMessage, endMessage;

	@Extra
	protected int idonglet;

	@ViewById
	protected FrameLayout shoutout_container;

	@SystemService
	protected LayoutInflater layoutInflaterService;

	private TextView texte;
	private Button bouton;
	private MediaRecorder recorder;
	private File fichier;

	@Override
	protected void init() {
		super.initHeader(headerColor, headerTextColor, titre, false);
		currentItem = idonglet;
		// With attachToRoot true, inflate returns the container itself, so the two lookups below
		// search the container that now holds the inflated message layout.
		View vue = layoutInflaterService.inflate(R.layout.shoutout_message, shoutout_container, true);
		texte = (TextView) vue.findViewById(R.id.shoutout_texte);
		bouton = (Button) vue.findViewById(R.id.shoutout_bouton);
		shoutout_container.setBackgroundColor(Color.parseColor(backgroundColor));
		texte.setTextColor(Color.parseColor(foregroundColor));
		bouton.setTextColor(Color.parseColor(foregroundColor));
		texte.setText(welcomeMessage);
		bouton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-null recorder means a recording is running, so the same button stops it
				// and sends it.
				if (recorder == null) {
					enregistrer();
				} else {
					envoyer();
				}
			}
		});
	}

	// Commence l'enregistrement du message vocal
	private void enregistrer() {
		// Every attempt reuses the same cache path, so each new recording replaces the previous
		// file.
		fichier = new File(getCacheDir(), "shoutout.m4a");
		recorder = new MediaRecorder();
		// MediaRecorder requires this order (source, then format, then encoder and output file)
		// before prepare; calling these out of order throws IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(fichier.getPath());
		try {
			recorder.prepare();
			recorder.start();
			texte.setText(R.string.shoutout_enregistrement);
			bouton.setText(R.string.shoutout_envoyer);
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			texte.setText(R.string.shoutout_echec);
		}
	}

	// Arrête l'enregistrement et l'envoie
	private void envoyer() {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// Aucun son capté : le fichier n'est pas valable, un nouvel essai est possible
			e.printStackTrace();
			fichier.delete();
			texte.setText(R.string.shoutout_echec);
			bouton.setText(R.string.shoutout_enregistrer);
			return;
		} finally {
			recorder.release();
			recorder = null;
		}
		// Stays disabled until onPostExecute re-enables it, so neither a second upload nor a new
		// recording can start while the request is in flight.
		bouton.setEnabled(false);
		new EnvoiTask().execute(fichier);
	}

	private class EnvoiTask extends AsyncTask<File, Void, Boolean> {

		@Override
		protected Boolean doInBackground(File... fichiers) {
			HttpURLConnection connection = null;
			try {
				String url = String.format("%s/app/%s/shoutout?key=%s", getString(R.string.API_URL), getString(R.string.APP_ID), getString(R.string.APIKEY_MOBILE))
						+ "&idradio=" + URLEncoder.encode(idradio, "UTF-8");
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				// The body is the file's bytes as they are, not a multipart form.
				connection.setRequestProperty("Content-Type", "audio/mp4");
				OutputStream out = connection.getOutputStream();
				try (InputStream in = new FileInputStream(fichiers[0])) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				}
				out.close();
				// Any status other than 200 counts as failure without reading the body.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				InputStream reponse = connection.getInputStream();
				// The "\A" delimiter makes Scanner return the whole body as one token; an empty
				// body makes next() throw, which the catch turns into false, and a missing "code"
				// gives "" from optString, which also fails the check.
				boolean ok = "success".equals(new JSONObject(new Scanner(reponse, "UTF-8").useDelimiter("\\A").next()).optString("code"));
				reponse.close();
				return ok;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		// Le message de fin, ou l'échec et un nouvel essai possible
		@Override
		protected void onPostExecute(Boolean ok) {
			// Re-enabled in both outcomes, so a waiting caller can watch the button to know the
			// upload has finished.
			bouton.setEnabled(true);
			if (ok) {
				texte.setText(endMessage);
				bouton.setVisibility(View.GONE);
			} else {
				texte.setText(R.string.shoutout_echec);
				bouton.setText(R.string.shoutout_enregistrer);
			}
		}
	}

	// Le micro est rendu si l'écran se ferme pendant un enregistrement
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only non-null between a successful start and the stop in envoyer, that is, while a
		// recording is running.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	@Override
	protected void shareOnFacebook() {
	}
}
