/*
 * Stand-in for the app's server: a small working replacement that answers the red-packet call
 * from a data file of red packets and serves the files of a folder for download.
 *
 *   java stubs/appserver/AppServer.java [port] [red packets file] [files folder]
 *
 * GET /api/redpacket?type=98 answers the first red packet, type=99&redpacketid=ID the one after
 * ID: {"code":"200","redpacket_id":..,"title":..,"url":..}, or {"code":"404"} when none is
 * left. Any other path is a file of the folder, with its Content-Length ("/" is index.html).
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {

	public static HttpServer start(int port, Path redPackets, Path files) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/redpacket", exchange -> redPacket(exchange, redPackets));
		server.createContext("/", exchange -> file(exchange, files.toAbsolutePath().normalize()));
		server.start();
		return server;
	}

	static void redPacket(HttpExchange exchange, Path redPackets) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		// one red packet a line: id, title and url separated by tabs
		List<String[]> packets = new ArrayList<>();
		for (String line : Files.readAllLines(redPackets, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#"))
				packets.add(line.split("\t"));
		}
		int next = -1;
		if ("98".equals(query.get("type"))) {
			next = 0;
		} else if ("99".equals(query.get("type"))) {
			for (int i = 0; i < packets.size(); i++) {
				if (packets.get(i)[0].equals(query.get("redpacketid")))
					next = i + 1;
			}
		}
		String json;
		if (next < 0 || next >= packets.size()) {
			json = "{\"code\":\"404\"}";
		} else {
			String[] packet = packets.get(next);
			json = "{\"code\":\"200\",\"redpacket_id\":" + quote(packet[0]) + ",\"title\":" + quote(packet[1])
					+ ",\"url\":" + quote(packet[2]) + "}";
		}
		send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
	}

	static void file(HttpExchange exchange, Path root) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		Path path = root.resolve(name.isEmpty() ? "index.html" : name).normalize();
		if (!path.startsWith(root) || !Files.isRegularFile(path))
			send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(exchange, 200, Files.readAllBytes(path));
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Path redPackets = Paths.get(args.length > 1 ? args[1] : "stubs/appserver/redpackets.tsv");
		Path files = Paths.get(args.length > 2 ? args[2] : "stubs/appserver/files");
		start(port, redPackets, files);
		System.out.println("app server on http://localhost:" + port + "/");
	}
}
