package com.sylevik.core.service.impl;

import com.sylevik.db.model.odb.Erogatore;

/**
 * Solves a network with pressure-compensated emitters: such an emitter delivers its nominal discharge from the
 * bottom of its pressure range up, K·h^x below it.
 */
public class CompensatedEmittersProcessor extends BaseProcessor {

	/**
	 * Creates the processor.
	 * 
	 * @param analysisMode whether the calculation is an analysis
	 */
	public CompensatedEmittersProcessor(boolean analysisMode) {
		super(analysisMode);
	}

	@Override
	protected double emitterDischarge(Erogatore erogatore, double head) {
		if (Boolean.TRUE.equals(erogatore.getAutoErog())
				&& converter.convertHeadToPressure(head) >= erogatore.getPressDaErog()) {
			return erogatore.getPortNomErog_SI();
		}
		return super.emitterDischarge(erogatore, head);
	}
}
