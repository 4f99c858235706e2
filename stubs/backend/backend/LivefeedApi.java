/*
 * Keeps the feed as a static list of posts that reset fills from the data file and that publish
 * and close then change, all under the class lock. Dates are counted from the moment reset ran: a
 * post published three minutes after it gets ago -3.0 and so a date three minutes later. A result
 * post rounds each percentage on its own, so counts 1, 1, 1 show 33 % each.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The live feed of the radio's site (data file livefeed.json, each post's age in minutes):
 * /api/livefeed/list/apikey/K[/idstart/ID] answers the posts newest first, only those newer than
 * ID when given; /api/livefeed/vote/idlivefeeds/ID/reponse/N/apikey/K counts a vote in an open poll.
 * A "resultat" post shows the results of the poll it names, computed from the counts.
 */
public class LivefeedApi {

	public static final String API_KEY = "YOUR_API_KEY";

	private static List<Map<String, Object>> posts; // oldest first
	private static long start;

	static void register(Backend backend) {
		reset();
		backend.route("/api/livefeed/list/apikey/([^/]+)(?:/idstart/(\\d+))?", (ex, m) -> {
			if (!API_KEY.equals(m.group(1))) {
				Backend.send(ex, 200, "application/json", "{\"code\":\"error\",\"message\":\"Err: apikey\"}");
				return;
			}
			Backend.send(ex, 200, "application/json", list(m.group(2) == null ? 0 : Integer.parseInt(m.group(2))));
		});
		backend.route("/api/livefeed/vote/idlivefeeds/(\\d+)/reponse/(\\d+)/apikey/([^/]+)", (ex, m) -> {
			Backend.send(ex, 200, "application/json", vote(m.group(1), Integer.parseInt(m.group(2)), m.group(3)));
		});
	}

	/** Puts the feed and the poll counts back as the data file has them. */
	public static synchronized void reset() {
		try {
			posts = new Gson().fromJson(Backend.data("livefeed.json"), new TypeToken<List<Map<String, Object>>>() {}.getType());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		start = System.currentTimeMillis();
	}

	/** The radio posts a message now, with other fields given as name, value pairs; returns its id. */
	public static synchronized String publish(String message, String... fields) {
		Map<String, Object> post = new LinkedHashMap<>();
		post.put("idlivefeeds", String.valueOf(posts.size() + 1));
		post.put("ago", (start - System.currentTimeMillis()) / 60000.0);
		post.put("type", "perso");
		post.put("message", message);
		for (int i = 0; i + 1 < fields.length; i += 2) {
			post.put(fields[i], fields[i + 1]);
		}
		posts.add(post);
		return (String) post.get("idlivefeeds");
	}

	/** Closes a poll. */
	public static synchronized void close(String id) {
		find(id).put("sondageactif", "0");
	}

	private static synchronized String list(int idstart) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		List<Map<String, Object>> results = new ArrayList<>();
		for (Map<String, Object> post : posts) {
			if (Integer.parseInt((String) post.get("idlivefeeds")) <= idstart) {
				continue;
			}
			Map<String, Object> out = new LinkedHashMap<>(post);
			double ago = ((Number) out.remove("ago")).doubleValue();
			out.put("date_publication", format.format((long) (start - ago * 60000)));
			out.putIfAbsent("auteur", null);
			out.putIfAbsent("auteur_nom", null);
			List<Number> counts = (List<Number>) out.remove("votes");
			Object sondage = out.remove("sondage");
			if (sondage != null) {
				Map<String, Object> poll = find((String) sondage);
				counts = (List<Number>) poll.get("votes");
				double total = 0;
				for (Number n : counts) {
					total += n.doubleValue();
				}
				out.put("question", poll.get("question"));
				for (int i = 1; i <= counts.size(); i++) {
					long percent = total == 0 ? 0 : Math.round(100 * counts.get(i - 1).doubleValue() / total);
					out.put("resultat" + i, poll.get("reponse" + i) + " : " + percent + " %");
				}
			}
			results.add(0, out);
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("code", "success");
		answer.put("results", results);
		return new GsonBuilder().serializeNulls().create().toJson(answer);
	}

	private static synchronized String vote(String id, int reponse, String key) {
		Map<String, Object> poll = find(id);
		if (!API_KEY.equals(key) || poll == null || poll.get("question") == null || poll.get("reponse" + reponse) == null) {
			return "{\"code\":\"error\",\"message\":\"Err: vote refused\"}";
		}
		if (!"1".equals(poll.get("sondageactif"))) {
			return "{\"code\":\"error\",\"message\":\"Sondage termine\"}";
		}
		List<Number> counts = new ArrayList<>((List<Number>) poll.get("votes"));
		counts.set(reponse - 1, counts.get(reponse - 1).intValue() + 1);
		poll.put("votes", counts);
		return "{\"code\":\"success\"}";
	}

	private static Map<String, Object> find(String id) {
		for (Map<String, Object> post : posts) {
			if (post.get("idlivefeeds").equals(id)) {
				return post;
			}
		}
		return null;
	}
}
