package com.sylevik.graph.elements.irrigation;

/**
 * A group of nodes.
 */
public interface NodeGroup {

	/** Returns the nodes of the group. */
	INode[] getNodes();
}
