package com.sylevik.core.service.impl;

/**
 * Solves a network of ordinary emitters (Q = K·h^x).
 */
public class StandardEmittersProcessor extends BaseProcessor {

	/** Whether the calculation is an analysis of an existing network. */
	protected final boolean analysisMode;

	/**
	 * Creates the processor.
	 * 
	 * @param analysisMode whether the calculation is an analysis
	 */
	public StandardEmittersProcessor(boolean analysisMode) {
		this.analysisMode = analysisMode;
	}
}
