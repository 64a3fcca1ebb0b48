package com.sylevik.core.service.calculators;

import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkSector;

import java.util.Collection;

/**
 * The interface for uniformity coefficients calculator
 *
 */
public interface IUniformityCoeffCalculator {
	
	/**
	 * Calculate sector's wu coefficient
	 *
	 * @param sector the sector
	 * @return the coefficient
	 */
	public Double calculateSectorWuCoeff(INetworkSector sector);
	
	
	/**
	 * Calculate sector's karmely coefficient
	 *
	 * @param sector the sector
	 * @param dens the density
	 * @return the coefficient
	 */
	public Double calculateSectorKarmeliCoeff(INetworkSector sector, int dens);
	
	/**
	 * Calculate network's wu coefficient
	 *
	 * @param network the network
	 * @return the coefficient
	 */
	public Double calculateNetworkWuCoeff(INetwork network);
	
	/**
	 * Calculate network's karmely coefficient
	 *
	 * @param network the network
	 * @param dens the density
	 * @return the coefficient
	 */
	public Double calculateNetworkKarmeliCoeff(INetwork network, int dens);
	
	/**
	 * Calculate sector's CVT coeff.
	 *
	 * @param sector the sector
	 * @return the cVT coeff
	 */
	public Double calculateSectorCVT (INetworkSector sector);
	
	/**
	 * Calculate sector's CVH coeff.
	 *
	 * @param sector the sector
	 * @return the cVH coeff
	 */
	public Double calculateSectorCVH (INetworkSector sector);
	
	/**
	 * Calculate wu coefficient on given discharges.
	 *
	 * @param qs the discharges
	 * @return the coefficient
	 */
	public Double calculateWuCoeffOnQs(Collection<Double> qs);
	
	/**
	 * Calculate Karmelli coefficient
	 * @param sector the sector
	 * @param dens the density factor
	 * @return the karmelli coefficient
	 */
	public Double getSectorKarmeliCoeff (INetworkSector sector, int dens);
	
}
