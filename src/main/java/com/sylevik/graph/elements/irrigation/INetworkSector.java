package com.sylevik.graph.elements.irrigation;

import java.util.Collection;
import java.util.List;

import com.sylevik.graph.bo.Shift;

/**
 * An irrigation unit: one secondary branch, its submains and laterals.
 */
public interface INetworkSector {

	/** Returns the nodes of the sector. */
	Collection getNodes();

	/** Returns the edges of the sector. */
	Collection getEdges();

	/** Returns the secondary branch. */
	INetworkBranch getSecondary();

	/** Returns the submain branches. */
	List getSubmains();

	/** Returns the lateral branches. */
	List getLaterals();

	/** Returns the sector index. */
	int getIndex();

	/** Returns the number of plants each emitter node stands for. */
	Integer getDiscretization();

	/** Returns the sector descriptor (a SectorDescriptorFactory.SectorDescriptor), or null. */
	Object getDescriptor();

	/** Tells whether the sector is hydraulically connected. */
	boolean isHydroConnected();

	/** Returns the shift of the sector, or null. */
	Shift getShift();
}
