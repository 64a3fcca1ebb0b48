package com.sylevik.graph.analysis;

import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.helpers.SectorHelper;

/**
 * Quantities of the whole session network.
 */
public class NetworkAnalizer {

	private NetworkAnalizer() {
	}

	/** Returns the surface (m²) of the hydro-connected sectors of the session network. */
	public static double calculateAllConnectedSectorsSurface() {
		INetwork network = SectorHelper.getSessionNetwork();
		double surface = 0;
		if (network == null) {
			return surface;
		}
		for (INetworkSector sector : network.getSectors()) {
			if (sector.isHydroConnected()) {
				surface += SectorAnalizer.calculateSectorSurface(sector.getIndex()).doubleValue();
			}
		}
		return surface;
	}
}
