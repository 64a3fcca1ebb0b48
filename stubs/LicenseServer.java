/*
 * LicenseServer: a stand-in for the Sylevik licence server, which cannot be had here. It always refuses: every
 * request (a form-encoded POST of request_type and the request's parameters, see LicenseHandler) is answered
 * "ERROR <CODE>" with a code that ServerResponseType.parseError knows. It issues no licence.
 *
 * Start: java stubs/LicenseServer.java [port]   (default 8091, the port of LICENSE_SERVER_URL in settings.properties)
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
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

	/** Answers a request with the refusal fitting its type. */
	private static void refuse(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String type = "";
		for (String pair : form.split("&")) {
			if (pair.startsWith("request_type=")) {
				type = URLDecoder.decode(pair.substring(13), StandardCharsets.UTF_8);
			}
		}
		String code;
		switch (type) {
		case "REQUEST_LICENSE":
		case "CHECK_SERIAL":
		case "USE_SERIAL":
		case "RELEASE_SERIAL":
		case "STATISTICS":
			code = "INVALID_SERIAL";
			break;
		case "FREEWARE_LIMITS":
			code = "LICENSE_EXPIRED";
			break;
		case "UPDATE":
			code = "UPDATE_DENIED";
			break;
		default:
			code = "ILLEGAL_REQUEST";
		}
		byte[] answer = ("ERROR " + code + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(403, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}
}
