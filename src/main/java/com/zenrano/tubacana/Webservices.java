/*
 * Sends GET requests to app/<id>/<action> with the mobile key through one shared helper, which
 * returns the response body as text, or null on a status other than 200 or on any exception.
 * getStatus parses that text as JSON and keeps two fields; getPlist passes it on unchanged.
 */
package com.zenrano.tubacana;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Appels au webservice de la plateforme radio.
 */
public class Webservices {

	// Statut de l'application : status et dateDerniereMaj, null si le webservice ne répond pas
	public static Map<String, String> getStatus(String idapplications, Context ctx) {
		String json = get("status", idapplications, ctx);
		if (json == null) {
			return null;
		}
		try {
			JSONObject status = new JSONObject(json);
			Map<String, String> infos = new HashMap<String, String>();
			infos.put("status", status.optString("status"));
			// With a null fallback, a missing dateDerniereMaj is stored as null, while a missing
			// status becomes the empty string.
			infos.put("dateDerniereMaj", status.optString("dateDerniereMaj", null));
			return infos;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// Le fichier plist de configuration de l'application, null en cas d'erreur
	public static String getPlist(String idapplications, Context ctx) {
		return get("plist", idapplications, ctx);
	}

	private static String get(String action, String idapplications, Context ctx) {
		String urlJson = String.format("%s/app/%s/%s?key=%s", ctx.getString(R.string.API_URL), idapplications, action, ctx.getString(R.string.APIKEY_MOBILE));
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) new URL(urlJson).openConnection();
			// Returns null here just as on an exception, so callers cannot tell an HTTP error from
			// a network failure.
			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = urlConnection.getInputStream();
			BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder total = new StringBuilder();
			// readLine drops line endings and '\n' is appended after each line, so the result
			// always ends with a newline and CRLF endings come out as LF.
			for (String line; (line = r.readLine()) != null;) {
				total.append(line).append('\n');
			}
			is.close();
			return total.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
}
