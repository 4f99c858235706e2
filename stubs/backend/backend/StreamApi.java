package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The radio streams /stream/<id> (ids of the configuration's streams, "<id>hd" the same radio in HD):
 * audio bytes at 128 kbit/s, for CONNECTION_SECONDS per connection. With the request header
 * Icy-MetaData: 1 an ICY metadata block follows every METAINT bytes, whose StreamTitle is the track
 * of the radio's playlist (data/playlist.txt) at that time: each track lasts TRACK_SECONDS, in turn,
 * since the epoch. A radio without playlist answers 404.
 */
public class StreamApi {

	public static final int METAINT = 8192, BYTES_PER_SECOND = 16000, TRACK_SECONDS = 4, CONNECTION_SECONDS = 60;

	/** Streams that fail (answer 503): a test adds ids here. */
	public static final Set<String> down = ConcurrentHashMap.newKeySet();

	static void register(Backend backend) {
		backend.route("/stream/([^/]+)", (ex, m) -> {
			String id = m.group(1);
			if (playlist(id).isEmpty() || down.contains(id)) {
				Backend.send(ex, down.contains(id) ? 503 : 404, "text/plain", "no stream " + id);
				return;
			}
			boolean icy = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
			ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
			if (icy) {
				ex.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
			}
			ex.sendResponseHeaders(200, 0);
			OutputStream out = ex.getResponseBody();
			byte[] silence = new byte[METAINT];
			long end = System.currentTimeMillis() + CONNECTION_SECONDS * 1000L;
			while (System.currentTimeMillis() < end) {
				out.write(silence);
				if (icy) {
					out.write(metadata(nowPlaying(id, System.currentTimeMillis())));
				}
				out.flush();
				try {
					Thread.sleep(METAINT * 1000L / BYTES_PER_SECOND);
				} catch (InterruptedException e) {
					break;
				}
			}
			out.close();
		});
	}

	/** The track ("Artist - Title") stream id plays at the given time. */
	public static String nowPlaying(String id, long millis) {
		List<String> tracks = playlist(id);
		return tracks.get((int) (millis / 1000 / TRACK_SECONDS % tracks.size()));
	}

	private static List<String> playlist(String id) {
		String radio = id.endsWith("hd") ? id.substring(0, id.length() - 2) : id;
		List<String> tracks = new ArrayList<>();
		String data;
		try {
			data = Backend.data("playlist.txt");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String line : data.split("\n")) {
			if (line.startsWith(radio + "|")) {
				tracks.add(line.substring(radio.length() + 1));
			}
		}
		return tracks;
	}

	// A metadata block: its length in 16-byte units, then StreamTitle='...'; padded with zeros
	private static byte[] metadata(String streamTitle) {
		byte[] text = ("StreamTitle='" + streamTitle + "';").getBytes(StandardCharsets.UTF_8);
		int units = (text.length + 15) / 16;
		byte[] block = new byte[1 + units * 16];
		block[0] = (byte) units;
		System.arraycopy(text, 0, block, 1, text.length);
		return block;
	}
}
