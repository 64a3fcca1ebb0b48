/*
 * Computes the losses and pressure tolerances used in sizing and solving. The emitter tolerances
 * come from the emitter's exponent x in Q = K·h^x. The node losses are velocity heads, ζ·v²/2g,
 * taken at the speed of the edge that feeds the node. BaseProcessor.updateFriction sets that
 * speed, so the node losses are zero until a friction pass has run.
 */
package com.sylevik.core.service.impl;

import com.sylevik.core.service.calculators.ILossesCalculator;
import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkEmitter;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.utils.UserObjectRegistry;

/**
 * The losses calculator: admitted pressure variations of the emitters and the local losses of the nodes.
 */
public class LossesCalculatorImpl implements ILossesCalculator {

	/**
	 * {@inheritDoc} With Q = K·h^x the discharge falls to uniformityCoeff % of K·H^x at the head
	 * H·(uniformityCoeff/100)^(1/x): the result is H minus that head (m).
	 */
	@Override
	public Double calculateOnlineDelta(INetworkEmitter e, Double operatingPressureH, Double uniformityCoeff) {
		Erogatore erogatore = (Erogatore) UserObjectRegistry.getInstance().lookUp(e.getObjectRef());
		// For example, x = 0.5, uniformityCoeff 90 and H = 10 m give 10·(1 − 0.9²) = 10·0.19 = 1.9
		// m.
		return operatingPressureH * (1 - Math.pow(uniformityCoeff / 100, 1 / erogatore.getX()));
	}

	/**
	 * {@inheritDoc} The on-line variation less the elevation share of the sub-unit (Coefficients.ELEVATION_COEFF
	 * per metre).
	 */
	@Override
	public Double calculateInlineDelta(INetworkEmitter e, Double operatingPressureH, Double subUnitDistanceMeter,
			Double uniformityCoeff) {
		// The elevation share grows with the sub-unit distance, so a long enough distance can make
		// the result negative.
		return calculateOnlineDelta(e, operatingPressureH, uniformityCoeff)
				- Coefficients.ELEVATION_COEFF * subUnitDistanceMeter;
	}

	/**
	 * {@inheritDoc} ζ·v²/2g with v the speed of the incoming edge, ζ = Coefficients.MINOR_LOSS_COEFF for a Y-joint,
	 * Coefficients.FITTING_COEFF for a TEE or a cross, no loss for other nodes (m).
	 */
	@Override
	public Double getNodeTypeLosses(INetworkNode node) {
		int type = node.getNodeType();
		double zeta = 0;
		// Node types 3, 4 and 5 are the only ones with a loss coefficient; every other type keeps
		// ζ = 0 and so returns 0.
		if (type == 3) {
			zeta = Coefficients.MINOR_LOSS_COEFF;
		} else if (type == 4 || type == 5) {
			zeta = Coefficients.FITTING_COEFF;
		}
		return zeta * velocityHead(node);
	}

	/**
	 * {@inheritDoc} For an emitter node the loss of the emitter's insertion on the line, ζ·v²/2g with
	 * ζ = 0.116·(Coefficients.LOSS_FACTOR^13.87 - 1) as EmitterDiameterCalculator takes it; none for other nodes (m).
	 */
	@Override
	public Double getDerivationLosses(INetworkNode node) {
		if (!node.isPureEmitter()) {
			return 0.0;
		}
		// The coefficient depends only on Coefficients.LOSS_FACTOR, so every emitter node shares
		// it; only the velocity head differs.
		return 0.116 * (Math.pow(Coefficients.LOSS_FACTOR, 13.87) - 1) * velocityHead(node);
	}

	// v²/2g (m) of the edge that feeds the node, none without it
	private static double velocityHead(INetworkNode node) {
		// A node with no feeding edge, or an edge whose speed is not set yet, gets a velocity head
		// of 0.
		INetworkEdge edge = node.getTargetConnection();
		Double speed = edge == null ? null : edge.getSpeed();
		return speed == null ? 0 : speed * speed / (2 * BaseProcessor.G);
	}
}
