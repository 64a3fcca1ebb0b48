package com.sylevik.graph.elements.irrigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A branch: a chain of edges hanging from a root node.
 */
public class NetworkBranch implements INetworkBranch {

	private final INetworkNode root;
	private final List<INetworkEdge> edges = new ArrayList<INetworkEdge>();
	private final List<INetworkNode> nodes = new ArrayList<INetworkNode>();

	/** Creates an empty branch hanging from the given node. */
	public NetworkBranch(INetworkNode root) {
		this.root = root;
	}

	/** Appends the edge to the branch and sets the edge's branch. */
	public void addEdge(INetworkEdge edge) {
		edges.add(edge);
		nodes.add((INetworkNode) edge.getTarget());
		if (edge instanceof NetworkEdge) {
			((NetworkEdge) edge).setBranch(this);
		}
	}

	@Override
	public Collection getNodes() {
		return Collections.unmodifiableList(nodes);
	}

	@Override
	public Collection getEdges() {
		return Collections.unmodifiableList(edges);
	}

	@Override
	public INetworkEdge getEdge(int i) {
		return edges.get(i);
	}

	@Override
	public INetworkNode getNode(int i) {
		return (INetworkNode) getEdge(i).getTarget();
	}

	@Override
	public INetworkNode getRoot() {
		return root;
	}

	@Override
	public INetworkNode getTerminal() {
		return nodes.isEmpty() ? root : nodes.get(nodes.size() - 1);
	}
}
