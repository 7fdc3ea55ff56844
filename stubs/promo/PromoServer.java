// Stand-in for the maker's promotion server (an ad service, not rebuilt here): a small HTTP
// server on this machine. Run: java stubs/promo/PromoServer.java [port] (default 8585).
//   GET /applist?package=P  the apps of apps.txt but P itself, a line each: package TAB name
//   GET /icon/<package>.png  that app's icon from icons/
//   GET /click?app=..&from=..&type=..  prints the click
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class PromoServer {

	public static void main(String[] args) throws IOException {
		Path dir = Path.of("stubs/promo");
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8585;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/applist", exchange -> {
			String asker = query(exchange).getOrDefault("package", "");
			StringBuilder body = new StringBuilder();
			for (String line : Files.readAllLines(dir.resolve("apps.txt"))) {
				String[] fields = line.trim().split("\\s+", 2);
				if (fields.length == 2 && !fields[0].equals(asker)) {
					body.append(fields[0]).append('\t').append(fields[1]).append('\n');
				}
			}
			send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/icon/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/icon/".length());
			Path icon = dir.resolve("icons").resolve(Path.of(name).getFileName());
			if (Files.isRegularFile(icon)) {
				send(exchange, 200, Files.readAllBytes(icon));
			} else {
				send(exchange, 404, new byte[0]);
			}
		});
		server.createContext("/click", exchange -> {
			Map<String, String> q = query(exchange);
			System.out.println("click: " + q.get("app") + " from " + q.get("from") + " (" + q.get("type") + ")");
			send(exchange, 200, new byte[0]);
		});
		server.start();
		System.out.println("promotion server stand-in on http://127.0.0.1:" + port + "/");
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> values = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return values;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
