/*
 * Gives average pressure and discharge for a network sector by delegating to PhysicalAnalizer.
 * Pressure is computed as an average head, then converted to pressure by the shared converter.
 */
package com.sylevik.core.service.impl;

import com.sylevik.core.Activator;
import com.sylevik.core.analysis.PhysicalAnalizer;
import com.sylevik.dependencies.common.core.IPhysicalAnalizer;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.measurement.system.service.IMSystemConverter;

public class SectorPhysicalAnalyzer implements IPhysicalAnalizer {
	/**
	 * Read once, at class initialization, from the Activator default instance, so that instance
	 * must already exist when this class first loads.
	 */
	private static IMSystemConverter systemConverter=Activator.getDefault().getmSystemConverter();

	/**
	 * The argument is cast to INetworkSector, so any other type throws ClassCastException; the
	 * head average is converted to pressure.
	 */
	public Double getSectorAveragePressure(Object sector) {
		double averageHead=PhysicalAnalizer.getSectorAverageHead((INetworkSector)sector);
		return systemConverter.convertHeadToPressure(averageHead);
	}

	public double getSectorAverageDischarge(Object sector) {
		return PhysicalAnalizer.getSectorAverageDischarge((INetworkSector)sector);
	}

}
