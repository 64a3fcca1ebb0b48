package com.sylevik.graph.elements.irrigation;

import java.util.Collection;

/**
 * A node of a graph.
 */
public interface INode {

	/** Returns the fitting kind: 3 Y-joint, 4 TEE, 5 cross, 16 controller, 19 not decoded, 10 no flow. */
	int getNodeType();

	/** Returns the edges on the path from the network source down to this node, source side first. */
	Collection getAnchestorEdges();
}
