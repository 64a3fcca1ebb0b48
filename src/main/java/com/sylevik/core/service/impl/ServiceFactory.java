/*
 * Maps the fully qualified name of a service interface to a new instance of the class that
 * implements it. getServiceImpl checks the name against each known interface in turn and returns
 * on the first match. No state is kept between calls and nothing is cached, so every request
 * builds its own object.
 */
package com.sylevik.core.service.impl;

import com.sylevik.core.carver.service.CarverService;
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
import com.sylevik.core.service.evapotranspiration.EvapoTranspirationService;
import com.sylevik.core.service.evapotranspiration.IEvapoTranspirationService;
import com.sylevik.core.service.file.hosting.FileHostingService;
import com.sylevik.core.service.file.hosting.IFileHostingService;
import com.sylevik.core.service.licensing.ILicenseHandler;
import com.sylevik.core.service.licensing.impl.LicenseHandler;
import com.sylevik.core.service.soil.ISoilService;
import com.sylevik.core.service.soil.SoilService;
import com.sylevik.core.service.update.IUpdateManager;
import com.sylevik.core.service.update.UpdateManager;
import com.sylevik.db.dao.CatalogDAO;
import com.sylevik.dependencies.common.core.IPhysicalAnalizer;
import com.sylevik.dependencies.common.db.ISecuredDAOService;
import com.sylevik.dependencies.common.services.NLSService;
import com.sylevik.dependencies.common.services.interfaces.IDiameterCalculator;
import com.sylevik.dependencies.common.services.interfaces.INLSService;
import com.sylevik.measurement.system.service.IMSystemService;
import com.sylevik.measurement.system.service.MetricSystemService;

/**
 * Creates the implementation of each service the plug-in offers.
 */
public class ServiceFactory {

	/**
	 * Creates a new instance of the implementation of a service.
	 * 
	 * @param interfaceName the fully qualified name of the service interface
	 * @return a new implementation, or null if the name is unknown
	 */
	public Object getServiceImpl(String interfaceName) {
		// Calling equals on the constant class name means a null interfaceName never throws: every
		// check is false and the method falls through to the final null.
		if (ICoreFactory.class.getName().equals(interfaceName)) {
			// Each branch constructs a new object, so two requests for the same interface get two
			// distinct instances.
			return new CoreServiceFactory();
		}
		if (ILicenseHandler.class.getName().equals(interfaceName)) {
			return new LicenseHandler();
		}
		if (IUpdateManager.class.getName().equals(interfaceName)) {
			return new UpdateManager();
		}
		if (ISoilService.class.getName().equals(interfaceName)) {
			return new SoilService();
		}
		if (IEvapoTranspirationService.class.getName().equals(interfaceName)) {
			return new EvapoTranspirationService();
		}
		if (IFileHostingService.class.getName().equals(interfaceName)) {
			return new FileHostingService();
		}
		// The secured DAO interface is answered by CatalogDAO, a class from the db package rather
		// than from this one.
		if (ISecuredDAOService.class.getName().equals(interfaceName)) {
			return new CatalogDAO();
		}
		if (ILossesCalculator.class.getName().equals(interfaceName)) {
			return new LossesCalculatorImpl();
		}
		// IMapCreator and ISimpleMapCreator both resolve to MapCreator, and each request gets its
		// own MapCreator object.
		if (IMapCreator.class.getName().equals(interfaceName)) {
			return new MapCreator();
		}
		if (ISimpleMapCreator.class.getName().equals(interfaceName)) {
			return new MapCreator();
		}
		if (ISectorsNumberCalculator.class.getName().equals(interfaceName)) {
			return new SectorsNumberCalculator();
		}
		if (IKeysProvider.class.getName().equals(interfaceName)) {
			return new KeysProvider();
		}
		if (IPhysicalAnalizer.class.getName().equals(interfaceName)) {
			return new SectorPhysicalAnalyzer();
		}
		if (IFirstRainService.class.getName().equals(interfaceName)) {
			return new FirstRainServiceImpl();
		}
		if (IQGenService.class.getName().equals(interfaceName)) {
			return new QGenServiceImpl();
		}
		if (IDiameterCalculator.class.getName().equals(interfaceName)) {
			return new EmitterDiameterCalculator();
		}
		if (ICarverService.class.getName().equals(interfaceName)) {
			return new CarverService();
		}
		if (IGeocodingService.class.getName().equals(interfaceName)) {
			return new GeocodingService();
		}
		if (IMSystemService.class.getName().equals(interfaceName)) {
			return new MetricSystemService();
		}
		if (INLSService.class.getName().equals(interfaceName)) {
			return new NLSService();
		}
		// Unknown names, misspelled names and null all end here, so callers must handle a null
		// return.
		return null;
	}
}
