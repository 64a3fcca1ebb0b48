/*
 * Declares a single carver call that maps a CarverRequest to a CarverResponse, takes a logTiming
 * flag and signals failure with the checked CarverException.
 */
package com.sylevik.core.carver.service;

import com.sylevik.core.carver.model.CarverRequest;
import com.sylevik.core.carver.model.CarverResponse;

public interface ICarverService {

	public CarverResponse askCarver(CarverRequest request, boolean logTiming) throws CarverException;
}
