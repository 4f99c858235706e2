package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Text dedications and audio shoutouts sent by the app (kept here), and the radio's website page. */
public class DedicaceApi {

	/** What the backend received and accepted, oldest first. */
	public static final List<Map<String, String>> dedicaces = new ArrayList<>();
	public static final List<Map<String, Object>> shoutouts = new ArrayList<>();

	static void register(Backend backend) {
		backend.route("/app/" + ConfigApi.APP_ID + "/dedicace", (ex, m) -> {
			Map<String, String> form = new HashMap<>();
			for (String kv : Backend.body(ex).split("&")) {
				String[] p = kv.split("=", 2);
				form.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length < 2 ? "" : URLDecoder.decode(p[1], StandardCharsets.UTF_8));
			}
			String error = !Backend.keyOk(ex) ? "bad key"
					: form.getOrDefault("nom", "").isBlank() || form.getOrDefault("message", "").isBlank() ? "nom and message needed" : null;
			if (error == null) {
				synchronized (dedicaces) {
					dedicaces.add(Map.of("nom", form.get("nom"), "message", form.get("message")));
				}
			}
			answer(ex, error);
		});
		backend.route("/app/" + ConfigApi.APP_ID + "/shoutout", (ex, m) -> {
			String idradio = Backend.query(ex).getOrDefault("idradio", "");
			byte[] audio = Backend.bytes(ex);
			String error = !Backend.keyOk(ex) ? "bad key"
					: !Backend.data("config.plist").contains("<key>idradio</key><string>" + idradio + "</string>") ? "unknown radio"
					: audio.length == 0 ? "empty recording" : null;
			if (error == null) {
				synchronized (shoutouts) {
					shoutouts.add(Map.of("idradio", idradio, "audio", audio));
				}
			}
			answer(ex, error);
		});
		// The radio's website (the site tab's urlSite)
		backend.route("/site", (ex, m) -> Backend.send(ex, 200, "text/html; charset=utf-8", Backend.data("site.html")));
	}

	private static void answer(HttpExchange ex, String error) throws IOException {
		if (error == null) {
			Backend.send(ex, 200, "application/json", "{\"code\":\"success\"}");
		} else {
			Backend.send(ex, 400, "application/json", "{\"code\":\"error\",\"message\":\"" + error + "\"}");
		}
	}
}
