package com.sylevik.core.service.impl;

/**
 * Solves a network of ordinary emitters (Q = K·h^x).
 */
public class StandardEmittersProcessor extends BaseProcessor {

	/**
	 * Creates the processor.
	 * 
	 * @param analysisMode whether the calculation is an analysis
	 */
	public StandardEmittersProcessor(boolean analysisMode) {
		super(analysisMode);
	}
}
