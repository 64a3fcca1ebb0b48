package com.sylevik.graph.elements.irrigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An irrigation network: a tree of nodes and edges rooted at its source, and its sectors.
 */
public class Network implements INetwork {

	private final INetworkNode source;
	private final Set<INetworkNode> nodes = new LinkedHashSet<INetworkNode>();
	private final Set<INetworkEdge> edges = new LinkedHashSet<INetworkEdge>();
	private final List<INetworkSector> sectors = new ArrayList<INetworkSector>();

	/** Creates a network holding only its source node. */
	public Network(INetworkNode source) {
		this.source = source;
		nodes.add(source);
	}

	/** Adds the edge and, if not yet there, its two nodes. */
	public void addEdge(INetworkEdge edge) {
		if (edges.add(edge)) {
			nodes.add((INetworkNode) edge.getSource());
			nodes.add((INetworkNode) edge.getTarget());
		}
	}

	/** Adds a sector. */
	public void addSector(INetworkSector sector) {
		sectors.add(sector);
	}

	@Override
	public INetworkNode getNetworkSource() {
		return source;
	}

	@Override
	public Collection getNodes() {
		return Collections.unmodifiableSet(nodes);
	}

	@Override
	public Collection getEdges() {
		return Collections.unmodifiableSet(edges);
	}

	@Override
	public Collection<INetworkSector> getSectors() {
		return Collections.unmodifiableList(sectors);
	}

	@Override
	public Collection incomingEdgesOf(INetworkNode node) {
		List<INetworkEdge> incoming = new ArrayList<INetworkEdge>();
		if (node.getTargetConnection() != null) {
			incoming.add(node.getTargetConnection());
		}
		return incoming;
	}
}
