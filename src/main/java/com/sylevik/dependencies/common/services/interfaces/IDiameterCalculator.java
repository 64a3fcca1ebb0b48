package com.sylevik.dependencies.common.services.interfaces;

/**
 * Computes a pipe diameter from a discharge and a speed.
 */
public interface IDiameterCalculator {

	/**
	 * Evaluates the diameter that carries a discharge at a speed.
	 * 
	 * @param discharge the discharge
	 * @param velocity the speed
	 * @return the diameter
	 */
	public double evaluateDiameter(Double discharge, Double velocity);

}
