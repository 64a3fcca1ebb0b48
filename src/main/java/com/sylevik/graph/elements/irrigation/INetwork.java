package com.sylevik.graph.elements.irrigation;

import java.util.Collection;

/**
 * An irrigation network: a tree rooted at its source node.
 */
public interface INetwork {

	/** Returns the source node. */
	INetworkNode getNetworkSource();

	/** Returns every node. */
	Collection getNodes();

	/** Returns every edge. */
	Collection getEdges();

	/** Returns the sectors. */
	Collection<INetworkSector> getSectors();

	/** Returns the edges entering the given node. */
	Collection incomingEdgesOf(INetworkNode node);
}
