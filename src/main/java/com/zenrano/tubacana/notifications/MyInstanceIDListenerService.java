/*
 * Waits on a background thread, checking once a second, until Firebase has a push token, then
 * registers it with the webservice. The last token the server accepted is kept in private
 * preferences, so an unchanged token is not sent again and a refused one is retried on the next
 * call.
 */
package com.zenrano.tubacana.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zenrano.tubacana.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Jeton push Firebase : envoyé une fois au webservice dès qu'il est disponible.
 */
public class MyInstanceIDListenerService {

	private static final String PREFS_NAME = "push";

	public void sendFirebaseTokenWhenReady(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String token;
				// Polls with no time limit; the thread only ends once a token exists.
				while ((token = FirebaseInstanceId.getInstance().getToken()) == null) {
					SystemClock.sleep(1000);
				}
				// The lock is the class object, so threads started by several calls, even on
				// different instances, cannot both see the token as unsent and register it twice.
				synchronized (MyInstanceIDListenerService.class) {
					SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					if (!token.equals(prefs.getString("token_envoye", null)) && sendRegistrationToServer(context, token)) {
						// Saved only after a 200 response, so a failed registration leaves the old
						// value and is retried on the next call.
						prefs.edit().putString("token_envoye", token).commit();
					}
				}
			}
		}).start();
	}

	// Enregistre le jeton auprès du webservice ; true si le webservice l'a accepté
	private boolean sendRegistrationToServer(Context context, String token) {
		HttpURLConnection connection = null;
		try {
			String url = String.format("%s/app/%s/push?key=%s&token=%s", context.getString(R.string.API_URL),
					context.getString(R.string.APP_ID), context.getString(R.string.APIKEY_MOBILE), URLEncoder.encode(token, "UTF-8"));
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Only the status code is checked; the response body is never read.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
