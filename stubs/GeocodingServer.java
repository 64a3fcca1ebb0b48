// GeocodingServer: stand-in for the geocoding service, which cannot be had here. It geocodes over the small list of
// places below. Start: java stubs/GeocodingServer.java [port] (default 8093); the setting GEOCODING_SERVICE_URL
// points at it. GET ?address=NAME answers "lat=" and "lon=" lines (degrees), an unknown name is refused (status 404,
// the message as body); GET ?lat=&lon= answers "name=" the nearest place. A "key" parameter is accepted and not checked.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GeocodingServer {

	/** The places known: name, latitude, longitude (degrees). */
	static final Object[][] PLACES = {
			{ "Roma", 41.9028, 12.4964 }, { "Milano", 45.4642, 9.1900 }, { "Napoli", 40.8518, 14.2681 },
			{ "Torino", 45.0703, 7.6869 }, { "Palermo", 38.1157, 13.3615 }, { "Bologna", 44.4949, 11.3426 },
			{ "Firenze", 43.7696, 11.2558 }, { "Bari", 41.1171, 16.8719 }, { "Verona", 45.4384, 10.9916 },
			{ "Catania", 37.5079, 15.0830 }, { "Cagliari", 39.2238, 9.1217 }, { "Foggia", 41.4622, 15.5446 } };

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", GeocodingServer::answer);
		server.start();
		System.out.println("GeocodingServer on http://localhost:" + port + "/geocoding");
	}

	static void answer(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String address = q.get("address");
		if (address != null) {
			for (Object[] place : PLACES) {
				if (((String) place[0]).equalsIgnoreCase(address.trim())) {
					send(exchange, 200, "lat=" + place[1] + "\nlon=" + place[2] + "\n");
					return;
				}
			}
			send(exchange, 404, "Unknown place: " + address);
			return;
		}
		double lat;
		double lon;
		try {
			lat = Double.parseDouble(q.get("lat"));
			lon = Double.parseDouble(q.get("lon"));
		} catch (RuntimeException e) {
			send(exchange, 400, "Give address, or lat and lon");
			return;
		}
		Object[] nearest = null;
		double best = Double.MAX_VALUE;
		for (Object[] place : PLACES) {
			// equirectangular distance: east-west degrees shrink with the cosine of the latitude
			double dy = (Double) place[1] - lat;
			double dx = ((Double) place[2] - lon) * Math.cos(Math.toRadians(lat));
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				nearest = place;
			}
		}
		send(exchange, 200, "name=" + nearest[0] + "\n");
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
