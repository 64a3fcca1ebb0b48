package com.sylevik.core.service.calculators;

import com.sylevik.graph.elements.irrigation.INetworkEmitter;
import com.sylevik.graph.elements.irrigation.INetworkNode;

/**
 * The internal interface for losses calculator. 
 * 
 *
 */
public interface ILossesCalculator {
    
    /**
     * Calculate in-line networks emitters, on line typology. It calculates the DELTA_H
     * corresponding to admitted discharge losses.
     * 
     * The equations are:
     * 
     * Q = K*DELTA(h) ^ (x)  
     * 
     * 
     *
     * @param e the emitter
     * @param operatingPressureH the operating pressure
     * @param uniformityCoeff the uniformity coeff.
     * @return the double
     */
    Double calculateOnlineDelta(INetworkEmitter e, Double operatingPressureH,
            Double uniformityCoeff);
    
    
	/**
	 * Calculate in-line networks emitters, in-line typology. It calculates
	 * the pressure loss corresponding to admitted discharge losses.
	 * 
	 * The equations are:
	 * 
	 * Q = K*DELTA(h) ^ (x)
	 * 
	 *
	 * @param e the emitter
	 * @param operatingPressureH the operating pressure
	 * @param subUnitDistanceMeter the sub-unit distance, expressed in meters
	 * @param uniformityCoeff the uniformity coeff.
	 * @return the double
	 */
    Double calculateInlineDelta(INetworkEmitter e, Double operatingPressureH,
            Double subUnitDistanceMeter, Double uniformityCoeff);
    
    /**
     * Returns the node type dependent losses
     *
     * @param node the node
     * @return the node type losses
     */
    Double getNodeTypeLosses (INetworkNode node);
    
    /**
     * Returns the derivation losses
     *
     * @param node the node
     * @return the derivation losses
     */
    Double getDerivationLosses (INetworkNode node);
}
