package com.sylevik.graph.elements.irrigation;

/**
 * An emitter node of an irrigation network.
 */
public class NetworkEmitter extends NetworkNode implements INetworkEmitter {

	private boolean hydroAcceptable = true;
	private Double realQn;
	private Integer discretization = Integer.valueOf(1);

	/** Creates an emitter node fed by an edge of the given type (32 on a lateral), of the given fitting kind. */
	public NetworkEmitter(int type, int nodeType) {
		super(type, nodeType);
	}

	@Override
	public boolean isPureEmitter() {
		return true;
	}

	@Override
	public void setHydroAcceptable(boolean hydroAcceptable) {
		this.hydroAcceptable = hydroAcceptable;
	}

	@Override
	public boolean isHydroAcceptable() {
		return hydroAcceptable;
	}

	@Override
	public Double getRealQn() {
		return realQn;
	}

	@Override
	public void setRealQn(Double realQn) {
		this.realQn = realQn;
	}

	@Override
	public Integer getDiscretization() {
		return discretization;
	}

	@Override
	public void setDiscretization(Integer discretization) {
		this.discretization = discretization;
	}
}
