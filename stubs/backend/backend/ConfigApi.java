package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** The start's calls: application status, configuration plist and the images it names. */
public class ConfigApi {

	public static final String APP_ID = "42", API_KEY = "mobilekey";

	/** What the start command and the tests can change. */
	public static volatile String themeGeneral = "1";
	public static volatile String dateDerniereMaj = "2026-01-01T10:00:00+00:00";
	public static volatile boolean desactivee = false, plistAvailable = true, statusAvailable = true;
	public static volatile int plistRequests = 0;

	static void register(Backend backend) {
		backend.route("/app/" + APP_ID + "/status", (ex, m) -> {
			if (!Backend.keyOk(ex)) {
				Backend.send(ex, 403, "application/json", "{\"code\":\"error\"}");
				return;
			}
			if (!statusAvailable) {
				Backend.send(ex, 500, "text/plain", "unavailable");
				return;
			}
			Backend.send(ex, 200, "application/json", "{\"status\":\"" + (desactivee ? "desactivee" : "active")
					+ "\",\"dateDerniereMaj\":\"" + dateDerniereMaj + "\"}");
		});
		backend.route("/app/" + APP_ID + "/plist", (ex, m) -> {
			plistRequests++;
			if (!Backend.keyOk(ex) || !plistAvailable) {
				Backend.send(ex, 500, "text/plain", "unavailable");
				return;
			}
			String plist = Backend.data("config.plist").replace(
					"<key>themeGeneral</key><string>1</string>",
					"<key>themeGeneral</key><string>" + themeGeneral + "</string>");
			Backend.send(ex, 200, "application/xml", plist);
		});
		// Each image is a plain square whose colour follows its name
		backend.route("/images/([^/]+)\\.png", (ex, m) -> {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = new Color(m.group(1).hashCode() | 0x404040).getRGB();
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			Backend.send(ex, 200, "image/png", out.toByteArray());
		});
	}
}
