/*
 * Exercises three remote-service clients, each against a small server that EquinoxHost.stub runs
 * from stubs/ as a separate Java process and whose address it writes into a system property. Each
 * test takes its client from the framework started once in @BeforeAll, starts its server, checks
 * fixed expected answers, and destroys the process in a finally block so a failed assertion does
 * not leave it running. The map test also needs an X display, and it drives the SWT event loop
 * itself until the capture completes or a deadline passes.
 */
package com.sylevik.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sylevik.core.carver.model.CarverRequest;
import com.sylevik.core.carver.model.CarverResponse;
import com.sylevik.core.carver.service.CarverException;
import com.sylevik.core.carver.service.ICarverService;
import com.sylevik.core.service.IGeocodingService;
import com.sylevik.core.service.IMapCreator;
import com.sylevik.dependencies.common.geo.LatLon;

/** The remote services' clients, each against its stand-in of stubs/ started as a process. */
public class RemoteServicesTest {

	@BeforeAll
	public static void startHost() throws Exception {
		// The framework is shared by every test, so it is started once here rather than inside
		// each test.
		EquinoxHost.start();
	}

	@Test
	public void carverAnswersSpacingAndDischargeRangeAndRefusesUnknownSoil() throws Exception {
		ICarverService carver = EquinoxHost.service(ICarverService.class);
		Process server = EquinoxHost.stub("CarverServer", "CARVER_SERVICE_URL");
		try {
			// sandy soil: spacing 0.3 m; arid 6 mm/day over 0.3 m in 60 min: 6 x 0.3 x 60 / 60 = 1.8 l/h, range x0.8 x1.2
			CarverResponse sandy = carver.askCarver(new CarverRequest("SABBIOSO", "VITE", "ARIDO", 60), true);
			assertEquals(0.3, sandy.getInterdistanza(), 1e-9);
			// The range is 1.8 l/h scaled by 0.8 and 1.2, that is 1.44 and 2.16.
			assertEquals(1.44, sandy.getPortataMin(), 1e-9);
			assertEquals(2.16, sandy.getPortataMax(), 1e-9);
			// clay: 0.6 m; temperate 4 mm/day in 120 min: 4 x 0.6 x 60 / 120 = 1.2 l/h
			CarverResponse clay = carver.askCarver(new CarverRequest("ARGILLOSO", "OLIVO", "TEMPERATO", 120), false);
			assertEquals(0.6, clay.getInterdistanza(), 1e-9);
			// The range is 1.2 l/h scaled by 0.8 and 1.2, that is 0.96 and 1.44.
			assertEquals(0.96, clay.getPortataMin(), 1e-9);
			assertEquals(1.44, clay.getPortataMax(), 1e-9);
			// An unknown soil code must end in a CarverException whose message names the code, not
			// in a default response.
			CarverException refused = assertThrows(CarverException.class,
					() -> carver.askCarver(new CarverRequest("ROCCIOSO", "VITE", "ARIDO", 60), false));
			assertTrue(refused.getMessage().contains("Unknown soil type: ROCCIOSO"), refused.getMessage());
		} finally {
			// Destroyed in finally so the server process stops even when an assertion above fails.
			server.destroy();
		}
	}

	@Test
	public void geocodesPlacesAndReverseGeocodesToTheNearest() throws Exception {
		IGeocodingService geocoding = EquinoxHost.service(IGeocodingService.class);
		Process server = EquinoxHost.stub("GeocodingServer", "GEOCODING_SERVICE_URL");
		try {
			LatLon roma = geocoding.geocode("Roma");
			// With a tolerance of 1e-9 the coordinates must come back exactly as the server sends
			// them, with no rounding along the way.
			assertEquals(41.9028, roma.getLatitude(), 1e-9);
			assertEquals(12.4964, roma.getLongitude(), 1e-9);
			// A lower-case query must still resolve.
			assertEquals(38.1157, geocoding.geocode("palermo").getLatitude(), 1e-9);
			// 41.0 N 16.6 E: Bari (41.1171, 16.8719) is about 0.3 degrees away, Foggia (41.4622, 15.5446) about 0.9
			assertEquals("Bari", geocoding.reverseGeocode(41.0, 16.6));
			// assertThrows with Exception accepts any exception type, so only the message, which
			// must contain the query, is checked.
			Exception unknown = assertThrows(Exception.class, () -> geocoding.geocode("Atlantide"));
			assertTrue(unknown.getMessage().contains("Atlantide"), unknown.getMessage());
		} finally {
			server.destroy();
		}
	}

	@Test
	public void mapCreatorCapturesThePageAsPng() throws Exception {
		// The test is skipped, not failed, where no DISPLAY is set.
		Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "no DISPLAY: the SWT Browser needs an X server");
		IMapCreator creator = EquinoxHost.service(IMapCreator.class);
		// The Display is created on the test thread, so the Shell, the Browser and the event loop
		// below must all run on this thread.
		Display display = new Display();
		Process server = EquinoxHost.stub("MapServer", "MAP_PAGE_URL");
		try {
			Shell shell = new Shell(display);
			shell.setSize(500, 400);
			Browser browser = new Browser(shell, SWT.NONE);
			shell.open();
			// A zero width is refused. The image later checked is 320 by 240, not the 500 by 400
			// shell, so these sizes decide the capture's size.
			assertFalse(creator.canCreate(browser, 0.0, 240.0));
			assertTrue(creator.canCreate(browser, 320.0, 240.0));
			// start returns before the capture is done, and complete is polled while the loop
			// below dispatches events.
			creator.start();
			// display.sleep blocks until some event arrives, so this empty timer wakes it at the
			// deadline and the loop can see that time is up instead of sleeping forever.
			display.timerExec(60000, () -> { }); // wakes the loop at its deadline
			for (long end = System.currentTimeMillis() + 60000; !creator.complete()
					&& System.currentTimeMillis() < end;) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			// The loop also ends on timeout, so this assertion tells a finished capture apart from
			// an expired deadline.
			assertTrue(creator.complete());
			assertNotNull(creator.getBytes());
			ImageData image = new ImageLoader().load(new ByteArrayInputStream(creator.getBytes()))[0];
			assertEquals(320, image.width);
			assertEquals(240, image.height);
			Set<Integer> colours = new HashSet<Integer>();
			// Samples every tenth pixel in each direction, 32 by 24 = 768 points.
			for (int y = 0; y < image.height; y += 10) {
				for (int x = 0; x < image.width; x += 10) {
					colours.add(image.getPixel(x, y));
				}
			}
			// More than three distinct pixel values shows the page was actually drawn, not
			// captured blank or in a single colour.
			assertTrue(colours.size() > 3, "colours: " + colours);
		} finally {
			server.destroy();
			// The Display is disposed last, and its shell and browser go with it.
			display.dispose();
		}
	}
}
