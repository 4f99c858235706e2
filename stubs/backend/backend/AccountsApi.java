package backend;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The radio platform's accounts API (API_RK_ACCOUNTS_URL, HTTPS): the title a stream plays now
 * (data/playlist.txt by the clock, as StreamApi), the cover and the iTunes link of a title
 * (data/titres.txt), answering {"code":"success","results":...}. Also the push token route.
 */
public class AccountsApi {

	public static final String KEY = "accountskey";

	/** Push tokens sent to /app/42/push, and how many times each was sent. */
	public static final Map<String, Integer> pushTokens = new ConcurrentHashMap<>();

	static void register(Backend backend) {
		backend.route("/accounts/(getcurrenttitle|getcover|getbuylinkitunes)", (ex, m) -> {
			Map<String, String> q = Backend.query(ex);
			if (!KEY.equals(q.get("apikey")) || !ConfigApi.APP_ID.equals(q.get("appid"))) {
				answer(ex, 403, "error", "bad key");
				return;
			}
			String track = q.get("artist") + " - " + q.get("title");
			if (m.group(1).equals("getcurrenttitle")) {
				try {
					track = StreamApi.nowPlaying(q.get("flux_id"), System.currentTimeMillis());
				} catch (RuntimeException e) {
					answer(ex, 404, "notfound", null);
					return;
				}
				String[] at = track.split(" - ", 2);
				String[] extra = extra(track);
				Map<String, String> title = new LinkedHashMap<>();
				title.put("artist", at[0]);
				title.put("title", at[1]);
				title.put("image", extra == null ? null : cover(extra));
				title.put("url", extra == null ? null : extra[2]);
				answer(ex, 200, "success", title);
			} else {
				String[] extra = extra(track);
				if (extra == null) {
					answer(ex, 200, "notfound", null);
				} else {
					answer(ex, 200, "success", m.group(1).equals("getcover") ? cover(extra) : extra[2]);
				}
			}
		});
		backend.route("/app/" + ConfigApi.APP_ID + "/push", (ex, m) -> {
			String token = Backend.query(ex).get("token");
			if (!Backend.keyOk(ex) || token == null || token.isEmpty()) {
				answer(ex, 403, "error", null);
				return;
			}
			pushTokens.merge(token, 1, Integer::sum);
			answer(ex, 200, "success", token);
		});
	}

	// The line of data/titres.txt for a title ("Artist - Title", image, link), null without one
	private static String[] extra(String track) throws IOException {
		for (String line : Backend.data("titres.txt").split("\n")) {
			String[] fields = line.split("\\|");
			if (fields.length == 3 && fields[0].equals(track)) {
				return fields;
			}
		}
		return null;
	}

	private static String cover(String[] extra) {
		return "http://localhost:" + Backend.HTTP_PORT + "/images/" + extra[1] + ".png";
	}

	private static void answer(HttpExchange ex, int status, String code, Object results) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("code", code);
		answer.put("results", results);
		Backend.send(ex, status, "application/json", new GsonBuilder().serializeNulls().create().toJson(answer));
	}
}
