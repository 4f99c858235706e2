/*
 * Blurs a bitmap by box averaging along each row, then each column, with a sliding sum; pixels
 * past an edge repeat the edge pixel.
 */
package com.zenrano.tubacana;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Flou calculé en Java (moyenne glissante horizontale puis verticale).
 */
public class Blur {

	// Renvoie une copie floutée de l'image
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		boxBlur(pix, tmp, w, h, radius, 1, w); // lignes
		// Columns: len is h, step w moves one row down, lineStep 1 to the next column.
		boxBlur(tmp, pix, h, w, radius, w, 1); // colonnes
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// Moyenne de 2 * radius + 1 pixels le long de chaque ligne, les bords étant répétés
	private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
		// For radius 2, div is 5: pixels i-2 to i+2 are averaged.
		int div = 2 * radius + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[base + Math.min(Math.max(i, 0), len - 1) * step];
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				out[base + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
				// The window slides by one: the pixel at i-radius leaves, the one at i+radius+1
				// enters, both clamped.
				int pOut = in[base + Math.max(i - radius, 0) * step];
				int pIn = in[base + Math.min(i + radius + 1, len - 1) * step];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}
}
