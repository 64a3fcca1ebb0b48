/*
 * Acts as the plug-in activator. When the bundle starts, it creates service implementations
 * through a ServiceFactory and registers each one in the OSGi registry under its interface name.
 * Other code reaches the bundle through the static shared instance, which the constructor sets and
 * stop clears. Most getters find a service lazily: they open a short-lived ServiceTracker on the
 * stored BundleContext and cache what it returns, so they depend on start having run first. The
 * factory, license handler and update manager are kept directly in fields by start and returned as
 * they are.
 */
package com.sylevik.core;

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
import com.sylevik.core.service.impl.ServiceFactory;
import com.sylevik.core.service.licensing.ILicenseHandler;
import com.sylevik.core.service.soil.ISoilService;
import com.sylevik.core.service.update.IUpdateManager;
import com.sylevik.dependencies.common.core.IPhysicalAnalizer;
import com.sylevik.dependencies.common.db.ISecuredDAOService;
import com.sylevik.dependencies.common.geometry.IGeometryService;
import com.sylevik.dependencies.common.interpolation.InterpolationService;
import com.sylevik.dependencies.common.services.interfaces.IDiameterCalculator;
import com.sylevik.dependencies.common.services.interfaces.INLSService;
import com.sylevik.geometricapi.service.IGeometricEngine;
import com.sylevik.geometricapi.service.ILmaxCalculator;
import com.sylevik.geometricapi.service.ISectorGeometricEngine;
import com.sylevik.graph.generators.INetworkGenerator;
import com.sylevik.measurement.system.service.IMSystemConverter;
import com.sylevik.measurement.system.service.IMSystemLabelProvider;
import com.sylevik.measurement.system.service.IMSystemService;

import java.util.Hashtable;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.sylevik.core";

	// The shared instance
	private static Activator plugin;
	
	/**
	 * Lookup caches, together with the fields further down that are not set by start; each stays
	 * null until its getter finds a registered service.
	 */
	private INetworkGenerator netGen;
	/**
	 * Stored by start. Every lookup getter passes it to its ServiceTracker, so those getters are
	 * only meant for use after start.
	 */
	private BundleContext context;
	/**
	 * Set in start and registered as this same object, so getFactory and registry lookups give
	 * callers the same instance.
	 */
	private ICoreFactory factory;
	private ILicenseHandler licenseHandler;
	private IMSystemService mSystemService;
	private IUpdateManager updateManager;
	private INLSService nlsService;
	private InterpolationService interpolationService;
	private ISectorGeometricEngine sectorGeometricEngine;
	private IGeometryService geometryService;
	private IGeometricEngine geometricEngine;
	private ILmaxCalculator lmaxCalculator;

	/**
	 * Returns the object built in start, which is also the one registered under IUpdateManager; it
	 * is null before start.
	 */
	public IUpdateManager getUpdateManager() {
		return updateManager;
	}
	
	/**
	 * The constructor
	 */
	public Activator() {
		// Publishes this object as the shared instance, which getDefault returns until stop clears
		// it.
		plugin = this;
	}

	/**
	 * Looks up the Lmax calculator service once and caches it.
	 * @return the Lmax calculator, or null if no such service is registered
	 */
	public ILmaxCalculator getLmaxCalculator() {
		// Only a non-null result is kept, so if no service is registered yet, the next call runs
		// the lookup again.
		if (lmaxCalculator == null) {
			ServiceTracker<?,?> st = new ServiceTracker<>(context,
					ILmaxCalculator.class.getName(), null);
			// The tracker must be open before getService can return anything. Closing it right
			// away ends tracking, but the object already read stays cached in the field.
			st.open();
			lmaxCalculator = (ILmaxCalculator) st.getService();
			st.close();
		}
		return lmaxCalculator;
	}
	
	/**
	 * Same lookup-and-cache pattern as getLmaxCalculator, keyed by the IGeometricEngine interface
	 * name.
	 */
	public IGeometricEngine getGeometricEngine() {
		if (geometricEngine == null) {
			ServiceTracker<?,?> st = new ServiceTracker<>(context,
					IGeometricEngine.class.getName(), null);
			st.open();
			geometricEngine = (IGeometricEngine) st.getService();
			st.close();
		}
		return geometricEngine;
	}
	
	/**
	 * Same lookup-and-cache pattern, keyed by the IGeometryService interface name.
	 */
	public IGeometryService getGeometryService() {
		if (geometryService == null) {
			ServiceTracker<?,?> st = new ServiceTracker<>(context,
					IGeometryService.class.getName(), null);
			st.open();
			geometryService = (IGeometryService) st.getService();
			st.close();
		}
		return geometryService;
	}
	
	/**
	 * Same lookup-and-cache pattern, keyed by the ISectorGeometricEngine interface name.
	 */
	public ISectorGeometricEngine getSectorGeometricEngine() {
		if (sectorGeometricEngine == null) {
			ServiceTracker<?,?> st = new ServiceTracker<>(context,
					ISectorGeometricEngine.class.getName(), null);
			st.open();
			sectorGeometricEngine = (ISectorGeometricEngine) st.getService();
			st.close();
		}
		return sectorGeometricEngine;
	}
	
	/**
	 * Same lookup-and-cache pattern, keyed by the InterpolationService class name.
	 */
	public InterpolationService getInterpolationService() {
		if (interpolationService == null) {
			ServiceTracker<?,?> st = new ServiceTracker<>(context,
					InterpolationService.class.getName(), null);
			st.open();
			interpolationService = (InterpolationService) st.getService();
			st.close();
		}
		return interpolationService;
	}
	/**
	 * Same lookup-and-cache pattern, keyed by the INetworkGenerator interface name.
	 */
	public INetworkGenerator getNetworkGenerator() {
		if (netGen == null) {
			ServiceTracker<?,?> st = new ServiceTracker<>(context,
					INetworkGenerator.class.getName(), null);
			st.open();
			netGen = (INetworkGenerator) st.getService();
			st.close();
		}
		return netGen;
	}
	
	/**
	 * INLSService is also registered by start below, so after start this lookup can find that
	 * registration.
	 */
	public INLSService getNlsService() {
		if (nlsService == null) {
			ServiceTracker<?,?> st = new ServiceTracker<>(context,
					INLSService.class.getName(), null);
			st.open();
			nlsService = (INLSService) st.getService();
			st.close();
		}
		return nlsService;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// The Plugin base class is started first, and only then does this method store the context
		// and register services.
		super.start(context);
		// Stored before any registration so the lazy getters have a context to build trackers on.
		this.context = context;
		// Each getServiceImpl call is keyed by an interface's qualified name, and the cast or
		// registration expects the returned object to implement that interface.
		ServiceFactory f = new ServiceFactory();
		factory = (ICoreFactory) f
				.getServiceImpl(ICoreFactory.class.getName());
		licenseHandler = (ILicenseHandler) f
				.getServiceImpl(ILicenseHandler.class.getName());
		updateManager = (IUpdateManager) f
		.getServiceImpl(IUpdateManager.class.getName());
		ISecuredDAOService securedDAOService = (ISecuredDAOService) f
				.getServiceImpl(ISecuredDAOService.class.getName());
		// A single empty property table is shared by every registration below, so consumers match
		// these services by interface name alone.
		Hashtable<String, String> d = new Hashtable<String, String>();
		// The measurement service is registered here but not kept in a field; getmSystemService
		// later fetches it back from the registry.
		context.registerService(IMSystemService.class.getName(),
				f.getServiceImpl(IMSystemService.class.getName()), d);
		context.registerService(INLSService.class.getName(),
				f.getServiceImpl(INLSService.class.getName()), d);
		context.registerService(ICoreFactory.class.getName(), factory, d);
		context.registerService(ILicenseHandler.class.getName(),
				licenseHandler, d);
		context.registerService(IUpdateManager.class.getName(),
				updateManager, d);
		// Unlike the three objects above, this one is only in a local variable, so other code can
		// reach it only through the registry.
		context.registerService(ISecuredDAOService.class.getName(),
				securedDAOService, d);
		context.registerService(ILossesCalculator.class.getName(),
				f.getServiceImpl(ILossesCalculator.class.getName()), d);
		context.registerService(IMapCreator.class.getName(),
				f.getServiceImpl(IMapCreator.class.getName()), d);
		context.registerService(ISimpleMapCreator.class.getName(),
				f.getServiceImpl(ISimpleMapCreator.class.getName()), d);
		context
				.registerService(ISectorsNumberCalculator.class.getName(), f
						.getServiceImpl(ISectorsNumberCalculator.class.getName()),
						d);
		context
				.registerService(IKeysProvider.class.getName(), f
						.getServiceImpl(IKeysProvider.class.getName()),
						d);
		context.registerService(IFileHostingService.class.getName(), f
				.getServiceImpl(IFileHostingService.class.getName()), d);
		context.registerService(IPhysicalAnalizer.class.getName(), f
				.getServiceImpl(IPhysicalAnalizer.class.getName()), d);
		context.registerService(IFirstRainService.class.getName(), f
				.getServiceImpl(IFirstRainService.class.getName()), d);
		context.registerService(IQGenService.class.getName(), f
				.getServiceImpl(IQGenService.class.getName()), d);
		context.registerService(IDiameterCalculator.class.getName(),
				f.getServiceImpl(IDiameterCalculator.class.getName()), d);
		context.registerService(ICarverService.class.getName(),
				f.getServiceImpl(ICarverService.class.getName()), d);
		context.registerService(ISoilService.class.getName(),
				f.getServiceImpl(ISoilService.class.getName()), d);
		context.registerService(IEvapoTranspirationService.class.getName(),
				f.getServiceImpl(IEvapoTranspirationService.class.getName()), d);
		context
				.registerService(IGeocodingService.class.getName(), f
						.getServiceImpl(IGeocodingService.class.getName()),
						d);
	}

	
	/**
	 * Same lookup-and-cache pattern, keyed by IMSystemService, which start itself registers.
	 */
	public IMSystemService getmSystemService() {
		if (mSystemService == null) {
			ServiceTracker<?,?> st = new ServiceTracker<>(context,
					IMSystemService.class.getName(), null);
			st.open();
			mSystemService = (IMSystemService) st.getService();
			st.close();
		}
		return mSystemService;
	}

	/**
	 * Get Measure system column label provider.
	 * @return Provider.
	 */
	public IMSystemLabelProvider getmSystemLabelProvider() {
		// Goes through getmSystemService rather than reading the field, so the registry lookup
		// runs first when nothing is cached yet.
		return getmSystemService().getmSystemLabelProvider();
	}

	/**
	 * Get measure system converter
	 * @return Converter.
	 */
	public IMSystemConverter getmSystemConverter() {
		// Also goes through getmSystemService, so it shares that method's lookup and cache.
		return getmSystemService().getmSystemConverter();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the base class stops, so getDefault returns null during and after
		// shutdown. Services registered by this bundle are removed by the OSGi framework when the
		// bundle stops.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		// Null before the constructor runs and again after stop.
		return plugin;
	}

	public ICoreFactory getFactory() {
		return factory;
	}

	/**
	 * Returns the handler created and registered in start; it is null before start.
	 */
	public ILicenseHandler getLicenseHandler() {
		return licenseHandler;
	}
}
