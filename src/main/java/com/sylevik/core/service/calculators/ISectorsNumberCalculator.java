package com.sylevik.core.service.calculators;

/**
 * The interface for sector number calculate
 *
 */
public interface ISectorsNumberCalculator {
	
	/**
	 * Calculate.
	 *
	 * @param info the info
	 * @return the info with the calculated results
	 */
	SectorsPartitionInfo calculate(SectorsPartitionInfo info);
	
}
