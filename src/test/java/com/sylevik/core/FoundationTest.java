/*
 * Checks that the plug-in runs inside an embedded Equinox framework. One test asks the framework,
 * through EquinoxHost.service, for each service interface the Activator should register, then
 * checks two of the Activator's own accessors. The other walks the main source tree, turns each
 * .java path into a class name, and loads and initialises that class once the framework is up.
 * Both tests share EquinoxHost's single framework, which is started by the first call from
 * whichever test runs first.
 */
package com.sylevik.core;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.sylevik.core.carver.service.ICarverService;
import com.sylevik.core.service.ICoreFactory;
import com.sylevik.core.service.IFirstRainService;
import com.sylevik.core.service.IGeocodingService;
import com.sylevik.core.service.IKeysProvider;
import com.sylevik.core.service.IMapCreator;
import com.sylevik.core.service.IQGenService;
import com.sylevik.core.service.ISimpleMapCreator;
import com.sylevik.core.service.calculators.ILossesCalculator;
import com.sylevik.core.service.calculators.ISectorsNumberCalculator;
import com.sylevik.core.service.evapotranspiration.IEvapoTranspirationService;
import com.sylevik.core.service.file.hosting.IFileHostingService;
import com.sylevik.core.service.licensing.ILicenseHandler;
import com.sylevik.core.service.soil.ISoilService;
import com.sylevik.core.service.update.IUpdateManager;
import com.sylevik.dependencies.common.core.IPhysicalAnalizer;
import com.sylevik.dependencies.common.db.ISecuredDAOService;
import com.sylevik.dependencies.common.services.interfaces.IDiameterCalculator;
import com.sylevik.dependencies.common.services.interfaces.INLSService;
import com.sylevik.measurement.system.service.IMSystemService;

/** The plug-in starts in Equinox, registers its services, and every class of the plug-in loads. */
public class FoundationTest {

	@Test
	public void activatorRegistersEveryService() throws Exception {
		// An interface missing from this array is never looked up, so a service the Activator
		// stops registering would go unnoticed unless it is listed here.
		Class<?>[] services = { IMSystemService.class, INLSService.class, ICoreFactory.class, ILicenseHandler.class,
				IUpdateManager.class, ISecuredDAOService.class, ILossesCalculator.class, IMapCreator.class,
				ISimpleMapCreator.class, ISectorsNumberCalculator.class, IKeysProvider.class,
				IFileHostingService.class, IPhysicalAnalizer.class, IFirstRainService.class, IQGenService.class,
				IDiameterCalculator.class, ICarverService.class, ISoilService.class,
				IEvapoTranspirationService.class, IGeocodingService.class };
		for (Class<?> service : services) {
			// service returns null when nothing is registered under the interface's name, and the
			// message then names the missing interface.
			assertNotNull(EquinoxHost.service(service), service.getName());
		}
		// By this point the first service call has already run the Activator's start through
		// EquinoxHost.start.
		assertNotNull(Activator.getDefault().getmSystemConverter());
		assertNotNull(Activator.getDefault().getNlsService());
	}

	@Test
	public void everyClassInitialises() throws Exception {
		// Started first so that every class below is initialised with the Activator already
		// running, whatever order JUnit runs the tests in.
		EquinoxHost.start();
		Path root = Paths.get("src/main/java");
		List<String> names;
		// Files.walk keeps directory handles open until its stream is closed, hence the
		// try-with-resources.
		try (Stream<Path> files = Files.walk(root)) {
			// Example: src/main/java/com/sylevik/graph/utils/GraphUtils.java relativises to
			// com/sylevik/graph/utils/GraphUtils.java and becomes
			// com.sylevik.graph.utils.GraphUtils.
			names = files.filter(p -> p.toString().endsWith(".java"))
					.map(p -> root.relativize(p).toString().replace(".java", "").replace('/', '.'))
					.collect(Collectors.toList());
		}
		// A floor on the count, so a walk that finds few sources fails here rather than passing
		// with almost nothing loaded.
		assertTrue(names.size() > 54);
		for (String name : names) {
			// With initialize set to true each static initialiser runs, and an
			// ExceptionInInitializerError, NoClassDefFoundError or ClassNotFoundException fails
			// the test.
			Class.forName(name, true, getClass().getClassLoader());
		}
	}
}
