package com.sylevik.graph.helpers;

import java.util.Collection;

import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkBranch;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.utils.UserObjectRegistry;

/**
 * Operations on the sectors of the session network.
 */
public class SectorHelper {

	private static final String NETWORK_PARAMETER = "NETWORK_PARAMETER";

	private SectorHelper() {
	}

	/** Returns the network of the session, or null. */
	public static INetwork getSessionNetwork() {
		return (INetwork) SessionFactory.getSessionInstance().getParameterCurrentValue(NETWORK_PARAMETER);
	}

	/**
	 * Binds the catalog object to every edge of the given type of the session network, restricted to the sector and
	 * to the branch when they are not null.
	 */
	public static void populateWithUserObjects(Object userObject, int edgeType, INetworkSector sector, INetworkBranch branch) {
		Collection edges;
		if (branch != null) {
			edges = branch.getEdges();
		} else if (sector != null) {
			edges = sector.getEdges();
		} else {
			INetwork network = getSessionNetwork();
			if (network == null) {
				return;
			}
			edges = network.getEdges();
		}
		for (Object item : edges) {
			if (!(item instanceof INetworkEdge)) {
				continue;
			}
			INetworkEdge edge = (INetworkEdge) item;
			if (edge.getType() != edgeType) {
				continue;
			}
			if (sector != null && edge.getSector() != sector) {
				continue;
			}
			UserObjectRegistry.getInstance().bindAndRegister(edge, userObject);
		}
	}
}
