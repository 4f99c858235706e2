/*
 * Sends a dedication. The send button reads the name and message fields and hands them to envoyer,
 * which posts them as a form to the API off the UI thread. envoyer then passes a single success
 * flag to resultat, which shows a custom toast on the UI thread.
 */
package com.zenrano.tubacana;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Onglet dédicaces : un nom et un message envoyés à la radio.
 */
@EActivity(R.layout.activity_dedicaces)
public class DedicacesActivity extends BaseOtherActivity {

	@Extra
	protected String titre, headerColor, headerTextColor;

	@Extra
	protected int idonglet;

	@ViewById
	protected EditText nom, message;

	@Override
	protected void init() {
		super.initHeader(headerColor, headerTextColor, titre, false);
		currentItem = idonglet;
	}

	@Click
	protected void btn_envoyer() {
		// The text is read here on the UI thread; envoyer only receives plain strings.
		envoyer(nom.getText().toString(), message.getText().toString());
	}

	@Background
	protected void envoyer(String nom, String message) {
		String url = String.format("%s/app/%s/dedicace?key=%s", getString(R.string.API_URL), getString(R.string.APP_ID), getString(R.string.APIKEY_MOBILE));
		boolean ok = false;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			// Both fields are URL-encoded as UTF-8, e.g. the name "Léa & co" becomes
			// nom=L%C3%A9a+%26+co, so an ampersand in the text cannot split the form.
			out.write(("nom=" + URLEncoder.encode(nom, "UTF-8") + "&message=" + URLEncoder.encode(message, "UTF-8")).getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				// Success needs both HTTP 200 and a JSON body whose code is "success"; the \A
				// delimiter makes next() return the whole body, and an empty or non-JSON body
				// throws, leaving ok false.
				ok = "success".equals(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optString("code"));
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Called after success and after any caught Exception, so a failed send still shows the
		// error toast.
		resultat(ok);
	}

	// Confirme l'envoi (le message est vidé) ou dit l'échec
	@UiThread
	protected void resultat(boolean ok) {
		View view = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
		((TextView) view.findViewById(R.id.titreToast)).setText(ok ? R.string.dedicace_envoyee : R.string.error);
		((TextView) view.findViewById(R.id.contenuToast)).setText(ok ? R.string.dedicace_merci : R.string.dedicace_erreur);
		if (ok) {
			// Only a sent message is cleared; on failure both fields keep their text for another
			// try.
			message.setText("");
		}
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}

	@Override
	protected void shareOnFacebook() {
	}
}
