/*
 * LicenseServer: a stand-in for the Sylevik licence server, which cannot be had here. It always refuses: every
 * request (a GET with request_type and the request's parameters as query parameters, see LicenseHandler) is
 * answered with status 403 and the body "ERROR INVALID_SERIAL", a code that ServerResponseType.parseError knows.
 * It issues no licence.
 *
 * Start: java stubs/LicenseServer.java [port]   (default 8091, the port of LICENSE_SERVER_URL in settings.properties)
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LicenseServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", LicenseServer::refuse);
		server.start();
		System.out.println("LicenseServer: refusing every request on port " + port);
	}

	/** Answers a request, whatever its request_type, with the refusal. */
	private static void refuse(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String type = "";
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("request_type=")) {
				type = pair.substring(13);
			}
		}
		System.out.println("LicenseServer: " + type + " refused");
		byte[] answer = "ERROR INVALID_SERIAL\n".getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(403, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}
}
