package com.sylevik.core.service.licensing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sylevik.core.EquinoxHost;
import com.sylevik.core.service.IKeysProvider;
import com.sylevik.graph.bo.Statistics;

/** The licence handler against the licence server's stand-in (which always refuses), and the keys provider. */
public class LicenseHandlerTest {

	private static final String URL = "LICENSE_SERVER_URL";

	private static Process server;
	private static String url;
	private static ILicenseHandler handler;

	@BeforeAll
	public static void startServer() throws Exception {
		EquinoxHost.start();
		handler = EquinoxHost.service(ILicenseHandler.class);
		int port = freePort();
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/LicenseServer.java", String.valueOf(port)).redirectErrorStream(true).start();
		// the stand-in prints its first line once it listens
		System.out.println(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
		url = System.setProperty(URL, "http://localhost:" + port + "/license");
	}

	@AfterAll
	public static void stopServer() {
		server.destroy();
		restore(URL, url);
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static void restore(String name, String value) {
		if (value == null) {
			System.clearProperty(name);
		} else {
			System.setProperty(name, value);
		}
	}

	@Test
	public void refusedInstallLeavesAnUnlicensedCopy() throws Exception {
		Request request = new Request();
		request.addParameter(Request.SERIAL, "0000-0000");
		request.addParameter(Request.EMAIL, "someone@example.org");
		assertEquals(ServerResponseType.INVALID_SERIAL, handler.downloadAndInstallLicense(request));
		assertFalse(handler.isLicenseInstalled());
		assertTrue(handler.isLicenseExpired());
		assertTrue(handler.isUpdatePeriodExpired());
		assertFalse(handler.isFullDB());
		assertFalse(handler.isEnterpriseEdition());
		assertFalse(handler.verifyTotalEmittersNo(1));
		assertFalse(handler.verifySSEmittersNo(1));
		assertFalse(handler.verifyNumSectors(1));
		assertFalse(handler.verifyNumCellsGM(1));
		assertFalse(handler.verifySurveySideGM(1.0));
		assertFalse(handler.verifyDischarge(1.0));
		assertEquals(0, handler.getMaxTotalEmittersNo());
		assertNull(handler.getOwner());
		assertEquals(ServerResponseType.INVALID_SERIAL, handler.getSerialStatus());
	}

	@Test
	public void serialAndStatisticsRequestsAreRefused() {
		assertEquals(ServerResponseType.INVALID_SERIAL, handler.checkSerialInUse());
		Statistics statistics = Statistics.getStatistics();
		statistics.incrementPressureProjectsNo();
		int pressure = statistics.getPressureProjectsNo();
		assertEquals(ServerResponseType.INVALID_SERIAL, handler.sendStatistics(statistics, true));
		// not sent, so not cleared
		assertEquals(pressure, statistics.getPressureProjectsNo());
		handler.retrieveFreewareInfo();
		assertFalse(handler.verifyNumSectors(1));
	}

	@Test
	public void unreachableServerGivesConnectionError() throws Exception {
		String running = System.setProperty(URL, "http://localhost:" + freePort() + "/license");
		try {
			assertEquals(ServerResponseType.CONNECTION_ERROR, handler.downloadAndInstallLicense(new Request()));
		} finally {
			System.setProperty(URL, running);
		}
	}

	@Test
	public void keysProviderReadsTheSetting() throws Exception {
		IKeysProvider keys = EquinoxHost.service(IKeysProvider.class);
		String old = System.setProperty(IKeysProvider.MAPBOX_CLOUD_SERVICE, "pk.test");
		try {
			assertEquals("pk.test", keys.getKey(IKeysProvider.MAPBOX_CLOUD_SERVICE));
			assertNull(keys.getKey(IKeysProvider.GEONAMES_ELEVATION_SERVICE));
		} finally {
			restore(IKeysProvider.MAPBOX_CLOUD_SERVICE, old);
		}
	}
}
