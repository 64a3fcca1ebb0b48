// CarverServer: stand-in for the Carver service (the design service that proposes emitter spacing and discharge),
// which cannot be had here. Start: java stubs/CarverServer.java [port] (default 8092); the setting
// CARVER_SERVICE_URL points at it. GET ?tipoTerreno=&coltivazione=&clima=&tempoIrrigazione= (minutes) answers
// "name=value" lines: interdistanza (m) set by the soil type, and portataMin/portataMax (l/h), 0.8 and 1.2 times the
// discharge that gives the climate's daily need over a 1 m strip of the spacing in the irrigation time:
// need (mm/day = l/m2) x interdistanza (m) x 60 / tempoIrrigazione. An unknown soil type or climate, or a time that
// is not positive, is refused (status 400, the message as body).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CarverServer {

	/** Emitter spacing (m) by soil type: the lighter the soil, the narrower the wetted bulb. */
	static final Map<String, Double> SPACING = Map.of("SABBIOSO", 0.3, "MEDIO", 0.4, "ARGILLOSO", 0.6);

	/** Daily water need (mm/day) by climate. */
	static final Map<String, Double> NEED = Map.of("UMIDO", 3.0, "TEMPERATO", 4.0, "ARIDO", 6.0);

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", CarverServer::answer);
		server.start();
		System.out.println("CarverServer on http://localhost:" + port + "/carver");
	}

	static void answer(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String soil = q.getOrDefault("tipoTerreno", "");
		String climate = q.getOrDefault("clima", "");
		Double spacing = SPACING.get(soil.toUpperCase());
		Double need = NEED.get(climate.toUpperCase());
		int minutes;
		try {
			minutes = Integer.parseInt(q.getOrDefault("tempoIrrigazione", ""));
		} catch (NumberFormatException e) {
			minutes = 0;
		}
		if (spacing == null) {
			send(exchange, 400, "Unknown soil type: " + soil + " (known: " + SPACING.keySet() + ")");
		} else if (need == null) {
			send(exchange, 400, "Unknown climate: " + climate + " (known: " + NEED.keySet() + ")");
		} else if (minutes <= 0) {
			send(exchange, 400, "Irrigation time must be a positive number of minutes");
		} else {
			double discharge = need * spacing * 60 / minutes;
			send(exchange, 200, "interdistanza=" + spacing + "\nportataMin=" + round(0.8 * discharge)
					+ "\nportataMax=" + round(1.2 * discharge) + "\n");
		}
	}

	static double round(double value) {
		return Math.round(value * 100) / 100.0;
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
