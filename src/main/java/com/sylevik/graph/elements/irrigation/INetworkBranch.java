package com.sylevik.graph.elements.irrigation;

import java.util.Collection;

/**
 * A branch: a chain of edges of one level hanging from a root node.
 */
public interface INetworkBranch {

	/** Returns the targets of the edges in order (root excluded). */
	Collection getNodes();

	/** Returns the edges in order. */
	Collection getEdges();

	/** Returns the i-th edge. */
	INetworkEdge getEdge(int i);

	/** Returns the i-th node (the target of the i-th edge). */
	INetworkNode getNode(int i);

	/** Returns the node the branch hangs from. */
	INetworkNode getRoot();

	/** Returns the last node (the root if the branch is empty). */
	INetworkNode getTerminal();
}
