/*
 * Hands out the core service and its losses and uniformity calculators from one place, so callers
 * depend only on these interfaces.
 */
package com.sylevik.core.service;

import com.sylevik.core.service.calculators.ILossesCalculator;
import com.sylevik.core.service.calculators.IUniformityCoeffCalculator;

/**
 * The factory used to generate CORE components.
 * 
 */
public interface ICoreFactory {

	public ICORE getCOREInstance();
	
	public ILossesCalculator getLossesCalculatorInstance();
	
	public IUniformityCoeffCalculator getUniformityCoeffCalculatorInstance();
	
}
