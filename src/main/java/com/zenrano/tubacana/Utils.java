/*
 * Builds a new map on each call from the display metrics of the context's resources, so the caller
 * owns the map and may change it.
 */
package com.zenrano.tubacana;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

public class Utils {

	// Taille de l'écran en pixels : "width" et "height"
	public static Map<String, Integer> getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Map<String, Integer> size = new HashMap<String, Integer>();
		size.put("width", metrics.widthPixels);
		size.put("height", metrics.heightPixels);
		return size;
	}
}
