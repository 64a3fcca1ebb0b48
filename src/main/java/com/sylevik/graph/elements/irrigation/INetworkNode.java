package com.sylevik.graph.elements.irrigation;

import java.util.Collection;

/**
 * A node of an irrigation network; heads in m, discharges in l/h.
 */
public interface INetworkNode extends INode {

	/** Sets the total head (m). */
	void setHn_SI(Double hn);

	/** Returns the total head (m). */
	Double getHn_SI();

	/** Sets the pressure head (m). */
	void setHpn_SI(Double hpn);

	/** Returns the pressure head (m). */
	Double getHpn_SI();

	/** Returns the pressure head in user units (m). */
	Double getHpn();

	/** Sets the discharge (l/h). */
	void setQn_SI(Double qn);

	/** Returns the discharge (l/h). */
	Double getQn_SI();

	/** Returns the discharge in user units (l/h). */
	Double getQn();

	/** Returns the elevation (m). */
	Double getZ_SI();

	/** Returns the node head loss term (m), or null. */
	Double getT();

	/** Sets the node head loss term (m). */
	void setT(Double t);

	/** Returns the x coordinate. */
	Double getX();

	/** Returns the y coordinate. */
	Double getY();

	/** Tells whether the node is hydraulically connected to the source. */
	boolean isHydroConnected();

	/** Tells whether the node is an emitter node. */
	boolean isPureEmitter();

	/** Returns the type of the edge feeding the node (4, 8, 16, 32). */
	int getType();

	/** Sets the fitting kind. */
	void setNodeType(int nodeType);

	/** Returns the UserObjectRegistry key of the catalog object of the node. */
	String getObjectRef();

	/** Sets the UserObjectRegistry key of the catalog object of the node. */
	void setObjectRef(String objectRef);

	/** Returns the incoming edge, or null for the source. */
	INetworkEdge getTargetConnection();

	/** Returns the outgoing edges. */
	Collection getChildren();

	/** Returns the outgoing edges of the given type. */
	Collection getChildrenByType(int type);

	/** Returns the outgoing edges (same as getChildren()). */
	Collection getSourceConnections();

	/** Returns the sector the node belongs to, or null. */
	INetworkSector getSector();
}
