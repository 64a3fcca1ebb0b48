package com.sylevik.graph.utils;

import java.util.Collection;

import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.INetworkSector;

/**
 * Small queries on the network graph.
 */
public class GraphUtils {

	private GraphUtils() {
	}

	/** Tells whether the node is connected and carries flow. */
	public static boolean isWaterSupplier(INetworkNode node) {
		return node.isHydroConnected() && node.getNodeType() != 10;
	}

	/** Tells whether some emitter of the network is pressure compensated. */
	public static boolean hasCompensatedEmitters(INetwork network) {
		return hasCompensatedEmitters(network.getNodes());
	}

	/** Tells whether some emitter of the sector is pressure compensated. */
	public static boolean hasCompensatedEmitters(INetworkSector sector) {
		return hasCompensatedEmitters(sector.getNodes());
	}

	// Looks for an emitter node whose Erogatore is pressure compensated.
	private static boolean hasCompensatedEmitters(Collection nodes) {
		for (Object item : nodes) {
			Erogatore erogatore = getEmitter(item);
			if (erogatore != null && Boolean.TRUE.equals(erogatore.getAutoErog())) {
				return true;
			}
		}
		return false;
	}

	/** Returns the Erogatore of an emitter node, or null. */
	public static Erogatore getEmitter(Object item) {
		if (!(item instanceof INetworkNode) || !((INetworkNode) item).isPureEmitter()) {
			return null;
		}
		Object object = UserObjectRegistry.getInstance().lookUp(((INetworkNode) item).getObjectRef());
		return object instanceof Erogatore ? (Erogatore) object : null;
	}
}
