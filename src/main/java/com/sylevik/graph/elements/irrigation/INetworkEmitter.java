package com.sylevik.graph.elements.irrigation;

/**
 * An emitter node: it stands for discretization x per-plant emitters.
 */
public interface INetworkEmitter extends INetworkNode {

	/** Marks the emitter as working (or not) inside its pressure range. */
	void setHydroAcceptable(boolean hydroAcceptable);

	/** Tells whether the emitter works inside its pressure range. */
	boolean isHydroAcceptable();

	/** Returns the real discharge of the node's whole group (l/h). */
	Double getRealQn();

	/** Sets the real discharge of the node's whole group (l/h). */
	void setRealQn(Double realQn);

	/** Returns the number of plants the node stands for. */
	Integer getDiscretization();

	/** Sets the number of plants the node stands for. */
	void setDiscretization(Integer discretization);
}
