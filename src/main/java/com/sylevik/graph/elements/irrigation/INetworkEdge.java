package com.sylevik.graph.elements.irrigation;

/**
 * An edge (pipe) of an irrigation network, from source to target.
 */
public interface INetworkEdge {

	/** Returns the index of the branch of the edge. */
	int getBranchIndex();

	/** Returns the index of the edge inside its branch. */
	int getIndex();

	/** Returns the index of the sector of the edge, -1 if none. */
	int getSectorIndex();

	/** Returns the level: 4 main, 8 secondary, 16 submain, 32 lateral. */
	int getType();

	/** Returns the upstream node. */
	INode getSource();

	/** Returns the downstream node. */
	INode getTarget();

	/** Sets the head loss (m). */
	void setH(Double h);

	/** Returns the head loss (m). */
	Double getH();

	/** Sets the discharge (l/h). */
	void setq(Double q);

	/** Returns the discharge in m³/h. */
	Double getq();

	/** Returns the discharge (l/h). */
	Double getq_SI();

	/** Sets the loss coefficient. */
	void setK(Double k);

	/** Returns the speed (m/s). */
	Double getSpeed();

	/** Sets the speed (m/s). */
	void setSpeed(Double speed);

	/** Returns the length in user units (m). */
	double getLength();

	/** Returns the length (m). */
	double getLength_SI();

	/** Returns the slope (%, negative = descending). */
	double getSlope();

	/** Returns the UserObjectRegistry key of the pipe of the edge. */
	String getObjectRef();

	/** Sets the UserObjectRegistry key of the pipe of the edge. */
	void setObjectRef(String objectRef);

	/** Returns the branch of the edge. */
	INetworkBranch getBranch();

	/** Returns the sector of the edge, or null. */
	INetworkSector getSector();

	/** Returns every node below the edge: its target and the target's whole subtree. */
	NodeGroup getSuccessors();
}
