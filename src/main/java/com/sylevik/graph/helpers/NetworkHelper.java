package com.sylevik.graph.helpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkNode;

/**
 * Selection of the core elements of a network (those that carry flow).
 */
public class NetworkHelper {

	private NetworkHelper() {
	}

	/** Returns the core elements of the collection: core nodes, and the edges whose target is a core node. */
	public static Collection getCoreNodes(Collection elements) {
		List<Object> core = new ArrayList<Object>();
		for (Object element : elements) {
			if (element instanceof INetworkNode) {
				if (isCoreNode((INetworkNode) element)) {
					core.add(element);
				}
			} else if (element instanceof INetworkEdge) {
				Object target = ((INetworkEdge) element).getTarget();
				if (target instanceof INetworkNode && isCoreNode((INetworkNode) target)) {
					core.add(element);
				}
			}
		}
		return core;
	}

	/** Tells whether the node carries flow (its node type is not 10). */
	public static boolean isCoreNode(INetworkNode node) {
		return node.getNodeType() != 10;
	}
}
