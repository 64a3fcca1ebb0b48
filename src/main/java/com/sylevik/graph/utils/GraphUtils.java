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
		return node != null && node.isHydroConnected() && node.getNodeType() != 10;
	}

	/** Tells whether some emitter of the network is pressure compensated. */
	public static boolean hasCompensatedEmitters(INetwork network) {
		return network != null && hasCompensatedEmitters(network.getNodes());
	}

	/** Tells whether some emitter of the sector is pressure compensated. */
	public static boolean hasCompensatedEmitters(INetworkSector sector) {
		return sector != null && hasCompensatedEmitters(sector.getNodes());
	}

	// Looks for an emitter node whose Erogatore is pressure compensated.
	private static boolean hasCompensatedEmitters(Collection nodes) {
		if (nodes == null) {
			return false;
		}
		for (Object item : nodes) {
			if (!(item instanceof INetworkNode) || !((INetworkNode) item).isPureEmitter()) {
				continue;
			}
			Object object = UserObjectRegistry.getInstance().lookUp(((INetworkNode) item).getObjectRef());
			if (object instanceof Erogatore && Boolean.TRUE.equals(((Erogatore) object).getAutoErog())) {
				return true;
			}
		}
		return false;
	}
}
