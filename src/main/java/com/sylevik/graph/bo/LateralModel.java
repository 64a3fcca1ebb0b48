package com.sylevik.graph.bo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import com.sylevik.graph.elements.irrigation.INetworkEdge;

/**
 * A lateral: the edges of one lateral line.
 */
public class LateralModel {

	private final Collection edges;

	/** Creates the lateral of the given edges (INetworkEdge). */
	public LateralModel(Collection edges) {
		this.edges = edges != null ? new ArrayList(edges) : new ArrayList();
	}

	/** Returns the edges of the lateral. */
	public Collection getEdges() {
		return Collections.unmodifiableCollection(edges);
	}

	/** Returns the largest slope (%) of its edges, 0 if it has none. */
	public double getMaxSlope() {
		Double max = null;
		for (Object item : edges) {
			double slope = ((INetworkEdge) item).getSlope();
			if (max == null || slope > max.doubleValue()) {
				max = Double.valueOf(slope);
			}
		}
		return max != null ? max.doubleValue() : 0;
	}
}
