/*
 * Each retrieveMediaAsync call rebuilds the radio list from the first tab in the app config whose
 * type is radio and that has a flux list, with one metadata entry per stream holding its id, name,
 * logo URI and stream URL. The work runs on the calling thread; only the callback is posted to the
 * main looper, and it reports whether any radio was found. getMainRadio, getAllRadios and getMusic
 * read the list, which the next retrieval clears.
 */
package com.zenrano.tubacana.autov2.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;

import com.zenrano.tubacana.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Les radios de l'onglet radio de la configuration, une MediaMetadataCompat par flux,
 * l'URL du flux sous "__SOURCE__".
 */
public class MusicProvider {

	public static final String CUSTOM_METADATA_TRACK_SOURCE = "__SOURCE__";

	public interface Callback {
		void onMusicCatalogReady(boolean success);
	}

	private final Context mContext;
	private final List<MediaMetadataCompat> mRadios = new ArrayList<>();

	public MusicProvider(Context context) {
		mContext = context;
	}

	/** Relit les flux de la configuration en place, puis appelle callback sur le fil principal. */
	public void retrieveMediaAsync(final Callback callback) {
		// Cleared first, so a missing config or radio tab leaves an empty list and the callback
		// receives false.
		mRadios.clear();
		Map<String, Object> config = AppConfig.getInstance(mContext).properties;
		if (config != null) {
			Map<String, Object> images = (Map<String, Object>) config.get("images");
			for (Map<String, Object> onglet : (List<Map<String, Object>>) config.get("onglets")) {
				if ("radio".equals(onglet.get("type")) && onglet.get("flux") != null) {
					for (Map<String, Object> flux : (List<Map<String, Object>>) onglet.get("flux")) {
						// Le logo : l'URL de son image (.../<logoappfield>.png), "" sans logo
						Object logo = flux.get("logoappfield");
						// Example: a logoappfield of logo1 gives images' entry for logo1 when one
						// exists, otherwise logo1.png; a stream with no logoappfield gives an
						// empty string.
						Object logoUrl = logo == null || images == null ? null : images.get(logo);
						mRadios.add(new MediaMetadataCompat.Builder()
								.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(flux.get("id")))
								.putString(MediaMetadataCompat.METADATA_KEY_TITLE, String.valueOf(flux.get("nomFlux")))
								.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, logo == null ? "" : logoUrl != null ? logoUrl.toString() : logo + ".png")
								.putString(CUSTOM_METADATA_TRACK_SOURCE, String.valueOf(flux.get("urlFlux")))
								.build());
					}
					// Only the first matching radio tab is read.
					break;
				}
			}
		}
		final boolean success = !mRadios.isEmpty();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMusicCatalogReady(success);
			}
		});
	}

	public MediaMetadataCompat getMainRadio() {
		// Throws when the list is empty, so it should only be called after a retrieval that
		// succeeded.
		return mRadios.get(0);
	}

	public List<MediaMetadataCompat> getAllRadios() {
		return mRadios;
	}

	public MediaMetadataCompat getMusic(String mediaId) {
		for (MediaMetadataCompat radio : mRadios) {
			// Ids are stored through String.valueOf, so a stream without an id is stored as the
			// text null and is matched by that text.
			if (radio.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).equals(mediaId)) {
				return radio;
			}
		}
		return null;
	}
}
