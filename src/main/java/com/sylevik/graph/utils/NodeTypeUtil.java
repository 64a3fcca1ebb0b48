package com.sylevik.graph.utils;

import com.sylevik.graph.elements.irrigation.INetworkNode;

/**
 * Decoding of the node (fitting) kinds.
 */
public class NodeTypeUtil {

	private NodeTypeUtil() {
	}

	/** Tells whether the emitter tipologia is a spray ("SPY") or a sprinkler ("SPK"). */
	public static boolean isSprinklerSpry(String tipologia) {
		return "SPY".equals(tipologia) || "SPK".equals(tipologia);
	}

	/** Returns the fitting kind from the connected edges: 3 edges TEE (4), 4 edges cross (5), otherwise Y-joint (3). */
	public static int decodeNodeType(INetworkNode node) {
		int connections = node.getSourceConnections().size();
		if (node.getTargetConnection() != null) {
			connections++;
		}
		if (connections == 3) {
			return 4;
		}
		if (connections == 4) {
			return 5;
		}
		return 3;
	}

	/** Returns the RaccordoValvola tipologia of a fitting kind. */
	public static String decodeTipologia(int nodeType) {
		switch (nodeType) {
		case 3:
			return "Y";
		case 4:
			return "TEE";
		case 5:
			return "CROCE";
		default:
			return "RACCORDO";
		}
	}
}
