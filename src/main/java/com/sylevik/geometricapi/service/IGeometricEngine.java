package com.sylevik.geometricapi.service;

/**
 * The geometric engine.
 */
public interface IGeometricEngine {

}
