package com.sylevik.dependencies.common.geometry;

/**
 * Geometry services.
 */
public interface IGeometryService {

}
