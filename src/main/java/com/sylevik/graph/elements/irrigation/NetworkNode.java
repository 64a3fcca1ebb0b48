package com.sylevik.graph.elements.irrigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A node of an irrigation network.
 */
public class NetworkNode implements INetworkNode {

	private final int type;
	private int nodeType;
	private Double x = 0.0;
	private Double y = 0.0;
	private Double z_SI = 0.0;
	private Double t;
	private Double hn_SI;
	private Double hpn_SI;
	private Double qn_SI;
	private boolean hydroConnected = true;
	private String objectRef;
	private INetworkSector sector;
	private INetworkEdge targetConnection;
	private final List<INetworkEdge> sourceConnections = new ArrayList<INetworkEdge>();

	/** Creates a node fed by an edge of the given type, of the given fitting kind. */
	public NetworkNode(int type, int nodeType) {
		this.type = type;
		this.nodeType = nodeType;
	}

	/** Adds an outgoing edge (called by the edge). */
	void addSourceConnection(INetworkEdge edge) {
		sourceConnections.add(edge);
	}

	/** Sets the incoming edge (called by the edge). */
	void setTargetConnection(INetworkEdge edge) {
		this.targetConnection = edge;
	}

	@Override
	public int getNodeType() {
		return nodeType;
	}

	@Override
	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	@Override
	public Collection getAnchestorEdges() {
		LinkedList<INetworkEdge> edges = new LinkedList<INetworkEdge>();
		INetworkEdge edge = targetConnection;
		while (edge != null) {
			edges.addFirst(edge);
			edge = ((INetworkNode) edge.getSource()).getTargetConnection();
		}
		return edges;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setHn_SI(Double hn) {
		this.hn_SI = hn;
	}

	@Override
	public Double getHn_SI() {
		return hn_SI;
	}

	@Override
	public void setHpn_SI(Double hpn) {
		this.hpn_SI = hpn;
	}

	@Override
	public Double getHpn_SI() {
		return hpn_SI;
	}

	@Override
	public Double getHpn() {
		return hpn_SI;
	}

	@Override
	public void setQn_SI(Double qn) {
		this.qn_SI = qn;
	}

	@Override
	public Double getQn_SI() {
		return qn_SI;
	}

	@Override
	public Double getQn() {
		return qn_SI;
	}

	@Override
	public Double getZ_SI() {
		return z_SI;
	}

	/** Sets the elevation (m). */
	public void setZ_SI(Double z) {
		this.z_SI = z;
	}

	@Override
	public Double getT() {
		return t;
	}

	/** Sets the node head loss term (m). */
	@Override
	public void setT(Double t) {
		this.t = t;
	}

	@Override
	public Double getX() {
		return x;
	}

	/** Sets the x coordinate. */
	public void setX(Double x) {
		this.x = x;
	}

	@Override
	public Double getY() {
		return y;
	}

	/** Sets the y coordinate. */
	public void setY(Double y) {
		this.y = y;
	}

	@Override
	public boolean isHydroConnected() {
		return hydroConnected;
	}

	/** Sets whether the node is hydraulically connected to the source. */
	public void setHydroConnected(boolean hydroConnected) {
		this.hydroConnected = hydroConnected;
	}

	@Override
	public boolean isPureEmitter() {
		return false;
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
	public INetworkEdge getTargetConnection() {
		return targetConnection;
	}

	@Override
	public Collection getChildren() {
		return Collections.unmodifiableList(sourceConnections);
	}

	@Override
	public Collection getChildrenByType(int type) {
		List<INetworkEdge> edges = new ArrayList<INetworkEdge>();
		for (INetworkEdge edge : sourceConnections) {
			if (edge.getType() == type) {
				edges.add(edge);
			}
		}
		return edges;
	}

	@Override
	public Collection getSourceConnections() {
		return getChildren();
	}

	@Override
	public INetworkSector getSector() {
		return sector;
	}

	/** Sets the sector the node belongs to. */
	public void setSector(INetworkSector sector) {
		this.sector = sector;
	}
}
