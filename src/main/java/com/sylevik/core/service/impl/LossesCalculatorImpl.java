package com.sylevik.core.service.impl;

import com.sylevik.core.service.calculators.ILossesCalculator;
import com.sylevik.graph.elements.irrigation.INetworkEmitter;
import com.sylevik.graph.elements.irrigation.INetworkNode;

/**
 * The losses calculator.
 */
public class LossesCalculatorImpl implements ILossesCalculator {

	private static final String PLACEHOLDER = "Hydraulic calculation";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double calculateOnlineDelta(INetworkEmitter e, Double operatingPressureH, Double E8) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double calculateInlineDelta(INetworkEmitter e, Double operatingPressureH, Double subUnitDistanceMeter,
			Double E8) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double getNodeTypeLosses(INetworkNode node) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double getDerivationLosses(INetworkNode node) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}
}
