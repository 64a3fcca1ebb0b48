// MapServer: stand-in for the map page server, which cannot be had here. It serves one map page for the SWT Browser
// of the map creator to render: fields and a canal as coloured areas, a grid and labels, drawn in SVG to fill the
// window. Start: java stubs/MapServer.java [port] (default 8094); the setting MAP_PAGE_URL points at it.
// GET ?labels=false serves the page without its labels.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class MapServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8094;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", MapServer::answer);
		server.start();
		System.out.println("MapServer on http://localhost:" + port + "/map");
	}

	static void answer(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		boolean labels = query == null || !query.contains("labels=false");
		StringBuilder svg = new StringBuilder();
		svg.append("<rect width='400' height='300' fill='#d8e8b0'/>")
				.append("<polygon points='20,20 190,30 180,140 30,130' fill='#6fa84f'/>")
				.append("<polygon points='220,40 380,20 370,160 230,150' fill='#c9a66b'/>")
				.append("<polygon points='40,180 200,170 210,280 30,270' fill='#8cc665'/>")
				.append("<path d='M0,160 C120,150 260,200 400,170' stroke='#3b7fd4' stroke-width='14' fill='none'/>");
		for (int x = 0; x <= 400; x += 50) {
			svg.append("<line x1='" + x + "' y1='0' x2='" + x + "' y2='300' stroke='#555' stroke-width='0.5'/>");
		}
		for (int y = 0; y <= 300; y += 50) {
			svg.append("<line x1='0' y1='" + y + "' x2='400' y2='" + y + "' stroke='#555' stroke-width='0.5'/>");
		}
		if (labels) {
			svg.append("<text x='60' y='85' font-size='18' fill='#000'>Campo 1</text>")
					.append("<text x='260' y='95' font-size='18' fill='#000'>Campo 2</text>")
					.append("<text x='300' y='190' font-size='12' fill='#123'>Canale</text>");
		}
		String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>Mappa</title>"
				+ "<style>html,body{margin:0;height:100%;overflow:hidden}svg{display:block}</style></head><body>"
				+ "<svg width='100%' height='100%' viewBox='0 0 400 300' preserveAspectRatio='none'>" + svg
				+ "</svg></body></html>";
		byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
