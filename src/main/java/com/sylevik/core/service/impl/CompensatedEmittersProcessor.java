package com.sylevik.core.service.impl;

/**
 * Solves a network with pressure-compensated emitters.
 */
public class CompensatedEmittersProcessor extends BaseProcessor {

	/** Whether the calculation is an analysis of an existing network. */
	protected final boolean analysisMode;

	/**
	 * Creates the processor.
	 * 
	 * @param analysisMode whether the calculation is an analysis
	 */
	public CompensatedEmittersProcessor(boolean analysisMode) {
		this.analysisMode = analysisMode;
	}
}
