package com.sylevik.graph.bo;

import java.util.Collection;

import com.sylevik.graph.elements.irrigation.INetworkEdge;

/**
 * A lateral: the edges of one lateral line.
 */
public class LateralModel {

	private final Collection edges;

	/** Creates the lateral of the given edges (INetworkEdge). */
	public LateralModel(Collection edges) {
		this.edges = edges;
	}

	/** Returns the edges of the lateral. */
	public Collection getEdges() {
		return edges;
	}

	/** Returns the largest slope (%) of its edges, 0 if it has none. */
	public double getMaxSlope() {
		double max = Double.NEGATIVE_INFINITY;
		for (Object item : edges) {
			max = Math.max(max, ((INetworkEdge) item).getSlope());
		}
		return edges.isEmpty() ? 0 : max;
	}
}
