package com.sylevik.core.service.impl;

import com.sylevik.core.analysis.PhysicalAnalizer;
import com.sylevik.core.exceptions.CoreException;
import com.sylevik.core.service.DesignConstants;
import com.sylevik.dependencies.common.session.SessionFactory;

/**
 * Finds the source pressure that delivers the user's source discharge (SYLEVIK_DISCHARGE_CALCULATION).
 */
public class TypeSpecificProcessor extends BaseProcessor {

	/**
	 * Creates the processor.
	 */
	public TypeSpecificProcessor() {
		super(false);
	}

	/**
	 * Solves the network at source pressure heads from DesignConstants.MIN_USER_PRESSURE to MAX_USER_PRESSURE (m),
	 * by USER_PRESSURE_STEP, until the source discharge reaches USER_SOURCE_DISCHARGE_PARAMETER (m³/h).
	 * 
	 * @throws CoreException NO_WORKING_POINT if no pressure delivers it, CORE_STOPPED, TOO_MANY_ITERATIONS
	 */
	@Override
	public void execute() throws CoreException {
		Double userDischarge = (Double) SessionFactory.getSessionInstance()
				.getParameterCurrentValue("USER_SOURCE_DISCHARGE_PARAMETER");
		for (double head = DesignConstants.MIN_USER_PRESSURE; head <= DesignConstants.MAX_USER_PRESSURE;
				head += DesignConstants.USER_PRESSURE_STEP) {
			solve(converter.convertHeadToPressure(head));
			if (PhysicalAnalizer.getRealSourceDischarge(network) >= userDischarge.doubleValue()) {
				return;
			}
		}
		throw new CoreException(CoreException.EXCEPTION_TYPE.NO_WORKING_POINT);
	}
}
