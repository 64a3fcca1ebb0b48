/*
 * Checks the licence handler's refusal paths and the keys provider. A single licence server from
 * stubs/ is shared by the tests: it is started in @BeforeAll, stopped in @AfterAll, and reached
 * through LICENSE_SERVER_URL. Tests that point the handler elsewhere save the property's value and
 * restore it in finally, so later tests reach that server again. The expected results separate a
 * refusal, INVALID_SERIAL, from having no usable answer, CONNECTION_ERROR, whether the address
 * refuses connections or the reply is not a licence.
 */
package com.sylevik.core.service.licensing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;
import com.sylevik.core.EquinoxHost;
import com.sylevik.core.service.IKeysProvider;
import com.sylevik.graph.bo.Statistics;

/** The licence handler against the licence server's stand-in (which always refuses), and the keys provider. */
public class LicenseHandlerTest {

	/**
	 * This is the name of the system property that holds the server address, not the address
	 * itself.
	 */
	private static final String URL = "LICENSE_SERVER_URL";

	private static Process server;
	private static ILicenseHandler handler;

	@BeforeAll
	public static void startServer() throws Exception {
		handler = EquinoxHost.service(ILicenseHandler.class);
		// stub writes the server's address into this property, which the tests below read or
		// temporarily override.
		server = EquinoxHost.stub("LicenseServer", URL);
	}

	@AfterAll
	public static void stopServer() {
		server.destroy();
	}

	@Test
	public void refusedInstallLeavesAnUnlicensedCopy() throws Exception {
		Request request = new Request();
		request.addParameter(Request.SERIAL, "0000-0000");
		request.addParameter(Request.EMAIL, "someone@example.org");
		// After the refusal the handler holds no licence and reports it as expired, and every
		// limit check below gives false or zero.
		assertEquals(ServerResponseType.INVALID_SERIAL, handler.downloadAndInstallLicense(request));
		assertFalse(handler.isLicenseInstalled());
		assertTrue(handler.isLicenseExpired());
		assertFalse(handler.isFullDB());
		assertFalse(handler.verifyTotalEmittersNo(1));
		assertFalse(handler.verifySurveySideGM(1.0));
		assertEquals(0, handler.getMaxTotalEmittersNo());
		// The status read back is the refusal just received.
		assertEquals(ServerResponseType.INVALID_SERIAL, handler.getSerialStatus());
	}

	@Test
	public void serialAndStatisticsRequestsAreRefused() {
		assertEquals(ServerResponseType.INVALID_SERIAL, handler.checkSerialInUse());
		Statistics statistics = Statistics.getStatistics();
		// The increment makes the counter nonzero, so a clearing of the statistics would show as a
		// change below.
		statistics.incrementPressureProjectsNo();
		int pressure = statistics.getPressureProjectsNo();
		assertEquals(ServerResponseType.INVALID_SERIAL, handler.sendStatistics(statistics, true));
		// not sent, so not cleared
		assertEquals(pressure, statistics.getPressureProjectsNo());
	}

	@Test
	public void unreachableServerGivesConnectionError() throws Exception {
		// Binding to port 0 and closing at once gives a port on which nothing should be listening.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// setProperty returns the previous value, the shared server's address, which finally puts
		// back.
		String running = System.setProperty(URL, "http://localhost:" + closed.getLocalPort() + "/");
		try {
			assertEquals(ServerResponseType.CONNECTION_ERROR, handler.downloadAndInstallLicense(new Request()));
		} finally {
			System.setProperty(URL, running);
		}
	}

	@Test
	public void onlyAnAnswerOfTheLicenceServerCounts() throws Exception {
		// the map page's stand-in answers 200 with an HTML page
		Process map = EquinoxHost.stub("MapServer", "MAP_PAGE_URL");
		// The map server answers 200 with an HTML page, so this checks that a successful HTTP
		// reply alone does not count as a licence server's answer.
		String running = System.setProperty(URL, System.getProperty("MAP_PAGE_URL"));
		// Port 0 picks a free port, read back later through getAddress to build the URL.
		HttpServer other = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		try {
			Request request = new Request();
			request.addParameter(Request.SERIAL, "0000-0000");
			assertEquals(ServerResponseType.CONNECTION_ERROR, handler.downloadAndInstallLicense(request));
			assertFalse(handler.isLicenseInstalled());
			// name=value lines without the licence's fields install nothing
			other.createContext("/", exchange -> {
				byte[] body = "lat=45.46\nlon=9.19\n".getBytes(StandardCharsets.UTF_8);
				// The declared length matches the body, so the client reads a complete
				// fixed-length reply.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			other.start();
			System.setProperty(URL, "http://localhost:" + other.getAddress().getPort() + "/");
			assertEquals(ServerResponseType.CONNECTION_ERROR, handler.downloadAndInstallLicense(request));
			assertFalse(handler.isLicenseInstalled());
		} finally {
			// stop(0) shuts the server down without waiting for open exchanges.
			other.stop(0);
			map.destroy();
			// Restores the shared server's address for the other tests.
			System.setProperty(URL, running);
		}
	}

	@Test
	public void keysProviderReadsTheSetting() throws Exception {
		IKeysProvider keys = EquinoxHost.service(IKeysProvider.class);
		// The key is read from the system property of the same name, which finally clears so that
		// other tests do not see it.
		System.setProperty(IKeysProvider.MAPBOX_CLOUD_SERVICE, "pk.test");
		try {
			assertEquals("pk.test", keys.getKey(IKeysProvider.MAPBOX_CLOUD_SERVICE));
			// A key with no property set gives null.
			assertNull(keys.getKey(IKeysProvider.GEONAMES_ELEVATION_SERVICE));
		} finally {
			System.clearProperty(IKeysProvider.MAPBOX_CLOUD_SERVICE);
		}
	}
}
