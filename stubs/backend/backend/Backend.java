/*
 * Stand-in for the radio platform's backend (the real one can't be had here).
 * A small HTTP and HTTPS server on localhost, built on the JDK's com.sun.net.httpserver.
 * It computes its answers from the data files in stubs/backend/data; each *Api class
 * of this folder adds its routes.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	public static final int HTTP_PORT = 18080, HTTPS_PORT = 18443;
	public static final String DATA = "stubs/backend/data/";

	public interface Handler {
		void handle(HttpExchange ex, Matcher m) throws IOException;
	}

	private static Backend instance;

	private final List<Pattern> patterns = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();
	private HttpServer http;
	private HttpsServer https;

	/** The backend of this JVM, started on first use. */
	public static synchronized Backend get() {
		if (instance == null) {
			Backend backend = new Backend();
			try {
				backend.start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			instance = backend;
		}
		return instance;
	}

	private Backend() {
		ConfigApi.register(this);
		StreamApi.register(this);
		AccountsApi.register(this);
		RssApi.register(this);
		LivefeedApi.register(this);
		DedicaceApi.register(this);
	}

	/** Routes the requests whose path (without query) matches regex to handler. */
	public void route(String regex, Handler handler) {
		patterns.add(Pattern.compile(regex));
		handlers.add(handler);
	}

	private void start() throws Exception {
		http = HttpServer.create(new InetSocketAddress("localhost", HTTP_PORT), 50);
		https = HttpsServer.create(new InetSocketAddress("localhost", HTTPS_PORT), 50);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		String store = System.getProperty("javax.net.ssl.trustStore", "target/backend.p12");
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "tubacana").toCharArray();
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] {http, https}) {
			s.createContext("/", this::dispatch);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			s.start();
		}
	}

	private void dispatch(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		try {
			for (int i = 0; i < patterns.size(); i++) {
				Matcher m = patterns.get(i).matcher(path);
				if (m.matches()) {
					handlers.get(i).handle(ex, m);
					return;
				}
			}
			send(ex, 404, "text/plain", "not found");
		} catch (IOException e) {
			// the client went away (a stream that was stopped)
		} finally {
			ex.close();
		}
	}

	// ---- helpers for the Api classes ----

	public static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i);
				String v = i < 0 ? "" : kv.substring(i + 1);
				q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	public static String body(HttpExchange ex) throws IOException {
		return new String(bytes(ex), StandardCharsets.UTF_8);
	}

	public static byte[] bytes(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(out);
		return out.toByteArray();
	}

	public static String data(String name) throws IOException {
		return new String(Files.readAllBytes(Paths.get(DATA + name)), StandardCharsets.UTF_8);
	}

	public static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Whether the request carries the mobile API key of the app's settings. */
	public static boolean keyOk(HttpExchange ex) {
		return ConfigApi.API_KEY.equals(query(ex).get("key"));
	}
}
