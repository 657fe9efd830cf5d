package ranking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's ranking server, which can't be had here. It takes the result window's
 * POST (mode=1, stage, score, unique, name in base64), keeps every score, gives a new user
 * (unique 0) the next unique id and answers "OK,&lt;unique&gt;"; anything else gets "NG".
 * Run: java stubs/ranking/RankingServer.java PORT, then point the app's JVM at it with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
public class RankingServer {
	public static class Entry {
		public final int stage, score, unique;
		public final String name;

		Entry(int stage, int score, int unique, String name) {
			this.stage = stage;
			this.score = score;
			this.unique = unique;
			this.name = name;
		}
	}

	public final List<Entry> m_Scores = new ArrayList<>();
	private int m_LastUnique;
	private final HttpServer m_Server;

	public RankingServer(int port) throws IOException {
		m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		m_Server.createContext("/", this::Handle);
		m_Server.start();
	}

	public int GetPort() {
		return m_Server.getAddress().getPort();
	}

	public void Stop() {
		m_Server.stop(0);
	}

	private void Handle(HttpExchange ex) throws IOException {
		String answer = "NG";
		if ("POST".equals(ex.getRequestMethod())) {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			try {
				if ("1".equals(form.get("mode"))) {
					answer = "OK," + Add(Integer.parseInt(form.get("stage")), Integer.parseInt(form.get("score")),
							Integer.parseInt(form.get("unique")), new String(Base64.getDecoder().decode(form.get("name")), StandardCharsets.UTF_8));
				}
			} catch (RuntimeException e) {
				answer = "NG";
			}
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private synchronized int Add(int stage, int score, int unique, String name) {
		if (unique == 0) {
			unique = ++m_LastUnique;
		}
		m_Scores.add(new Entry(stage, score, unique, name));
		System.out.println("ranking: stage " + stage + " score " + score + " unique " + unique + " name " + name);
		return unique;
	}

	public static void main(String[] args) throws IOException {
		RankingServer server = new RankingServer(Integer.parseInt(args[0]));
		System.out.println("ranking server on 127.0.0.1:" + server.GetPort());
	}
}
