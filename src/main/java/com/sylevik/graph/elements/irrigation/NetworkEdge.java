package com.sylevik.graph.elements.irrigation;

import java.util.ArrayList;
import java.util.List;

/**
 * An edge (pipe) of an irrigation network; it stores SI values (q l/h, H m, length m, slope %).
 */
public class NetworkEdge implements INetworkEdge {

	private final INetworkNode source;
	private final INetworkNode target;
	private final int type;
	private int index;
	private int branchIndex;
	private double length;
	private double slope;
	private Double h;
	private Double q;
	private Double k;
	private Double speed;
	private String objectRef;
	private INetworkBranch branch;
	private INetworkSector sector;

	/** Creates the edge of the given type from source to target, and links it to both nodes. */
	public NetworkEdge(INetworkNode source, INetworkNode target, int type) {
		this.source = source;
		this.target = target;
		this.type = type;
		if (source instanceof NetworkNode) {
			((NetworkNode) source).addSourceConnection(this);
		}
		if (target instanceof NetworkNode) {
			((NetworkNode) target).setTargetConnection(this);
		}
	}

	/** {@inheritDoc} */
	public int getBranchIndex() {
		return branchIndex;
	}

	/** Sets the index of the branch of the edge. */
	public void setBranchIndex(int branchIndex) {
		this.branchIndex = branchIndex;
	}

	/** {@inheritDoc} */
	public int getIndex() {
		return index;
	}

	/** Sets the index of the edge inside its branch. */
	public void setIndex(int index) {
		this.index = index;
	}

	/** {@inheritDoc} */
	public int getSectorIndex() {
		return sector != null ? sector.getIndex() : -1;
	}

	/** {@inheritDoc} */
	public int getType() {
		return type;
	}

	/** {@inheritDoc} */
	public INode getSource() {
		return source;
	}

	/** {@inheritDoc} */
	public INode getTarget() {
		return target;
	}

	/** {@inheritDoc} */
	public void setH(Double h) {
		this.h = h;
	}

	/** {@inheritDoc} */
	public Double getH() {
		return h;
	}

	/** {@inheritDoc} */
	public void setq(Double q) {
		this.q = q;
	}

	/** {@inheritDoc} */
	public Double getq() {
		return q != null ? Double.valueOf(q.doubleValue() * 0.001) : null;
	}

	/** {@inheritDoc} */
	public Double getq_SI() {
		return q;
	}

	/** {@inheritDoc} */
	public void setK(Double k) {
		this.k = k;
	}

	/** {@inheritDoc} */
	public Double getSpeed() {
		return speed;
	}

	/** {@inheritDoc} */
	public void setSpeed(Double speed) {
		this.speed = speed;
	}

	/** {@inheritDoc} */
	public double getLength() {
		return length;
	}

	/** {@inheritDoc} */
	public double getLength_SI() {
		return length;
	}

	/** Sets the length (m). */
	public void setLength(double length) {
		this.length = length;
	}

	/** {@inheritDoc} */
	public double getSlope() {
		return slope;
	}

	/** Sets the slope (%, negative = descending). */
	public void setSlope(double slope) {
		this.slope = slope;
	}

	/** {@inheritDoc} */
	public String getObjectRef() {
		return objectRef;
	}

	/** {@inheritDoc} */
	public void setObjectRef(String objectRef) {
		this.objectRef = objectRef;
	}

	/** {@inheritDoc} */
	public INetworkBranch getBranch() {
		return branch;
	}

	/** Sets the branch of the edge. */
	public void setBranch(INetworkBranch branch) {
		this.branch = branch;
	}

	/** {@inheritDoc} */
	public INetworkSector getSector() {
		return sector;
	}

	/** Sets the sector of the edge. */
	public void setSector(INetworkSector sector) {
		this.sector = sector;
	}

	/** {@inheritDoc} */
	public NodeGroup getSuccessors() {
		// the target and every node below it, breadth first (iterative: laterals may be long chains)
		List<INode> nodes = new ArrayList<INode>();
		nodes.add(target);
		for (int i = 0; i < nodes.size(); i++) {
			for (Object child : ((INetworkNode) nodes.get(i)).getChildren()) {
				nodes.add(((INetworkEdge) child).getTarget());
			}
		}
		final INode[] array = nodes.toArray(new INode[nodes.size()]);
		return new NodeGroup() {
			public INode[] getNodes() {
				return array;
			}
		};
	}
}
