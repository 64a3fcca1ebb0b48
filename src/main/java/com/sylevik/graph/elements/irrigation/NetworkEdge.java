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

	@Override
	public int getBranchIndex() {
		return branchIndex;
	}

	/** Sets the index of the branch of the edge. */
	public void setBranchIndex(int branchIndex) {
		this.branchIndex = branchIndex;
	}

	@Override
	public int getIndex() {
		return index;
	}

	/** Sets the index of the edge inside its branch. */
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getSectorIndex() {
		return sector != null ? sector.getIndex() : -1;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public INode getSource() {
		return source;
	}

	@Override
	public INode getTarget() {
		return target;
	}

	@Override
	public void setH(Double h) {
		this.h = h;
	}

	@Override
	public Double getH() {
		return h;
	}

	@Override
	public void setq(Double q) {
		this.q = q;
	}

	@Override
	public Double getq() {
		return q != null ? Double.valueOf(q.doubleValue() * 0.001) : null;
	}

	@Override
	public Double getq_SI() {
		return q;
	}

	@Override
	public void setK(Double k) {
		this.k = k;
	}

	@Override
	public Double getSpeed() {
		return speed;
	}

	@Override
	public void setSpeed(Double speed) {
		this.speed = speed;
	}

	@Override
	public double getLength() {
		return length;
	}

	@Override
	public double getLength_SI() {
		return length;
	}

	/** Sets the length (m). */
	public void setLength(double length) {
		this.length = length;
	}

	@Override
	public double getSlope() {
		return slope;
	}

	/** Sets the slope (%, negative = descending). */
	public void setSlope(double slope) {
		this.slope = slope;
	}

	@Override
	public String getObjectRef() {
		return objectRef;
	}

	@Override
	public void setObjectRef(String objectRef) {
		this.objectRef = objectRef;
	}

	@Override
	public INetworkBranch getBranch() {
		return branch;
	}

	/** Sets the branch of the edge. */
	public void setBranch(INetworkBranch branch) {
		this.branch = branch;
	}

	@Override
	public INetworkSector getSector() {
		return sector;
	}

	/** Sets the sector of the edge. */
	public void setSector(INetworkSector sector) {
		this.sector = sector;
	}

	@Override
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
