package com.sylevik.core.carver.service;

import com.sylevik.core.carver.model.CarverRequest;
import com.sylevik.core.carver.model.CarverResponse;

/**
 * Client of the Carver service.
 */
public class CarverService implements ICarverService {

	private static final String PLACEHOLDER = "Remote services";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CarverResponse askCarver(CarverRequest request, boolean logTiming) throws CarverException {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}
}
