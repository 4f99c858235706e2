/*
 * Keeps one instance per application context with the parsed configuration plist and a cache of
 * the images it names. getInstance swaps the instance when the application context changes and
 * then calls load, which reparses the plist in the app's files directory whenever its modification
 * time differs from the recorded one. storePlist parses new text, downloads each image under
 * "images" to its own file, writes the plist and resets the cache; images.get decodes a file again
 * on a miss.
 */
package com.zenrano.tubacana;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xmlwise.Plist;

/**
 * Configuration de l'application (le plist téléchargé) et les images qu'elle nomme,
 * gardées dans les fichiers de l'application.
 */
public class AppConfig {

	private static final String PLIST_FILE = "configuration.plist";

	private static AppConfig instance;

	private final Context context;
	/**
	 * Modification time of the plist at its last successful parse, 0 when there is no file.
	 */
	private long loaded;

	public Map<String, Object> properties;

	// Les images par nom, relues depuis les fichiers quand le GC les a effacées
	public final SoftReferenceHashTable<Object, Drawable> images = new SoftReferenceHashTable<Object, Drawable>() {
		@Override
		public Drawable get(Object name) {
			Drawable image = super.get(name);
			// On a miss the image file is decoded; a missing or unreadable file gives null, which
			// is not cached, so the next call tries again.
			if (image == null && name != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(imageFile(name.toString()).getPath());
				if (bitmap != null) {
					image = new BitmapDrawable(context.getResources(), bitmap);
					put(name, image);
				}
			}
			return image;
		}
	};

	private AppConfig(Context context) {
		this.context = context;
	}

	public static synchronized AppConfig getInstance(Context ctx) {
		// Compared by application context, so activities of one app share the instance.
		if (instance == null || instance.context != ctx.getApplicationContext()) {
			instance = new AppConfig(ctx.getApplicationContext());
		}
		instance.load();
		return instance;
	}

	// Relit la configuration enregistrée quand elle a changé
	private synchronized void load() {
		File file = new File(context.getFilesDir(), PLIST_FILE);
		if (!file.exists()) {
			properties = null;
			loaded = 0;
		} else if (file.lastModified() != loaded) {
			try {
				properties = Plist.fromXml(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				loaded = file.lastModified();
			} catch (Exception e) {
				e.printStackTrace();
				properties = null;
			}
		}
	}

	private File imageFile(String name) {
		return new File(context.getFilesDir(), "image_" + name);
	}

	// Enregistre le plist et télécharge ses images ; false si le plist manque ou est illisible
	public synchronized boolean storePlist(String plist) {
		if (plist == null) {
			return false;
		}
		Map<String, Object> config;
		try {
			// Parsed before anything is written, so unreadable text leaves the stored plist and
			// properties unchanged.
			config = Plist.fromXml(plist);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		Map<String, Object> urls = (Map<String, Object>) config.get("images");
		if (urls != null) {
			for (Map.Entry<String, Object> image : urls.entrySet()) {
				// Each image goes to image_<key>; a failed download is printed and skipped, and
				// the plist is still stored.
				try (InputStream in = new URL(image.getValue().toString()).openStream();
					 FileOutputStream out = new FileOutputStream(imageFile(image.getKey()))) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		File file = new File(context.getFilesDir(), PLIST_FILE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(plist.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// The cache is emptied so images come again from the new files.
		images.mTable.clear();
		properties = config;
		// Recording the time keeps the next load from parsing the same file again.
		loaded = file.lastModified();
		return true;
	}

	// Le premier onglet de la configuration
	public MenuItem getFirstOnglet() {
		Map<String, Object> ongletConfig = ((List<Map<String, Object>>) properties.get("onglets")).get(0);
		Map<String, String> menuItemConfig = new HashMap<String, String>();
		for (Map.Entry<String, Object> config_item : ongletConfig.entrySet()) {
			// Every value but the one under "flux" is copied as a String, so a null value becomes
			// "null".
			if (!config_item.getKey().equals("flux")) {
				menuItemConfig.put(config_item.getKey(), String.valueOf(config_item.getValue()));
			}
		}
		return new MenuItem(0, (String) ongletConfig.get("titre"), (String) ongletConfig.get("icon"), (String) ongletConfig.get("type"), menuItemConfig);
	}
}
