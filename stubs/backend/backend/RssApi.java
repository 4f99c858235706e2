package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The news feeds: /app/ID/rss/<base64 feed URL, escaped>?key=K[&page=n] answers the feed's total and one
 * page of its items (data file rss.json, newest first); each item's date is its age in minutes
 * taken from now. /media/<file> serves the feeds' podcasts and videos.
 */
public class RssApi {

	public static final int PAGE_SIZE = 5;

	/** Feed pages served (tests look at it). */
	public static volatile int requests = 0;

	static void register(Backend backend) {
		backend.route("/app/" + ConfigApi.APP_ID + "/rss/([^/]+)", (ex, m) -> {
			if (!Backend.keyOk(ex)) {
				Backend.send(ex, 403, "application/json", "{\"code\":\"error\"}");
				return;
			}
			requests++;
			String url = new String(Base64.getDecoder().decode(URLDecoder.decode(m.group(1), StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			List<Map<String, Object>> items = feeds().get(url);
			if (items == null) {
				Backend.send(ex, 404, "application/json", "{\"code\":\"error\"}");
				return;
			}
			String page = Backend.query(ex).get("page");
			int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			List<Map<String, Object>> data = new ArrayList<>();
			for (Map<String, Object> item : items.subList(Math.min(from, items.size()), Math.min(from + PAGE_SIZE, items.size()))) {
				Map<String, Object> out = new LinkedHashMap<>(item);
				long ago = ((Number) out.remove("ago")).longValue();
				out.put("date", format.format(new Date(System.currentTimeMillis() - ago * 60000)));
				data.add(out);
			}
			Map<String, Object> answer = new LinkedHashMap<>();
			answer.put("total", items.size());
			answer.put("data", data);
			Backend.send(ex, 200, "application/json", new Gson().toJson(answer));
		});
		// A podcast or a video is served when a feed names it
		backend.route("/media/(.+)", (ex, m) -> {
			String url = "http://localhost:" + Backend.HTTP_PORT + ex.getRequestURI().getRawPath();
			for (List<Map<String, Object>> items : feeds().values()) {
				for (Map<String, Object> item : items) {
					if (url.equals(item.get("audio")) || url.equals(item.get("video"))) {
						Backend.send(ex, 200, item.get("audio") != null ? "audio/mpeg" : "video/mp4", m.group(1));
						return;
					}
				}
			}
			Backend.send(ex, 404, "text/plain", "not found");
		});
	}

	private static Map<String, List<Map<String, Object>>> feeds() throws java.io.IOException {
		return new Gson().fromJson(Backend.data("rss.json"), new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
	}
}
