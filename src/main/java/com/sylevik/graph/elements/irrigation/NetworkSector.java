package com.sylevik.graph.elements.irrigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.sylevik.graph.bo.Shift;
import com.sylevik.graph.descriptors.SectorDescriptorFactory.SectorDescriptor;

/**
 * An irrigation unit: one secondary branch, its submains and laterals, with their nodes and edges.
 */
public class NetworkSector implements INetworkSector {

	private final int index;
	private INetworkBranch secondary;
	private final List<INetworkBranch> submains = new ArrayList<INetworkBranch>();
	private final List<INetworkBranch> laterals = new ArrayList<INetworkBranch>();
	private final Set<INetworkNode> nodes = new LinkedHashSet<INetworkNode>();
	private final Set<INetworkEdge> edges = new LinkedHashSet<INetworkEdge>();
	private Integer discretization = Integer.valueOf(1);
	private SectorDescriptor descriptor;
	private boolean hydroConnected = true;
	private Shift shift;

	/** Creates an empty sector with the given index. */
	public NetworkSector(int index) {
		this.index = index;
	}

	/** Sets the secondary branch and adds its edges and nodes to the sector. */
	public void setSecondary(INetworkBranch secondary) {
		this.secondary = secondary;
		addBranchElements(secondary);
	}

	/** Adds a submain branch and its edges and nodes to the sector. */
	public void addSubmain(INetworkBranch submain) {
		submains.add(submain);
		addBranchElements(submain);
	}

	/** Adds a lateral branch and its edges and nodes to the sector. */
	public void addLateral(INetworkBranch lateral) {
		laterals.add(lateral);
		addBranchElements(lateral);
	}

	// Adds the edges of the branch and their targets (the root excluded), and sets their sector.
	private void addBranchElements(INetworkBranch branch) {
		if (branch == null) {
			return;
		}
		for (Object item : branch.getEdges()) {
			INetworkEdge edge = (INetworkEdge) item;
			edges.add(edge);
			if (edge instanceof NetworkEdge) {
				((NetworkEdge) edge).setSector(this);
			}
			INetworkNode node = (INetworkNode) edge.getTarget();
			nodes.add(node);
			if (node instanceof NetworkNode) {
				((NetworkNode) node).setSector(this);
			}
		}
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
	public INetworkBranch getSecondary() {
		return secondary;
	}

	@Override
	public List getSubmains() {
		return Collections.unmodifiableList(submains);
	}

	@Override
	public List getLaterals() {
		return Collections.unmodifiableList(laterals);
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public Integer getDiscretization() {
		return discretization;
	}

	/** Sets the number of plants each emitter node stands for. */
	public void setDiscretization(Integer discretization) {
		this.discretization = discretization;
	}

	@Override
	public Object getDescriptor() {
		return descriptor;
	}

	/** Sets the sector descriptor. */
	public void setDescriptor(SectorDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	@Override
	public boolean isHydroConnected() {
		return hydroConnected;
	}

	/** Sets whether the sector is hydraulically connected. */
	public void setHydroConnected(boolean hydroConnected) {
		this.hydroConnected = hydroConnected;
	}

	@Override
	public Shift getShift() {
		return shift;
	}

	/** Sets the shift of the sector. */
	public void setShift(Shift shift) {
		this.shift = shift;
	}
}
