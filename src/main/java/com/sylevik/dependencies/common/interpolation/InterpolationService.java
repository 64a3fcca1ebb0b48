package com.sylevik.dependencies.common.interpolation;

/**
 * Interpolation services.
 */
public interface InterpolationService {

}
